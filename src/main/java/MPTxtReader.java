/*
 * Reads a text file line by line and provides static helpers for parsing its fields. Failures are
 * printed to standard error instead of thrown. The constructor opens the file, FileExists reports
 * whether opening worked, MPReadTxtLn returns lines until it yields null, and Close releases the
 * reader. The parse helpers expect each value wrapped in one delimiter character on each side, and
 * dates in yyyy-MM-dd form.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MPTxtReader {
    boolean                 file_exists;
    BufferedReader          br ;
    
    /**
     * If the file is missing or cannot be opened, file_exists stays false and br stays null, so
     * every later read returns null.
     */
    public MPTxtReader(String path)  {
        File the_file = new File(path);
        
        if (!the_file.exists()) {
            System.err.println("TxtReader file not found " + path);
            return;
        }
        try{
            br = new   BufferedReader(new FileReader(the_file));
            file_exists = true;
        }
        catch (IOException e){
            System.err.println("Error: " + e);
        }
    }
    
    public boolean FileExists() {return file_exists;}
        
    /**
     * Does nothing if the file was never opened.
     */
    public void Close()  {
        try{
            if (br != null)
                br.close();
        }
        catch (IOException e) {
            System.err.println("Error: " + e);            
        }
    }

    /**
     * Returns null when the file never opened, at end of file, and after a read error, so callers
     * cannot tell these cases apart.
     */
    public String MPReadTxtLn() {
        String          thisLine=null;

        if (file_exists) {

            try{
                thisLine = br.readLine();

            }
            catch (IOException e) {
                System.err.println("Error: " + e);
            }
        }

        return thisLine;
    }
    
    public static int ParseInteger(String s) {
        // Drops the first and last characters, so "'42'" gives 42 and "'NULL'" in any case gives
        // 0. Input shorter than two characters throws StringIndexOutOfBoundsException, and other
        // non-numeric text throws NumberFormatException.
        s = s.substring(1,s.length()-1);
        int p=0;
        if (!s.equalsIgnoreCase("NULL"))
            p=Integer.parseInt(s);
        return p;
    }

    public static long ParseLong(String s) {
        s = s.substring(1,s.length()-1);
        long p=0;
        if (!s.equalsIgnoreCase("NULL"))
            p=Long.parseLong(s);
        return p;
    }

    public static String ParseString(String s) {
        String str = s.substring(1,s.length()-1);    
        return str;
    }
    
    public static Calendar DateFromString(String s) {
        // If parsing fails, the returned Calendar still holds the current date and time from
        // getInstance.
        Calendar date=Calendar.getInstance();
        try 
        {     
            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
            Date datestr = formatter.parse(s);
            date.setTime(datestr);
        }     
        catch (ParseException e)     
        {     
        System.err.println(e);          
        }

        return date;
    }
    
   }
