/*
 * Orders items by xDur from largest to smallest, so the largest x value gets rank 0.
 */
import java.util.Comparator;

class MPSpearmanItemXComparator implements Comparator<MPSpearmanItem> {     
    public int compare(MPSpearmanItem ci1, MPSpearmanItem ci2) {         
            // Sorts descending by xDur.
            return Long.compare(ci2.xDur, ci1.xDur);        
    }     
}
