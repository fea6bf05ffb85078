import java.util.Comparator;

/**
 * 
 * Sorts performances by slope
 * 
 */


class MPPerformanceSlopeComparator implements Comparator<MPPerformance>{

	@Override
	public int compare(MPPerformance p1, MPPerformance p2) {
		// Equal slopes fall through to the natural ordering.
		int result = Float.compare(p1.perfSlope, p2.perfSlope);
		if (result == 0)
		{
			result = p1.compareTo(p2);
			if (result == 0)
			{
				// Reached only when compareTo already returned 0, which already required equal
				// user IDs.
				result = p1.getUserID() - p2.getUserID();
			}
		}
		return result;
	}
	
}
