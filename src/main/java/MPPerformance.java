/*
 * Adds metadata, location and matching logic to a performance loaded by the superclass. The
 * constructor calls initMeta, which reads a serialized metadata object from the ".meta" file next
 * to the performance file and reverse-geocodes its latitude and longitude. If the metadata is
 * missing or the location is empty, the ".midi", ".cache" and ".meta" siblings are deleted. The
 * matching and correlation methods compare note durations or slopes with per-note figures in
 * MPSongStats or with built-in reference durations, and store a score through SetSortValue that
 * MPPerformanceNoteValueComparator sorts on.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;

public class MPPerformance extends MPOriginalPerformance implements Comparable<MPPerformance> {

	/**
	 * Filled by initMeta from the metadata coordinates; stays null when the metadata cannot be
	 * loaded.
	 */
	protected MPGeoCoord2 perfLoc;						// devices location
	protected MPPerfDate perfDate; 	

	protected int unique_id_2;
	public MPMetaData metaData; 

	/**
	 * Serialized object read from the ".meta" file; the coordinates default to empty strings
	 * rather than null.
	 */
	public static class MPMetaData implements Serializable  {
		public String resourceUUID;
		public String latitude="";
		public String longitude="";
		public int uniqueUserID;
		public Date perfDate;

		public MPMetaData(String rUUID, int uuID, Date date)
		{
			resourceUUID = rUUID;
			uniqueUserID = uuID;
			perfDate = date;
		}
		/**
		 * Must match the value in stored objects, otherwise readObject in loadMetaData fails and
		 * the performance is deleted.
		 */
		public static final long serialVersionUID = 1L;
	}

	/**
	 * Each sibling path drops the last five characters of the performance path, so "song.midi"
	 * becomes "song" plus the new extension; the results of delete are not checked.
	 */
	protected void PermanentlyDeleteFile() {
		File tmpfile = new File(performanceFile.getPath().substring(0,performanceFile.getPath().length()-5) + ".midi");
		tmpfile.delete();
		tmpfile = new File(performanceFile.getPath().substring(0,performanceFile.getPath().length()-5) + ".cache");
		tmpfile.delete();
		tmpfile = new File(performanceFile.getPath().substring(0,performanceFile.getPath().length()-5) + ".meta");
		tmpfile.delete();
		Clear();
	}

	protected void setUniqueID2(int i)
	{
		unique_id_2 = i;
	}

	protected int getUniqueID2()
	{
		return unique_id_2;
	}

	/**
	 * When the location is empty, the files are deleted but perfDate is still set; when the
	 * metadata fails to load, perfLoc and perfDate stay unset.
	 */
	protected void initMeta()
	{
		if (loadMetaData() != null) {

			perfLoc = MPGeocoder.reverseGeocode(metaData.latitude, metaData.longitude);
			if (perfLoc.isGeoCodeNull())
			{
				System.out.println("no geo data:  deleting " + performanceFile.getPath());
				PermanentlyDeleteFile();
			}
			perfDate = new MPPerfDate(metaData.perfDate);
		}
		else
		{
			System.out.println("Failed to load meta data:  deleting " + performanceFile.getPath());
			PermanentlyDeleteFile();
		}
	}

	/**
	 * super runs first, so performanceFile is already set when initMeta builds the ".meta" path.
	 */
	public MPPerformance(MPSongIO sIO, File midiFile){
		super(sIO, midiFile);
		initMeta();
	}

	public int getUserID() {

		return metaData.uniqueUserID;
	}

	public MPGeoCoord2 getLoc() {

		return perfLoc;
	}

	public void WriteMetaData() {

		MPJsonWriter writer = new MPJsonWriter();
		writer.JsonPut("date", perfDate.getString());
		String GPS = perfLoc.n_lat +  "," + perfLoc.n_long;
		writer.JsonPut("GPS", GPS);
		MPJsonWriter reverse_GPS = perfLoc.KeyPairs();

		writer.JsonPut("Location", reverse_GPS);
		writer.JsonPut("user-id", getUserID());
		// Written beside the performance file as "<base>.json", using the same five-character trim
		// as PermanentlyDeleteFile.
		String jsonpath = performanceFile.getPath().substring(0,performanceFile.getPath().length()-5) + ".json";
		writer.JsonWrite(jsonpath);
	}

	public static String OutputFormat()
	{
		return "UID\tdate\tslope\tstddev\tpolarity\tinflection\tregion\tGPS\tmidi\t\t";
	}

	public String getString()
	{
		String s = getUserID() + "\t";
		s += perfDate.getString() + "\t";
		s += getSlope() + "\t";
		s+= perfLoc.countryNameCode + "\t";
		s += performanceFile.getName() + "\t";
		return s;
	}

	/**
	 * Writes three lines: file name, sort value and coordinates; then each note duration; then
	 * each note's MIDI value, all tab-separated.
	 */
	public void Report(MPOutputStream out)
	{
		out.MPWrite(performanceFile.getName() + "\t" + sortNoteValue + "\t" + getLoc().n_lat + "," + getLoc().n_long + "\n");
		for (int i=0;i<getNumNotes();i++)
		{
			out.MPWrite(noteDur.get(i) + "\t");
		}
		out.MPWriteLn("");
		for (int i=0;i<getNumNotes();i++)
		{
			out.MPWrite(midi.noteEvents.get(i).getMIDIValue() + "\t");
		}
		out.MPWriteLn("");

	}


	/**
	 * Orders by user ID, then date, then location, then song length. Performances that tie on all
	 * four are compared note by note.
	 */
	@Override
	public int compareTo(MPPerformance anotherInstance) {
		int result;
		int i;

		result = getUserID() - anotherInstance.getUserID();
		if (result == 0)
		{
			result = perfDate.compareTo(anotherInstance.perfDate);
			if (result == 0)
			{
				result = perfLoc.compareTo(anotherInstance.perfLoc);
				if (result == 0)
				{
					result = SongLength() - anotherInstance.SongLength();
					i=0;
					// Lengths are equal here, so the indices stay in range for both; the loop
					// stops at the first note that differs.
					while (result == 0 && i < SongLength())
					{
						result = midi.noteEvents.get(i).compareTo(anotherInstance.midi.noteEvents.get(i));
						i++;
					}
				}
			}
		}
		return result;
	}

	public static String SlopeFormat()
	{
		return "UID\tdate\tslope\tstddev\t";
	}

	/**
	 * Each array has 15 entries, but compareTruslit reads only the first 14, so the trailing 0.0
	 * is never used.
	 */
	final static double truslit_open[] = { 488.0, 536.8, 488.0, 488.0, 414.8, 439.2, 879.3, 414.8, 390.4, 439.2, 488.0, 536.8, 585.6, 1172.4, 0.0 };
	final static double truslit_closed[] = { 488.0, 322.08, 292.8, 390.4, 373.32, 439.2, 923.265 , 497.76, 546.56, 570.96, 634.4, 644.16, 614.88, 1113.78, 0.0 };

	/**
	 * Computes Pearson's r between the first 14 note durations and the reference array, so the
	 * performance needs at least 14 durations. The x deviations use the superclass's
	 * noteAverageDuration, and the y deviations use the reference mean. The reference standard
	 * deviation is computed but not used in the result.
	 */
	private void compareTruslit(double truslit[])
	{
		int i;
		double sum=0, sum2=0, average, truslit_average, stdev, truslit_stdev;
		int numNotes;

		numNotes=14;
		for (i=0;i<numNotes;i++)
		{
			double dur = truslit[i];
			sum+=dur;
			sum2 +=dur * dur;
		}
		average = sum / numNotes;
		truslit_average = average;
		average = average * average;
		// Sample variance is sum2/(n-1) minus mean² times n/(n-1), which equals (sum2 -
		// n·mean²)/(n-1).
		stdev = (float) numNotes / (numNotes - 1);
		average *= stdev;
		sum2 /= numNotes - 1;
		stdev = (float)Math.sqrt(sum2 - average);
		truslit_stdev = stdev;

		// compute pearson's correlation coefficient

		double r, top = 0, xstddev = 0, ystddev = 0, bottom;

		for (i=0;i<numNotes;i++)
		{
			float x = noteDur.get(i) - this.noteAverageDuration;
			double y = truslit[i] - truslit_average;
			top += x * y;
			xstddev += x * x;
			ystddev += y * y;
		}
		bottom = Math.sqrt(xstddev) * Math.sqrt(ystddev);
		r = top / bottom;
		if (r > 1.0)
		{
			System.out.println("out of bounds " + r + " " + top);
			for (i=0;i<numNotes;i++)
			{
				System.out.print( noteDur.get(i) + "\t");
			}
			System.out.print("\n");
			for (i=0;i<numNotes;i++)
			{
				System.out.print( truslit[i] + "\t");
			}
			System.out.print("\n");

		}
		// Scaling by 1e9 keeps the fraction when the value is cast to long; for example, r = 0.873
		// becomes 873000000.
		SetSortValue((long)(r*1000000000));
	}
	public void CompareTruslitOpen()
	{
		compareTruslit(truslit_open);
	}

	public void CompareTruslitClosed()
	{
		compareTruslit(truslit_closed);
	}

	/**
	 * The per-note slope columns stop at whichever is shorter, the note count or the slope list.
	 */
	public void reportSlope(MPOutputStream out)
	{
		int i;
		out.MPWrite( getUserID() + "\t");
		out.MPWrite( perfDate.getString() + "\t");
		out.MPWrite( getSlope() + "\t");
		out.MPWrite(String.valueOf(noteStdDeviation));
		int s = Math.min(getNumNotes(), noteSlope.size());
		for (i=0;i<s;i++)
		{
			out.MPWrite("\t" + noteSlope.get(i));
		}
		out.MPWrite("\t\t" + getLoc().n_lat + " " + getLoc().n_long);
		out.MPWrite("\t" + performanceFile.getName());
		out.MPWriteLn("");
	}

	/**
	 * Returns 0 unless this performance has exactly stats.maxNoteCount slopes. Slopes are sampled
	 * at the quarter points, so 14 notes give indices 3, 6, 9 and maxNoteCount-1. Only the first
	 * and last samples decide the result: 1 means both are below average, 2 means first below and
	 * last not, 3 means first not below and last below, and 4 means neither is below.
	 */
	protected int getSlopeQuadrant(MPSongStats stats)
	{
		if (noteSlope.size() != stats.maxNoteCount)
		{
			return 0;
		}
		int quadrant = 0;
		int numNotes = getNumNotes();

		int quad = numNotes / 4;
		float aveSlopes[]= { stats.aveNoteSlopeX.get(quad), stats.aveNoteSlopeX.get(quad * 2), stats.aveNoteSlopeX.get(quad *3), stats.aveNoteSlopeX.get(stats.maxNoteCount - 1)};
		float slopes[]= { noteSlope.get(quad), noteSlope.get(quad * 2), noteSlope.get(quad *3), noteSlope.get(stats.maxNoteCount - 1)};

		float diffs[] = { slopes[0] - aveSlopes[0],  slopes[1] - aveSlopes[1],  slopes[2] - aveSlopes[2],  slopes[3] - aveSlopes[3] };

		if (diffs[0] < 0 && diffs[3] < 0)
		{
			quadrant = 1;
		}
		else if (diffs[0] < 0 && diffs[3] >= 0)
		{
			quadrant = 2;
		}
		else if (diffs[0] >= 0 && diffs[3] < 0)
		{
			quadrant = 3;
		}
		else if (diffs[0] >= 0 && diffs[3] >= 0)
		{
			quadrant = 4;
		}
		return quadrant;
	}

	/**
	 * Phrase entries are note indices. A negative entry requires the slope to be below the average
	 * and a positive one requires it to be above. Only one negative entry may match, and the first
	 * failure or out-of-range index ends the check. dd adds up the distances in the required
	 * direction, and on a full match its truncated value becomes the sort value.
	 */
	protected boolean PhraseMatchSlope(MPPhrase phraseindex, MPSongStats stats)
	{
		int i,j;
		double d1, dd=0;
		boolean match=false;
		boolean negative = false;

		j=0;
		// A do-while runs at least once, so phrase[0] is always tested; index 0 cannot be negated
		// and is always treated as an "above average" entry.
		do
		{
			i = Math.abs( phraseindex.phrase[j]);
			if (i >= this.getNumNotes())
			{
				match = false;
			}
			else if (phraseindex.phrase[j] < 0)
			{
				if (negative)
				{
					match=false;	// already had a negative value! don't allow it
				}
				else
				{
					d1 = noteSlope.get(i) - stats.aveNoteSlopeX.get(i);
					dd+=-d1;
					match = d1 < 0;
					negative = match;
				}
			}
			else
			{
				d1 = noteSlope.get(i) - stats.aveNoteSlopeX.get(i);
				dd+=d1;
				match = d1 > 0;
			}
			j++;
		}
		while (j < phraseindex.length && match == true);
		if (match == true)
		{
			SetSortValue((long)dd);
		}
		return match;
	}

	/**
	 * Negative entries must fall below the average minus stdDMult standard deviations, and
	 * positive ones must rise above the average plus that amount. For example, with average 500,
	 * deviation 50 and multiplier 1, a positive entry needs a duration over 550, and a duration of
	 * 600 adds 50 to dd.
	 */
	protected boolean PhraseMatch(MPPhrase phraseindex, MPSongStats stats, double stdDMult)
	{
		int i,j;
		double dd=0;
		double d1;
		boolean match=false;
		boolean negative = false;

		j=0;
		do
		{
			i = Math.abs( phraseindex.phrase[j]);
			if (i >= this.getNumNotes())
			{
				match = false;
			}
			else if (phraseindex.phrase[j] < 0)
			{
				d1 = this.getNoteDur(i) - (stats.aveNoteDur.get(i) -  stats.stdDevNoteDur.get(i) * stdDMult);
				dd+=-d1;
				match = d1 < 0;
				negative = match;
			}
			else
			{
				d1 = this.getNoteDur(i) - (stats.aveNoteDur.get(i) +  stats.stdDevNoteDur.get(i) * stdDMult);
				dd+=d1;
				match = d1 > 0;
			}
			j++;
		}
		while (j < phraseindex.length && match == true);
		if (match == true)
		{
			SetSortValue((long)dd);
		}
		return match;
	}

	/**
	 * A multiplier of 0 compares each duration with the plain per-note average.
	 */
	protected boolean PhraseMatch(MPPhrase phraseindex, MPSongStats stats)
	{
		return PhraseMatch(phraseindex, stats, 0);
	}

	/**
	 * Reads the ".meta" file only while metaData is null; any read failure is swallowed and leaves
	 * the null that initMeta treats as grounds for deletion.
	 */
	public MPMetaData loadMetaData()
	{
		if (metaData == null) {
			File metaFile = new File(
					performanceFile.getPath().substring(
							0, performanceFile.getPath().length() - 5) + ".meta");
			try (FileInputStream fis = new FileInputStream(metaFile);
					ObjectInputStream ois = new ObjectInputStream(fis)) {
				metaData = (MPMetaData) ois.readObject();
			} catch (FileNotFoundException e) {

			} catch (IOException | ClassNotFoundException e) {
			}
		}
		return metaData;
	}
}
