/*
 * Reads a header line, then rows of user id and status. Active users go into the renewer set and
 * Cancelled users into the non-renewer set, ignoring case, and the sets answer membership checks.
 */
import java.util.TreeSet;

//
//  SNUserData.java
//  
//  organizes user segments based on data
//

public class SNUserData
{
	
	private TreeSet<Integer> nonrenewers = null;
	private TreeSet<Integer> renewers = null;
	
	public SNUserData(final String segments)
	{
		// The sets are created before loading, so a missing or empty file still gives empty sets
		// rather than null.
		nonrenewers = new TreeSet<Integer>();
		renewers = new TreeSet<Integer>();
		
		loadSegments(segments);
		
	}
	
	public boolean IsRenewer(int userid)
	{
		return renewers.contains(userid);
	}
	
	public boolean IsNonRenewer(int userid)
	{
		return nonrenewers.contains(userid);
	}
	
	
	private void loadSegments(final String segments)
	{
		MPTxtReader txrdr = new MPTxtReader(segments);
		if (!txrdr.FileExists())
			return;			
	
		String s = txrdr.MPReadTxtLn();
	
		if ( s == null || s.isEmpty() ) {
			txrdr.Close();
			return;
		}
	
	    while ( (s = txrdr.MPReadTxtLn()) != null && !s.isEmpty() )
	    {
	    	String[] tokens = s.split(",");
	    	
	    	try
	    	{
	    		int uid = MPTxtReader.ParseInteger(tokens[0]);
	    		String value = MPTxtReader.ParseString(tokens[1]);
	    		
	    		// A user listed twice with different statuses ends up in both sets; any other
	    		// status is reported and ignored.
	    		if (value.equalsIgnoreCase("Active"))
	    			renewers.add(uid);
	    		else if (value.equalsIgnoreCase("Cancelled"))
	    			nonrenewers.add(uid);
	    		else
	    		{
	    			System.err.println("bad data " + uid + " " + value);
	    		}
	    		
	    	}
	    	catch(final Exception e)
	    	{
	    		// A row that fails to parse is printed and skipped.
	    		System.err.println(e);
	    	}
	    
	    }
	    
        txrdr.Close();
	}
	
}
