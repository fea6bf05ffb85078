/*
 * Holds an ordered list of performances and provides the filters, tallies and regroupings used in
 * analysis. Aggregate methods such as fetchRegionData and pruneHighStdDevPerfs read figures from
 * an MPSongStats built from this list, so those stats should be computed before they are called.
 * Most prune methods build a new list and assign it to songs after emptying the old one, so a
 * reference to songs taken beforehand ends up empty. Removed performances usually have Clear
 * called on them, and pruneMoreRecent deletes their files.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class MPSongList {

    /**
     * Public and replaceable: the prune methods assign a fresh list here rather than editing the
     * old one in place.
     */
    public ArrayList<MPPerformance> songs;

    public MPSongList() {
        songs = new ArrayList<MPPerformance>();
    }

    public MPSongList(List<MPPerformance> list) {
        // Copies the given list, so later adds or removes on either list do not affect the other.
        songs = new ArrayList<MPPerformance>(list);
    }

    /**
     * Clears each performance before emptying the list, so every member is reset, not just
     * dropped.
     */
    protected void Clear() {
        for (MPPerformance p : songs) {
            p.Clear();
        }
        songs.clear(); 
    }

    protected int getSize() {
        return songs.size();
    }

    protected void Add(MPPerformance perf) {
        songs.add(perf);
    }

    protected MPPerformance Get(int i) {
        return songs.get(i);
    }

    /**
     * Counts how many of this list's performances are in b, using contains and therefore equals. A
     * performance that appears twice here is counted twice.
     */
    protected int perfIntersectionCnt(MPSongList b) {

        int count = 0;
        for (MPPerformance q : songs) {
            if (b.songs.contains(q)) {
                count++;
            }
        }
        return count;
    }

    protected MPRegionDataList fetchRegionData(MPSongStats stats, MPPhrase phrase, int region_type) {

        MPRegionDataList rdlist = new MPRegionDataList();
        for (MPPerformance q : songs) {

            // A null item or a null region name means the location has no region of this type, and
            // the performance is skipped entirely.
            RIRegionItem item = RIRegionItem.AllocRegionItem(region_type, q.getLoc());
			if (item == null) {
				continue;
			}
            String regionname =	item.GetRegionName();
			if (regionname == null) {
				continue;
			}

	        // The expert/amateur tally is kept only when a phrase is given; the duration ratio
	        // below is recorded either way.
	        if (phrase != null) {
				if (q.PhraseMatch(phrase, stats)) {
	                rdlist.AddExpert(regionname);
	            } else {
	                rdlist.AddAmateur(regionname);
	            }
	        }
            // Normalised by the song-wide mean: a performance averaging 300 against a mean of 250
            // records 1.2 for its region.
            double d = (double) q.noteAverageDuration / stats.averageNoteLength;
            rdlist.AddAveNoteDur(regionname, d);
        }
        return rdlist;
    }

    protected MPPerfQuadrants fetchPerfQuads(MPSongStats stats) {

        MPPerfQuadrants quads = new MPPerfQuadrants();

        for (MPPerformance q : songs) {
            // Performances with no country are left out of the quadrant tally.
            if (q.perfLoc.getCountry() != null) {
                quads.Add(q.perfLoc.getCountry(), q.getSlopeQuadrant(stats));
            }
        }

        return quads;
    }

    /**
     * Returns 0 when phrase is null. Otherwise it counts phrase matches among performances that
     * have a country.
     */
    protected int GetExperts(MPPhrase phrase, MPSongStats stats) {

        int expert_count = 0;
        if (phrase != null) {
            for (MPPerformance q : songs) {
                if ((q.perfLoc.getCountry()) == null) {
                    continue;
                }
                if (q.PhraseMatch(phrase, stats)) {
                    expert_count++;
                }
            }
        }

        return expert_count;
    }

    protected float urbanPercent() {

        int count = 0;
        int urban = 0;
        Iterator<MPPerformance> iter = songs.iterator();
        while (iter.hasNext()) {
            MPPerformance p = iter.next();
            // Only geocoded performances count toward both the numerator and the denominator.
            if (p.perfLoc.isGeoCodeNull() == false) {
            	if (p.perfLoc.isCity()) {
	               urban++;
            	} 
                count++;
            }
        }

        return (float) urban / (float) count;

    }

    protected void Sort() {
        Collections.sort(songs);
    }

    protected void SortByValue() {
        Collections.sort(songs, new MPPerformanceNoteValueComparator());
    }

    protected void SortByPearson() {
        Collections.sort(songs, new MPPerformanceNoteValueComparator());
    }

    /**
     * Keeps a performance only if, at some note index where the original has zero duration, the
     * performance holds that note for more than 1. Every other performance is treated as playing
     * chords and dropped. Drop ratios are printed for each of the six geo indices.
     */
    public void pruneChords(MPOriginalPerformance org_perf) {

        if (org_perf == null) {
            System.err.println("prune chords:  no org perf loaded");
            return;
        }

        short[] cnt_c = new short[6];
        short[] cnt_j = new short[6];

        ArrayList<MPPerformance> newList = new ArrayList<MPPerformance>();

        for (MPPerformance p : songs) {
            boolean uses_chords = true;
            // Stops scanning at the first qualifying note, because one note is enough to keep the
            // performance.
            for (int i = 0; uses_chords && i < p.getNumNotes(); i++) {
                if (org_perf.getNoteDur(i) == 0 && p.getNoteDur(i) > 1) {
                    uses_chords = false;
                }
            }
            if (uses_chords == false) {
                newList.add(p);
            } else {
                // cnt_c counts the dropped performances and cnt_j counts all performances, per geo
                // index.
                cnt_c[p.perfLoc.geoIndex()]++;
            }
            cnt_j[p.perfLoc.geoIndex()]++;
        }
        for (int i = 0; i < 6; i++) {
            System.out.println(MPGeoCoord2.geoIndexToString(i) + " " + (float) cnt_c[i] / cnt_j[i]);
        }
        int total_prune = songs.size() - newList.size();
        System.out.println("pruned x chords " + total_prune + " " + (float) total_prune / songs.size() + "%");
        songs.clear();
        songs = newList;
    }

    public void pruneNonGeoData() {

        int i = 0;
        // The index advances only when a performance is kept, because remove shifts the next
        // element into position i.
        while (i < songs.size()) {
            MPPerformance p = songs.get(i);
            if (p.perfLoc.isGeoCodeNull() == false) {
                i++;
            } else {
                songs.remove(i);
                p.Clear();
            }
        }

    }

    protected boolean pruneHighStdDevPerfs(MPSongStats stats) {

        int i = 0;
        // Sized one past maxNoteCount so that a count equal to the maximum is a valid index.
        // maxNoteCount must already be set by MPSongStats.computeSongStats.
        int arraymax = stats.maxNoteCount + 1;
        int[] songcount = new int[arraymax];
        int notecount = 0;

        int maxnotes = 0;
        for (i = 0; i < songs.size(); i++) {

            MPPerformance p = songs.get(i);
            int cnt = p.getNumNotes();
            if (cnt > maxnotes) {
                maxnotes = cnt;
            }
            if (cnt > arraymax) {
                System.err.println("bogus note count " + p.performanceFile.getPath());
            }
            songcount[cnt]++;
        }

        // Picks the first note count shared by more than half of the performances. With 10
        // performances, a count needs at least 6 of them. If no count reaches that, or the winner
        // is 0, the method gives up and returns false.
        int half = i / 2;
        for (int j = 0; j <= maxnotes; j++) {

            if (songcount[j] > half) {
                notecount = j;
                break;
            }
        }
        if (notecount == 0) {
            System.err.println("could not find median note length");
            return false;
        }

        ArrayList<MPPerformance> new_list = new ArrayList<MPPerformance>(songs.size());
        // Keeps a performance only if it has exactly that note count and its average note duration
        // lies between half and double the song mean, inclusive. With a mean of 200, values from
        // 100 to 400 pass.
        for (int j = 0; j < songs.size(); j++) {

            MPPerformance p = songs.get(j);
            if (p.getNumNotes() != notecount) {
                p.Clear();
            } else if (p.noteAverageDuration > stats.averageNoteLength * 2) {
                p.Clear();
            } else if (p.noteAverageDuration < stats.averageNoteLength / 2) {
                p.Clear();
            } else {
                new_list.add(p);
            }

        }

        // Returns true only when something was removed, and only then replaces the list.
        if (new_list.size() != songs.size()) {
            songs.clear();
            songs = new_list;
            return true;
        }

        return false;
    }

    protected void pruneUrban() {

        int i = 0;
        int old_size = songs.size();
        // Removes in place and advances only on kept entries, as in pruneNonGeoData.
        while (i < songs.size()) {
            MPPerformance p = songs.get(i);
            if (p.perfLoc.isCity()) {
                songs.remove(i);
                p.Clear();
            } else {
                i++;
            }
        }
        System.out.println("prune cities " + (old_size - songs.size()));
    }

    protected void pruneRural() {

        int i = 0;
        int old_size = songs.size();
        while (i < songs.size()) {
            MPPerformance p = songs.get(i);
            if (p.perfLoc.isCity() == false) {
                songs.remove(i);
                p.Clear();
            } else {
                i++;
            }
        }
        System.out.println("prune rural " + (old_size - songs.size()));
    }


    /**
     * month is 1-based and converted to GregorianCalendar's 0-based month. Only performances dated
     * strictly after the given day are kept, and the rest are cleared.
     */
    protected void pruneLeastRecent(int year, int month, int date) 
    {

    	GregorianCalendar thedate = new GregorianCalendar();
        thedate.set(year,month-1, date);
        MPPerfDate recentDate = new MPPerfDate(thedate);
        System.out.println("recent date " + recentDate.getString());

    	int i = 0;
        ArrayList<MPPerformance> newList = new ArrayList<MPPerformance>();

        while (i < songs.size()) {
            MPPerformance p = songs.get(i);
            if (p.perfDate.compareTo(recentDate) > 0) {
                newList.add(p);
                i++;
            } else {
                System.out.println("prune least recent " + p.perfDate.getString());
                p.Clear();
                i++;
            }
        }
        System.out.println("prune least recent " + i);
		songs.clear();
		songs = newList;
    }

    /**
     * Keeps performances dated on or before the given day. Later ones have their files permanently
     * deleted, not just cleared.
     */
    protected void pruneMoreRecent(int year, int month, int date) 
    {

    	GregorianCalendar thedate = new GregorianCalendar();
        thedate.set(year,month-1, date);
        MPPerfDate recentDate = new MPPerfDate(thedate);
		ArrayList<MPPerformance> newList = new ArrayList<MPPerformance>();
    	int i = 0, pruned = 0;

	   	for (MPPerformance p : songs) 
	    {
	            if (p.perfDate.compareTo(recentDate) <= 0) {
	            	newList.add(p);
	            } else {
		            pruned++;
	    		    System.out.println("more recent prune " + p.perfDate.getString());
	                p.PermanentlyDeleteFile();
	            }
	    }
	    if (pruned > 0)
		    System.out.println("prune more recent " + pruned + " " + i);
		songs.clear();
		songs = newList;
    }

	protected void pruneRepeatPerformances()
	{

		int i = 0;
		// Sorting first makes equal user IDs adjacent only if MPPerformance's natural order groups
		// them, since runs are detected by comparing neighbours.
		Collections.sort(songs);
		ArrayList<MPPerformance> newList = new ArrayList<MPPerformance>();
		// The first element of each run is kept and the rest of the run is cleared.
		while (i < songs.size())  {
			MPPerformance a = songs.get(i);
			newList.add(a);
			int j = i + 1;
			boolean repeat = true;
			while (repeat && j < songs.size()) {
				MPPerformance b = songs.get(j);
				if (a.getUserID() == b.getUserID()) {
					b.Clear();
					j++;
				} else {
					repeat = false;
				}
			}
			// Jumps to the first performance with a different user ID, which starts the next run.
			i = j;
		}
		System.out.println("total repeat count " + (songs.size() - newList.size()) + " " + songs.size());
		songs.clear();
		songs = newList;

    }

	/**
	 * Keeps every performance in a run of equal user IDs except the first. With user IDs
	 * [1,1,1,2], the two later 1s are kept. Users with a single performance are dropped, including
	 * the last element, which the outer bound never starts from. The dropped performances are not
	 * cleared.
	 */
	protected void pruneFirstPerformances()
    {
		int i = 0;
		Collections.sort(songs);
		ArrayList<MPPerformance> newList = new ArrayList<MPPerformance>();
		while (i < songs.size() - 1)  {
			MPPerformance a = songs.get(i);
			int j = i + 1;
			boolean repeat = true;
			while (repeat && j < songs.size()) {
				MPPerformance b = songs.get(j);
				if (a.getUserID() == b.getUserID()) {
					newList.add(b);
					j++;
				} else {
					repeat = false;
				}
			}
			i = j;
		}
		songs.clear();
		songs = newList;
	}

    public boolean perfExists(MPPerformance p)
    {
    	return songs.contains(p);
    }

	/**
	 * Builds a new list that shares the same performance objects, so clearing a performance
	 * through it affects this list too.
	 */
	protected MPSongList getSongsInRegion(RIRegionItem region)
	{
		MPSongList the_list = new MPSongList();
		for (MPPerformance perf: songs) {
			if (region.Contains(perf.perfLoc)) {
				the_list.Add(perf);
			}
		}
		return the_list;
	}


	/**
	 * Reuses region items cached in region_items by key, and allocates and caches any that are
	 * missing. Performances with no geocode or no key for this region type are skipped.
	 */
	protected ArrayList<RIRegionItem> RegionListFromPerfList2(int region_type, RIRegionItemSet region_items)
	{
        RIRegionItem item;
		// The TreeSet removes duplicate regions and sorts them by RIRegionItem's natural ordering
		// before the list is returned.
		TreeSet<RIRegionItem> rgnlist = new TreeSet<RIRegionItem>();

		for (MPPerformance perf: songs) {
			if (perf.perfLoc.isGeoCodeNull()) {
				continue;
			}
			String key = RIRegionItem.GetRegionKey(region_type, perf.perfLoc);
			if (key == null) {
				continue;
			}
            item = region_items.Get(key);
            if (item == null) {
                item = RIRegionItem.AllocRegionItem(region_type, perf.perfLoc);
                region_items.Put(item);
            }
			rgnlist.add(item);
        }

		return new ArrayList<RIRegionItem>(rgnlist);
	}

	/**
	 * Unlike RegionListFromPerfList2, this allocates a fresh region item for every performance and
	 * consults no cache, leaving the TreeSet to merge duplicates.
	 */
	protected ArrayList<RIRegionItem> RegionListFromPerfList(int region_type)
	{
		TreeSet<RIRegionItem> rgnlist = new TreeSet<RIRegionItem>();

		for (MPPerformance perf: songs) {
			String key = RIRegionItem.GetRegionKey(region_type, perf.perfLoc);
			if (key == null) {
				continue;
			}
            RIRegionItem item = RIRegionItem.AllocRegionItem(region_type, perf.perfLoc);
			rgnlist.add(item);
		}

		return new ArrayList<RIRegionItem>(rgnlist);
	}

	protected ArrayList<RIRegionItem> CountryListFromPerfList()
	{
		return RegionListFromPerfList(MPConfig.ANALYZE_BY_COUNTRY);
	}

	/**
	 * country must be non-null, since String.compareTo is called on it. The match is exact and
	 * case-sensitive.
	 */
	protected MPSongList getPerfsFromCountry(String country)
	{
		MPSongList clist = new MPSongList();

		for (MPPerformance perf: songs) {
			if (perf.perfLoc.isGeoCodeNull()) {
				continue;
			}
			if (country.compareTo(perf.perfLoc.getCountry()) == 0) {
				clist.Add(perf);
			}

		}

		return clist;
	}

}
