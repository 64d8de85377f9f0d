/*
 * Tests RandomProbeReader by running its main entry point on a gzipped sorted probe file,
 * capturing what it prints and comparing it with expected tab-separated probe lines. It also
 * checks option validation in a child JVM and the rules by which getChrRangeBins splits a span
 * into bins.
 */
package QuanoNo;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class RandomProbeReaderTest {

	private static final String PROBES = "examples/probes_sorted.txt.gz";

	/**
	 * Standard output is swapped for a buffer and restored in finally, so a failing main cannot
	 * leave later tests printing into the buffer.
	 */
	private static String run(String regions) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			RandomProbeReader.main(new String[] { "-sorted_probes_file", PROBES, "-regions", regions });
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	private static String probe(String chr, int start, String id) {
		// Each expected probe spans 50 bases, so start 1500 gives end 1550.
		return chr + "\t" + start + "\t" + (start + 50) + "\t" + id + System.lineSeparator();
	}

	@Test
	public void regionPrintsItsProbesInOrder() throws Exception {
		assertEquals(probe("chr3", 100, "probe_3_1") + probe("chr3", 300000, "probe_3_2")
				+ probe("chr3", 599000, "probe_3_3"), run("chr3:1-600000"));
	}

	@Test
	public void spanPrintsStartRegionWholeChromosomesBetweenAndEndRegion() throws Exception {
		// The chr1 part begins at 1000, so the first chr1 probe expected is the one at 1500; chr2
		// appears whole, and chr3 is cut at 600000.
		assertEquals(probe("chr1", 1500, "probe_1_2") + probe("chr1", 2500, "probe_1_3")
				+ probe("chr2", 1000, "probe_2_1") + probe("chr3", 100, "probe_3_1")
				+ probe("chr3", 300000, "probe_3_2") + probe("chr3", 599000, "probe_3_3"),
				run("chr1:1000..chr3:600000"));
	}

	@Test
	public void missingOptionExitsWithUsage() throws Exception {
		// main runs in a separate JVM because on a missing option it ends the process with status
		// 255.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Each case supplies only one of the two required options.
		for (String[] args : new String[][] { { "-regions", "chr3" }, { "-sorted_probes_file", PROBES } }) {
			Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
					RandomProbeReader.class.getName(), args[0], args[1]).start();
			assertEquals("Required options are missing!",
					new BufferedReader(new InputStreamReader(p.getErrorStream())).readLine());
			assertEquals(255, p.waitFor());
		}
	}

	@Test
	public void chrRangeBinsRules() {
		RandomProbeReader reader = new RandomProbeReader();
		assertEquals(Arrays.asList("chr9:5-9"), reader.getChrRangeBins("chr9:5..chr9:9"));
		// A start with no coordinate is filled in as position 1.
		assertEquals(Arrays.asList("chr9:1-9"), reader.getChrRangeBins("chr9..chr9:9"));
		// A span running from chrX back to chr2 yields no bins.
		assertEquals(Collections.emptyList(), reader.getChrRangeBins("chrX:1..chr2:1"));
		// A chromosome given by name alone stays a bare name, while the end keeps its range.
		assertEquals(Arrays.asList("chr22", "chrX:1-5"), reader.getChrRangeBins("chr22..chrX:1-5"));
	}
}
