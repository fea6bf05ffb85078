/*
 * Keeps regions in a TreeMap keyed by region name and runs the analysis steps over them.
 * AllocateRegions builds one region per distinct key found in performance locations,
 * AdjustRegionSizes subdivides oversized regions, and Populate fills regions over widening passes.
 * PruneRedundantRegions then drops regions covered by another region. The correlate methods load
 * each song in turn, pass the region list to it and close it, and Report writes one sorted row per
 * large-enough region. GetList caches a list of the tree's values, and only PruneRedundantRegions
 * clears that cache, so it goes stale after later changes to the tree.
 */
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

//
// the reportable class, since it is tree based
//

public class RIRegionItemSet {

	//
	// within the region, we have uniques, included locations and averages
	//

	private class RIRegionReportItem implements Comparable<RIRegionReportItem>{
		String region_name;
		String region_info;
		RIRegionData inter_data;
		RIRegionData intra_data;
		int uniques;
		float urban;
		float expert;
		float tempo;
		ArrayList<Integer> unique_ids;

		/**
		 * Copies a region's statistics once, at construction, so later changes to the region do
		 * not show in its row.
		 */
		public RIRegionReportItem(RIRegionItem ri) {
			region_name = ri.GetFullName();
			region_info = ri.GetRegionInfo();
			inter_data = ri.AggregateInterRegions();
			intra_data = ri.AggregateIntraRegions();
			uniques = ri.GetNumUniques();
			urban = ri.GetUrbanPercent();
			expert = ri.GetExpertPercent();
			tempo = ri.GetAverageTempo();
			unique_ids = ri.GetUniques();
		}

		/**
		 * For example, a row with inter pearson 0.8 sorts before one with 0.5.
		 */
		@Override
		public int compareTo(RIRegionReportItem ri) {
			// Sorts by descending inter-region pearson.
			return Double.compare(ri.inter_data.pearson, inter_data.pearson);
		}


		/**
		 * Builds one tab-separated row, with a trailing tab after the last field.
		 */
		public String Report() {
			String s = region_name + "\t";
			s += region_info + "\t";

			// output regions

			s += inter_data.pearson + "\t";
			s += intra_data.pearson + "\t";
			s += inter_data.size + "\t";
			s += intra_data.size + "\t";

			s += uniques + "\t";
			s += urban + "\t";
			s += expert + "\t";
			s += tempo + "\t";

			return s;
		}

		public void ReportUniques(MPOutputStream out) {
			for (Integer i : unique_ids) {
				out.MPWriteLn(i.intValue());
			}
		}
	}

	//
	// data members of region item collection
	//

	TreeMap<String, RIRegionItem> tree = new TreeMap<String, RIRegionItem>();
	ArrayList<RIRegionItem> list;

	public int GetSize() {
		return tree.size();
	}

	public void Put(RIRegionItem ri) {
		tree.put(ri.GetRegionName(), ri);
	}

	public RIRegionItem Get(String key) {
		return tree.get(key);
	}

	public RIRegionItem Get(RIRegionItem ri) {
		return Get(ri.GetRegionName());
	}

	public Collection<RIRegionItem> GetCollection() {
		return tree.values();
	}

	public ArrayList<RIRegionItem> GetList() {
		if (list == null) {
			// The list is built once and reused until PruneRedundantRegions sets it back to null.
			list = new ArrayList<RIRegionItem>(tree.values());							// cache the list
		}

		return list;
	}

	/**
	 * Only regions with at least min_uniques and more than max_uniques users are offered to
	 * Subdivide. Changes are collected and applied after the loop because changing the TreeMap
	 * while iterating its values would break the iterator.
	 */
	public void AdjustRegionSizes (int min_uniques, int max_uniques) {
		// collect additions and deletions, then apply them after the sweep

		ArrayList<RIRegionItem> adds = new ArrayList<RIRegionItem>();
		ArrayList<RIRegionItem> deletes = new ArrayList<RIRegionItem>();

		Collection<RIRegionItem> c = tree.values();
		Iterator<RIRegionItem> i = c.iterator();

		while (i.hasNext()) {
			RIRegionItem ri = i.next();
			if (ri.GetNumUniques() >= min_uniques) {
				if (ri.GetNumUniques() > max_uniques) {
					if (ri.Subdivide(adds, min_uniques, max_uniques)) {
						deletes.add(ri);
					}
				}
			}
		}
		for (RIRegionItem ri : adds) {
			Put(ri);
		}
		for (RIRegionItem ri : deletes) {
			// A region is removed only when Subdivide returned true; the new regions are put into
			// the tree before the removals.
			tree.remove(ri.GetRegionName());
		}
		deletes.clear();
	}

	public void AllocateRegions(int region_type, ArrayList<MPSong> songs) {

		for (MPSong thesong : songs) {
			for (MPPerformance perf : thesong.songList.songs) {						// iterate all the performances
				String key = RIRegionItem.GetRegionKey(region_type, perf.perfLoc);	// get the key string if relavent to region type
				// A null key means the location does not belong to any region of this type, so
				// that performance is skipped.
				if (key != null) {
					RIRegionItem item = Get(key);			// see if it has already been built
					if (item == null) {
						// new location -- must now build the region
						item = RIRegionItem.AllocRegionItem(region_type, perf.perfLoc);
						Put(item);
					}
				}
			}
		}
	}

	protected void populateRegionPerformances(MPSong song, int max_uniques, double scale) {
		Collection<RIRegionItem> c = GetCollection();
		Iterator<RIRegionItem> i = c.iterator();

		while (i.hasNext()) {
			RIRegionItem ri = i.next();					// iterate all of the regions
			for (MPPerformance p : song.songList.songs) {
				// The unique count is checked before each add, so a region stops filling once it
				// reaches max_uniques; a performance added on an earlier pass is not added again.
				if (ri.GetNumUniques() < max_uniques && ri.Contains(p.perfLoc, scale)
						&& ri.perfs.stream().noneMatch(item -> item.p == p)) {
					ri.AddPerformance(p);
				}
			}
		}
	}

	public void Populate(ArrayList<MPSong> songs, int max_uniques) {

		Collection<RIRegionItem> c = GetCollection();
		Iterator<RIRegionItem> i = c.iterator();

		while (i.hasNext()) {
			RIRegionItem ri = i.next();					// iterate all of the regions
			ri.ResetPerformances();
		}

		double scale = 1.0;
		// For example, with geo_region_scale 2 the target is 4 and the increment is 1, giving
		// passes at scales 1, 2, 3 and 4. If the target is exactly 1, the increment falls back to
		// 1.0 and there is a single pass. A target below 1 runs no pass at all.
		double target_scale = MPAnalyzer.GetConfig().geo_region_scale * 2;	// make all the regions twice as big as radius indicates
		double increment = (target_scale - scale) / 3;
		if (increment <= 0) {
			increment = 1.0;
		}

		while (scale <= target_scale) {
			for (MPSong thesong : songs) {
				populateRegionPerformances(thesong, max_uniques, scale);
			}
			scale += increment;
		}
	}

	/**
	 * For each pair i < j in list order, region j is dropped when region i already holds every
	 * performance of j. A region with no performances therefore matches any earlier region.
	 */
	protected void PruneRedundantRegions() {
		ArrayList<RIRegionItem> deletes = new ArrayList<RIRegionItem>();
		ArrayList<RIRegionItem> tmp_list = GetList();

		for (int i = 0; i < tmp_list.size(); i++) {
			RIRegionItem i_r = tmp_list.get(i);
			for (int j = i + 1; j < tmp_list.size(); j++) {
				RIRegionItem j_r = tmp_list.get(j);
				if (i_r.isSuperSet(j_r)) {
					deletes.add(j_r);
				}
			}
		}

		for (RIRegionItem ri : deletes) {
			tree.remove(ri.GetRegionName());
		}

		deletes.clear();
		list.clear();
		// Clears the cache so the next GetList rebuilds it from the pruned tree.
		list = null;
	}

	private ArrayList<RIRegionItem> getMinimumRegionsContainingCoord(MPGeoCoord2 coord) {

		ArrayList<RIRegionItem> region_item_list = GetList();
		ArrayList<RIRegionItem> compare_regions = new ArrayList<RIRegionItem>();
		// The radius grows by 0.1 per pass, from 0.2 up to about 1. Every region found at the
		// first radius that matches any region is returned; null is returned if none matches.
		double radius = 0.2;

		// widen the radius until at least one region contains the coordinate
		do {
			for (RIRegionItem ri : region_item_list) {
				if (ri.Contains(coord, radius)) {
					compare_regions.add(ri);
				}
			}
			radius += 0.1;
		} while (compare_regions.size() < 1 && radius <= 1);

		if (compare_regions.size() < 1) {
			return null;
		}

		return compare_regions;
	}

	public void CorrelateToRegion(MPGeoCoord2 coord, ArrayList<MPSong> songs) {

		ArrayList<RIRegionItem> ri_list = GetList();
		ArrayList<RIRegionItem> coord_list = getMinimumRegionsContainingCoord(coord);

		if (coord_list == null) {
			System.out.println("CorrelateToRegion:  null regions");
			return;
		}

		for (MPSong thesong : songs) {
			System.out.println("loading " + thesong.songIO.songFileName + " " + thesong.songList.getSize());
			thesong.LoadSong();
			System.out.println("analyzing " + thesong.songIO.songFileName + " " + thesong.songList.getSize());
			// Each song is loaded only for its own correlation and closed afterwards.
			thesong.CorrelateToRegion(coord_list, ri_list);
			thesong.Close();
		}
	}

	public void CorrelateByRegion(ArrayList<MPSong> songs) {

		ArrayList<RIRegionItem> ri_list = GetList();

		for (MPSong thesong : songs) {
			System.out.println("loading " + thesong.songIO.songFileName + " " + thesong.songList.getSize());
			thesong.LoadSong();
			System.out.println("analyzing " + thesong.songIO.songFileName + " " + thesong.songList.getSize());
			thesong.CorrelateByRegion(ri_list);
			thesong.Close();
		}
	}

	public void Report(MPOutputStream out, int min_uniques) {
		System.out.println("convert tree ");
		long miss = 0;
		ArrayList<RIRegionReportItem> report = new ArrayList<RIRegionReportItem>();
		GetList();

		System.out.println("iterate");
		// Regions below min_uniques are counted in miss and left out of the report.
		for (RIRegionItem ri : list) {
			if (ri.GetNumUniques() >= min_uniques) {
				RIRegionReportItem item = new RIRegionReportItem(ri);
				report.add(item);
			} else {
				miss++;
			}
		}

		System.out.println("sort + miss " + miss);

		Collections.sort(report);

		out.MPWrite("region\tradius\t");
		out.MPWrite("inter pearson\tintra pearson\tinter size\tintra size\tuniques\t");
		out.MPWrite("urban%\texpert%\ttempo\t\n");

		// A second line records the configuration values used for this run.
		out.MPWrite(MPAnalyzer.GetConfig().performance_max + "\t" +
				MPAnalyzer.GetConfig().default_region_radius + "\t" +
				MPAnalyzer.GetConfig().min_uniques + "\t" +
				MPAnalyzer.GetConfig().max_uniques + "\t" +
				MPAnalyzer.GetConfig().geo_region_size + " sqkm\t" +
				MPAnalyzer.GetConfig().ANALYZE_SEGMENT_MAX + "\t" +
				MPAnalyzer.GetConfig().compare_to_region + "\t" +
				MPAnalyzer.GetConfig().compare_to_region_str + "\n");

		System.out.println("output");
		for (RIRegionReportItem rpi : report) {
			out.MPWriteLn(rpi.Report());
		}
	}

	public void OutputTenRegions(MPOutputStream out) {
		int count = 0;

		Collection<RIRegionItem> c = tree.values();
		Iterator<RIRegionItem> i = c.iterator();

		// Walks the regions in name order and writes up to ten regions with at least 40 users.
		// Each written line holds the note average durations of the region's first 40 items.
		while (i.hasNext() && count < 10) {
			RIRegionItem ri = i.next();
			final int SAMPLE_SIZE = 40;

			if (ri.GetNumUniques() >= SAMPLE_SIZE) {
				out.MPWrite(ri.GetRegionName() + "\t" + ri.inter_region.pearson + "\t\t");

				for (int j = 0; j < SAMPLE_SIZE; j++) {
					RIRegionItem.RIItem rii = ri.perfs.get(j);
					out.MPWrite(rii.p.noteAverageDuration + "\t");
				}

				out.MPWriteLn("");
				count++;
			}
		}
	}

}
