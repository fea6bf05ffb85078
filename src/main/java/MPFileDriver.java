/*
 * Builds the list filepaths of directories that have no subdirectories to descend into, starting
 * from roots named in a text file, and echoes each entry to standard output. The constructor reads
 * the list file line by line and skips lines that begin with '#'. It passes each remaining line to
 * addPaths, which recurses through visible subdirectories whose path does not end in "bak". A
 * directory is recorded only when none of its subdirectories recorded anything. A path that is not
 * a directory is recorded as it is.
 */
import java.io.File;
import java.util.ArrayList;

public class MPFileDriver {

/**
 * Returns true once this path or something below it has been recorded, so a parent that receives
 * true from any child skips itself. It returns false only for a directory that cannot be listed,
 * and its parent may then record itself instead.
 */
private boolean addPaths(File dir) {
	boolean nested = false;
	
    if (dir.isDirectory()) {
    	String directoryItems[] = dir.list();
    	// an unreadable directory records nothing
    	if (directoryItems == null)
    		return false;
        for (int i=0; i <directoryItems.length;i++) {
        	String directoryItem = directoryItems[i];
        	String newPath = dir.getPath()+File.separator+directoryItem;
        	File fileItem = new File(newPath);
        	if (fileItem.isDirectory() && ! fileItem.isHidden()) {
        		// Example: both "logs.bak" and "oldbak" end with "bak", so they are neither
        		// descended into nor recorded.
        		if (!newPath.endsWith("bak")) {
            		nested = this.addPaths(fileItem) || nested; // don't collapse.  evaluate addPaths() even if a previous item is set
        		}
        	}
        }
    }
    if (!nested) {
    	filepaths.add(dir.getPath());
    	System.out.println(dir.getPath());
    	nested = true;
    }
    return nested; 
}
	
	public ArrayList<String> filepaths  = new ArrayList<String>();

	public MPFileDriver(String path) {
		MPTxtReader txrdr = new MPTxtReader(path);
		String buffer = txrdr.MPReadTxtLn();
		// A missing or unreadable list file, or one whose first line is empty, logs an error and
		// leaves filepaths empty.
		if (buffer == null || buffer.isEmpty()) {
			System.err.println("error:  file driver null " + path);
			txrdr.Close();
			return;
		}
		do {
			// charAt(0) is safe here because the loop only runs on a non-empty line; reading stops
			// at the first empty line or at end of file.
			if (buffer.charAt(0) != '#') {
				File fdir = new File(buffer);
				
				this.addPaths(fdir);
			}
			buffer = txrdr.MPReadTxtLn();
		} while (buffer != null && !buffer.isEmpty());
		
		txrdr.Close();
		return;
		
	}
	
}
