/*
 * Tallies quadrant counts per region name in a list kept sorted by region, so binary search finds
 * each region. Adding a region already present sums its counts into the stored item instead of
 * inserting a duplicate. Merge folds in another tally the same way, and GetQuadInfo looks a region
 * up. Quads holds five slots, but sums and reports use only slots 1 to 4.
 */
import java.util.ArrayList;
import java.util.Collections;

public class MPPerfQuadrants {
	
	public class MPPerfQuadItem implements Comparable<MPPerfQuadItem>
	{
		protected String region;
		protected Quads quads;
		
		public MPPerfQuadItem(String reg, int quad)
		{
			region = reg;
			quads = new Quads(quad);
		}

		public MPPerfQuadItem(String reg, int[] qs)
		{
			region = reg;
			quads = new Quads(qs);
		}
		
		public void Add(MPPerfQuadItem item)
		{
			quads.Add(item.quads);
		}
		
		/**
		 * Orders by region only, which is the key the sorted list and binary searches rely on.
		 */
		public int compareTo(MPPerfQuadItem inst) {

			int result;
			result = region.compareTo(inst.region);

			return result;
		}
	}
	
	public class Quads
	{
		// per-quadrant counts; slot 0 is left out of sums and reports
		protected int the_quads[];

		/**
		 * quad must be 0..4; slot 0 can be counted but is left out of Add and Report.
		 */
		public Quads(int quad)
		{
			the_quads = new int[5];
			for(int i=0;i<5;i++)
				the_quads[i] = 0;
			the_quads[quad]++;
		}

		public Quads(int[] quads)
		{
			// Keeps the caller's array rather than a copy, and Add and Report need it to have at
			// least five slots.
			the_quads = quads;
		}
		
		public void Add(Quads q)
		{
			for(int i=1;i<5;i++)
			{
				the_quads[i] += q.the_quads[i];
			}
		}
		
		/**
		 * Writes each of slots 1 to 4 as its share of their sum, tab separated: counts 1, 1, 2, 0
		 * print 0.25, 0.25, 0.5, 0.0. When the sum is zero, each share prints as NaN.
		 */
		public void Report(MPOutputStream out) 
		{
			int sum = 0;
			for(int i=1;i<5;i++)
				sum += the_quads[i];
			
			for(int i=1;i<5;i++)
				out.MPWrite(((float)the_quads[i] / sum) + "\t");
		}
	}
	
	ArrayList<MPPerfQuadItem> quadList = null;
	
	public MPPerfQuadrants()
	{
		quadList = new ArrayList<MPPerfQuadItem>();
	}
	
	public void Add(String region, int quad)
	{
		MPPerfQuadItem item = new MPPerfQuadItem(region,quad);
		Add(item);
	}
	
	public void Add(MPPerfQuadItem item)
	{
		// binarySearch needs the list sorted by region, and inserting a new item at -index-1 keeps
		// it sorted.
		int index = Collections.binarySearch(quadList, item);
		if(index >= 0)
		{
			MPPerfQuadItem match = quadList.get(index);
			match.Add(item);
		}
		else
			quadList.add(-index - 1, item);
		
	}

	/**
	 * Items for regions new to this tally are stored as the same objects, so they are shared with
	 * list2, and later sums into either tally change both.
	 */
	public void Merge(MPPerfQuadrants list2)
	{
		for(MPPerfQuadItem item : list2.quadList)
		{
			Add(item);
		}
	}
	
	public int GetSize()
	{
		return quadList.size();
	}
	
	public Quads GetQuadInfo(String region)
	{
		// The key's quad value does not matter because comparison uses region only. The returned
		// Quads is the live one, so changing it alters the tally.
		MPPerfQuadItem key = new MPPerfQuadItem(region,0);
		int index = Collections.binarySearch(quadList, key);
		if(index < 0) return null;
		MPPerfQuadItem match = quadList.get(index);
		return match.quads;
	}

}
