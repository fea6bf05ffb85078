/*
 * Orders region pairs by the reverse of MPRegionPair's compareTo.
 */
import java.util.Comparator;

class MPRegionPairValueInvertComparator implements Comparator<MPRegionPair>
{
	public int compare(MPRegionPair ci1, MPRegionPair ci2)
	{
		return ci2.compareTo(ci1);
	}
}
