/*
 * Each test resets the working folder, writes a config and performances, runs main with no
 * arguments and reads the tab-separated report. The tests cover grid cells and the pruning of
 * performances with no position or a late date, pooling the users of two songs into one region,
 * splitting an overfull region, and a missing output folder.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The default job: region analysis by geolocation, run as a user runs it.
 */
class RegionAnalysisTest {

	@Test
	void geoRegionAnalysisWritesReport() throws Exception {
		TestData.reset();
		TestData.config("min_uniques", "3", "file_target", "\"geo\"");
		TestData.write("perffiles.txt", "perfs\n");
		TestData.users("perfs/song1", 1, 6, 40.7, -74.0);
		TestData.users("perfs/song1", 20, 4, 35.6, 139.6);
		int[] keys = { 60, 62, 64, 65, 67, 69, 71, 72, 74, 76 };
		long[] ticks = { 0, 400, 800, 1200, 1600, 2000, 2400, 2800, 3200, 3600 };
		// in New York's cells until the song loads, and then pruned from them
		TestData.performance("perfs/song1", "late", 40, "40.7", "-74.0", new GregorianCalendar(2013, 5, 1).getTime(), keys, ticks);
		TestData.performance("perfs/song1", "nowhere", 41, "", "", TestData.DEC_2012, keys, ticks);

		MPAnalyzer.main(new String[0]);

		// Both rejected performances are removed from the song folder, not only left out of the
		// report.
		assertFalse(new File("perfs/song1/nowhere.midi").exists(), "no position: deleted");
		assertFalse(new File("perfs/song1/late.midi").exists(), "after 2013-02-01: deleted");
		List<String> report = TestData.lines("data/geo.xls");
		assertTrue(report.get(0).startsWith("region\tradius\tinter pearson\tintra pearson"));
		assertTrue(report.get(1).startsWith("200\t2.0\t3\t44\t"));
		// grid of 0.5 degree: New York's users fall in two grid cells, Tokyo's in one
		assertEquals(5, report.size());
		boolean newYork = false, tokyo = false;
		for (String row : report.subList(2, 5)) {
			String[] cols = row.split("\t");
			float intra = Float.parseFloat(cols[3]);
			assertTrue(intra > -1 && intra < 1 && intra != 0, row);
			assertEquals(cols[6], cols[5], "intra size: each performance once, " + row);
			if (cols[0].equals("40.5,-74.0") || cols[0].equals("41.0,-74.0")) {
				newYork = true;
				assertEquals("6", cols[6], "uniques");
			} else {
				// Any row that is not one of New York's two cells must be Tokyo's single cell.
				tokyo = cols[0].equals("35.5,139.5");
				assertEquals("4", cols[6], "uniques");
			}
			assertEquals(1.0f, Float.parseFloat(cols[9]), 0.1f, "relative tempo");
		}
		assertTrue(newYork && tokyo);
	}

	@Test
	void usersOfEverySongStayInTheRegion() throws Exception {
		TestData.reset();
		TestData.config("file_target", "\"two\"");
		TestData.write("perffiles.txt", "perfs\n");
		TestData.users("perfs/song1", 1, 12, 40.7, -74.0);
		TestData.users("perfs/song2", 101, 12, 40.7, -74.0);

		MPAnalyzer.main(new String[0]);

		// shipped min_uniques 22: each song alone has too few users for a region
		List<String> report = TestData.lines("data/two.xls");
		assertTrue(report.size() > 2, "no region reported");
		for (String row : report.subList(2, report.size())) {
			// With 12 users per song at one position, each region pools 12 + 12 = 24.
			assertEquals("24", row.split("\t")[6], "uniques of both songs, " + row);
		}
	}

	@Test
	void overfullRegionIsSplitDownToATwelfthOfItsRadius() throws Exception {
		TestData.reset();
		TestData.config("min_uniques", "2", "max_uniques", "4", "file_target", "\"split\"");
		TestData.write("perffiles.txt", "perfs\n");
		TestData.users("perfs/song1", 1, 9, 40.7, -74.0);

		MPAnalyzer.main(new String[0]);

		// radius 2 halves in area each step: 1.41, 1, 0.71, ..., 0.177, then 0.125 <= 2 / 12
		List<String> report = TestData.lines("data/split.xls");
		float smallest = 2;
		for (String row : report.subList(2, report.size())) {
			smallest = Math.min(smallest, Float.parseFloat(row.split("\t")[1]));
		}
		// 0.177 still exceeds 2 / 12, about 0.167, so it splits once more; 0.125 does not.
		assertEquals(0.125f, smallest);
	}

	@Test
	void reportThatCannotBeOpenedIsPrintedNotThrown() throws Exception {
		TestData.reset();
		TestData.config("min_uniques", "3");
		TestData.write("perffiles.txt", "perfs\n");
		TestData.users("perfs/song1", 1, 3, 40.7, -74.0);
		// The maps folder goes first, because Files.delete needs an empty directory.
		Files.delete(Paths.get("data", "maps"));
		Files.delete(Paths.get("data"));

		MPAnalyzer.main(new String[0]);

		// main must not recreate the folder.
		assertFalse(new File("data").exists());
	}
}
