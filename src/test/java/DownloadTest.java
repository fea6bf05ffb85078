/*
 * Seeds a SQL database with performance, track and resource rows for one song and copies the
 * matching MIDI files into a local bucket folder. It then opens the analyzer's window and starts a
 * download through the first menu item. The test compares the folder listing, the MIDI bytes and
 * the serialized metadata with what was seeded. A second test points the connection property at a
 * closed port and restores it afterwards.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Download > Download Performances: rows from MariaDB, MIDI files from the S3 stand-in, both
 * started by stubs/start.sh.
 */
class DownloadTest {
	static final String SONG = "download_test_song";
	static final Path BUCKET = Paths.get("/tmp/mpanalyzer/s3/perf-resources-bucket");

	/**
	 * Parameter i + 1 gets values[i], so callers list values in placeholder order.
	 */
	static void update(Connection db, String sql, Object... values) throws Exception {
		try (PreparedStatement st = db.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				st.setObject(i + 1, values[i]);
			}
			st.executeUpdate();
		}
	}

	/** a performance row, its track and resource; the resource's MIDI file in the bucket */
	static void performance(Connection db, String id, int user, String version, Double lat, Double lng) throws Exception {
		// The day of the month is 10 plus the user, so user 1 is dated the 11th, which the
		// metadata check expects.
		update(db, "INSERT INTO performances VALUES (?, ?, ?, ?, 'minipiano', 1, 'midi', ?)", "perf-" + id, user,
				"2012-12-" + (10 + user), SONG, version);
		update(db, "INSERT INTO performances_tracks VALUES (?, ?)", "perf-" + id, "track-" + id);
		update(db, "INSERT INTO resources_tracks VALUES (?, ?)", "track-" + id, "res-" + id);
		update(db, "INSERT INTO tracks VALUES (?, ?, ?)", "track-" + id, lat, lng);
		// The MIDI file is written with empty coordinates; the location in the downloaded metadata
		// has to come from the tracks row.
		TestData.performance("s3files", "res-" + id, user, "", "", TestData.DEC_2012, new int[] { 60, 64, 67 },
				new long[] { 0, 480, 960 });
		Files.createDirectories(BUCKET);
		Files.copy(Paths.get("s3files/res-" + id + ".midi"), BUCKET.resolve("res-" + id + ".midi"),
				StandardCopyOption.REPLACE_EXISTING);
	}

	@Test
	void downloadDialogFetchesPerformancesAndMetadata() throws Exception {
		TestData.reset();
		TestData.config("use_ui", "true", "perf_directory", "\"../perfs/dl/\"");
		Files.createDirectories(Paths.get("../perfs/dl"));
		try (Connection db = DriverManager.getConnection(System.getProperty("sql.url"), System.getProperty("sql.user"),
				System.getProperty("sql.password"))) {
			// Clears rows this song left from an earlier run; it must come before the performances
			// delete because it reaches the other tables through performances rows.
			update(db, "DELETE t, r, pt FROM performances p JOIN performances_tracks pt ON pt.perf_uuid = p.uuid "
					+ "JOIN resources_tracks r ON r.track_uuid = pt.track_uuid JOIN tracks t ON t.uuid = pt.track_uuid "
					+ "WHERE p.song_uid = ?", SONG);
			update(db, "DELETE FROM performances WHERE song_uid = ?", SONG);
			performance(db, "a", 1, "4.1.0", 40.7128, -74.006);
			performance(db, "b", 2, "4.2.1", null, null);
			// Seeded with version 4.0.0, this performance must not appear among the downloaded
			// files.
			performance(db, "old", 3, "4.0.0", 35.6762, 139.6503);
		}

		MPAnalyzer.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> {
			// The first field takes the song and the second the 10.
			TestData.components(JMenu.class).get(0).getItem(0).doClick();
			List<JTextField> fields = TestData.components(JTextField.class);
			fields.get(0).setText(SONG);
			fields.get(1).setText("10");
			TestData.components(JButton.class).stream().filter(b -> b.getText().equals("Download")).findFirst()
					.orElseThrow().doClick();
		});

		File song = new File("../perfs/dl/" + SONG);
		// Waits up to 200 polls of 100 ms for both meta files; the extra half second covers the
		// MIDI files, which the exact listing below also requires.
		for (int i = 0; i < 200 && !(new File(song, "res-a.meta").exists() && new File(song, "res-b.meta").exists()); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(500);
		assertEquals(List.of("res-a.meta", "res-a.midi", "res-b.meta", "res-b.midi"), List.of(song.list()).stream().sorted().toList());
		assertArrayEquals(Files.readAllBytes(Paths.get("s3files/res-a.midi")), Files.readAllBytes(song.toPath().resolve("res-a.midi")));
		MPPerformance.MPMetaData a = readMeta(new File(song, "res-a.meta"));
		assertEquals("res-a.midi", a.resourceUUID);
		assertEquals(1, a.uniqueUserID);
		assertEquals("2012-12-11", new SimpleDateFormat("yyyy-MM-dd").format(a.perfDate));
		assertEquals(40.7128, Double.parseDouble(a.latitude));
		assertEquals(-74.006, Double.parseDouble(a.longitude));
		MPPerformance.MPMetaData b = readMeta(new File(song, "res-b.meta"));
		assertEquals(2, b.uniqueUserID);
		// Track b was inserted with null coordinates.
		assertEquals(null, b.latitude, "no location in the database");

		// a missing key answers NoSuchKey
		assertFalse(MPAWS.downloadResourceToFile("missing.midi", new File("missing.midi")));
	}

	static MPPerformance.MPMetaData readMeta(File file) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (MPPerformance.MPMetaData) in.readObject();
		}
	}

	@Test
	void unreachableDatabase() {
		String url = System.getProperty("sql.url");
		// Port 1 on the local host refuses the connection; connectToSQL reads this property when
		// called, so it returns false.
		System.setProperty("sql.url", "jdbc:mariadb://127.0.0.1:1/mpanalyzer");
		try {
			assertFalse(MPSQL.connectToSQL());
		} finally {
			// Restored in finally, so the last call connects with the real settings.
			System.setProperty("sql.url", url);
		}
		assertTrue(MPSQL.connectToSQL());
	}
}
