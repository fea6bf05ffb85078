import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Stream;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.AbstractButton;

/**
 * Writes the files MPAnalyzer reads, in the tests' working directory (target/work).
 */
class TestData {
	/**
	 * Month 11 is December; Calendar months start at 0.
	 */
	static final Date DEC_2012 = new GregorianCalendar(2012, 11, 20).getTime();

	/** Empties the folders a run reads and writes. */
	static void reset() throws IOException {
		for (String dir : new String[] { "perfs", "data", "geocache", "orgperfs", "../perfs" }) {
			Path p = Paths.get(dir);
			if (Files.exists(p)) {
				try (Stream<Path> walk = Files.walk(p)) {
					// Reverse order deletes files before their folders, since File.delete leaves a
					// non-empty folder in place.
					walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
			}
		}
		// These folders are removed by the loop above, so they are made again, empty.
		Files.createDirectories(Paths.get("data", "maps"));
		Files.createDirectories(Paths.get("geocache"));
	}

	/** The shipped run/mpconfig.json with the given keys set to the given JSON values. */
	static void config(String... keyValues) throws IOException {
		// Relative to the working directory target/work.
		String json = Files.readString(Paths.get("../../run/mpconfig.json"));
		for (int i = 0; i < keyValues.length; i += 2) {
			// Keys and values alternate. Only the first "key": value with one space after the
			// colon changes, and an unmatched key leaves the text as is. Values go in raw, so
			// strings need their own quotes, and $ or \ act as replacement syntax.
			json = json.replaceFirst("\"" + keyValues[i] + "\": (\"[^\"]*\"|[^,\\n]*)", "\"" + keyValues[i] + "\": " + keyValues[i + 1]);
		}
		write("mpconfig.json", json);
	}

	static void write(String path, String text) throws IOException {
		Path p = Paths.get(path);
		if (p.getParent() != null) {
			Files.createDirectories(p.getParent());
		}
		Files.writeString(p, text);
	}

	static List<String> lines(String path) throws IOException {
		return Files.readAllLines(Paths.get(path));
	}

	/** A MIDI file (a tempo event, then one note per key at the given ticks) and its .meta. */
	static void performance(String dir, String name, int user, String lat, String lng, Date date, int[] keys, long[] ticks)
			throws Exception {
		Files.createDirectories(Paths.get(dir));
		Sequence seq = new Sequence(Sequence.PPQ, 480);
		Track track = seq.createTrack();
		// Set Tempo meta event (type 0x51, three data bytes) at tick 0.
		track.add(new MidiEvent(new MetaMessage(0x51, new byte[] { 0x07, (byte) 0xA1, 0x20 }, 3), 0));
		for (int i = 0; i < keys.length; i++) {
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, keys[i], 90), ticks[i]));
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, keys[i], 0), ticks[i] + 60));
		}
		MidiSystem.write(seq, 0, new File(dir, name + ".midi"));
		MPPerformance.MPMetaData meta = new MPPerformance.MPMetaData(name + ".midi", user, date);
		meta.latitude = lat;
		meta.longitude = lng;
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name + ".meta")))) {
			out.writeObject(meta);
		}
	}

	/**
	 * count performances by users firstUser.. near lat,lng: the same ten-note melody, each user
	 * holding a different note longer.
	 */
	static void users(String dir, int firstUser, int count, double lat, double lng) throws Exception {
		int[] keys = { 60, 62, 64, 65, 67, 69, 71, 72, 74, 76 };
		for (int u = 0; u < count; u++) {
			long[] ticks = new long[keys.length];
			for (int i = 1; i < keys.length; i++) {
				// The gap before note i is 400 + 10 x i ticks, plus 200 where i = user % 9 + 1, so
				// users nine apart share timings; user 1 gets 410, 620, 430, ...
				ticks[i] = ticks[i - 1] + 400 + (i == (u + firstUser) % 9 + 1 ? 200 : 0) + 10 * i;
			}
			performance(dir, "p" + (firstUser + u), firstUser + u, String.valueOf(lat + u * 0.01),
					String.valueOf(lng + u * 0.01), DEC_2012, keys, ticks);
		}
	}

	/** the components of the type in all windows, in order */
	static <T extends Component> List<T> components(Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Window w : Window.getWindows()) {
			collect(w, type, found);
		}
		return found;
	}

	private static <T extends Component> void collect(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				collect((Container) child, type, found);
			}
		}
	}

	/** the button or menu item with this text */
	static AbstractButton button(String text) {
		// Throws NoSuchElementException when no button has the text; with several, the first in
		// window order wins.
		return components(AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
	}
}
