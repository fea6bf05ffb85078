/*
 * Collects region-pair comparison records and turns them into ranked, tab-separated reports.
 * AggregateAndReport sorts the pairs and merges runs of equal neighbours into one pair each, with
 * each pair's pearson weighted by region1size*region2size. It then moves pairs that compare a
 * region with itself into a separate internal list and folds the remaining cross-region pairs into
 * one summary per region for finalReport. Sort, SortByPairValue, SortByRegion1 and
 * CollectInternalCompares change the shared regions list in place. AggregateLikePairs only merges
 * adjacent entries, so it needs the list already sorted by the same comparator.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeMap;

public class MPRegionPairList
{
	/**
	 * Order matters here, because AggregateLikePairs merges only consecutive equal entries.
	 */
	private ArrayList<MPRegionPair> regions;
	
	public MPRegionPairList()
	{
		regions = new ArrayList<MPRegionPair>();
	}
	
	public void Add(MPRegionPair rp)
	{
		regions.add(rp);
	}
	
	public int Size()
	{
		return regions.size();
	}
	
	public void Sort()
	{
		Collections.sort(regions,new MPRegionPairComparator());
	}
	
	public void SortByPairValue()
	{
		Collections.sort(regions, new MPRegionPairValueComparator());
	}
	
	public void SortByRegion1()
	{
		Collections.sort(regions, new MPRegionPair1Comparator());
	}
	
	/**
	 * Linear scan that matches on region1's name only and returns the first hit, or null if no
	 * pair has that region1.
	 */
	public MPRegionPair Find(String key)
	{
		for(MPRegionPair rp : regions)
		{
			if(rp.region1.GetRegionName().compareTo(key) == 0)
				return rp;
		}
		return null;
	}
	
	/**
	 * Appends the other list's pair objects without removing them from it; a null list is ignored.
	 */
	public void Merge(MPRegionPairList list)
	{
		if(list == null)
			return;
		
		for(MPRegionPair rp : list.regions)
			regions.add(rp);
	}
	
	/**
	 * Gathers the distinct regions from both sides of every pair, keyed by name, so the result is
	 * sorted by name and a later pair's item replaces an earlier one with the same name; pairs
	 * (A,B),(B,C) give [A,B,C].
	 */
	public ArrayList<RIRegionItem> RegionListFromRegions()
	{
		TreeMap<String,RIRegionItem> regiontree = new TreeMap();
		for(MPRegionPair rp : regions)
		{
			regiontree.put(rp.region1.GetRegionName(), rp.region1);
			regiontree.put(rp.region2.GetRegionName(), rp.region2);
		}
		ArrayList<RIRegionItem> regionlist = new ArrayList(regiontree.values());
		regiontree.clear();
		return regionlist;
	}
	
	/**
	 * Sums over every pair naming the region on either side; c1 adds that side's size, and pearson
	 * is a mean weighted by size product. Pairs (A,B) sizes 2,3 r=0.5 and (C,A) sizes 4,1 r=1.0
	 * give c1=3, weights 6 and 4, pearson (3+4)/10=0.7, hits 2.
	 */
	public MPRegionPair AggregateFinalRegionPair(RIRegionItem region)
	{
		long cum_pairs = 0;
		int c1 = 0;
		int hits = 0;
		double pearson = 0;

		String region_name = region.GetRegionName();
		
		for(MPRegionPair rp : regions)
		{
			boolean r1match = (rp.region1.GetRegionName().compareTo(region_name) == 0);
			if(r1match || rp.region2.GetRegionName().compareTo(region_name) == 0)
			{
				if(r1match)
					c1 += rp.region1size;
				else
					c1 += rp.region2size;
				
				// Widening to long before multiplying keeps the product in long arithmetic.
				long r1r2 = ((long)rp.region1size*rp.region2size);
				cum_pairs += r1r2;
				pearson += (rp.pearson*r1r2);
				hits++;
			}
		}
		if(hits > 0)
		{
			pearson /= cum_pairs;
			// The result has no second region, and its region2size slot carries the number of
			// matching pairs, not a region size.
			MPRegionPair rp = new MPRegionPair(region,c1,null,hits,(float)pearson);
			return rp;
		}
		return null;
	}
	
	/**
	 * Builds one summary per given region in the given order, dropping regions that appear in no
	 * pair.
	 */
	public MPRegionPairList AggregateFinalRegionPairList(ArrayList<RIRegionItem> theregions)
	{
		MPRegionPairList final_external_list = new MPRegionPairList();
		for(RIRegionItem s : theregions)
		{
			MPRegionPair rp = AggregateFinalRegionPair(s);
			if(rp != null)
				final_external_list.Add(rp);
		}
		
		return final_external_list;
	}
	
	/**
	 * Merges runs of consecutive pairs that compare equal to the run's first pair: it sums the
	 * sizes and averages pearson weighted by size product. (A,B,2,3,0.5) and (A,B,1,4,0.8) become
	 * (A,B,3,7,(3+3.2)/10=0.62), keeping the first pair's region objects.
	 */
	public MPRegionPairList AggregateLikePairs(Comparator<MPRegionPair> compFunction)
	{
		MPRegionPairList newlist = new MPRegionPairList();
		
		int j;
		// i jumps to j, the first index not absorbed into the current run.
		for(int i = 0;i < regions.size();i = j)
		{
			j = i+1;
			int c1 = regions.get(i).region1size;
			int c2 = regions.get(i).region2size;
			long product = (c1*c2);
			double pearson = (regions.get(i).pearson*product);
			
			boolean match = true;
			// A mismatch ends the run without advancing j, so the next outer pass starts at that
			// pair.
			while(match && j < regions.size())
			{
				match = (compFunction.compare(regions.get(i),regions.get(j)) == 0);
				if(match)
				{
					int cc1 = regions.get(j).region1size;
					int cc2 = regions.get(j).region2size;
					c1 += cc1;
					c2 += cc2;
					long cc1cc2 = (cc1*cc2);
					pearson += (regions.get(j).pearson*cc1cc2);
					product += cc1cc2;
					j++;
				}
			}
			
			pearson /= product;
			
			MPRegionPair rp = new MPRegionPair(regions.get(i).region1,c1,
					regions.get(i).region2,c2,(float)pearson);
			newlist.Add(rp);
		}
		
		return newlist;
	}
	
	/**
	 * Moves every pair whose two region names are equal out of this list into a new one, keeping
	 * their order.
	 */
	private MPRegionPairList CollectInternalCompares()
	{
		MPRegionPairList internal_list = new MPRegionPairList();
		
		int i = 0;
		while(i < regions.size())
		{
			MPRegionPair apair = regions.get(i);
			String r1 = apair.region1.GetRegionName();
			String r2 = apair.region2.GetRegionName();
			if(r1.equals(r2))
			{
				// i is not advanced after a removal because the next pair shifts down into index
				// i.
				regions.remove(i);
				internal_list.regions.add(apair);
			}
			else
				i++;
		}
		
		return internal_list;
	}
	
	/**
	 * Writes a header, then one row per region summary in pair-value order, skipping regions with
	 * fewer unique IDs than min_uniques. The internal pearson and size come from the same-name
	 * self-pair, or 0 when none exists.
	 */
	private void finalReport(MPOutputStream out,
			MPUniqueIDs ids,
			MPRegionDataList rdlist,
			int min_uniques,
			MPRegionPairList final_external_list,
			MPRegionPairList final_internal_list)
	{
		out.MPWrite("region\trank");
		out.MPWrite("\tcross pearson\tinternal pearson\tN\tregions\tperformances\tuniques\t");
		out.MPWrite("urban%\t\texpert%\t\ttime\t\t");
		out.MPWrite("\n\n");
		
		System.out.println("Sort 2");
		
		final_external_list.SortByPairValue();
		int rank = 1;
		
		System.out.print("Loop "+final_external_list.Size()+"\n");
				
		for(MPRegionPair rp : final_external_list.regions)
		{
			MPUniqueIDs.MPUniqueIDInfo info = ids.GetUniqueIDInfoCountByRegion(rp.region1);
			
			int uniques_in_region = info.GetRegionCnt();
			
			if(uniques_in_region >= min_uniques)
			{
				float urban = ((float)info.GetUrbanCount())/uniques_in_region;
				
				MPRegionDataList.MPRegionDataItem regiondata = rdlist.GetRegionData(rp.region1.GetRegionName());
				
				int expertcnt = regiondata.getExperts();
				int totalcnt = regiondata.getTotal();
				
				MPRegionPair crp = final_internal_list.Find(rp.region1.GetRegionName());
				
				float internal_pearson = 0;
				int crp_size = 0;
				if(crp != null)
				{
					internal_pearson = crp.pearson;
					crp_size = crp.region1size;
				}
				
				// rank is incremented only for rows actually written, so skipped regions leave no
				// gaps in the numbering.
				out.MPWrite(info.region_full_name + "\t" + 
							rank++ + "\t");
				out.MPWrite(rp.pearson + "\t" + internal_pearson + "\t");
				// rp.region2size here is the hit count stored by AggregateFinalRegionPair.
				out.MPWrite(rp.region1size + "\t" + rp.region2size + "\t" + crp_size + "\t");
				out.MPWrite(uniques_in_region + "\t");
				
				out.MPWrite(urban + "\t\t");
				
				out.MPWrite((float)expertcnt/totalcnt + "\t\t");
				
				out.MPWrite((regiondata.notedur/regiondata.notecount)+ "\t\t");
				out.MPWriteLn("");
			}
		}
	}
	
	/**
	 * Lists each cross-region pair whose two sizes both reach min_uniques, with full region names
	 * and pearson.
	 */
	private void finalRegionPairReport(MPOutputStream out,MPUniqueIDs ids,int min_uniques,MPRegionPairList external_list)
	{
		System.out.println("Final region pairs");
		out.MPWriteLn("\nregion pairs");
		
		for(MPRegionPair rp : external_list.regions)
		{
			if(rp.region1size >= min_uniques && rp.region2size >= min_uniques)
			{
				String s = ids.getRegionFullName(rp.region1.GetRegionName()) + "\t" + rp.region1size + "\t";
				s += ids.getRegionFullName(rp.region2.GetRegionName()) + "\t" + rp.region2size + "\t";
				s += rp.pearson;
				out.MPWriteLn(s);
			}
		}
	}
	
	/**
	 * Sort must come before AggregateLikePairs, which uses the same comparator, so equal pairs are
	 * adjacent. Self-pairs are split off before the per-region fold, so they don't count toward
	 * the cross pearson.
	 */
	public void AggregateAndReport(MPOutputStream out,
			MPUniqueIDs ids,
			MPRegionDataList rdlist,
			int min_uniques)
	{
		System.out.println("sort");
		
		Sort();
		
		System.out.println("aggregate like pairs");
	
		MPRegionPairList aggregated_list = AggregateLikePairs(new MPRegionPairComparator());
		
		System.out.println("collect internal compares");

		MPRegionPairList final_internal_list = aggregated_list.CollectInternalCompares();
		
		// After CollectInternalCompares, this list holds only pairs between different regions.
		MPRegionPairList external_list = aggregated_list;
		aggregated_list = null;
		
		System.out.println("region list from regions");
		
		// This order decides which RIRegionItem instance survives for each name, since
		// RegionListFromRegions keeps the last one it sees.
		external_list.SortByPairValue();
		
		ArrayList<RIRegionItem> theregions = external_list.RegionListFromRegions();
		
		System.out.println("aggregate final region pairs");
		
		MPRegionPairList final_external_list = external_list.AggregateFinalRegionPairList(theregions);
		
		finalReport(out,ids,rdlist,min_uniques,final_external_list,final_internal_list);
		
	}
	
	/**
	 * Sorts and merges like pairs, then writes one row per merged pair in pair-value order, with
	 * its unique-ID count, urban share and quadrant report. Self-pairs stay in this list.
	 */
	public void ReportByCountryX(MPOutputStream out,MPUniqueIDs ids, 
			MPPerfQuadrants perfQuads, int min_region_size)
	{
		// first reduce to countries
		
		this.Sort();
		
		out.MPWriteLn("\nRank by Country\t" + ids.GetSize());
		
		MPRegionPairList mpcountrylist = AggregateLikePairs(new MPRegionPairComparator());
		
		mpcountrylist.SortByPairValue();

		for(MPRegionPair crp : mpcountrylist.regions)
		{					
			MPUniqueIDs.MPUniqueIDInfo info = ids.GetUniqueIDInfoCountByRegion(crp.region1);
			// A float count makes the urban share a float division; Math.round turns it back into
			// a whole number for output.
			float rcount = info.GetRegionCnt();
			float urban = ((float)info.GetUrbanCount())/rcount;
			
			out.MPWrite(crp.region1 + "\t" +
						crp.region1size + "\t" + 
						crp.pearson + "\t" + 
						Math.round(rcount) + "\t" + 
						urban + "\t\t");
			
			MPPerfQuadrants.Quads quads = perfQuads.GetQuadInfo(crp.region1.GetRegionName());
			quads.Report(out);
			
			out.MPWriteLn("");
		}
	}
		
}
