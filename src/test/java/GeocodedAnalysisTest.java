/*
 * Each test starts from a reset folder with a copied city list and 16 users in four groups: 5 at
 * New York, 4 at Toronto, 4 at Tokyo and 3 at Ames. The analysis tests run main under different
 * region types and compare per-region unique counts read from the report. Others rerun main with a
 * reversed geocache and flush_cache, or call the geocoder's parser and cache lookup directly after
 * building the config by hand.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Analyses that reverse-geocode each position, through the geocoding stand-in (stubs/start.sh).
 */
class GeocodedAnalysisTest {

	@BeforeEach
	void performances() throws Exception {
		TestData.reset();
		// Copied fresh before every test, because two tests rewrite it.
		Files.copy(Paths.get("../../run/geocache/cities.txt"), Paths.get("geocache/cities.txt"));
		TestData.write("perffiles.txt", "perfs\n");
		TestData.users("perfs/song1", 1, 5, 40.7128, -74.0060); // New York
		TestData.users("perfs/song1", 10, 4, 43.6532, -79.3832); // Toronto
		TestData.users("perfs/song1", 20, 4, 35.6762, 139.6503); // Tokyo
		TestData.users("perfs/song1", 30, 3, 42.0308, -93.6319); // Ames, no city of cities.txt
	}

	/** region name to uniques, from the report's region rows */
	private static Map<String, String> uniques(String report) throws Exception {
		Map<String, String> rows = new TreeMap<>();
		List<String> lines = TestData.lines(report);
		for (String row : lines.subList(2, lines.size())) {
			String[] cols = row.split("\t");
			rows.put(cols[0], cols[6]);
		}
		return rows;
	}

	@Test
	void analysisByCountryStateCityContinentLatitude() throws Exception {
		// Counts add up group by group: United States 8 is New York's 5 plus Ames's 3, North
		// America 12 adds Toronto's 4, and regiontype 3 lists only the two US states.
		Map<String, Map<String, String>> expected = Map.of(
				"1", Map.of("United States", "8", "Canada", "4", "Japan", "4"),
				"3", Map.of("NY", "5", "IA", "3"),
				"4", Map.of("New York City", "5", "Toronto", "4", "Tokyo", "4"),
				"5", Map.of("North America", "12", "Asia", "4"),
				"6", Map.of("-75.0", "5", "-80.0", "4", "-92.5", "3", "140.0", "4"));
		// a city's common name, from the city list, other than the geocoder's name for it
		Files.writeString(Paths.get("geocache/cities.txt"),
				Files.readString(Paths.get("geocache/cities.txt")).replace("New York\t", "New York City\t"));
		for (String type : expected.keySet()) {
			// Each pass writes its own report file, so the unspecified iteration order of Map.of
			// does not matter.
			TestData.config("min_uniques", "3", "regiontype", type, "file_target", "\"type" + type + "\"");
			MPAnalyzer.main(new String[0]);
			assertEquals(expected.get(type), uniques("data/type" + type + ".xls"), "regiontype " + type);
		}
	}

	@Test
	void compareToRegion() throws Exception {
		TestData.config("min_uniques", "3", "regiontype", "1", "compare_to_region", "true",
				"compare_to_region_str", "\"43.6532,-79.3832\"");
		MPAnalyzer.main(new String[0]);
		List<String> report = TestData.lines("data/shows2.xls");
		// Row 1 ends with the comparison settings; 5 lines are the two leading rows plus one row
		// for each of the three countries.
		assertTrue(report.get(1).endsWith("\ttrue\t43.6532,-79.3832"));
		assertEquals(5, report.size());
		for (String row : report.subList(2, 5)) {
			String[] cols = row.split("\t");
			// With a comparison region set, every country row needs a non-zero inter size in
			// column 4 and inter pearson in column 2.
			assertNotEquals("0", cols[4], "inter size: " + row);
			assertNotEquals(0.0, Double.parseDouble(cols[2]), "inter pearson: " + row);
		}
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<MPGeoCoord2> readCache() throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("geocache/mpgeocache.data"))) {
			return (ArrayList<MPGeoCoord2>) in.readObject();
		}
	}

	@Test
	void flushCacheRetagsAndSorts() throws Exception {
		TestData.config("min_uniques", "3", "regiontype", "1");
		MPAnalyzer.main(new String[0]);
		ArrayList<MPGeoCoord2> cache = readCache();
		// One entry for each of the 16 users.
		assertEquals(16, cache.size());
		// The reversed cache is written back unsorted, and Ames joins the city list, so the flush
		// must re-sort and retag it.
		Collections.reverse(cache);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("geocache/mpgeocache.data"))) {
			out.writeObject(cache);
		}
		Files.writeString(Paths.get("geocache/cities.txt"), "Ames\t-93.6319\t42.0308\n", StandardOpenOption.APPEND);

		TestData.config("regiontype", "1", "flush_cache", "true");
		MPAnalyzer.main(new String[0]);

		cache = readCache();
		assertEquals(16, cache.size());
		for (int i = 1; i < cache.size(); i++) {
			assertTrue(cache.get(i - 1).compareTo(cache.get(i)) < 0, "sorted");
		}
		int ames = 0;
		for (MPGeoCoord2 c : cache) {
			assertTrue(c.isCity(), c.getCity());
			assertEquals(c.getCity(), c.getCommonCityName());
			ames += c.getCity().equals("Ames") ? 1 : 0;
		}
		// Only after the flush do the three Ames users count as a city.
		assertEquals(3, ames);
	}

	@Test
	void parseResultNeedsFormattedAddress() throws Exception {
		TestData.config();
		MPAnalyzer.the_config = new MPConfig(null);
		MPGeocoder.ReadCityList();
		String components = "\"address_components\": [{\"long_name\": \"1600\", \"types\": [\"street_number\"]},"
				+ "{\"long_name\": \"Main Street\", \"short_name\": \"Main St\", \"types\": [\"route\"]},"
				+ "{\"long_name\": \"Toronto\", \"types\": [\"locality\", \"political\"]},"
				+ "{\"long_name\": \"Ontario\", \"short_name\": \"ON\", \"types\": [\"administrative_area_level_1\"]},"
				+ "{\"long_name\": \"Canada\", \"short_name\": \"CA\", \"types\": [\"country\"]}]";
		MPGeoCoord2 c = new MPGeoCoord2("43.65", "-79.38");
		// The street joins the street_number and route long names, not the short Main St; state
		// and country take long names and the country code the short name.
		assertTrue(MPGeocoder.parseJsonResults(c, "{\"formatted_address\": \"1600 Main St, Toronto\", " + components + "}"));
		assertEquals("1600 Main Street", c.thoroughfareName);
		assertEquals("Ontario", c.getState());
		assertEquals("Canada", c.getFullCountryName());
		assertEquals("CA", c.getCountry());
		assertTrue(c.isCity());
		assertEquals("Toronto", c.getCommonCityName());

		MPGeoCoord2 noAddress = new MPGeoCoord2("43.65", "-79.38");
		// Without formatted_address the parse returns false, but the locality from the components
		// is already stored.
		assertFalse(MPGeocoder.parseJsonResults(noAddress, "{" + components + "}"));
		assertEquals("Toronto", noAddress.getCity());
	}

	@Test
	void cacheHitMakesNoQuery() throws Exception {
		TestData.config("regiontype", "1");
		MPAnalyzer.the_config = new MPConfig(null);
		MPGeocoder.ReadGeoCache();
		MPGeocoder.ReadCityList();
		MPGeoCoord2 first = MPGeocoder.reverseGeocode("40.7128,-74.0060");
		assertEquals("New York", first.getState());
		// Marks the cached object, so a fresh geocoder answer could not pass for it.
		first.localityName = "from the cache";
		// within 1/4000 degree: the cached entry, not a new answer from the geocoder
		assertSame(first, MPGeocoder.reverseGeocode("40.71281", "-74.00601"));
		assertEquals(1, MPGeocoder.cache.size());
		// nothing within a degree: ZERO_RESULTS, returned but not cached
		MPGeoCoord2 sea = MPGeocoder.reverseGeocode("0.0,-30.0");
		assertNull(sea.getCountry());
		assertFalse(sea.isGeoCodeNull());
		assertEquals(1, MPGeocoder.cache.size());
	}
}
