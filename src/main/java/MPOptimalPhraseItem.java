/*****************************************************************************
*
*       This class represents the pair of a specific phrase and a
* 	specific rank found on that phrase for a particular melody. 
*
*****************************************************************************/

public class MPOptimalPhraseItem implements Comparable<MPOptimalPhraseItem> {

        /**
         * Holds a copy made in the constructor, so later changes to the caller's phrase don't show
         * here.
         */
        private MPPhrase phrase = null;
        private double rank = 0;
        private int count = 0;

        public MPOptimalPhraseItem(MPPhrase thephrase, double therank, int thecount)
        {
                phrase = new MPPhrase(thephrase);
                rank = therank;
                count = thecount;
        }
        //sorts reverse order - biggest first
        public int compareTo(MPOptimalPhraseItem item)
        {
			// Ranks are scaled before taking the difference so that fractional differences don't
			// all round to 0. This is 2^30 - 1; a rank gap above about 2 overflows the int cast.
			int scale = 1073741823;

        	return (int) Math.round((item.rank * scale) - (rank * scale));
        }

        public String GetString() {

                String result;

                result = rank + "\t" + count + "\t" +  phrase.GetString();
                return result;
        }

}
