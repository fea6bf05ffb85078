/*
 * Opens the analyzer's window once for the whole class on one song folder whose performances all
 * sit at 40.7,-74.0. Each test then drives it through select, which finds a tree node, selects it
 * and presses a named button on the Swing event thread. The tests check the printed note rows,
 * sound in the audio file, the sequencer state reached by reflection, and a report of world
 * regions.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.sound.midi.Sequencer;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The performance browser (use_ui) under Xvfb, driven as a user drives it. Play goes to the sound
 * device stand-in, stubs/alsa.conf.
 */
class BrowserWindowTest {
	static final Path AUDIO = Paths.get("/tmp/mpanalyzer/audio.raw");

	@BeforeAll
	static void openWindow() throws Exception {
		TestData.reset();
		TestData.config("use_ui", "true", "perf_directory", "\"../perfs/ui/\"", "exclude_repeats", "true");
		TestData.users("../perfs/ui/song1", 1, 10, 40.7, -74.0);
		// user 1 again: exclude_repeats leaves one performance a user
		TestData.performance("../perfs/ui/song1", "r1", 1, "40.7", "-74.0", TestData.DEC_2012,
				new int[] { 60, 62, 64, 65, 67, 69, 71, 72, 74, 76 }, new long[] { 0, 400, 800, 1200, 1600, 2000, 2400, 2800, 3200, 3600 });
		MPAnalyzer.main(new String[0]);
	}

	/** selects root/song[/file] in the tree, then clicks the button; returns what it printed */
	static String select(String song, String file, String button) throws Exception {
		JTree tree = TestData.components(JTree.class).get(0);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// Descends one level per name; a name with no matching child leaves node at its parent,
		// which the assertion below then rejects.
		for (String name : file == null ? new String[] { song } : new String[] { song, file }) {
			for (int i = 0; i < node.getChildCount(); i++) {
				if (name.equals(((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject())) {
					node = (DefaultMutableTreeNode) node.getChildAt(i);
					break;
				}
			}
		}
		assertTrue(node.getUserObject().equals(file == null ? song : file), "tree lists " + file);
		TreePath path = new TreePath(node.getPath());
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for an autoflushing buffer only around the click and restored in
		// finally even if the click throws; output from work still running after the click returns
		// goes to the real stream.
		System.setOut(new PrintStream(printed, true));
		try {
			// invokeAndWait runs the selection and the click on the event thread and blocks until
			// both finish, so whatever the click prints synchronously is in the buffer.
			SwingUtilities.invokeAndWait(() -> {
				tree.setSelectionPath(path);
				TestData.button(button).doClick();
			});
		} finally {
			System.setOut(stdout);
		}
		System.out.print(printed);
		return printed.toString();
	}

	@Test
	void analyzeOnePerformancePrintsItsNotes() throws Exception {
		String printed = select("song1", "p1.midi", "Analyze");
		assertTrue(printed.contains("Print all notes\n0 C 427\n1 D 645\n2 E 448\n"), printed);
		assertTrue(printed.contains("\n9 E 0\n"), printed);
	}

	@Test
	void playWritesAudioAndStopClosesTheSequencer() throws Exception {
		Files.deleteIfExists(AUDIO);
		select("song1", "p2.midi", "Play");
		boolean sound = false;
		// Polls up to 100 times at 100 ms, about ten seconds, rereading the whole file each time,
		// since the file may only appear after select returns.
		for (int i = 0; i < 100 && !sound; i++) {
			Thread.sleep(100);
			if (Files.exists(AUDIO)) {
				// Reads the file as 16-bit little-endian samples; one sample above 1000 in
				// magnitude counts as sound, so a file of silence fails.
				ByteBuffer samples = ByteBuffer.wrap(Files.readAllBytes(AUDIO)).order(ByteOrder.LITTLE_ENDIAN);
				while (samples.remaining() >= 2 && !sound) {
					sound = Math.abs(samples.getShort()) > 1000;
				}
			}
		}
		assertTrue(sound, "non-silent audio in " + AUDIO);
		// currentSequencer is a private static field of MPMIDI; after Stop it must be closed.
		Field current = MPMIDI.class.getDeclaredField("currentSequencer");
		current.setAccessible(true);
		assertTrue(((Sequencer) current.get(null)).isRunning());
		select("song1", "p2.midi", "Stop");
		assertFalse(((Sequencer) current.get(null)).isOpen());
	}

	@Test
	void analyzeSongFolderWritesWorldRegions() throws Exception {
		select("song1", null, "Analyze");
		List<String> report = TestData.lines("data/song11_mpdata.xls");
		assertEquals("\tsong1", report.get(0));
		assertTrue(report.contains("geo\tcount \tave \tstddev \torgsong ave \texperts% \turban% \tpearson"));
		// 40.7,-74.0 lies west of longitude -30 and north of latitude 12, so all 10 counted users
		// fall in North America and every other region reports 0.
		assertTrue(report.stream().anyMatch(row -> row.startsWith("world\t10\t")), "world row");
		String[] regions = { "North America\t10\t", "South America\t0\t", "Europe\t0\t", "Africa\t0\t", "Asia\t0\t", "Oceania\t0\t" };
		for (String region : regions) {
			assertTrue(report.stream().anyMatch(row -> row.startsWith(region)), region);
		}
	}
}
