/*
 * Holds the note events and tempo read from one MIDI file, filled either from a serialized cache
 * beside the file or by MPMIDI.parseMIDI, which appends notes to noteEvents and sets BPM directly
 * on this object. The constructor tries the cache first, parses on a miss and then writes a new
 * cache, and valid_midi records whether either path succeeded. The cache holds a header object
 * followed by the note list, and readCache expects them in the order writeCache writes them.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * This is the class the stores all the Midi Information from all sources
 * in an organized fashion.
 *
 */
public class MPMidiData {
	protected ArrayList<MPNoteEvent> noteEvents;     //all notes
	/**
	 * Stays -1 until a tempo event or a cache header sets it.
	 */
	public long BPM = -1;


	protected boolean valid_midi = false;
	
	public static class MPMidiDataHeader implements Serializable
	{
		public static final long serialVersionUID = 1L;

		public long headercount;
		public long checksum;
		public long   BPM;
	}
	public MPMidiData(File midiFile, float bpmRate, boolean cache) {
		if (cache) {
			// Drops the last five characters of the path, so "a/song.midi" becomes "a/song.cache";
			// a path shorter than five characters throws.
			File cachefile = new File(midiFile.getPath().substring(0, midiFile.getPath().length() - 5) + ".cache");

			if (ReadMidiCache(cachefile) == 0)
			{
				valid_midi = true;
				return;
			}
			// Must exist before parsing, since MPMIDI adds each note-on straight into this list.
			noteEvents = new ArrayList<MPNoteEvent>(0);
			if (MPMIDI.parseMIDI(this, bpmRate, midiFile) == 0)
			{
				// Its result is ignored, so a failed cache write still leaves the data valid.
				WriteMidiCache(cachefile);
				valid_midi = true;
			}
		} else {
			noteEvents = new ArrayList<MPNoteEvent>(0);
			if (MPMIDI.parseMIDI(this, bpmRate, midiFile) == 0)
				valid_midi = true;
		}
	}
	
	protected boolean isValid() {
		return valid_midi;
	}
	
	protected void Clear() {

		noteEvents.clear();
	}
	private short writeCache(ObjectOutputStream oos) {
		short result = 0;	
		
		try {

			MPMidiDataHeader header = new MPMidiDataHeader();
			
			header.headercount = noteEvents.size();
			header.BPM = BPM;
			// Fixed marker that readCache requires; with any other value the cache is rejected.
			header.checksum = 1;
			
			oos.writeObject(header);
			oos.writeObject(noteEvents);
		} catch (IOException e) {
			result = -1;
			System.err.println("writeCache: IO exception " + e);
		}
		return result;
	}
	@SuppressWarnings("unchecked")
	private short readCache(ObjectInputStream ois) {
		short result = 0;
		
		try {
			MPMidiDataHeader header = (MPMidiDataHeader) ois.readObject();
			// BPM is taken from the header before the checksum test.
			this.BPM = header.BPM;
			if (header.checksum==1) {
				noteEvents = (ArrayList<MPNoteEvent>) ois.readObject();
			} else {
				result = -1;
			}
		} catch(IOException ex) {
			System.err.println("IO exception " + ex);
	    	result = -1;
		} catch(ClassNotFoundException cnf) {
			System.err.println("Class not found exception " + cnf);
	    	result = -1;
		}
		return result;
	}
	/*
	 * Try to read the cache and load the score
	 * Return 0 if we successfully load the MIDI single note file, -1 otherwise
	 */
	public short ReadMidiCache(File cachefile) {
		short result = -1;
		try (FileInputStream fis = new FileInputStream(cachefile);
			ObjectInputStream ois = new ObjectInputStream(fis))
		 {
			// Only the listed classes may be deserialized; any other class makes readObject throw,
			// which readCache turns into -1.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"MPMidiData$MPMidiDataHeader;MPNoteEvent;java.util.ArrayList;java.lang.Object;!*"));
	      
			result = readCache(ois);
		 } catch(FileNotFoundException ex) {		} catch(IOException ex) {	}
		return result;
	}
	/*
	 * The Object instance will have to be able to be written out to a file
	 */
	public short WriteMidiCache(File cachefile)
	{
		short result = -1;
		try (FileOutputStream fos = new FileOutputStream(cachefile);
 	        ObjectOutputStream oos = new ObjectOutputStream(fos))
		 {
 	        result = writeCache(oos);
		 } catch(FileNotFoundException fe) {
			 System.out.println("File Not Found exception " + fe);
		 } catch(IOException ex) {
			 System.out.println("IO exception " + ex);
		 }

		return result;
	}
}
