/*
 * Orders performances by ascending user ID, using the difference of the two IDs.
 */
import java.util.Comparator;

/**
 * 
 * Sorts performances by uniqueUserID
 * 
 */

class MPPerformanceUniqueUserComparator implements Comparator<MPPerformance>{

	@Override
	public int compare(MPPerformance p1, MPPerformance p2) {
		return p1.getUserID()-p2.getUserID();
	}

}
