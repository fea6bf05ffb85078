//
// state based region
//

public class RIStateRegionItem extends RIRegionItem {

	/**
	 * A coordinate that is not a state is only logged; the name is still taken from MapStateName.
	 */
	public RIStateRegionItem(MPGeoCoord2 coord) {
		if (!coord.isState()) {
			System.err.println("RIStateRegionItem:  not state");
		}

		region_name = MPGeoCoord2.MapStateName(coord.getState());
	}

	public static String GetKey(MPGeoCoord2 coord) {
		return MPGeoCoord2.MapStateName(coord.getState());
	}

	@Override
	public boolean Contains(MPGeoCoord2 geocoord) {
		String key = GetKey(geocoord);
		// Membership is equality of the mapped state name, and a null key never matches.
		if (key != null && region_name.compareTo(key) == 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean Contains(MPGeoCoord2 loc, double scale) {
		// The scale is ignored, so a state region does not grow across Populate passes.
		return Contains(loc);
	}

}
