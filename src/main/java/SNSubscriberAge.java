/*
 * Loads rows of user id and subscription date, keeps one SNSubItem per user in both a list and a
 * map, and answers per-day queries. loadSegments skips a header, keeps the first row for each user
 * and tracks the latest date seen in lastdate. Day queries scan the whole list and match on year,
 * month and day through isSameDay. Play counts and social scores are attached to items after
 * loading.
 */
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;
import java.util.TreeSet;

//
//  SNSubscriberAge.java
//  
//  class to hold subscriber segments and do some basic counting 
//

public class SNSubscriberAge
{	
	
	/** class to hold subscriber data */
	
	public class SNSubItem
	{
		public int user_id = 0; 
		public Calendar	sub_date = null; 
		public int play_cnt = 0;
		
		public SNSubItem(int uid, Calendar date)
		{
			user_id = uid;
			sub_date = date;
		}
		
		/**
		 * Delegates to the graph, so a user absent from its receiver map scores 0.
		 */
		public int GetSubScore(SNSocialGraph graph, Calendar date)
		{
			return graph.SNGetScoreAtTime(user_id, date);
		}

		public void SetPlayCount(int count)
		{
			play_cnt = count;
		}		
	}
	
	ArrayList<SNSubItem> subscribers = null;
	TreeMap<Integer, SNSubItem> submap = null;
	
	Calendar lastdate = null;
	
	public SNSubscriberAge(String path)
	{		
		subscribers = new ArrayList<SNSubItem>();
		submap = new TreeMap<Integer, SNSubItem>();
		
		loadSegments(path);
	}
	
	public int GetNumSubAges()
	{
		return subscribers.size();
	}
	
	/**
	 * Returns false and changes nothing when the user id was not loaded.
	 */
	public boolean SetPlayCount(int user_id, int count)
	{
		SNSubItem item = submap.get(user_id);
		if (item != null)
		{
			item.SetPlayCount(count);
			return true;
		}
		return false;
	}
	
	/**
	 * Compares only the year, month and day fields, each read in its own Calendar's time zone, so
	 * times of day are ignored.
	 */
	public static boolean isSameDay(Calendar d1, Calendar d2)
	{
		if (d1.get(Calendar.DATE) == d2.get(Calendar.DATE) && d1.get(Calendar.MONTH) == d2.get(Calendar.MONTH)
				&& d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR))
			return true;
	
		return false;
	}
	
	/**
	 * Formats with the default locale's default date style.
	 */
	public static String getStringOfDate(Calendar date)
	{
		DateFormat df = DateFormat.getDateInstance(); 
		String s = df.format(date.getTime());
		return s;
	}
	
	public Integer GetSubCountByDate(Calendar date)
	{
		int count = 0;
		
		for (final SNSubItem item : subscribers)
		{
			if (isSameDay(date, item.sub_date))
				count++;
		}
		
		return count;
	}

	public ArrayList<SNSubItem> GetSubItemListByDate(Calendar date)
	{
		ArrayList<SNSubItem> subs = new ArrayList<SNSubItem>();

		for (final SNSubItem item : subscribers)
		{
			if (isSameDay(date, item.sub_date))
			{
				subs.add(item);
			}
		}
		
		return subs;
		
	}

	/**
	 * Keyed by user id; loading keeps one item per user, so no entry is overwritten here.
	 */
	public TreeMap<Integer, SNSubItem> GetSubItemsByDate(Calendar date)
	{
		TreeMap<Integer, SNSubItem> subs = new TreeMap<Integer, SNSubItem>();

		for (final SNSubItem item : subscribers)
		{
			if (isSameDay(date, item.sub_date))
			{
				subs.put(item.user_id, item);
			}
		}
		
		return subs;
	}
	
	public TreeSet<Integer> GetSubsByDate(Calendar date)
	{
		TreeSet<Integer> subs = new TreeSet<Integer>();
		
		for (final SNSubItem item : subscribers)
		{
			if (isSameDay(date, item.sub_date))
				subs.add(item.user_id);
		}
		
		return subs;
	}
	
	public Calendar LastDate()
	{
		return lastdate;
	}
	
	private void loadSegments(String path)
	{
		MPTxtReader txrdr = new MPTxtReader(path);
		// A missing file leaves both collections empty and lastdate null, and so does an empty or
		// header-only file.
		if (!txrdr.FileExists())
			return;			
	
		String s = txrdr.MPReadTxtLn();
	
		if ( s == null || s.isEmpty() ) {
			txrdr.Close();
			return;
		}
		
	    lastdate = Calendar.getInstance();
	    lastdate.clear();
	    // Day 0 of January normalizes under the lenient Calendar to the last day of the previous
	    // December, a floor that any later row's date exceeds.
	    lastdate.set(2000, 0, 0);
	
	    while ( (s = txrdr.MPReadTxtLn()) != null && !s.isEmpty() )
	    {
	    	String[] tokens = s.split(",");
	    	
	    	try
	    	{
	    		int uid = MPTxtReader.ParseInteger(tokens[0]);
	    		String value = MPTxtReader.ParseString(tokens[1]);
	    		
	    		Calendar date = MPTxtReader.DateFromString(value);
	    		
	    		// lastdate only moves forward, to the year, month and day of the newest row. This
	    		// runs before the duplicate check, so a repeated user can still advance it.
	    		if (date.compareTo(lastdate) > 0)
	    			lastdate.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
	    		
	    		SNSubItem item = new SNSubItem(uid, date);
	    		// Only the first row for a user is kept; later rows with the same id are dropped.
	    		if (!submap.containsKey(uid))
	    		{
	    			submap.put(uid, item);	   
	    			subscribers.add(item);
	    		}
	    	}
	    	catch(final Exception e)
	    	{
	    		// A row that fails to parse is printed and skipped, and loading continues with the
	    		// next line.
	    		System.err.println(e);
	    	}
	    
	    }
	    
        txrdr.Close();
	}
	
}
