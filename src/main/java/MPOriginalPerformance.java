import java.io.File;
import java.util.ArrayList;

/**
 * OriginalPerformance class
 * This class contains  the original performance. It also contains differences between the original performance and some other one
 *
 *
 */
public class MPOriginalPerformance
{
	protected MPMidiData midi;
	protected float bpmRate = 1.0f;
	/**
	 * Entry i is the time from note i to note i+1, so it holds one fewer entry than noteEvents.
	 */
	protected ArrayList<Long> noteDur;    //the difference between the previous note
	
	private MPSongIO songIO;
	public File performanceFile;
	protected float noteAverageDuration;
	protected float noteStdDeviation;

	protected float perfSlope;

	
	protected ArrayList<Float> noteSlope;
	protected long sortNoteValue;
	
	protected boolean is_pruned;
	
	protected void Clear() {
		if (noteDur != null) {
			noteDur.clear();
		}
		if (noteSlope != null) {
			noteSlope.clear();
		}
		if (midi != null) {
			midi.Clear();
		}
		// Marks the performance as emptied, so its note data can't be used until it is loaded
		// again.
		is_pruned = true;
	}
	protected void loadMidi(float rate, boolean cache)
	{
		midi = new MPMidiData(performanceFile, rate, cache);
	}

	public MPOriginalPerformance(MPSongIO sIO, File midiFile)
	{
		songIO = sIO;
		performanceFile = midiFile;
	}
	public MPOriginalPerformance(MPSongIO sio, File midiFile, float rate)
	{
		songIO = sio;
		performanceFile = midiFile;
		bpmRate = rate;
	}
	public boolean LoadPerformance()
	{
		boolean cache_the_performance = true;

		// Always uses the cache: a .cache file next to the MIDI file is read if present and
		// written after a successful parse.
		loadMidi(bpmRate, cache_the_performance);  // load the cache.
		if (midi.valid_midi) {
			analyzePerfData();


			return true;
		}
		return false;
	}
	public String GetPerformanceSongID() {
		return songIO.songFileName;
	}
	public long getNoteDur(int i) {
		// Reading past the end gives 0 instead of throwing.
		if (i >= noteDur.size())
			return 0;
		return noteDur.get(i);
	}
	/**
	 * Swaps both lists so that durations stay lined up with their notes.
	 */
	public void SwapNotes(int k, int l) {
		long temp;
		temp = noteDur.get(k);
		noteDur.set(k,noteDur.get(l));
		noteDur.set(l,temp);
		
		MPNoteEvent tempEvent;
		tempEvent = midi.noteEvents.get(k);
		midi.noteEvents.set(k,midi.noteEvents.get(l));
		midi.noteEvents.set(l,tempEvent);
	}
	public float getNoteSlope(int i) {
		return noteSlope.get(i);
	}
	public int getNumNotes() {
		return noteDur.size();
	}
	public void setSlope(Float s) {
		perfSlope = s;
		
	}
	public Float getSlope() { 
		return perfSlope;
	}
	
	protected void pruneNonChords() {
		int[] indexes = songIO.getChordIndex();
		if (indexes == null) 
			return;
		
		ArrayList<MPNoteEvent> chordEvents = new ArrayList<MPNoteEvent>();

		// The chord index list ends at the first 0 entry, so index 0 can only be the terminator
		// and never an included note. With no 0 entry the loop runs past the end of the array.
		for (int i=0; indexes[i] != 0; i++) {
			chordEvents.add(i, midi.noteEvents.get(indexes[i]));
		}
		
		midi.noteEvents = chordEvents;
	}
	private int findConsecutive(int i, long value) {
		int j = i;

		// Counts how many equal durations start at i. With 0 it returns right away when noteDur[i]
		// differs from value.
		while (i < noteDur.size() && noteDur.get(i) == value) {
			i++;
		}
		return i - j;
	}
	public int CalcDifficulty(int consecutive, long value) {
		int count = 0;
		int c;
		// Skips the run plus one more entry. Example: with value 5 and durations 5,5,3,5, the run
		// at 0 has length 2, then the next check is at 3.
		for (int i=0; i < noteDur.size(); i += c + 1) {
			c = findConsecutive(i, value);
			if (c == consecutive) {
				count++;
			}
		}
		return count;
	}
	public int CalcDifficulty(int consec1, int consec2, long value) {
		int count = 0;
		for (int c = consec1; c <= consec2; c++) {
			count += CalcDifficulty(c, value);
		}
		return count;
	}
	/**
	 * a mechanism to quickly give the original perf a singular number 
	 * one of the ways used to sort the original perf somehow.
	 * @param value
	 */
	protected void SetSortValue(long value)
	{
		sortNoteValue = value;
	}
	protected long GetSortValue()
	{
		return sortNoteValue;
	}
	
	/**
	 * Builds running sums of (average - this) for each note; noteSlope[j] holds the sum through
	 * note j, and the final sum is returned.
	 */
	public float CalcSlope(ArrayList<Float> aveNoteDur) {
		float delta;
		
		perfSlope = 0;
		noteSlope = new ArrayList<Float>();
		delta = 0;
		int min = Math.min(getNumNotes(), aveNoteDur.size());
		for (int j = 0; j < min; j++) {
			float dur = getNoteDur(j);

			delta = (aveNoteDur.get(j) - dur);
			
			perfSlope += delta;
			noteSlope.add(perfSlope);
		}		
		return perfSlope;
	}
	public int SongLength() {
		return midi.noteEvents.size();
	}
	/**
	 * calcPerfStats
	 * This method calculates the average note duration for a performance, 
	 * and the standard deviation of the note values.
	 */
	public void calcPerfStats() {
		int count = 0;
		float sum = 0;
		float stddev = 0;
		
        for (Long dur:noteDur) {
        	sum += dur;
        	stddev += dur * dur;
        	count++;
 	    }
        float average = sum/count;
        noteAverageDuration = average;
        average = average * average;
        // Sample standard deviation: sqrt((sum x^2 - n*mean^2)/(n-1)). With fewer than two
        // durations, count - 1 is 0 or less and the result is NaN or infinite.
        float n = (float) count / (float) ( count - 1);
        average = n * average;
        
        stddev /= (count- 1);
        stddev = (float) Math.sqrt(stddev - average);
        
        noteStdDeviation = stddev;
	}
	/**
	 * Collects the time between consecutive notes and calculates
	 * their average and standard deviation.
	 */
	public void analyzeTimeBetweenNotes() {
		int count = 0;
		float sum = 0;
		float stddev = 0;
		
		if (noteDur != null) {
			System.out.println("note dur non-null " + noteDur.size());
		}
		// The durations are always rebuilt from noteEvents, so values swapped in by SwapNotes are
		// dropped.
		noteDur = new ArrayList<Long>();
        if (midi.noteEvents != null && !midi.noteEvents.isEmpty()) {
        	long prevtime;
        	long curtime;
       	
        	MPNoteEvent event = midi.noteEvents.get(0); 
        	prevtime = event.getTimeMS();
        	for (int i=1; i < midi.noteEvents.size(); i++) {
        		event = midi.noteEvents.get(i);         		
        		curtime = event.getTimeMS();
	       		
        		long dur = curtime - prevtime;
	       		sum += dur;
	       		stddev += dur*dur;
	       		noteDur.add(dur);
				prevtime = curtime;
				count++;
        	}

        	float average = sum/count;
        	noteAverageDuration = average;
        	average = average * average;
        	float n = (float) count / (float) ( count - 1);
        	average = n * average;
        	
        	stddev /= (count- 1);
        	stddev = (float) Math.sqrt(stddev - average);
        	
        	noteStdDeviation = stddev;
	       	return;
        }
        System.out.println("error: no note events \n" + performanceFile.getName());
	}
	protected void analyzePerfData() {
		
		if (midi.BPM <= 0) {
			System.out.println("MPPerformance:AnalyzePerfData:  Error:  no tempo " + midi.BPM);
			return;
		}
        
        analyzeTimeBetweenNotes();
	}
	/**
	 * SpearmanCorrelation
	 * The input into the program will be an array of integer ranks 
		 * Array 1:  1 2 3 4 5 6 7 8 9 10
		 * Array 2:  3 10 4 5 2 1 8 6 7 9
		 * For every note played
		 * Convert into sorted array position into two arrays. For example
		 * X is the original performance sorted by time
		 * Y is another performance, also sorted by time.
		 * Iterate through the samples and calculate the Spearman Rank coefficient
	 * @param perf
	 * @return
	 */
	public float SpearmanCorrelation(MPPerformance perf) {
		
		MPSpearmanArray sArray = new MPSpearmanArray(noteDur, perf.noteDur);
		
        return  sArray.CalcSpearmanRank(); 
		
	}
	/**
	 * Uses the Spearman rank correlation.
	 * @param perf
	 * @return
	 */
	
	public float PearsonCorrelation(MPPerformance perf) {
		// Despite its name this method returns the Spearman rank result.
		return SpearmanCorrelation(perf);
	}
	public float PearsonCorrelationX(MPPerformance perf) {
		double mean;
		double x_stddev;
		double y_stddev;
		
		mean   = 0.0F;
		x_stddev   = 0.0F;
		y_stddev   = 0.0F;

		int numNotes = getNumNotes();
		// Returns -1 when note counts differ. Notes with zero variance make this 0/0, which is
		// NaN.
		if (numNotes != perf.getNumNotes())
		{
			return -1;
		}
		
		float x;
		float y;
		for (int i=0; i < numNotes; i++) {
			x = noteDur.get(i) - noteAverageDuration;
			y = perf.noteDur.get(i) - perf.noteAverageDuration;
			mean += x * y;
			x_stddev += x*x;
			y_stddev += y*y;
		}
		double stddev = Math.sqrt(x_stddev) * Math.sqrt(y_stddev);
		
		double r = mean/stddev;
		return (float) r;
	}
	
	public float PearsonCorrelation2(MPPerformance perf) {
		double x;
		double y;
		double mean = 0.0f;
		
		int numNotes = getNumNotes();
		if (numNotes != perf.getNumNotes())
		{
			System.err.println("how did it get through?");
		}

		for (int i=0; i < numNotes; i++) {

			x = noteDur.get(i) - noteAverageDuration;
			x /= noteStdDeviation;
			
			y = perf.noteDur.get(i) - perf.noteAverageDuration;
			y /= perf.noteStdDeviation;
		
			mean += x*y;
		}
		// The mean product of z-scores over n-1 notes. It runs even when counts differ, so
		// perf.noteDur can throw an index error.
		double r = 1.f/(float) (numNotes - 1) * mean;
		return (float) r;
	}
	public void printAllNotes() {

		System.out.println("Print all notes");
		int cnt = 0;
        for (MPNoteEvent event:midi.noteEvents) {
        	String pitch = event.getPitch();
        	System.out.println(cnt + " " + pitch + " " + getNoteDur(cnt));
        	cnt++;
        }
        
	}

}
