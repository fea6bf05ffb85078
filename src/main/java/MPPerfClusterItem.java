/*
 * Sortable holder for one Pearson coefficient, where compareTo orders items by descending
 * rPearson.
 */
import java.io.Serializable;

public class MPPerfClusterItem implements Serializable, Comparable<MPPerfClusterItem> {
	public static final long serialVersionUID = 1L;

	/**
	 * Scales the float difference before rounding to int: a difference of 0.5 gives 10737418, and
	 * differences below about 2.3e-8 round to 0 and compare equal.
	 */
	public static int multiplier = 21474836;
	public float rPearson;
    
    /**
     * The second argument is not stored.
     */
    public MPPerfClusterItem(float r, float s)
    {
    	rPearson = r;
    }
    
	@Override
	public int compareTo(MPPerfClusterItem item) {

		double f = 0;

		f = (item.rPearson - this.rPearson);

		return (int)Math.round(f * multiplier);
	}
}
