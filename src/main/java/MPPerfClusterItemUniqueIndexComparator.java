/*
 * Reports every pair of cluster items as equal, so a stable sort with it leaves the input order
 * unchanged.
 */
import java.util.Comparator;

class MPPerfClusterItemUniqueIndexComparator implements Comparator<MPPerfClusterItem> {

	@Override
	public int compare(MPPerfClusterItem ci1, MPPerfClusterItem ci2) {
		return 0;
	}

}
