/**
 * Computes average pairwise correlations over lists of performances, memoizing each pair's value
 * in an MPPerfClusterCache. The constructor gives every performance in the list its index as
 * uniqueID2, which the cache uses as array coordinates, so only performances of that list may be
 * compared afterwards. The averaging methods write their results into the RIRegionData returned by
 * GetData.
 */
public class MPPerfCluster {
	
	protected MPPerfClusterCache clusterCache;
	RIRegionData clusterData;

	public MPPerfCluster(MPSongList list)
	{
		// The cache is size by size for this list, so the IDs set below must stay in 0..size-1.
		clusterCache = new MPPerfClusterCache(list.songs.size());
		clusterData = new RIRegionData();
		for(int i=0;i<list.songs.size();i++)
		{
			list.songs.get(i).setUniqueID2(i);
		}
	}
	
	public RIRegionData GetData() { return clusterData; }
	
	/**
	 * After Clear the cache is null, so Get must not be called again on this object.
	 */
	public void Clear()
	{
		if(clusterCache != null)
		{
			clusterCache.Clear();
			clusterCache = null;
		}
	}
	
	private float addItem(MPPerformance a, MPPerformance b)
	{
		float r;
		
		r = a.PearsonCorrelation(b);
		
		clusterCache.add(a, b, r);
		
		return r;
	}
	
	/**
	 * Returns the stored value for the pair in either order, computing PearsonCorrelation and
	 * storing it on a miss.
	 */
	public float Get(MPPerformance a, MPPerformance b)
	{
		float r;
		if(clusterCache.exists(a, b))
			r = clusterCache.get(a, b);
		else
			r = addItem(a, b);
		
		return r;
	}
	
	public float GetPearson(MPPerformance a, MPPerformance b)
	{
		return Get(a,b);
	}
	
	/**
	 * Returns the same cached value as GetPearson.
	 */
	public float GetSpearman(MPPerformance a, MPPerformance b)
	{
		return Get(a,b);
	}
	
	
	/**
	 * Averages over every cross pair except a performance with itself; for lists of 2 and 3 with
	 * no shared item, count is 6 and size is 5. Returns false and leaves clusterData unchanged
	 * when no pair exists.
	 */
	public boolean CalcAvePearson(MPSongList list1, MPSongList list2)
	{
		long count;

		count = 0;
		double average = 0;
		for(MPPerformance a : list1.songs)
		{
			for(MPPerformance b : list2.songs)
			{
				if(!a.equals(b))
				{
					average += Get(a,b);
					count++;
				}
			}
		}
		if(count > 0)
		{
			clusterData.pearson = average / count;
			clusterData.compares = count;
			clusterData.size = list1.getSize() + list2.getSize();
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Averages over each unordered pair once, since j starts at i+1; a list of 4 gives 6 compares,
	 * and fewer than two items gives false.
	 */
	public boolean CalcAvePearson(MPSongList list)
	{
		long count;

		count = 0;
		double average = 0;
		for(int i=0;i<list.getSize();i++)
		{
			MPPerformance a = list.Get(i);
			for(int j=i+1;j<list.getSize();j++)
			{
				MPPerformance b = list.Get(j);
				average += Get(a,b);
				count++;
			}
		}
		if(count > 0)
		{
			clusterData.pearson = average / count;
			clusterData.compares = count;
			clusterData.size = list.getSize();
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Prints a notice and returns 0 for any list.
	 */
	public float CalcAveSpearman(MPSongList list)
	{
		System.out.println("no spearman numbers");
		return 0;
	}
}
