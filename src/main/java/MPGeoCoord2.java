/*
 * Holds a position parsed from two strings, a flag for whether both parsed, and name fields that
 * outside code fills in after reverse geocoding. compareTo snaps both coordinates to a grid whose
 * scale comes from the global config, so a sorted list of these objects can be binary-searched for
 * any point in the same cell. geoIndex puts the raw position into one of six world regions by
 * fixed boxes. The state helpers turn a stored US state name into its postal code before checking
 * it against the code tables.
 */
import java.io.Serializable;
import java.util.Arrays;

/**
 * One performance location: the device's latitude and longitude, plus the names that reverse
 * geocoding found there. Serialized in the geo cache, which is kept sorted by compareTo.
 */
public class MPGeoCoord2 implements Serializable, Comparable<MPGeoCoord2> {
	/**
	 * Deserialization compares this with the stored value; every instance field, has_position
	 * included, is part of the stored form.
	 */
	public static final long serialVersionUID = 1L;

	/**
	 * Zero unless parsed; if the latitude parses and the longitude does not, n_lat keeps its value
	 * while has_position stays false, so read these only after isGeoCodeNull.
	 */
	public float n_lat;
	public float n_long;
	private boolean has_position;

	/**
	 * The name fields start null and are only assigned from outside; the getters below return them
	 * unchanged.
	 */
	public String address;
	public String thoroughfareName;
	public String localityName;
	public String administrativeAreaName;
	public String countryName;
	public String countryNameCode;
	public String postalCodeNumber;
	public String commonLocalityName;
	public boolean is_city;

	/**
	 * Region codes double as indices into GEO_NAMES, so the two must stay in the same order.
	 */
	static final short NORTH_AMERICA = 0;
	static final short SOUTH_AMERICA = 1;
	static final short EUROPE = 2;
	static final short AFRICA = 3;
	static final short ASIA = 4;
	static final short OCEANIA = 5;
	private static final String[] GEO_NAMES = { "North America", "South America", "Europe", "Africa", "Asia", "Oceania" };

	/**
	 * Full names of the US states and DC, each followed by its postal code.
	 */
	private static final String[] US_STATES = {
		"Alabama", "AL", "Alaska", "AK", "Arizona", "AZ", "Arkansas", "AR", "California", "CA",
		"Colorado", "CO", "Connecticut", "CT", "Delaware", "DE", "District of Columbia", "DC",
		"Florida", "FL", "Georgia", "GA", "Hawaii", "HI", "Idaho", "ID", "Illinois", "IL",
		"Indiana", "IN", "Iowa", "IA", "Kansas", "KS", "Kentucky", "KY", "Louisiana", "LA",
		"Maine", "ME", "Maryland", "MD", "Massachusetts", "MA", "Michigan", "MI", "Minnesota", "MN",
		"Mississippi", "MS", "Missouri", "MO", "Montana", "MT", "Nebraska", "NE", "Nevada", "NV",
		"New Hampshire", "NH", "New Jersey", "NJ", "New Mexico", "NM", "New York", "NY",
		"North Carolina", "NC", "North Dakota", "ND", "Ohio", "OH", "Oklahoma", "OK", "Oregon", "OR",
		"Pennsylvania", "PA", "Rhode Island", "RI", "South Carolina", "SC", "South Dakota", "SD",
		"Tennessee", "TN", "Texas", "TX", "Utah", "UT", "Vermont", "VT", "Virginia", "VA",
		"Washington", "WA", "West Virginia", "WV", "Wisconsin", "WI", "Wyoming", "WY" };

	// 2012 US presidential election: states won by each candidate, and the battleground states
	private static final String[] RED_STATES = { "AK", "AL", "AR", "AZ", "GA", "ID", "IN", "KS", "KY", "LA", "MO", "MS",
		"MT", "NC", "ND", "NE", "OK", "SC", "SD", "TN", "TX", "UT", "WV", "WY" };
	private static final String[] BLUE_STATES = { "CA", "CO", "CT", "DC", "DE", "FL", "HI", "IA", "IL", "MA", "MD", "ME",
		"MI", "MN", "NH", "NJ", "NM", "NV", "NY", "OH", "OR", "PA", "RI", "VA", "VT", "WA", "WI" };
	private static final String[] SWING_STATES = { "CO", "FL", "IA", "NC", "NH", "NV", "OH", "VA", "WI" };

	/**
	 * A null, empty or non-numeric string leaves the coordinate without a position.
	 */
	public MPGeoCoord2(String latitude, String longitude) {
		// Float.parseFloat throws NullPointerException on null and NumberFormatException on empty
		// or non-numeric text; either one lands in the catch before has_position is set.
		try {
			n_lat = Float.parseFloat(latitude);
			n_long = Float.parseFloat(longitude);
			has_position = true;
		} catch (NullPointerException | NumberFormatException e) {
			has_position = false;
		}
	}

	public boolean isGeoCodeNull() {
		return !has_position;
	}

	/**
	 * Positions that round to the same 1/GEO_SCALE_APPROX degree compare as equal.
	 */
	@Override
	public int compareTo(MPGeoCoord2 other) {
		// The scale is read from the loaded config on every call, so the config must exist before
		// any sort or search. With a scale of 2000, latitudes 10.0001 and 10.0002 give
		// round(20000.2) and round(20000.4), both 20000, and compare equal.
		float scale = MPAnalyzer.GetConfig().GEO_SCALE_APPROX;
		// Latitude cells order first; longitude only breaks ties between equal latitude cells.
		int result = Long.compare(Math.round((double) n_lat * scale), Math.round((double) other.n_lat * scale));
		if (result == 0) {
			result = Long.compare(Math.round((double) n_long * scale), Math.round((double) other.n_long * scale));
		}
		return result;
	}

	/**
	 * World region from the position alone, by latitude/longitude boxes.
	 */
	public short geoIndex() {
		// The first matching box wins: -33.9,151.2 is Oceania, while 21.3,-157.8 fails the
		// latitude test here and falls to North America.
		if (n_lat < -10 && (n_long >= 110 || n_long < -120)) {
			return OCEANIA;
		}
		if (n_long < -30) {
			return n_lat >= 12 ? NORTH_AMERICA : SOUTH_AMERICA;
		}
		if (n_lat >= 36 && n_long < 45) {
			return EUROPE;
		}
		// The second box stretches Africa east to longitude 52 below latitude 12, so -1.3,36.8 is
		// Africa while 25.2,55.3 ends as Asia.
		if ((n_lat < 36 && n_long < 35) || (n_lat < 12 && n_long < 52)) {
			return AFRICA;
		}
		return ASIA;
	}

	public static String geoIndexToString(int i) {
		return GEO_NAMES[i];
	}

	public String getGeoString() {
		// Without this check the default 0,0 would classify as Africa.
		if (isGeoCodeNull()) {
			return null;
		}
		return geoIndexToString(geoIndex());
	}

	public boolean NorthAmerica() {
		return geoIndex() == NORTH_AMERICA;
	}

	public boolean SouthAmerica() {
		return geoIndex() == SOUTH_AMERICA;
	}

	public boolean Europe() {
		return geoIndex() == EUROPE;
	}

	public boolean Asia() {
		return geoIndex() == ASIA;
	}

	public String getCountry() {
		return countryNameCode;
	}

	public String getFullCountryName() {
		return countryName;
	}

	public boolean isUS() {
		return "US".equals(countryNameCode);
	}

	public boolean isCanada() {
		return "CA".equals(countryNameCode);
	}

	public boolean isChina() {
		return "CN".equals(countryNameCode);
	}

	public String getState() {
		return administrativeAreaName;
	}

	/**
	 * A US state's (or DC's) full name, in any case, gives its postal code; any other name comes
	 * back unchanged.
	 */
	public static String MapStateName(String name) {
		if (name == null) {
			return null;
		}
		// Names sit at even indices with their code at the next odd one; matching ignores case, so
		// new york returns NY, and a code such as TX matches no name and comes back as given.
		for (int i = 0; i < US_STATES.length; i += 2) {
			if (US_STATES[i].equalsIgnoreCase(name)) {
				return US_STATES[i + 1];
			}
		}
		return name;
	}

	private static boolean isStateCode(String code) {
		for (int i = 1; i < US_STATES.length; i += 2) {
			if (US_STATES[i].equals(code)) {
				return true;
			}
		}
		return false;
	}

	public boolean isState() {
		// Puerto Rico has no entry, passes through MapStateName unchanged and fails the code
		// check.
		return isUS() && isStateCode(MapStateName(getState()));
	}

	public static String[] getRedStates() {
		return RED_STATES;
	}

	public static String[] getBlueStates() {
		return BLUE_STATES;
	}

	public static String[] getSwingStates() {
		return SWING_STATES;
	}

	public boolean isRedState() {
		// The state is mapped first, so a stored Texas or texas both test as TX.
		return isUS() && Arrays.asList(RED_STATES).contains(MapStateName(getState()));
	}

	public boolean isSwingState() {
		return isUS() && Arrays.asList(SWING_STATES).contains(MapStateName(getState()));
	}

	public boolean isUSState(String s) {
		// Both sides ignore case: a stored ohio maps to OH, which matches oh.
		return isUS() && s.equalsIgnoreCase(MapStateName(getState()));
	}

	public String getCity() {
		return localityName;
	}

	public String getCommonCityName() {
		return commonLocalityName;
	}

	public boolean isCity() {
		return is_city;
	}

	/**
	 * Only the name fields are written; position, has_position and is_city are left out.
	 */
	public MPJsonWriter KeyPairs() {
		MPJsonWriter writer = new MPJsonWriter();
		writer.JsonPut("address", address);
		writer.JsonPut("street", thoroughfareName);
		writer.JsonPut("city", localityName);
		writer.JsonPut("common city", commonLocalityName);
		writer.JsonPut("state", administrativeAreaName);
		writer.JsonPut("country", countryName);
		writer.JsonPut("country code", countryNameCode);
		writer.JsonPut("postal code", postalCodeNumber);
		return writer;
	}
}
