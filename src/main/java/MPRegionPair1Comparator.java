import java.util.Comparator;

/**
 * 
 * Sorts region pairs by their first region
 * 
 */

class MPRegionPair1Comparator implements Comparator<MPRegionPair>{
	
	@Override
	public int compare(MPRegionPair ci1, MPRegionPair ci2)
	{
		// Relies on the region item's own ordering.
		return ci1.region1.compareTo( ci2.region1 );
	}
}
