/*
 * Checks MPGeoCoord2 without any geocoding: parse failures, the rounded cache order, the region
 * boxes and the US state helpers. The global config is built once, because compareTo reads its
 * scale.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MPGeoCoord2Test {

	@BeforeAll
	static void settings() throws Exception {
		TestData.config();
		MPAnalyzer.the_config = new MPConfig(null);
	}

	/**
	 * Fixed position 40,-100, with the country code and state assigned directly.
	 */
	private static MPGeoCoord2 us(String state) {
		MPGeoCoord2 c = new MPGeoCoord2("40", "-100");
		c.countryNameCode = "US";
		c.administrativeAreaName = state;
		return c;
	}

	@Test
	void noPosition() {
		assertTrue(new MPGeoCoord2(null, "10").isGeoCodeNull());
		assertTrue(new MPGeoCoord2("", "").isGeoCodeNull());
		// One unparseable string is enough to drop the position.
		assertTrue(new MPGeoCoord2("12.5", "east").isGeoCodeNull());
		assertNull(new MPGeoCoord2("", "").getGeoString());
		assertFalse(new MPGeoCoord2("0", "0").isGeoCodeNull());
	}

	@Test
	void cacheOrderRoundsToScale() {
		// GEO_SCALE_APPROX 2000: positions within 1/4000 degree are one cache entry
		assertEquals(0, new MPGeoCoord2("10.0001", "20").compareTo(new MPGeoCoord2("10.0002", "20")));
		// 10.001 and 10.002 scale to 20002 and 20004, so latitude decides and the longitude of -50
		// never counts.
		assertTrue(new MPGeoCoord2("10.001", "20").compareTo(new MPGeoCoord2("10.002", "-50")) < 0);
		// Equal latitudes fall back to longitude: 40004 against 40002.
		assertTrue(new MPGeoCoord2("10", "20.002").compareTo(new MPGeoCoord2("10", "20.001")) > 0);
		ArrayList<MPGeoCoord2> cache = new ArrayList<>();
		for (String lat : new String[] { "5", "-3", "40.5", "12" }) {
			cache.add(new MPGeoCoord2(lat, "1"));
		}
		// Sorted, the latitudes are -3, 5, 12, 40.5; 12.0001 scales to 24000.2, rounds into 12's
		// cell and is found at index 2.
		Collections.sort(cache);
		assertEquals(2, Collections.binarySearch(cache, new MPGeoCoord2("12.0001", "1")));
	}

	@Test
	void worldRegionBoxes() {
		// Several points sit near box edges: 21.3,-157.8 is North American because Oceania needs
		// latitude below -10, and -1.3,36.8 lies in Africa's second box.
		String[][] places = { { "40.7", "-74.0", "North America" }, { "21.3", "-157.8", "North America" },
				{ "-23.5", "-46.6", "South America" }, { "48.9", "2.35", "Europe" }, { "55.8", "37.6", "Europe" },
				{ "30.0", "31.2", "Africa" }, { "-1.3", "36.8", "Africa" }, { "35.7", "139.7", "Asia" },
				{ "25.2", "55.3", "Asia" }, { "-33.9", "151.2", "Oceania" }, { "-36.8", "174.8", "Oceania" } };
		for (String[] p : places) {
			MPGeoCoord2 c = new MPGeoCoord2(p[0], p[1]);
			assertEquals(p[2], c.getGeoString(), p[0] + "," + p[1]);
			assertEquals(p[2], MPGeoCoord2.geoIndexToString(c.geoIndex()));
		}
		assertTrue(new MPGeoCoord2("40.7", "-74.0").NorthAmerica());
		assertTrue(new MPGeoCoord2("-23.5", "-46.6").SouthAmerica());
		assertTrue(new MPGeoCoord2("48.9", "2.35").Europe());
		assertTrue(new MPGeoCoord2("35.7", "139.7").Asia());
	}

	@Test
	void stateNamesAndLists() {
		assertEquals("NY", MPGeoCoord2.MapStateName("new york"));
		assertEquals("DC", MPGeoCoord2.MapStateName("District of Columbia"));
		assertEquals("TX", MPGeoCoord2.MapStateName("TX"));
		assertEquals("Ontario", MPGeoCoord2.MapStateName("Ontario"));
		assertNull(MPGeoCoord2.MapStateName(null));

		assertTrue(us("California").isState());
		assertFalse(us("Puerto Rico").isState());
		MPGeoCoord2 ontario = us("Ontario");
		ontario.countryNameCode = "CA";
		assertTrue(ontario.isCanada());
		assertFalse(ontario.isState());

		TreeSet<String> all = new TreeSet<>(Arrays.asList(MPGeoCoord2.getRedStates()));
		all.addAll(Arrays.asList(MPGeoCoord2.getBlueStates()));
		// 51 distinct codes from 51 entries means no code is in both lists.
		assertEquals(51, all.size());
		assertEquals(51, MPGeoCoord2.getRedStates().length + MPGeoCoord2.getBlueStates().length);
		assertArrayEquals(new String[] { "CO", "FL", "IA", "NC", "NH", "NV", "OH", "VA", "WI" }, MPGeoCoord2.getSwingStates());
		assertTrue(us("Texas").isRedState());
		assertFalse(us("Ohio").isRedState());
		// Ohio is in the blue list and is also a swing state.
		assertTrue(us("Ohio").isSwingState());
		assertTrue(us("ohio").isUSState("oh"));
		// isUS fails first, so ON is never compared.
		assertFalse(ontario.isUSState("ON"));
	}
}
