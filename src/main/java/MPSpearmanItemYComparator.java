/*
 * Orders items by yDur from largest to smallest, so the largest y value gets rank 0.
 */
import java.util.Comparator;

class MPSpearmanItemYComparator implements Comparator<MPSpearmanItem> {     
    public int compare(MPSpearmanItem ci1, MPSpearmanItem ci2) {     
        // Sorts descending by yDur.
        return Long.compare(ci2.yDur, ci1.yDur);        
    }     
}
