/*
 * Computes Spearman's rank correlation between two paired series of long values. The constructor
 * pairs entries by index into MPSpearmanItem objects. CalcSpearmanRank then ranks the list by x
 * and by y, each through an in-place descending sort, sums the squared rank differences and
 * applies 1 − 6Σd²/(n(n²−1)). Ranks are list positions, so equal values get distinct consecutive
 * ranks rather than a shared average.
 */
import java.util.ArrayList;
import java.util.Collections;

public class MPSpearmanArray {
    protected ArrayList<MPSpearmanItem> spearmanArray;

    /**
     * The shorter series is padded with zeros, so the list takes the longer length; for example, 3
     * x values and 2 y values give a third item (x[2], 0).
     */
    public MPSpearmanArray(ArrayList<Long> xDur, ArrayList<Long> yDur) {
        int max_size = Math.max(xDur.size(), yDur.size());
        spearmanArray = new ArrayList<MPSpearmanItem>(max_size);
        int size = Math.min(xDur.size(), yDur.size());
        for (int i=0; i<size; i++) {
            spearmanArray.add(new MPSpearmanItem (xDur.get(i),yDur.get(i)));             
        }
        if (xDur.size() > size) {
            for (int i=size; i<xDur.size(); i++) {                
                spearmanArray.add(new MPSpearmanItem (xDur.get(i),0L));                
            }
        }
        else if (yDur.size() > size) {
            for (int i=size; i<yDur.size(); i++) {                
                spearmanArray.add(new MPSpearmanItem (0L, yDur.get(i)));                
            }            
        }
    }

    protected void calcXRank()  {
        // The sort reorders the shared list, so each rank is stored on its item; the largest x
        // gets rank 0.
        Collections.sort(spearmanArray, new MPSpearmanItemXComparator());
        for (int i=0; i<spearmanArray.size(); i++) {
            spearmanArray.get(i).SetXRank((short)i);
        }
    }

    protected void calcYRank()  {
        Collections.sort(spearmanArray, new MPSpearmanItemYComparator());    
        for (int i=0; i<spearmanArray.size(); i++) {
            spearmanArray.get(i).SetYRank((short)i);
        }
    }

    protected double calcDSquaredSum()  {
        // Both sorts must run before summing; each item keeps both ranks, so the second sort does
        // not spoil the first.
        calcXRank();
        calcYRank();

        double dSquaredSum = 0;

        for (MPSpearmanItem item : spearmanArray) {
            long d = item.yRank - item.xRank;
            dSquaredSum += d * d;
        }
        return dSquaredSum;

    }

    public float CalcSpearmanRank()  {
        if (spearmanArray==null) {
            System.out.println("MPSpearmanArray: CalcDSquared: empty list");
            return -1.f;
        }
        double dSquaredSum = calcDSquaredSum();
        // With n = 3, identical rankings give Σd² = 0 and a result of 1; ranks 0,1,2 against 2,1,0
        // give Σd² = 8 and 1 − 48/24 = −1. With zero or one item the divisor is 0 and the result
        // is NaN.
        double n = spearmanArray.size();
        n = n * (n * n - 1);
        double p =  1 - (6 * dSquaredSum / n);        
        return (float)p;

    }



}
