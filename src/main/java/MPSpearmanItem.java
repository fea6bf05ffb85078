/**
 * Holds one pair of values together with the ranks that MPSpearmanArray assigns after sorting.
 * GetString writes a tab-separated row in the same column order as the header from OutputFormat.
 */
public class MPSpearmanItem implements Comparable<MPSpearmanItem>{
    public long xDur, yDur;
    public short xRank, yRank;

    public MPSpearmanItem(long x, long y) {
        xDur = x;
        yDur = y;
    }

    public void SetXRank(short x) {
        xRank = x;
    }

    public void SetYRank(short y) {
        yRank = y;
    }

    /**
     * Natural order is descending by xDur.
     */
    public int compareTo(MPSpearmanItem item)   {        
        return Long.compare(item.xDur, this.xDur);        
    }

    public String GetString()   {
        String s;
        s = xDur + "\t" +  yDur + "\t" +  xRank + "\t" +   yRank + "\t" ;
        return s;    
    }

    protected static String OutputFormat() {
        return   "x\ty\tx rank\tyrank\t";            
    }


}
