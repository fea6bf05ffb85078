/*
 * Keeps per-region tallies in a list sorted by region name. Each AddX call builds a single-count
 * item and passes it to Add. Add binary-searches the list and either accumulates into the existing
 * item or inserts the new item at the insertion point, which keeps the list in the sorted order
 * that binarySearch requires. Quads counts how many items fall into slope quadrants 1 to 4. Merge
 * folds another list's items in, and GetRegionData looks up a region by name.
 */
import java.util.ArrayList;
import java.util.Collections;

public class MPRegionDataList {
	
	public class MPRegionDataItem implements Comparable<MPRegionDataItem> {
		protected String region=null;
		protected Quads quads=null;
		protected int experts=0, amateurs=0;
		protected double notedur=0;
		protected int notecount=0;
		
		/**
		 * Leaves quads null, so such an item is only good as a search key; Add on it would fail.
		 */
		public MPRegionDataItem(String reg) {
			region = reg;
		}
		public MPRegionDataItem(String reg, int quad, int expert, int amateur) {
			region = reg;
			quads = new Quads(quad);
			experts = expert;
			amateurs = amateur;
		}
		
		public void Add(MPRegionDataItem item) {
			quads.Add(item.quads);
			experts += item.experts;
			amateurs += item.amateurs;
			notedur += item.notedur;
			notecount += item.notecount;
		}
		
		public Quads getQuads() {
			return quads;
		}
		public int getExperts() {
			return experts;
		}
		public int getTotal() {
			return experts + amateurs;
		}
		

		@Override
		public int compareTo(MPRegionDataItem inst) {
			int result = region.compareTo(inst.region);
			return result;
		}
	}
	
	public class Quads {
		protected int[] the_quads=null;
		/**
		 * Slot 0 stays zero, so quadrant 0, which means no slope data, is not counted.
		 */
		public Quads(int quad) {
			the_quads = new int[5];
			for (int i=0;i<5;i++)
			{
				the_quads[i]=0;
			}
			if (quad > 0)
			{
				the_quads[quad]++;	// ignore zeros
			}
		}
		public Quads(int[] quads) {
			the_quads = quads;
		}
		public void Add(Quads q) {
			for (int i=1;i<5;i++)
			{
				the_quads[i] += q.the_quads[i];
			}
		}
		/**
		 * Writes each quadrant's share of the total; for example, counts 1, 1, 2, 0 print 0.25,
		 * 0.25, 0.5, 0.0.
		 */
		public void Report(MPOutputStream out) {
			int i, sum = 0;
			for (i=1;i<5;i++)
			{
				sum += the_quads[i];
			}
			for (i=1;i<5;i++)
			{
				out.MPWrite((float) the_quads[i] / sum + "\t");
			}
		}
	}
	
	ArrayList<MPRegionDataItem> regiondatalist = null;
	
	public MPRegionDataList() {
		regiondatalist = new ArrayList<MPRegionDataItem>();
	}
	public void AddQuad(String region, int quad) {
		MPRegionDataItem item = new MPRegionDataItem(region, quad, 0, 0);
		Add(item);
	}
	public void AddExpert(String region) {
		MPRegionDataItem item = new MPRegionDataItem(region, 0, 1, 0);
		Add(item);
	}
	public void AddAmateur(String region) {
		MPRegionDataItem item = new MPRegionDataItem(region, 0, 0, 1);
		Add(item);
	}
	public void AddAveNoteDur(String region, double dur) {
		MPRegionDataItem item = new MPRegionDataItem(region, 0, 0, 0);
		item.notedur = dur;
		item.notecount = 1;
		Add(item);
		}
	
	/**
	 * When no match is found, the given item object itself is stored, so Merge can leave both
	 * lists holding, and later changing, the same item.
	 */
	public void Add(MPRegionDataItem item) {
		int index = Collections.binarySearch(regiondatalist,item);
		if (index >= 0)
		{
			// got a match
			MPRegionDataItem match = regiondatalist.get(index);
			match.Add(item);
		}
		else
		{
			// create the entry
			regiondatalist.add(-index-1, item);
		}		
	}
	
	public void Merge(MPRegionDataList list2) {
		for (MPRegionDataItem item : list2.regiondatalist) {
			Add(item);
		}
	}
	
	public int GetSize() {
		return regiondatalist.size();
	}
	
	public MPRegionDataItem GetRegionData(String region) {
		MPRegionDataItem key = new MPRegionDataItem(region);
		int index = Collections.binarySearch(regiondatalist, key);
		if (index < 0)
		{
			// didn't find key
			return null;
		}
		return regiondatalist.get(index);
	}
}
