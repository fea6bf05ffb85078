/*
 * Collects phrase and rank pairs, sorts them in the order MPOptimalPhraseItem.compareTo defines,
 * and writes a count line followed by one tab-separated line per item.
 */
import java.util.ArrayList;
import java.util.Collections;

public class MPOptimalPhraseList
{
    private ArrayList<MPOptimalPhraseItem> phraseList = null;
    
    public MPOptimalPhraseList()
    {
        phraseList = new ArrayList<MPOptimalPhraseItem>(0);
    }
    
    public void AddItem(MPPhrase phrase, double rank, int count)
    {
        // Items with a count below 2 are dropped silently.
        if (count >= 2)
        {
            phraseList.add(new MPOptimalPhraseItem(phrase, rank, count));
        }
    }
    public void Sort()
    {
        Collections.sort(phraseList);
    }
    public void Output(MPOutputStream out)
    {
        System.out.println("phrase list " + phraseList.size());
        out.MPWriteLn("");
        out.MPWriteLn("Optimal Phrase List\t" + phraseList.size());
        for (MPOptimalPhraseItem i : phraseList)
        {
            out.MPWriteLn(i.GetString());
        }
    }
}
