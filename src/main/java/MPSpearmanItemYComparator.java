import java.util.Comparator;

class MPSpearmanItemYComparator implements Comparator<MPSpearmanItem> {     
    public int compare(MPSpearmanItem ci1, MPSpearmanItem ci2) {     
        // Sorts descending by yDur; the int cast of a long difference can overflow for large gaps.
        return (int)(ci2.yDur-ci1.yDur);        
    }     
}
