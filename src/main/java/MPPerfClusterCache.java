/**
 * Holds symmetric pair values in a square float array indexed by each performance's uniqueID2,
 * with the smaller ID as row and the larger as column, so (a,b) and (b,a) share one slot. A slot
 * of zero means the pair has not been computed yet.
 */
public class MPPerfClusterCache {

	MPPerfClusterCache(int size)
	{
		the_cache = new float[size][size];
	}
	
	public void StoreCache()
	{
		
	}
	
	protected void Clear()
	{
		// After Clear, any add, exists or get throws NullPointerException.
		the_cache = null;
	}

	protected void add(MPPerformance i, MPPerformance j, float r)
	{
		// zero marks an empty slot, so a real zero is stored as a tiny value
		if(r == 0)
			r = 0.00000001f;
		
		// Both IDs must be below the size given to the constructor, or the array access throws.
		int a = Math.min(i.getUniqueID2(), j.getUniqueID2());
		int b = Math.max(i.getUniqueID2(), j.getUniqueID2());
		the_cache[a][b]=r;		
	}

	protected boolean exists(MPPerformance i, MPPerformance j)
	{
		int a = Math.min(i.getUniqueID2(), j.getUniqueID2());
		int b = Math.max(i.getUniqueID2(), j.getUniqueID2());
		if(the_cache[a][b] != 0)
			return true;
		else
			return false;
	}

	protected float get(MPPerformance i, MPPerformance j)
	{
		int a = Math.min(i.getUniqueID2(), j.getUniqueID2());
		int b = Math.max(i.getUniqueID2(), j.getUniqueID2());
		return the_cache[a][b];
	}
	
	float[][] the_cache;

}
