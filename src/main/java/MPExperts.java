/*
 * Tallies expert and amateur counts per region in a list that is kept sorted by region text, so
 * that both lookups and inserts can use binary search. AddExpert and AddAmateur wrap a count of
 * one in an item and pass it to Add. Add either sums the item into the region that matches it or
 * inserts it at its sorted position. Merge folds in another tally the same way, and the getters
 * return 0 for a region that is not present.
 */
import java.util.ArrayList;
import java.util.Collections;

public class MPExperts {

	/**
	 * Items order by region alone, so a binary search matches on region whatever the counts are;
	 * the region must not be null, because compareTo dereferences it.
	 */
	public class MPExpertItem implements Comparable<MPExpertItem>  {
		protected String region = null;
		protected int experts = 0;
		protected int amateurs = 0;
		public MPExpertItem(String reg, int exp, int amat) {
			region = reg;
			experts = exp;
			amateurs = amat;
		}
		@Override
		public int compareTo(MPExpertItem inst) {
			int result = region.compareTo(inst.region);
			return result;
		}
	}
	
	ArrayList<MPExpertItem> expertList = null;
	public MPExperts () {
		expertList = new ArrayList<MPExpertItem>();
	}
	
	public void AddExpert(String region) {
		MPExpertItem item = new MPExpertItem(region, 1, 0);
		this.Add(item);
	}

	public void AddAmateur(String region) {
		MPExpertItem item = new MPExpertItem(region, 0, 1);
		this.Add(item);
	}
	
	public void Add(MPExpertItem item) {
		// The search is correct only while expertList stays sorted; inserting at the insertion
		// point below is what keeps it sorted.
		int index = Collections.binarySearch(expertList, item);
		if (index >= 0) {
			MPExpertItem match = expertList.get(index);
			match.experts += item.experts;
			match.amateurs += item.amateurs;
		}
		else {
			// A miss returns -(insertion point)-1. With regions ["east","west"], adding "north"
			// gives -2, and -(-2)-1 = 1 places it between them.
			expertList.add(-index-1, item);
		}
	}
	
	/**
	 * Copies of the items are folded in through Add, so matching regions have their counts summed
	 * and new ones are inserted in order.
	 */
	public void Merge(MPExperts list2) {
		if (list2 == null) {
			return;
		}
		for (MPExpertItem item : list2.expertList) {
			// a copy, so later tallies here leave list2's items alone
			Add(new MPExpertItem(item.region, item.experts, item.amateurs));
		}
		return;
	}
	
	public int GetSize() {
		return expertList.size();
	}
	
	public int GetExpertCount(String region) {
		// The key holds only the region used for the comparison; its zero counts play no part in
		// the search.
		MPExpertItem key = new MPExpertItem(region, 0, 0);
		int index = Collections.binarySearch(expertList, key);
		if (index < 0) {
			return 0;
		}
		MPExpertItem match = expertList.get(index);
		return match.experts;
	}

	public int GetTotalCount(String region) {
		MPExpertItem key = new MPExpertItem(region, 0, 0);
		int index = Collections.binarySearch(expertList, key);
		if (index < 0) {
			return 0;
		}
		MPExpertItem match = expertList.get(index);
		// Example: 3 experts and 2 amateurs in a region give 5.
		return match.experts + match.amateurs;
	}

}
