/*
 * Orders cluster items by descending rPearson, the same rule as the Pearson comparator, using the
 * shared multiplier to turn the difference into an int.
 */
import java.util.Comparator;

class MPPerfClusterItemSpearmanComparator implements Comparator<MPPerfClusterItem> {

	@Override
	public int compare(MPPerfClusterItem ci1, MPPerfClusterItem ci2) {
		
		double d;
		
		d = (ci2.rPearson - ci1.rPearson);
		
		return (int) Math.round(d * MPPerfClusterItem.multiplier);
	}

}
