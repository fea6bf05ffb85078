import java.util.Comparator;

class MPSpearmanItemXComparator implements Comparator<MPSpearmanItem> {     
    public int compare(MPSpearmanItem ci1, MPSpearmanItem ci2) {         
            // Sorts descending by xDur; the int cast of a long difference can overflow for large
            // gaps.
            return (int)(ci2.xDur-ci1.xDur);        
    }     
}
