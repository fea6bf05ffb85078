import java.util.Comparator;

/**
 * 
 * Sorts performances by user, date, location and notes
 * 
 */

class MPPerformanceDateComparator implements Comparator<MPPerformance>{

	/**
	 * Delegates to the natural ordering of MPPerformance.
	 */
	@Override
	public int compare(MPPerformance p1, MPPerformance p2) {
		return p1.compareTo(p2);
	}

}
