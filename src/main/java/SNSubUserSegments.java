/*
 * Loads two sets of user ids, renewers and non-renewers, from fixed text files in a users
 * directory relative to the working directory, and answers membership checks. Each file holds one
 * integer per line with no header and is read until end of input or the first empty line;
 * duplicates collapse in the set. A non-numeric line makes Integer.parseInt throw out of the
 * constructor after the reader is closed.
 */
import java.io.File;
import java.util.TreeSet;

public class SNSubUserSegments
{
	static String nonrenewers_path = "users" + File.separator + "nonrenewers.txt";
	static String nonrenewers80_path = "users" + File.separator + "nonrenewers80.txt";
	static String nonrenewers90_path = "users" + File.separator + "nonrenewers90.txt";
	static String renewers_path = "users" + File.separator + "renewers.txt";
	static String renewers80_path = "users" + File.separator + "renewers80.txt";

	private TreeSet<Integer> nonrenewers = null;
	private TreeSet<Integer> renewers = null;
	
	public SNSubUserSegments()
	{
		nonrenewers = loadSegment(nonrenewers_path);
		renewers = loadSegment(renewers_path);
		
	}
	
	public boolean IsRenewer(int userid)
	{
		return renewers.contains(userid);
	}
	
	public boolean IsNonRenewer(int userid)
	{
		return nonrenewers.contains(userid);
	}
	
	private TreeSet<Integer> loadSegment(String path)
	{
		TreeSet<Integer> segment = new TreeSet<Integer>();
		
		String s;  
        MPTxtReader txrdr = new MPTxtReader(path);
            
        try {
            while ( (s = txrdr.MPReadTxtLn()) != null && !s.isEmpty() )
            {
            	Integer i = Integer.parseInt(s);
            	segment.add(i);
            }
        } finally {
            txrdr.Close();
        }
        
		return segment;
	}
	
}
