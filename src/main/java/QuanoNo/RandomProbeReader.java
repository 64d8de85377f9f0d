package QuanoNo;

import java.util.ArrayList;
import java.util.List;

import org.broad.tribble.readers.TabixReader;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

/*
 * Class: RandomProbeReader
 * 
 * @This class gives a iterator over probe file for a given
 * region. The probe file needs to be bgzipped and
 * index with tabix.
 * 
 * e.g$
 *  java QuanoNo.RandomProbeReader -sorted_probes_file probes_sorted.txt.gz -regions chr3:1-600000 
 *  Running it without the required options prints the usage.
 */

public class RandomProbeReader {

	@Option(name = "-sorted_probes_file", usage = "probes file")
	private String sorted_probes_file = "";

	@Option(name = "-regions", usage = "Chr regions separated by ';'")
	private String regions = "";

	public void getProbeRegions(String[] args) throws Exception {

		// converting the command line arguments to the parameter object
		CmdLineParser parser = new CmdLineParser(this);

		// A parse error only prints the usage. The fields keep their "" defaults, so the
		// empty-option check below is what stops the run.
		try {
			parser.parseArgument(args);

		} catch (CmdLineException cle) {
			System.err.println(cle.getMessage());
			parser.printUsage(System.err);
		}

		if (sorted_probes_file.equals("") || regions.equals("")) {
			System.err.println("Required options are missing!");
			System.err
					.println("Usage: java QuanoNo.RandomProbeReader -sorted_probes_file /path/to/bgzipped_tabix_indexed/probes_sorted.txt.gz -regions chr3:1-600000");
			System.err
					.println("Type -help or -<anyjunk> to display the options :)");
			System.exit(-1);
		}

		// Open tabix index file
		TabixReader tabix = new TabixReader(sorted_probes_file);

		// Only a ".." after at least one character marks a span; anything else, including a
		// leading "..", goes to tabix as a single region.
		if (regions.indexOf("..") > 0) {
			List<String> chr_range = getChrRangeBins(regions);
			for (String ss : chr_range) {
				printProbeRegions(tabix, ss);
			}
		} else {
			printProbeRegions(tabix, regions);
		}

		tabix.close();
	}

	/*
	 * @Function: getChrRangeBins(String range) @Process: Splits a range of the
	 * form "start..end" (e.g. chr1:1000..chr10:1000) into one query region per
	 * chromosome, walking the chromosomes in natural order (chr1, chr2, ..,
	 * chr22, chrX, chrY). The first chromosome keeps the start region, the
	 * last runs from its first base up to the end position and every
	 * chromosome in between is queried whole, e.g. chr1:1000, chr2, chr3, ..,
	 * chr10:1-1000. Bins without probes simply return nothing when queried.
	 * 
	 * @return This function returns a list of chromosome bins as described
	 * above.
	 * 
	 * @Called_by: getProbeRegions @Input: start and end bin as a range
	 */

	@SuppressWarnings("unchecked")
	public List getChrRangeBins(String range) {

		// Both halves are split at the first "..", e.g. "chr1:1000..chr10:1000" gives "chr1:1000"
		// and "chr10:1000".
		String start = range.substring(0, range.indexOf(".."));
		String end = range.substring(range.indexOf("..") + 2);

		List<String> chrlist = new ArrayList<String>();
		List<String> chrlist_sel = new ArrayList<String>();

		// Kept in numeric order so chr2 falls between chr1 and chr10 when walking the span.
		for (int i = 1; i <= 22; i++) {
			chrlist.add("chr" + i);
		}

		chrlist.add("chrX");
		chrlist.add("chrY");

		int colon1 = start.indexOf(':');

		int colon2 = end.indexOf(':');

		// The end position is the last number of the end half, e.g. 1000 for "chr10:1000" or "chr10:1-1000".
		String endpos = end.substring(Math.max(colon2, end.lastIndexOf('-')) + 1);

		// A half without ':' is taken as a bare chromosome name and queried whole.
		String startchr = colon1 >= 0 ? start.substring(0, colon1) : start;
		String endchr = colon2 >= 0 ? end.substring(0, colon2) : end;

		int startindex = chrlist.indexOf(startchr);
		int endindex = chrlist.indexOf(endchr);

		// Both names must be in chrlist. If the end chromosome comes before the start one, the
		// loop never runs and the list is empty.
		for (int j = startindex; j <= endindex; j++) {

			String el = chrlist.get(j);

			// When both halves name the same chromosome, the start region runs up to the end position.
			if (el.equals(startchr)) {
				el = el.equals(endchr) && colon2 >= 0 ? (colon1 >= 0 ? start : start + ":1") + "-" + endpos : start;
			} else if (el.equals(endchr)) {
				el = colon2 >= 0 ? endchr + ":1-" + endpos : end;
			}

			chrlist_sel.add(el);
		}

		return chrlist_sel;
	}

	/*
	 * @Function: printProbeRegions(TabixReader tabix, String region) @Process:
	 * Queries and print to stdout all the probes that falls between the given
	 * region.
	 * 
	 * @Called_by: getProbeRegions @input: region for which probes will be
	 * iterated/printed to stdout @Output: stdout as list of probes per line
	 * that falls within the given region.
	 */

	public void printProbeRegions(TabixReader tabix, String region)
			throws Exception {

		TabixReader.Iterator iter = tabix.query(region);
		String s;

		// A null iterator or a null line ends the output for this region.
		while (iter != null && (s = iter.next()) != null) {
			System.out.println(s);
		}
	}

	public static void main(String[] args) throws Exception {

		RandomProbeReader tabix_example = new RandomProbeReader();
		tabix_example.getProbeRegions(args);
	}

}
