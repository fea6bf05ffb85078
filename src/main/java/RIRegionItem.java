import java.util.ArrayList;
import java.util.TreeSet;

//
// super base class for all the region item classes
//
public abstract class RIRegionItem implements Comparable<RIRegionItem> {
	public String region_name;

	//
	// a small struct for each data point in a given region
	//

	class RIItem {
		protected int id;		// user id
		protected float x;		//world coordinates
		protected float y;
		protected MPPerformance p;	// the actual performance

		public RIItem(RIItem i) {
			p = i.p;
			id = i.id;
			x = i.x;
			y = i.y;
		}

		//populates this item from a song performance
		public RIItem(MPPerformance perf) {
			p = perf;
			id = p.getUserID();
			x = p.getLoc().n_long;			// longitude is formal x
			y = p.getLoc().n_lat;			// latitude is formal y
		}
	}

	//
	// list of the items in this region
	//
	protected ArrayList<RIItem> perfs = new ArrayList<RIItem>();

	//
	// exhaustive union list - should match perfs always
	//
	public TreeSet<Integer> unique_ids = new TreeSet<Integer>();

	//
	// stats calculated over the list as it is filled outside of class, unique is a last step
	//

	protected int total_performs;			// total incidences over all performances
	protected int expert_count;
	protected int urban_count;
	protected double average_note_duration;	// relative durations - absolute duration is pointless

	//
	// region correlation values
	//

	protected class RIInterRegionItem extends RIIntraRegionItem {
		/**
		 * Only set when this item records comparisons against another region; the add path takes
		 * the other region but never stores it here, so it can stay null.
		 */
		protected RIRegionItem region;		// if represent the inter-region, this is the other region

		public RIInterRegionItem() {
			super();
		}
	}

	/**
	 * Running sums: pearson holds the sum of compares times r, so dividing by num_compares later
	 * gives a compare-weighted mean correlation.
	 */
	protected class RIIntraRegionItem {
		protected int region_size;			// internal data size
		protected long num_compares;		// internal num compares
		protected double pearson;			// internal correlation
		public RIIntraRegionItem() {
		}
	}

	RIInterRegionItem inter_region = new RIInterRegionItem();	// results of inter-region comparisons
	RIIntraRegionItem intra_region = new RIIntraRegionItem();	// results of intra-region comparisons

	//
	// all the static methods to handle the different region types
	//

	//
	// simple key to hash likely region items
	//

	public static String GetRegionKey(int region_type, MPGeoCoord2 coord) {
		// A null key means the coordinate does not belong to any region of this type, and callers
		// skip it.
		String key = null;					// unknown or invalid null key

		switch(region_type) {
		case MPConfig.ANALYZE_BY_COUNTRY:
			key = RICountryRegionItem.GetKey(coord);
			break;
		case MPConfig.ANALYZE_BY_GEO:
			key = RIGeoRegionItem.GetKey(coord);
			break;
		case MPConfig.ANALYZE_BY_STATE:
			// Coordinates that are not within a state or city give no key, so they form no state
			// or city region.
			if (coord.isState())
				key = RIStateRegionItem.GetKey(coord);
			break;
		case MPConfig.ANALYZE_BY_CITY:
			 if (coord.isCity())
				 key = RICityRegionItem.GetKey(coord);
			break;
		case MPConfig.ANALYZE_BY_CONTINENT:
			key = RIContinentRegionItem.GetKey(coord);
			break;
		case MPConfig.ANALYZE_BY_LATITUDE:
			key = RILatitudeRegionItem.GetKey(coord);
			break;
		default:
			System.err.println("unknown region type");
		}

		return key;
	}

	//
	// regions are allocated lazily as requested by performance locations
	//

	public static RIRegionItem AllocRegionItem(int region_type, MPGeoCoord2 coord) {
		// Stays null for an unknown type, or for a state or city coordinate that fails its check.
		RIRegionItem item = null;

		switch(region_type) {
		case MPConfig.ANALYZE_BY_COUNTRY:
			item = new RICountryRegionItem(coord);
			break;
		case MPConfig.ANALYZE_BY_GEO:
			item = new RIGeoRegionItem(coord);
			break;
		case MPConfig.ANALYZE_BY_STATE:
			if (coord.isState())
				item = new RIStateRegionItem(coord);
			break;
		case MPConfig.ANALYZE_BY_CITY:
			 if (coord.isCity())
				 item = new RICityRegionItem(coord);
			break;
		case MPConfig.ANALYZE_BY_CONTINENT:
			item = new RIContinentRegionItem(coord);
			break;
		case MPConfig.ANALYZE_BY_LATITUDE:
			item = new RILatitudeRegionItem(coord);
			break;
		default:
			System.err.println("unknown region type");
		}

		// A region whose subclass produced no name is dropped, since the name is the key in the
		// region tree.
		if (item != null) {
			String regionname = item.GetRegionName();
			if (regionname == null || regionname.isEmpty())
				return null;
		}

		return item;
	}

	public void AddInterRegion(RIRegionItem reg, int size, long compares, double r) {
		// Weight each result by its compare count: adding r=0.5 over 100 compares and r=0.2 over
		// 300 gives (50+60)/400 = 0.275 on aggregation.
		inter_region.pearson += compares * r;
		inter_region.num_compares += compares;
		inter_region.region_size += size;

	}
	public void AddIntraRegion(int size, long compares, double r) {
		intra_region.pearson += compares * r;
		intra_region.num_compares += compares;
		intra_region.region_size += size;
	}

	public RIRegionData AggregateIntraRegions() {
		double pearson = 0.0;
		RIRegionData rd;

		// With no compares the correlation reports 0.0 rather than dividing by zero.
		if (intra_region.num_compares > 0)
			pearson = intra_region.pearson / (double) intra_region.num_compares;

		rd = new RIRegionData(pearson, intra_region.num_compares, intra_region.region_size);

		return rd;
	}

	public RIRegionData AggregateInterRegions() {
		double pearson = 0.0;
		RIRegionData rd;

		if (inter_region.num_compares > 0)
			pearson = inter_region.pearson / (double) inter_region.num_compares;

		rd = new RIRegionData(pearson, inter_region.num_compares, inter_region.region_size);

		return rd;
	}

	//
	// putting actual regionitems in the region
	//

	public void AddPerformance(RIItem i) {
		// The id set and the list are updated together so the unique count tracks the same
		// performances as perfs; a repeated user adds a list entry but not a new unique.
		unique_ids.add(i.id);
		perfs.add(i);
	}

	public void AddPerformance(MPPerformance p) {
		unique_ids.add(p.getUserID());
		perfs.add(new RIItem(p));
	}

	public void ResetPerformances() {
		unique_ids.clear();
		perfs.clear();
		// Fresh containers replace the cleared ones, so lists previously handed out from this
		// region no longer share storage with it.
		perfs = new ArrayList<RIItem>();
		unique_ids = new TreeSet<Integer>();
	}

	public void AddRegionUserData(MPSongList songlist, MPPhrase phrase, MPSongStats stats) {

		for (MPPerformance p : songlist.songs) {
			// Counters only accumulate here; calling this twice for the same songs counts them
			// twice.
			total_performs++;
			if (p.getLoc().is_city) {
				urban_count++;
			}

			if (phrase != null && p.PhraseMatch(phrase, stats)) {
				expert_count++;
			}

			// Duration is stored relative to the song average, e.g. 300 over an average of 200
			// adds 1.5; the sum is divided by total_performs later.
			double d = ((double) p.noteAverageDuration) / stats.averageNoteLength;
			average_note_duration += d;
		}
	}

	public MPSongList getSongsInRegion(String songid) {
		MPSongList list = new MPSongList();

		// The index advances only when nothing is removed, because removal shifts the next element
		// into slot i.
		for (int i = 0; i < perfs.size();) {
			// need to check in case time pruned in song list but not yet in region

			MPPerformance p = perfs.get(i).p;
			if (p.is_pruned) {
				perfs.remove(i);		// drop the pruned performance from the region
				// and, when it was pruned while this song loaded, its user, once none of the user's
				// performances is left; the users of songs already analyzed stay counted
				if (p.GetPerformanceSongID().equals(songid) && perfs.stream().noneMatch(item -> item.id == p.getUserID()))
					unique_ids.remove(p.getUserID());
			} else {
				if (p.GetPerformanceSongID().equals(songid) && p.noteDur != null)
					list.Add(p);
				i++;
			}
		}
		return list;
	}

	public void AddIntraRegionItems(RIRegionData data) {
		AddIntraRegion(data.size, data.compares, data.pearson);
	}

	public void AddInterRegionItems(RIRegionItem reg, RIRegionData data) {
		AddInterRegion(reg, data.size, data.compares, data.pearson);
	}

	//
	// compare region to other region to remove supersets
	//

	public boolean isSuperSet(RIRegionItem item) {
		// Items match when they hold the same performance, whichever region wrapped it.
		return item.perfs.stream().allMatch(i -> perfs.stream().anyMatch(j -> j.p == i.p));
	}

	//
	// used in cases where a collection of region items must be expanded
	//

	public boolean Subdivide(ArrayList<RIRegionItem> newitems, int min_uniques, int max_uniques) {
		// The base region never splits; returning false keeps it in the set.
		return false;
	}

	public int GetNumUniques() {
		int uniques = unique_ids.size();
		return uniques;
	}

	public ArrayList<Integer> GetUniques() {
		ArrayList<Integer> unique_list = new ArrayList<Integer>(unique_ids);
		return unique_list;
	}

	public float GetUrbanPercent() {
		if (total_performs > 0) {
			return (float) urban_count / (float) total_performs;
		} else {
			return 0.0f;
		}
	}

	public float GetExpertPercent() {
		if (total_performs > 0) {
			return (float) expert_count / (float) total_performs;
		} else {
			return 0.0f;
		}
	}

	public float GetAverageTempo() {
		if (total_performs > 0) {
			// Mean relative note duration over all counted performances, 0 when none were counted.
			return (float) (average_note_duration / (float) total_performs);
		} else {
			return 0.0f;
		}
	}

	public String GetRegionName() {
		return region_name;
	}

	public String GetFullName() {			// display name of regions -- default to base name
		return region_name;
	}

	public String GetRegionInfo() {
		return "";
	}

	@Override
	public int compareTo(RIRegionItem arg0) {
		// Ordering is by name alone, so region_name must be set before items are sorted.
		return region_name.compareTo(arg0.region_name);
	}

	public abstract boolean Contains(MPGeoCoord2 loc);
	public abstract boolean Contains(MPGeoCoord2 loc, double scale);

}
