/*
 * Stores one note's MIDI key, velocity and onset time in milliseconds, and is serializable so note
 * lists can be cached.
 */
import java.io.Serializable;

public class MPNoteEvent implements Serializable {
	public static final long serialVersionUID = 1L;
	
	private static final String[] NOTE_NAMES = { "C", "C#", "D", "D#", "E", "F",
		"F#", "G", "G#", "A", "A#", "B" };

	protected int key;
	protected int velocity;
	protected long timeinms;

	public MPNoteEvent(int notekey, int notevelocity, long ms)
	{
		key = notekey;
		velocity = notevelocity;
		timeinms = ms;
	}

	static String getPitch(int key) { 
		// Key 61 gives index 1, "C#"; a negative key gives a negative index and throws.
		int index = key % 12;  
		String noteName = NOTE_NAMES[index];  
		return noteName;
	}  
	
	public String getPitch() {
		return getPitch(key); 
	}
	
	public int getVelocity() {
		return velocity;
	}

	public int getOctave() {
		// Key 60 gives 60 / 12 - 1 = 4.
		return (key / 12) - 1;
	}

	public int getMIDIValue() {
		return key;
	}
	public long getTimeMS() {
		 return timeinms;
	}
	public long getTimeS() {
		 return getTimeMS() / 1000;
	}
	/**
	 * Orders by key, then velocity, then time; the class does not declare Comparable.
	 */
	public int compareTo(MPNoteEvent anotherInstance) {
	    long result = getMIDIValue() - anotherInstance.getMIDIValue();
	    if (result == 0) {
	    	result = getVelocity() - anotherInstance.getVelocity();
	    	if (result == 0) {
	    		result = Math.round(getTimeMS() - anotherInstance.getTimeMS());
	    	}
	    }
	    return (int) result;
	 }

}
