/*
 * Reverse geocodes latitude/longitude strings through a web query and caches the results in a
 * static list that is sorted by MPGeoCoord2 ordering and serialized to a file under geocache.
 * ReadGeoCache has to run first: it sets the query limit and loads the cache, or creates an empty
 * one if loading fails. reverseGeocode binary-searches the cache, queries the service on a miss,
 * inserts each success at its sorted position and marks the cache dirty. WriteGeoCache saves only
 * when the cache is dirty. A city list loaded by ReadCityList tags coordinates that lie near a
 * listed city.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class MPGeocoder {

	/**
	 * Counts OVER_QUERY_LIMIT replies. Once the count exceeds QUERY_MAX, no further queries are
	 * sent; with QUERY_MAX 3, querying stops after the fourth such reply.
	 */
	static int over_query_limit_error_cnt = 0;
	/**
	 * Taken from config by ReadGeoCache; it is 0 until that method runs.
	 */
	static int QUERY_MAX;
	final static String cachefilename = "geocache" + File.separator + "mpgeocache.data"; 
	final static String citylistname = "geocache" + File.separator + "cities.txt";
	
	public static class MPGeoCacheHeader implements Serializable {
		public static final long serialVersionUID = 1L;
		public long headercount = 0;
	}
   
	/**
	 * Must stay sorted for binarySearch. Inserts go to the insertion point and the flush methods
	 * re-sort before saving. The field is null until ReadGeoCache loads or resets it.
	 */
	static ArrayList<MPGeoCoord2> cache = null;
	static ArrayList<MPCityItem> citylist = null;
	/**
	 * Set on each insert and by the flush methods, and cleared only after a write that succeeds.
	 */
	static boolean cachedirty = false;

	private static short writeCache(ObjectOutputStream oos) {
		short result = 0;
		try {
			oos.writeObject(cache);
			System.out.println("geo cache write " + cache.size());
		} catch (IOException e) {
			result = -1;
			System.out.println("writeCache: IO exception " + e);
		}
		return result;
	}
	
	private static short readCache(ObjectInputStream ois) {
		short result = 0;
	    try {
			// The first object in the stream must be the list that writeCache stored.
			cache = (ArrayList<MPGeoCoord2>) ois.readObject();
			System.out.println("geo cache read " + cache.size());
		} catch (IOException e) {
			System.out.println("IO exception " + e);
			result = -1;
		} catch (ClassNotFoundException e) {
			System.out.println("Class not found exception " + e);
			result = -1;
		}
		
		return result;
	}
	
	public static short ReadGeoCache() {
		QUERY_MAX = MPAnalyzer.GetConfig().GEO_QUERY_MAX;
		// When full coordinates are off, this returns success without loading anything, so cache
		// may stay null.
		if (! MPAnalyzer.GetConfig().useFullGeoCoordinates()) {
			return 0;
		}
		
		short result = -1;
		File cachefile = new File(cachefilename);

		try (FileInputStream fis = new FileInputStream(cachefile);
		     ObjectInputStream ois = new ObjectInputStream(fis)) {

		    result = readCache(ois);

		} catch (FileNotFoundException e) {
			System.err.println("File Not Found exception " + e);
		} catch (IOException e) {
			System.err.println("IO exception " + e);
		}
		// A missing or unreadable file still leaves an empty cache so lookups can run, but -1 is
		// still returned.
		if (result != 0) {
			cache = new ArrayList<MPGeoCoord2>(0);
		}
		return result;
	}

	public static short FlushGeoCache() {
		short result = -1;
		// without full coordinates ReadGeoCache loads nothing
		if (ReadGeoCache() != 0 || cache == null) {
			return result;
		}
		// GetCity scans citylist, so the list must be loaded before the tagging loop.
		ReadCityList();
		for (MPGeoCoord2 coord : cache) {
			MPCityItem ci = GetCity(coord);
			if (ci != null) {
				coord.is_city = true;
				coord.commonLocalityName = ci.GetName();
			}
		}
		
		// Restores the order that binary search needs before the cache is saved.
		Collections.sort(cache);
		// Forces a save, because WriteGeoCache does nothing while the cache is clean.
		cachedirty = true;
		result = WriteGeoCache();
		return result;
	}
	
	/**
	 * Queries the service again for each cached entry whose administrativeAreaName is an empty
	 * string, and updates it in place.
	 */
	public static short FlushGeoCache3() {
		short result = -1;
		if (ReadGeoCache() != 0) {
			System.err.println("flush cache failed");
			return result;
		}
		int cnt = 0;
		for (int i = 0; i < cache.size(); i++) {
			MPGeoCoord2 c = cache.get(i);
			if (c != null) {
				if (!exceededQueryLimit()) {
					// Only an empty-string name qualifies; an entry whose name is null is skipped.
					if (c.administrativeAreaName != null && c.administrativeAreaName.contentEquals("")) {
						if (executeReverseGeocode(c, String.valueOf(c.n_lat),String.valueOf(c.n_long))) {
							if (c.administrativeAreaName != null && !c.administrativeAreaName.contentEquals("")) {
								cache.set(i, c); // update serialized object
								
								System.out.println(++cnt);
								// Saves after every 20th successful update (the 20th, the 40th and
								// so on), so progress survives an interrupted run.
								if (cnt % 20 == 0) {
									cachedirty = true;
									result = WriteGeoCache();
								}
							}
							else {
								System.out.println("name still null");
							}
						}
						else {
							System.out.println("fail: " + c.n_lat + "," + c.n_long);
						}
					}
				}
			}
		}
		
		Collections.sort(cache);
		cachedirty = true;
		result = WriteGeoCache();
		
		if (result != 0) {
			System.err.println("flush cache failed");
		}
		return result;
	}
	
	
	public static short WriteGeoCache() {
		if (!cachedirty) {
			return 0;
		}
		// The save still goes ahead even when full coordinates are off; the mismatch is only
		// logged.
		if (! MPAnalyzer.GetConfig().useFullGeoCoordinates()) {
			System.err.println("geo error:  cache dirty without full coordinates");
		}
		short result = -1;
		try {
			File cachefile = new File(cachefilename);
		    FileOutputStream fos = new FileOutputStream(cachefile);
		    ObjectOutputStream oos = new ObjectOutputStream(fos);
		    
		    result = writeCache(oos);
		     
			oos.close();
		} catch (FileNotFoundException e) {
			System.out.println("File Not Found exception " + e);
		} catch (IOException e) {
			System.out.println("IO exception " + e);
		}

		// A failed write leaves the cache dirty, so a later call tries again.
		if (result == 0) {
			cachedirty = false;
		}
		return result;
	}


	/**
	 * index must be the insertion point from binarySearch, or the cache loses its sort order.
	 */
	private static void geoCacheAdd(int index, MPGeoCoord2 coord) {
		cachedirty = true;
		cache.add(index,  coord);
	}
	
	private static boolean exceededQueryLimit() {
		if (over_query_limit_error_cnt > QUERY_MAX)
		{
			return true;
		}
		return false;
	}
	
	private static int cache_hit_count = 0;
	private static int cache_miss_count = 0;
	
	
	public static MPGeoCoord2 reverseGeocode(String coord)  // lat,long
	{
		
		// Expects "lat,long". Input without a comma throws ArrayIndexOutOfBoundsException, and any
		// tokens after the second are ignored.
		String[] tokens = coord.split(",");  // comma separated coordinates
		return reverseGeocode(tokens[0], tokens[1]);
	}
	
	public static MPGeoCoord2 reverseGeocode(String latitude, String longitude)
	{
		MPGeoCoord2 geoCoord = new MPGeoCoord2(latitude, longitude); 
		// The coordinate comes back uncached and unqueried when the feature is off or the
		// coordinate is null.
		if (! MPAnalyzer.GetConfig().useFullGeoCoordinates() || geoCoord.isGeoCodeNull()) {
			return geoCoord;
		}
	
		// cache must be non-null here, which needs ReadGeoCache to have run with full coordinates
		// on.
		int index = Collections.binarySearch(cache, geoCoord);
		if (index >= 0) {
			cache_hit_count++;
			MPGeoCoord2 cachehit = cache.get(index);
			return cachehit;
		}
	
		cache_miss_count++;
		// Prints the running totals on every 100th miss.
		if ((cache_miss_count % 100) == 0) {
			System.out.println("miss/hit " + cache_miss_count + " " + cache_hit_count);
		}
		
		if (! exceededQueryLimit()) {
			boolean result = executeReverseGeocode(geoCoord, latitude, longitude);
			if (result) {
				// Only successful lookups are cached, so a failed coordinate is queried again next
				// time. Example: index -3 gives insertion point 2.
				geoCacheAdd(-index - 1, geoCoord);		
			} 
			else if (exceededQueryLimit()) {
				System.out.println("\nhit query limit\n");
				WriteGeoCache();
			}
			
		}  
			
		return geoCoord;
		
	}

	public static boolean executeReverseGeocode(MPGeoCoord2 geoCoord, String latitude, String longitude) {
		if (exceededQueryLimit()) {
			return false;
		}

		String queryresult;
		GeoQuery gci = new GeoQuery();
		// The query is one "lat,long" string, for example "40.7,-74.0".
		queryresult = gci.getJSONByGoogle(latitude + "," + longitude);  // google format
		if (queryresult == null) {
			System.out.println("reverse geocode fail:  null");
			return false;
		}
		MPJson mpj = new MPJson();
		mpj.MPJsonOpenString(queryresult);
		String status = mpj.MPJsonGetString("status");
		// Any status other than OK counts as a failure; only OVER_QUERY_LIMIT raises the limit
		// counter.
		if ( status.compareToIgnoreCase("OK") != 0) {
			System.out.println("reverse geocode fail " + status);
			if (status.compareToIgnoreCase("OVER_QUERY_LIMIT") == 0) {
				over_query_limit_error_cnt++;
			}
			return false;		
		}
		ArrayList<String> results = mpj.MPJsonGetStringArray("results");
		if (results == null) {
			System.out.println("reverse geocode fail");
			return false;
		}
		// Only the first result is parsed.
		return parseJsonResults(geoCoord, results.get(0));
	}

	/**
	 * Fills the address fields from each component's types. long_name is used and short_name is
	 * the fallback, except for country, which stores both names. It returns true only when
	 * formatted_address is non-empty.
	 */
	public static boolean parseJsonResults(MPGeoCoord2 geoCoord, String results) {
		MPJson mpj = new MPJson();
		mpj.MPJsonOpenString(results);
		
		geoCoord.address = mpj.MPJsonGetString("formatted_address");
		ArrayList<String> addr_components = mpj.MPJsonGetStringArray("address_components");
		String street_number = "";
		for(int i = 0; i < addr_components.size(); i++){
			MPJson mpjsub = new MPJson();
			mpjsub.MPJsonOpenString(addr_components.get(i));
			String long_name = mpjsub.MPJsonGetString("long_name");
			String short_name = mpjsub.MPJsonGetString("short_name");
			String name = long_name;
			if (name == null) {
				name = short_name;
			}
			ArrayList<String> component_types = mpjsub.MPJsonGetStringArray("types");
			if (component_types != null) {
				for(int j=0; j < component_types.size(); j++) {
					String s = component_types.get(j);
					if (s.equalsIgnoreCase("street_number")) {
						street_number = name;
					} else if (s.equalsIgnoreCase("locality")) {
						geoCoord.localityName = name;
					} else if (s.equalsIgnoreCase("route")) {
						// The street number is whatever was seen earlier in the list. With "12"
						// (street_number) followed by "Main St" (route) this gives "12 Main St".
						// If the route comes first, it gets a leading space and no number.
						geoCoord.thoroughfareName = street_number + " " + name;
					} else if (s.equalsIgnoreCase("administrative_area_level_1")) {
						geoCoord.administrativeAreaName = name;
					} else if (s.equalsIgnoreCase("country")) {
						geoCoord.countryName = long_name;
						geoCoord.countryNameCode = short_name;
					} else if (s.equalsIgnoreCase("postal_code")) {
						geoCoord.postalCodeNumber = name;
					}
				}
			}

		}
			
		// check and update if its a common city
		MPCityItem ci = GetCity(geoCoord);
		// GetCity needs citylist to be loaded.
		if (ci != null) {
			geoCoord.is_city = true;
			geoCoord.commonLocalityName = ci.GetName();
		}
		if (geoCoord.address == null || geoCoord.address.isEmpty()) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * Each line becomes one MPCityItem, and the list replaces any earlier one.
	 */
	public static ArrayList<MPCityItem> ReadCityList() {
		String s;
		MPTxtReader txt = new MPTxtReader(citylistname);
		citylist = new ArrayList<MPCityItem>();
		while ( (s = txt.MPReadTxtLn()) != null )
		{
			MPCityItem ci = new MPCityItem(s);
			citylist.add(ci);
		}
		txt.Close();
		return citylist;
	}
	
	public static boolean IsCity(MPGeoCoord2 coord) {
		if (GetCity(coord) != null) {
			return true;
		} 
		return false;
	}
	
	/**
	 * A linear scan that returns the first listed city for which RadiusMatch holds, or null when
	 * none does.
	 */
	public static MPCityItem GetCity(MPGeoCoord2 coord) {
		MPCityItem c2;
		MPCityItem c1 = new MPCityItem(coord.n_lat, coord.n_long);

		for (Iterator<MPCityItem> iterator = citylist.iterator(); iterator.hasNext();) {
			c2 = iterator.next();
			if (c1.RadiusMatch(c2)) {
				return c2;
			}
			
		}
		
		return null;
	}
	
	
	public static ArrayList<MPCityItem> GetCityList() {
		return citylist;
	}
}
