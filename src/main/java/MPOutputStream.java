/*
 * Writes text through a buffer to a file under a data directory relative to the working directory,
 * replacing any existing file; text reaches the file only when the buffer fills or MPClose runs.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class MPOutputStream
{
        private FileWriter mpOut;
        private BufferedWriter mpWrite;

        public MPOutputStream(String drive_path)
        {
                try
                {
                        // FileWriter creates or truncates the file but fails if the data directory
                        // is missing.
                        mpOut = new FileWriter("data" + File.separator + drive_path);
                        mpWrite = new java.io.BufferedWriter(mpOut);
                }
                catch (IOException e)
                {
                        // If opening fails, the error is printed and later writes and close go
                        // nowhere.
                        System.out.print("Exception:  can't put output stream" + drive_path);
                        mpWrite = new BufferedWriter(Writer.nullWriter());
                }
        }
        public void MPWrite(double f)
        {
        	// Casts to float first, so 1.0/3 prints as 0.33333334, unlike MPWriteLn(double), which
        	// keeps full double digits.
        	MPWrite(Float.toString((float)f));
        }
        public void MPWriteLn(double f)
        {
            MPWrite("" +  f + "\n");
        }
        public void MPWrite(String chunk)
        {
                try
                {
                        mpWrite.write(chunk);
                }
                catch (IOException e)
                {
                        // A failed write is only reported; later writes still go ahead.
                        System.out.print("Exception:  can't write output stream" + chunk);
                }
        }
        public void MPWriteLn(String line)
        {
            MPWrite(line + "\n");
        }
        public void MPClose()
        {
                try
                {
                        // Closing flushes the buffer and closes the underlying FileWriter.
                        mpWrite.close();
                }
                catch (IOException e)
                {
                        System.out.print("Exception:  can't close output stream");
                }
        }
}
