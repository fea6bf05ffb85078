import java.util.Comparator;

/**
 * 
 * Sorts performances by sort note value, largest first
 * 
 */

class MPPerformanceNoteValueComparator implements Comparator<MPPerformance>{

	@Override
	public int compare(MPPerformance p1, MPPerformance p2) {
		// Casting the long difference to int can overflow and flip the sign for widely separated
		// values.
		return (int)(p2.sortNoteValue - p1.sortNoteValue);
	}

}
