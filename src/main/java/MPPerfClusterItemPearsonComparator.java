/*
 * Orders cluster items by descending rPearson, scaling the difference by
 * MPPerfClusterItem.multiplier, which matches the order of compareTo.
 */
import java.util.Comparator;

class MPPerfClusterItemPearsonComparator implements Comparator<MPPerfClusterItem> {

	@Override
	public int compare(MPPerfClusterItem ci1, MPPerfClusterItem ci2) {
		
		double d;
		
		d = (ci2.rPearson - ci1.rPearson);
		
		return (int) Math.round(d * MPPerfClusterItem.multiplier);
	}

}
