/*
 * Computes song-wide and per-note-index statistics over an MPSongList and can rewrite performances
 * so that chord notes line up. computeStats sets the mean and spread of average durations and
 * maxNoteCount, then fills the per-index averages and standard deviations. calcChords needs those
 * averages. It flags chord indices from pitch agreement, marks where each chord ends, spreads
 * durations across the chord, reorders pitches, and then recalculates each performance's stats.
 * The report methods print the stored arrays as tab-separated rows.
 */
import java.util.ArrayList;

public class MPSongStats 
{

	public ArrayList<Float> aveNoteDur;
	public ArrayList<Float> stdDevNoteDur;
	public ArrayList<Float> aveNoteSlopeX;
	int	num_performances;

	public ArrayList<ChordInfo> chords;

	float averageNoteLength;
	float stdDevNoteLength;
	float repeatSongPercent;
	/**
	 * Only ever raised by computeSongStats. Clear does not reset it.
	 */
	short maxNoteCount; // across all performances

	/**
	 * key is the most common MIDI value at a note index and value is how many performances played
	 * it. boundary marks the last index of a chord span.
	 */
	class ChordInfo {

		public ChordInfo(short k, int v, boolean c) {
			key = k; 
			value = v;
			is_chord = c;
		}
		short key;
		int value;
		boolean is_chord, boundary;
	}

	public void Clear()
	{
		if (aveNoteDur != null) aveNoteDur.clear();
		if (stdDevNoteDur != null) stdDevNoteDur.clear();
		if (aveNoteSlopeX != null) aveNoteSlopeX.clear();
		if (chords != null) chords.clear();
	}

	public void computeSongStats(MPSongList sngList)
	{
		int cnt = 0;
		float stddev = 0;
		float average = 0;
		for ( cnt = 0; cnt < sngList.getSize(); cnt++) {
			MPPerformance aPerformance = sngList.Get(cnt);
			average += aPerformance.noteAverageDuration;
			stddev += aPerformance.noteAverageDuration *  aPerformance.noteAverageDuration;
			if (aPerformance.getNumNotes() > maxNoteCount) {
				maxNoteCount = (short)aPerformance.getNumNotes();
			}
		}
		// Computes the sample standard deviation as (Σx² − n·mean²)/(n−1). For averages 2 and 4:
		// mean 3, s2 = 20, a2 = 9·2 = 18, giving a standard deviation of √2 ≈ 1.41.
		average /= cnt;
		averageNoteLength = average;
		if (cnt > 1) {
			average *= average;
			float a2 = average * ((float) cnt / (cnt - 1));
			float s2 = stddev / (cnt - 1.0f);
			stdDevNoteLength = (float)Math.sqrt(s2 - a2);
		} else {
			stdDevNoteLength = 0;
		}
	}

	private void computeNoteStats(MPSongList song_list)
	{
		if (maxNoteCount == 0) {
           System.out.println("computeNoteStats: error:  no song stats");
			return;
		}

		aveNoteDur = new ArrayList<Float>(maxNoteCount);
		stdDevNoteDur = new ArrayList<Float>(maxNoteCount);
		for (int i = 0; i < maxNoteCount; i++) {
			aveNoteDur.add(i, 0f);
			stdDevNoteDur.add(i, 0f);
		}
		for (int i = 0; i < song_list.getSize(); i++) {
			MPPerformance	perf = song_list.Get(i);
			for (int j = 0; j < perf.getNumNotes(); j++) {
				float dur = perf.getNoteDur(j);
				aveNoteDur.set(j, aveNoteDur.get(j) + dur);
				stdDevNoteDur.set(j, stdDevNoteDur.get(j) + (dur*dur));
			}
		}

		// Each index is divided by the total number of performances, including any with fewer
		// notes than maxNoteCount.
		float cnt = song_list.getSize();

		for (int j = 0; j < maxNoteCount; j++) {

			float average = aveNoteDur.get(j) / cnt;
			aveNoteDur.set(j, average);
			average *= average;
			average *= (cnt / (cnt - 1));
			float stddev = stdDevNoteDur.get(j);
			stddev /= (cnt - 1);
			stddev = (float)Math.sqrt(stddev - average);
			stdDevNoteDur.set(j, stddev);
		}
	}

	protected void identifyChords(MPSongList list)
	{
	}

	/**
	 * Counts, for each index, the performances with zero duration there, and prints the stored
	 * average and standard deviation for any index with more than 3. It reads aveNoteDur, so
	 * computeStats must run first.
	 */
	protected void identifyChords3(MPSongList list)
	{
		chords = new ArrayList<ChordInfo>(maxNoteCount);

		short [] values = new short[maxNoteCount];
		for (MPPerformance p : list.songs) {
			for (int i=0; i < maxNoteCount; i++) {
				if (p.getNoteDur(i) == 0) {
					values[i]++;
				}
			}
		}
		for (int i=0; i < maxNoteCount; i++) {
			if (values[i] > 3) {
				System.out.println(i + " " + aveNoteDur.get(i) + " " + stdDevNoteDur.get(i));
			}
		}
	}


	protected void identifyChords2(MPSongList list)
	{
		chords = new ArrayList<ChordInfo>(maxNoteCount);
		short [][] values = new short[maxNoteCount][128];

		for (MPPerformance p : list.songs) {
			for (int i=0; i < maxNoteCount; i++) {
				short key = (short) p.midi.noteEvents.get(i).getMIDIValue();
				values[i][key]++;
			}
		}
		num_performances = list.getSize();
		for (int i=0; i < maxNoteCount; i++) {
			int max_key_value = 0;
			short max_key = 0;
			// A strict > keeps the lowest key when counts tie.
			for (short key = 0; key < 128; key++) {
				if (values[i][key] > max_key_value) {
					max_key_value = values[i][key];
					max_key = key;
				}
			}
			boolean is_chord = false;
			// An index is a chord note when its most common pitch is played by fewer than 95% of
			// performances. With 100 performances, 94 matching marks a chord.
			if (max_key_value < .95f * num_performances) {
				is_chord = true;
				System.out.println(i);
			}
			chords.add(i, new ChordInfo(max_key, max_key_value, is_chord));
		}
	}

	/**
	 * For each chord start, looks at up to 3 following chord indices and marks a boundary at the
	 * first whose average duration exceeds 1.5 times the start's. If none does, it marks the
	 * longest in that window, or the start itself. With durations of 10, 12 and 16, the boundary
	 * falls on 16 because 16 > 15. Scanning resumes after the boundary.
	 */
	private void identifyChordBoundaries()
	{
		int i = 0;
		while (i < maxNoteCount) {
			while (i < maxNoteCount && chords.get(i).is_chord == false) {
				i++;
			}
            if (i < maxNoteCount) { // found one
				float dur = aveNoteDur.get(i);
				int k = 0;
				int m = i;
				float max_dur = dur;

				for (int j = i + 1; j < maxNoteCount 
						&& chords.get(j).is_chord
					   	&& k < 3; j++, k++) {
					float dur2 = aveNoteDur.get(j);
					if (dur2 > 3*dur/2) {
						m = j;
						break;
					} 
					if (dur2 > max_dur) {
						max_dur = dur2;
						m = j;
					}
				}
				chords.get(m).boundary = true;
				i = m + 1;
			}
		}
	}

	private void adjustChordDurations(MPSongList list)
	{
		for (MPPerformance p: list.songs) {
			int i = 0;
			while (i < maxNoteCount) {
				while (i < maxNoteCount && chords.get(i).is_chord == false) {
					i++;
				}
				if (i < maxNoteCount) { // found one
					int j = i;
					// No bound check: this relies on identifyChordBoundaries having marked a
					// boundary at or after every chord start.
					while (chords.get(j).boundary == false) {
						j++;
					}
					long dur = 0;
					// Sums backward from the boundary, so each note gets its own duration plus
					// those of later notes in the span. [0, 0, 120] becomes [120, 120, 120].
					for (int k = j; k >= i; k--) {
						dur = p.noteDur.get(k) + dur;
						p.noteDur.set(k, dur);
					}
					i = j+1;
				}
			}
		}
	}

	private void reorderNotesinChords(MPSongList list)
	{
		for (MPPerformance p: list.songs) {
			int i = 0;
			while (i < maxNoteCount) {
				while (i < maxNoteCount && chords.get(i).is_chord == false) {
					i++;
				}
				if (i < maxNoteCount) { // found one
					int j = i;
					while (chords.get(j).boundary == false) {
						j++;
					}
					// Positions before the boundary are checked against their expected key. A
					// mismatch is fixed by swapping in the first later note in the span, up to the
					// boundary, with that key. If none exists, the note stays put.
					for (int k = i; k < j; k++) {
						short key = chords.get(k).key;
						if (p.midi.noteEvents.get(k).getMIDIValue() != key) {
							for (int l = k+1; l <= j; l++) {
								if ((short)p.midi.noteEvents.get(l).getMIDIValue() == key) {
									p.SwapNotes(l, k);
									break;
								}
							}
						}
					}
					i = j+1;
				}
			}
		}
	}

	/**
	 * Order matters: boundaries need chord flags, and durations and notes are rewritten before
	 * per-performance stats are recalculated.
	 */
	public void calcChords(MPSongList list)
	{
		identifyChords2(list);
		identifyChordBoundaries();
		adjustChordDurations(list);
		reorderNotesinChords(list);
		for (MPPerformance p:list.songs) {
			p.calcPerfStats();
		}
	}

	public void computeStats(MPSongList list)
	{
		// An empty list leaves all stats untouched.
		if (list.getSize() < 1) {
			return;	
		}
		computeSongStats(list);  
		computeNoteStats(list);
	}

	/**
	 * compute average slope from baseline
	 */
	public void computeAveSlope(MPSongList list, ArrayList<Float> baseline)
	{
		float aveslope = 0.0f;
		// The cumulative sum of baseline minus average per index. Past the shorter of the two
		// lengths, the last sum is repeated. Baseline [100, 200] with averages [90, 210] gives 10,
		// then 0. When the size is 1 or less, the list is left empty and the performances' slopes
		// are not computed.
		int size = Math.min(baseline.size(), maxNoteCount);
		aveNoteSlopeX = new ArrayList<Float>(maxNoteCount);
 		if (size <= 1) {
		   return;
		}
		for (MPPerformance p: list.songs) {
			p.CalcSlope(baseline);				
		}
		for (int i=0; i < size; i++) {
			aveslope += baseline.get(i) - aveNoteDur.get(i);
			aveNoteSlopeX.add(i, aveslope);
		}
		for (int i=size; i < maxNoteCount; i++) {
			aveNoteSlopeX.add(i, aveslope);
		}
	}

    public void computeRepeatSongPercent(MPSongList sngList)
    {

        int i = 0, repeat_cnt = 0;

        sngList.Sort();

        int size = sngList.getSize();
		// Counts each performance after the first in a run of equal user IDs in the sorted list.
		// [1,1,1,2] gives 2 repeats out of 4, or 0.5.
		while (i < size - 1)  {
			MPPerformance a = sngList.Get(i);
			int j = i + 1;
			boolean repeat = true;
			while (repeat && j < size) {
				MPPerformance b = sngList.Get(j);
				if (a.getUserID() == b.getUserID()) {
                    repeat_cnt++;
					j++;
				} else {
					repeat = false;
				}
			}
			i = j;
		}
        repeatSongPercent = (float)repeat_cnt / size;
    }
	
	/**
	 * Writes the note-index header, then, if a baseline is given, its pitches and original
	 * durations. The averages, baseline minus average, standard deviations and average slope
	 * follow, each on its own row. aveNoteDur and stdDevNoteDur must already be computed.
	 */
	public void ReportNoteStats(MPOutputStream out, MPOriginalPerformance baseline)
	{
			out.MPWriteLn("");	
			out.MPWrite("Note index");
			for (int j = 0; j < maxNoteCount; j++) {
				out.MPWrite("\t" + j);
			}
			if (baseline != null) {
				out.MPWriteLn("");	
				out.MPWrite("pitches");
				for (int j = 0; j < baseline.getNumNotes(); j++) {
					out.MPWrite("\t" + baseline.midi.noteEvents.get(j).getPitch());
				}
				out.MPWriteLn("");	
				out.MPWrite("Org score");
				for (int j = 0; j < baseline.getNumNotes(); j++) {
					out.MPWrite("\t" + baseline.noteDur.get(j));
				}
			}
			out.MPWriteLn("");	
			out.MPWrite("Note ave");
			for (int j = 0; j < aveNoteDur.size(); j++) {
				out.MPWrite("\t" + aveNoteDur.get(j));
			}
			if (baseline != null) {
				out.MPWriteLn("");	
				out.MPWrite("Org - Ave");
				int size = Math.min(baseline.getNumNotes(), aveNoteDur.size());
				for (int j = 0; j < size; j++) {
					out.MPWrite("\t" + (baseline.noteDur.get(j) - aveNoteDur.get(j)));
				}
			}
			out.MPWriteLn("");	
			out.MPWrite("Note std dev");
			for (int j = 0; j < stdDevNoteDur.size(); j++) {
				out.MPWrite("\t" + stdDevNoteDur.get(j));
			}
			out.MPWriteLn("");	
			ReportAveSlope(out);
			out.MPWriteLn("");	
	}

	public void ReportAveSlope(MPOutputStream out)
	{
		// A null here means computeAveSlope has not run. After its early return the list exists
		// but is empty, so only the label is written.
		if (aveNoteSlopeX == null) {
            System.out.println("ReportAveSlope:  Error:  have not calc-ed aveSlope");
			return;
		}
		out.MPWrite("Ave note slope");
		for (int j = 0; j < aveNoteSlopeX.size(); j++) {
			out.MPWrite("\t" + aveNoteSlopeX.get(j));
		}
	}
}
