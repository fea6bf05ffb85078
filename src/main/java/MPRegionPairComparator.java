import java.util.Comparator;

/**
 * 
 * Sorts region pairs by their region names
 * 
 */

class MPRegionPairComparator implements Comparator<MPRegionPair>{
	
	@Override
	public int compare(MPRegionPair ci1, MPRegionPair ci2)
	{
		// Orders by region names rather than by correlation.
		return ci1.compareToStrings( ci2 );
	}
}
