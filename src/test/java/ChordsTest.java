import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * unpack_chords: a chord played in varying key order is found, its notes' durations unpacked and
 * its notes put in the most common key order.
 */
class ChordsTest {

	@Test
	void analysisUnpacksChords() throws Exception {
		TestData.reset();
		TestData.config("min_uniques", "3", "unpack_chords", "true", "file_target", "\"chords\"");
		TestData.write("perffiles.txt", "perfs\n");
		// notes 3..5 are a C major chord, its notes 10 ticks apart
		long[] ticks = { 0, 400, 800, 1200, 1210, 1220, 1600, 2000 };
		int[][] chordOrders = { { 60, 64, 67 }, { 64, 60, 67 }, { 67, 64, 60 } };
		for (int u = 0; u < 10; u++) {
			// Users 0–5 play the first order, 6–7 the second and 8–9 the third. The first, being
			// most common, is what every performance must hold afterwards.
			int[] chord = chordOrders[u < 6 ? 0 : u < 8 ? 1 : 2];
			int[] keys = { 55, 57, 59, chord[0], chord[1], chord[2], 72, 71 };
			// Each user gets a distinct latitude.
			TestData.performance("perfs/song1", "p" + u, u, String.valueOf(40.7 + u * 0.01), "-74.0", TestData.DEC_2012, keys, ticks);
		}

		MPAnalyzer.main(new String[0]);

		List<String> report = TestData.lines("data/chords.xls");
		assertTrue(report.size() > 2);
		// Column 6 is uniques: all 10 users.
		assertEquals("10", report.get(2).split("\t")[6], "uniques");

		MPSong song = new MPSong(new File("perfs/song1"), MPAnalyzer.GetPerfMax());
		song.LoadMeta();
		song.LoadSong();
		assertEquals(10, song.songList.getSize());
		for (MPPerformance p : song.songList.songs) {
			for (int i = 0; i < 3; i++) {
				assertEquals(new int[] { 60, 64, 67 }[i], p.midi.noteEvents.get(3 + i).getMIDIValue());
			}
			// each chord note lasts until the note after the chord: 396 to 416 ms, none 10 ms (480
			// ticks a quarter note at 120 BPM: 10 ticks are 10.4 ms)
			long chordTotal = 0;
			for (int i = 3; i <= 5; i++) {
				assertTrue(p.getNoteDur(i) >= 396, "note " + i + ": " + p.getNoteDur(i));
				chordTotal += p.getNoteDur(i);
			}
			// The three durations differ by about 10 ms, the gaps between the chord notes' starts:
			// 1218 ms in all.
			assertEquals(416 + 406 + 396, chordTotal);
		}
	}
}
