/*
 * Orders region pairs by MPRegionPair's own compareTo.
 */
import java.util.Comparator;

class MPRegionPairValueComparator implements Comparator<MPRegionPair>
{
	public int compare(MPRegionPair ci1, MPRegionPair ci2)
	{
		return ci1.compareTo(ci2);
	}
}
