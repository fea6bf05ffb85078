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
     * Natural order is descending by xDur; the long difference is cast to int, so gaps beyond the
     * int range can flip the sign.
     */
    public int compareTo(MPSpearmanItem item)   {        
        return (int)(item.xDur - this.xDur);        
    }

    public String GetString()   {
        String s;
        s = xDur + "\t" +  yDur + "\t" +  xRank + "\t" +   yRank + "\t" ;
        return s;    
    }

    /**
     * Header columns match the field order written by GetString.
     */
    protected static String OutputFormat() {
        return   "x\ty\tx rank\tyrank\t";            
    }


}
