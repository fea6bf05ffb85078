import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Turns a MIDI file into MPMidiData: note-ons become MPNoteEvents, tempo meta events set BPM, and
 * notes off and other messages are only logged.
 */
public class MPMIDI
{
	private static final boolean DEBUG_MIDI_PARSER = false;
	/**
	 * Only messages whose level is at least this value are printed, and only while
	 * DEBUG_MIDI_PARSER is true.
	 */
	private static int DEBUG_MIDI_LEVEL = 1;  //higher output more messages

	//kept so that the playing MIDI sequencer can be stopped
	private static Sequencer currentSequencer = null;
	
	private static void DebugParser(String out) {
		if (DEBUG_MIDI_PARSER) System.out.println(out);
	}
	private static void DebugParser(int debugLevel, String out) {
		if (debugLevel >= DEBUG_MIDI_LEVEL) DebugParser(out);
	}
	/**
	 * This is the function that should interpret a note-on.
	 * It builds an MPNoteEvent from the note's key, velocity and timing data.
	 * @param sm
	 * @param ms
	 * @return MPNoteEvent
	 */
	private static MPNoteEvent fireNoteOn(ShortMessage sm, long ms) {
		int key = sm.getData1();
		int velocity = sm.getData2();
		MPNoteEvent noteEvent = new MPNoteEvent(key, velocity, ms);
		DebugParser("note on " + noteEvent.getMIDIValue() + " " + noteEvent.getPitch()
				+ " " + ms);
		
		return noteEvent;
	}
	/**
	 * This function logs notes off events - sort of a sanity check
	 * @param sm
	 * @param ms
	 */
	private static void fireNoteOff(ShortMessage sm, float ms) {
		int key = sm.getData1();
		DebugParser(2,"Note off,  key=" + key);
	}

	/**
	 * A tempo meta event carries microseconds per quarter note as three big-endian bytes; each is
	 * masked with 0xff so bytes above 127 don't sign-extend. Example: 07 A1 20 is 500000, and
	 * 60000000 / 500000 gives 120 BPM.
	 */
	private static int fireTempoEvent(MetaMessage meta) {
		byte[] data = meta.getData();

		long result = 0x00ff & data[0];
		result <<= 8;
		result += 0x00ff & data[1];
		result <<= 8;
		result += 0x00ff & data[2];

		// A zero tempo value would throw ArithmeticException here; fireEvent catches it and leaves
		// BPM unchanged.
		long BPM = 60000000 / result;
		DebugParser("Tempo: " + BPM);
		return (int) BPM;
	}

	/**
	 * Calculates the position of the note based on ticks
	 * and the perf's BPM.
	 * @param ticks
	 * @param BPM
	 * @param resolution ticks per quarter note
	 */
	private static long ticksToMS(long ticks, long BPM, int resolution) {
		// Example: tick 480 at 120 BPM and 480 ticks a quarter note gives 60000 * 480 / (120 * 480)
		// = 500. Integer division rounds down, and a BPM of 0 throws.
		return 60000 * ticks / (BPM * resolution);
	}
	/**
	 * Handles a single event of the midi stream
	 * @param newPerf
	 * @param bpmRate
	 * @param event
	 * @param resolution ticks per quarter note of the sequence
	 */
	@SuppressWarnings("unused")
	public static void fireEvent(MPMidiData newPerf, float bpmRate, MidiEvent event, int resolution) {
		MidiMessage message = event.getMessage();
		DebugParser(3, "@" + event.getTick() + " ");
		if (message instanceof ShortMessage) {
			ShortMessage sm = (ShortMessage) message;

			DebugParser(3,"Channel: " + sm.getChannel() + " ");
			// getCommand drops the channel nibble, so a note-on is matched on any of the 16
			// channels. A note-on with velocity 0 is still stored as a note.
			if (sm.getCommand() == ShortMessage.NOTE_ON) {
				// BPM is whatever the last tempo event set, so notes read before any tempo event
				// use the initial -1 and get negative times.
				MPNoteEvent noteEvent = fireNoteOn(sm, ticksToMS(event.getTick(), newPerf.BPM, resolution));
				newPerf.noteEvents.add(noteEvent);				
			} else if (sm.getCommand() == ShortMessage.NOTE_OFF) {
				fireNoteOff(sm, ticksToMS(event.getTick(), newPerf.BPM, resolution));
			} else {
				DebugParser(2,"Controller:" + sm.getData2());
			}
		} else {
			try {
				// Any MidiMessage that isn't a ShortMessage is cast here; a SysexMessage throws
				// ClassCastException, which the catch below prints and skips.
				MetaMessage meta = (MetaMessage) message;
				if (meta.getType() == 0x51) {
					// bpmRate scales the file tempo, e.g. a rate of 1.5 with 120 BPM stores 180.
					newPerf.BPM = Math.round(bpmRate * fireTempoEvent(meta));
				} else if (meta.getType() == 0x58) {
					DebugParser("Time Signature: " + meta.getData());
				} else 
					DebugParser(3,"Unknown meta message " + meta.getData());
			} catch (Exception e) {
				System.err.println(e);
			}
		}
	}
	/**
	 * LoadSequence
	 * @param dis
	 * @return Sequence - a java midi structure
	 */
	private static Sequence loadSequence(DataInputStream dis) {
		Sequence s = null;
	    try
	    {
	      s = MidiSystem.getSequence(dis);
	    }
	    catch (InvalidMidiDataException e)
	    {
	      e.printStackTrace();
	    }
	    catch (IOException e)
	    {
	      e.printStackTrace();
	    }
		return s;
	}
	/**
	 * This loads the MIDI stream and parses it
	 * @param newPerf
	 * @param bpmRate
	 * @param dis
	 * @return
	 */
	static short parseMidiStream(MPMidiData newPerf, float bpmRate, DataInputStream dis)
	{
		Sequence sequence = loadSequence(dis);
		if (sequence == null) {
			return -1;
		}
		
		int trackNumber = 0;
		// Tracks are walked one after another, not merged by tick, so noteEvents is grouped by
		// track and then in each track's event order.
		for (Track track : sequence.getTracks()) {
			trackNumber++;
			DebugParser("Track " + trackNumber + ": size = " + track.size());
			for (int i=0; i < track.size(); i++) { 
				MidiEvent event = track.get(i);
				fireEvent(newPerf, bpmRate, event, sequence.getResolution());
			}
		}
		return 0;
	}
	/**
	 * Returns 0 on success and -1 otherwise. On failure the MIDI file and its .meta file are
	 * deleted from disk.
	 */
	public static short parseMIDI(MPMidiData newPerf, float bpmRate, File midiFile) {
		    FileInputStream fis = null;
			BufferedInputStream bis = null;
		    DataInputStream dis = null;
		    short result = -1;
		    
			try
		    {
				fis = new FileInputStream(midiFile);
				bis = new BufferedInputStream(fis);
				dis = new DataInputStream(bis);
				
				result = parseMidiStream(newPerf, bpmRate, dis);
				
		    } catch (IOException e) {
		    	e.printStackTrace();
		    	return -1;
		    } finally {
		    	try {
		    		
			    	if (fis != null) fis.close();
			    	if (bis != null) bis.close();
			    	if (dis != null) dis.close();
		    	} catch (IOException ex) {
		    		ex.printStackTrace();
		    	}
		    }
		    if (result == 0) return result;

		    // the file can't be parsed, so remove it and its meta file
		    midiFile.delete();
		    // Assumes a five-character extension such as ".midi"; a shorter path makes substring
		    // throw.
		    File metaFile = new File(midiFile.getPath().substring(0, midiFile.getPath().length() - 5) + ".meta");
		    metaFile.delete();

		    return result;
	}	
	public static void playMIDI(final File midiFile)
	{

        // make sure anything that's already playing gets stopped
        stopMIDI();
		// create thread to keep playing MIDI
		Thread backgroundThread = new Thread(new Runnable() {
			public void run()
			{
				try
				{
					// The sequencer is opened on the new thread, so a stopMIDI call made before
					// this assignment finds the old sequencer or null and can't stop this one.
					currentSequencer = MidiSystem.getSequencer();
					currentSequencer.open();

					currentSequencer.setSequence(MidiSystem.getSequence(midiFile));

					currentSequencer.start();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (MidiUnavailableException e)
				{
					e.printStackTrace();
				}
				catch (InvalidMidiDataException e)
				{
					e.printStackTrace();
				}
			}
		});
		backgroundThread.start();
	}

	/**
	 * Does nothing when nothing has been played yet or the sequencer is already closed.
	 */
	public static void stopMIDI()
	{
		if (currentSequencer != null && currentSequencer.isOpen())
		{
			currentSequencer.stop();
			currentSequencer.close();
		}
	}
}
