/**
 * A plain holder for a region's Pearson value, comparison count and size; the no-argument
 * constructor leaves all three at zero.
 */
public class RIRegionData {
    public RIRegionData() {}
    public RIRegionData(double r, long comp, int s) {
        pearson = r;
        compares = comp;
        size = s;
    }

    public double	pearson;
    public long		compares;
    public int 		size;
}
