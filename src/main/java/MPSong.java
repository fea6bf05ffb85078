/*
 * Holds the performances of one song in an MPSongList and runs filtering, statistics, correlation
 * and report steps over them. A song is built from a directory, either at once or deferred until
 * LoadMeta or OutputSongMetaData, or from an existing list. LoadSong loads each performance and
 * then PrepSongData prunes the list and recomputes stats. AnalyzeSongData prunes further, builds
 * perfCluster through calcCorrelations and writes the geographic, note and phrase reports. Many
 * analyses split the list into subsets and wrap each in a sub-song through NewSongFromPerfList,
 * which shares this song's orgPerf, out, perfCluster and songIO. Methods that call perfCluster
 * need calcCorrelations to have run first, and most reports write to out without a null check.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/* --------- MPSong ----------------
An MPSong represents a list of performances of one song.
*/

public class MPSong {

	/**
	 * The performances being analysed; the prune calls in PrepSongData and AnalyzeSongData shrink
	 * it in place.
	 */
	protected MPSongList songList;
	/**
	 * Set from disk only when MPAnalyzer.UseOriginalPerformance() is true, so it may be null; it
	 * serves as the baseline in computeStats and in several reports.
	 */
	protected MPOriginalPerformance orgPerf;
	/**
	 * Null until calcCorrelations runs or NewSongFromPerfList copies it into a sub-song; Close
	 * checks for null.
	 */
	protected MPPerfCluster perfCluster;
	/**
	 * Created only when init is given outdata true, or passed in by the list-based constructor;
	 * otherwise null.
	 */
	protected MPOutputStream out;
	/**
	 * Neither directory constructor creates this; LoadSong does, so stats stays null until a song
	 * is loaded.
	 */
	protected MPSongStats stats;
	/**
	 * Assigned by init; the list-based constructor leaves it null, so GetSongID and the cadence
	 * lookups need it copied in, as NewSongFromPerfList does.
	 */
	protected MPSongIO songIO;
	/**
	 * The "cadence" phrase, looked up in PrepSongData and passed to the region methods as the
	 * expert test.
	 */
	protected MPPhrase expert_phrase;

	// kept by the deferred-loading constructor, used by LoadMeta() and OutputSongMetaData()
	protected File song_dir;
	/**
	 * Per-song performance limit, forwarded to MPSongIO by init.
	 */
	protected int song_perf_max;

	/**
	 * Wraps a ready-made list without songIO or perfCluster; stats start fresh, so the caller must
	 * call computeStats before reading them.
	 */
	public MPSong ( MPSongList perfList, MPOriginalPerformance orgperf, MPOutputStream output ) {
		stats = new MPSongStats();
		songList = perfList;
		orgPerf = orgperf;
		out = output;
	}

	/**
	 * Shared by the eager constructor, LoadMeta and OutputSongMetaData.
	 */
	private void init ( File directory, int maxcntperSong, boolean outdata ) {
		
		// A fresh list replaces any earlier one, so calling init twice discards the previous
		// performances.
		songList = new MPSongList();
		// MPSongIO receives the new list together with the directory and the limit.
		songIO = new MPSongIO( songList, directory, maxcntperSong );

		// The original performance is read only when the analyzer flag is on.
		if ( MPAnalyzer.UseOriginalPerformance() )
			orgPerf = songIO.LoadOrgPerf();
		if ( outdata ) {
			// The report file name is the song file name followed by "1_mpdata.xls", and the first
			// line written is a tab and that name.
			out = new MPOutputStream( songIO.GetSongFileName() + "1_mpdata.xls" );
			out.MPWriteLn ( "\t" + songIO.GetSongFileName() );
		}

	}

	/**
	 * Eager constructor: reads the song directory and opens the report stream when outdata is
	 * true.
	 */
	public MPSong ( File directory, int maxcntperSong, boolean outdata ) {
		init( directory, maxcntperSong, outdata);
	}

	/**
	 * Deferred constructor: only records the directory and the limit; nothing is read until
	 * LoadMeta or OutputSongMetaData calls init.
	 */
	public MPSong ( File directory, int maxcntperSong ) {
		songList = new MPSongList();
		song_dir = directory;
		song_perf_max = maxcntperSong;
	}

	/**
	 * Runs init for the recorded directory without an output stream.
	 */
	public void LoadMeta() {
		init( song_dir, song_perf_max, false);
	}

	/**
	 * Loads every performance, then the original, then prunes and computes statistics through
	 * PrepSongData.
	 */
	public void LoadSong () {

		stats = new MPSongStats();
		for ( MPPerformance perf : songList.songs )
			if ( !perf.LoadPerformance() ) {
				System.err.println( "song did not load " + GetSongID() );
			}
		// The original is loaded only when the flag is on and init actually produced one.
		if ( MPAnalyzer.UseOriginalPerformance() && orgPerf != null )
			if ( !orgPerf.LoadPerformance() ) {
				System.err.println( "song org perf did not load " + GetSongID() );
			}

		PrepSongData();

	}

	/**
	 * Re-reads the directory through init and writes metadata for each performance, including one
	 * whose load failed.
	 */
	public void OutputSongMetaData() {
		init( song_dir, song_perf_max, false);
		for ( MPPerformance perf : songList.songs ) {
			if ( !perf.LoadPerformance() ) {
				System.err.println( "song did not load " + GetSongID() );
			}
			perf.WriteMetaData();
		}
	}
	
	
	/**
	 * Needs songIO, so it fails on a song built from a list alone unless songIO was copied in.
	 */
	public String GetSongID() {
		return songIO.songFileName;
	}
	
	/**
	 * Writes the geocoder cache first, then clears whatever was created; out is set to null so a
	 * second Close does not close it again.
	 */
	public void Close() {
		MPGeocoder.WriteGeoCache();
		if ( perfCluster != null )
			perfCluster.Clear();
		if ( songList != null )
			songList.Clear();
		if ( stats != null )
			stats.Clear();
		if ( out != null ) {
			out.MPClose();
			out = null;
		}
	}

	/**
	 * Static counters summed over every MPSong in the run, printed as a retained/total progress
	 * line.
	 */
	static int total_songs = 0;
	static int total_retained_songs = 0;
	
	// filter and convert the data
	public void PrepSongData() {
	
		// The size before any pruning is added to the total, so total_songs counts performances as
		// they were loaded.
		int init_cnt = songList.getSize();
		total_songs += init_cnt;
	
		// Each prune runs only when its analyzer flag is set; the order matters because later
		// steps see the reduced list.
		if ( MPAnalyzer.ExcludeRepeats() )
			songList.pruneRepeatPerformances();
				
		if ( MPAnalyzer.ExcludeUrban() )
			songList.pruneUrban();

		if ( MPAnalyzer.ExcludeRural() )
			songList.pruneRural();

		// orgPerf is passed as is and may be null when the original performance is not in use.
		if ( MPAnalyzer.PruneChords() )
			songList.pruneChords(orgPerf);

		expert_phrase = songIO.getPhraseIndex ( "cadence" );
		// Runs with the fixed arguments 2013, 2, 1 whatever the flags are.
		songList.pruneMoreRecent( 2013,2,1 );

		// Stats must describe the pruned list before pruneHighStdDevPerfs reads them; they are
		// recomputed only when that call returns true.
		computeStats ();
		
		if ( songList.pruneHighStdDevPerfs( stats ) )
			computeStats ();

		// calcChords changes the list's data, so the stats are computed once more afterwards.
		if ( MPAnalyzer.UnpackChords() ) {
			stats.calcChords( songList );
			computeStats ();
		}

		total_retained_songs += songList.getSize();
		// Example: a song of 50 performances keeping 45, then one of 40 keeping 30, prints "45/50"
		// and then "75/90".
		System.out.println(total_retained_songs + "/" + total_songs);
	}

	/**
	 * Needs out to be open, because AnalyzeByGeo and the note report write to it.
	 */
	public void AnalyzeSongData() {

		MPGeocoder.WriteGeoCache();
		System.out.println ( songIO.GetSongFileName() );

		// Drops performances without geo data before the date prune, so the stats below cover
		// geocoded performances only.
		songList.pruneNonGeoData();
		songList.pruneMoreRecent( 2013,2,1 );

		computeStats ();
		if ( songList.pruneHighStdDevPerfs( stats ) )
			computeStats ();

		// pruneChords runs after the stats are computed and they are not recomputed, so the
		// reports below use stats from before this prune.
		songList.pruneChords(orgPerf);

		// Must come before AnalyzeByGeo and AnalyzeByPhraseAndRegion, which call perfCluster.
		calcCorrelations();
		
		AnalyzeByGeo();
		stats.ReportNoteStats( out, orgPerf );
		
		AnalyzeByPhraseAndRegion();

		System.out.println ( "done" );
	}
	
	/**
	 * For each country in the list, collects its performances and writes count, average and
	 * standard deviation of note length and the average slope.
	 */
	public void ReportSlopeByCountry() {

		ArrayList<RIRegionItem> countries = songList.CountryListFromPerfList();
		for ( RIRegionItem country : countries ) {
			MPSongList theperflist = new MPSongList ();
			for ( MPPerformance perf : songList.songs ) {
				if ( country.Contains( perf.perfLoc ) )
					theperflist.Add( perf );
			}
			if ( theperflist.getSize() > 0 ) {

				// up to 200, taken from the end of the list
				MPSongList theperflist2 = new MPSongList ();
				// Walks backwards from the last index and stops at 200 entries; with 350 matches
				// it keeps indices 349 down to 150.
				for ( int i = theperflist.getSize() - 1; i >= 0; i-- ) {
					theperflist2.Add( theperflist.Get(i) );
					if ( theperflist2.getSize() >= 200 )
						break;
				}
				
				// The temporary song has its own stats for the subset but no songIO or
				// perfCluster, so only stats-based reports are used on it.
				MPSong song = new MPSong( theperflist2, orgPerf, out );
				song.computeStats();
				out.MPWriteLn( country.GetRegionName() + "\t" + song.songList.getSize() + "\t" + song.stats.averageNoteLength + "\t" + song.stats.stdDevNoteLength );
				song.stats.ReportAveSlope( out );
				out.MPWriteLn( "" );
			}
		}
	}

	protected MPPerfQuadrants fetchPerfQuads() {
		return songList.fetchPerfQuads( stats );
	}

	/**
	 * The cadence phrase is looked up on every call rather than using expert_phrase.
	 */
	protected MPRegionDataList fetchRegionData( int region_type ) {
		MPPhrase phrase = songIO.getPhraseIndex ( "cadence" );
		return songList.fetchRegionData( stats, phrase, region_type );
	}

	/**
	 * Classifies each performance by comparing three CalcDifficulty results with those of the
	 * original; needs orgPerf to be non-null.
	 */
	protected void ReportDifficulty() {

		int bichord = orgPerf.CalcDifficulty( 1, 0L );
		int trichord = orgPerf.CalcDifficulty( 2, 0L );
		int polychord = orgPerf.CalcDifficulty( 3, 9, 0L );
		int easy = 0;
		int med = 0;
		int hard = 0;

		for ( MPPerformance p : songList.songs ) {
			int c1 = p.CalcDifficulty( 1, 0L );
			int c2 = p.CalcDifficulty( 2, 0L );
			int c3 = p.CalcDifficulty( 3, 9, 0L );
			// Easy when all three values equal the original's; medium when c1 equals the sum of
			// the original's first two, c2 equals its third and c3 is zero. With original values
			// 4, 2, 1, a performance at 4, 2, 1 is easy, one at 6, 1, 0 is medium and any other is
			// hard.
			if ( c1 == bichord && c2 == trichord  && c3 == polychord ) {
				easy++;
				System.out.println( "easy " + c1 + " " + c2 + " " + c3 + " " + p.getUserID() + " " + p.perfLoc.address );
			}
			else if ( c1 == bichord + trichord  && c2 == polychord && c3 == 0 ) {
				med++;
				System.out.println( "med " + c1 + " " + c2 + " " + c3 + " " + p.getUserID() + " " + p.perfLoc.address );
			}
			else {
				hard++;
				System.out.println( "hard " + c1 + " " + c2 + " " + c3 + " " + p.getUserID() + " " + p.perfLoc.address );
			}
		}

		System.out.println( "org " );
		System.out.println( bichord + " " + trichord  + " " + polychord + " " );
		System.out.println( "easy med hard " );
		System.out.println( easy + " " + med + " " + hard );

	}

	protected void CompareAllPitches() {

		for ( MPPerformance p : songList.songs ) {
			// Compares pitch strings position by position up to the shorter note list, printing
			// the index and both pitches wherever they differ.
			for ( int i = 0; i < Math.min( p.midi.noteEvents.size(), orgPerf.midi.noteEvents.size() ); i++ ) {
				String pitch1 =  p.midi.noteEvents.get( i ).getPitch();
				String pitch2 =  orgPerf.midi.noteEvents.get( i ).getPitch();
				if ( pitch1.compareTo(pitch2) != 0 )
					System.out.println( i + " " + pitch1 + "\t" + pitch2 );
			}
		}
	}

	/**
	 * Keeps the performances for which PhraseMatchSlope is true under the current stats, sorted by
	 * SortByValue; stdDMult is not consulted.
	 */
	protected MPSongList NewSongListFromPhraseSlope ( MPPhrase phraseindex, double stdDMult ) {

		MPSongList hits = new MPSongList ();
		for ( MPPerformance p : songList.songs ) {
			boolean match = p.PhraseMatchSlope( phraseindex, stats );
			if ( match )
				hits.Add( p );
		}
		hits.SortByValue();		

		return ( hits );
	}

	/**
	 * Pair of lists filled by NewSongListsFromPhrase: each performance goes into exactly one of
	 * them.
	 */
	class SongLists {
		MPSongList experts;
		MPSongList amateurs;
		
		SongLists() {
			experts = new MPSongList ();
			amateurs = new MPSongList ();
		}
	}

	private SongLists NewSongListsFromPhrase ( MPPhrase phraseindex, double stdDMult ) {

		SongLists results = new SongLists();
		for ( MPPerformance p : songList.songs ) {
			// A match goes to experts and anything else to amateurs; only experts is sorted
			// afterwards.
			boolean match = p.PhraseMatch( phraseindex, stats, stdDMult );
			if ( match )
				results.experts.Add( p );
			else
				results.amateurs.Add( p );
		}
		results.experts.SortByValue();
		return ( results);
	}

	/**
	 * Like NewSongListsFromPhrase but keeps the matches only.
	 */
	private MPSongList NewSongListFromPhrase ( MPPhrase phraseindex, double stdDMult ) {

		MPSongList hits = new MPSongList ();
		for ( MPPerformance p : songList.songs ) {
			boolean match = p.PhraseMatch( phraseindex, stats, stdDMult );
			if ( match )
				hits.Add( p );
		}
		hits.SortByValue();		

		return ( hits );
	}

	
	/** lowers the std dev multiplier step by step until at least one performance matches the phrase
	 */
	protected MPSongList NewSongListFromPhrase ( MPPhrase phraseindex ) {
		
		// Starts at 0.5 and lowers the multiplier by 0.01 each round until the list is non-empty;
		// if the first match comes at about 0.47, the rounds at 0.5, 0.49 and 0.48 fail and about
		// 0.47 is printed.
		double d = 0.01;
		double stdDMult = 0.5;
		MPSongList l = null;
	
		while ( true ) {
			l = NewSongListFromPhrase( phraseindex, stdDMult );
			if ( l==null || l.getSize() <= 0 )
				stdDMult -= d;
			else
				break;
		}
		System.out.println ( "match " + stdDMult );
		return l;
	}
	
	// builds a song from a subset of the performances
	// return null if the input list is null or empty
	private MPSong NewSongFromPerfList ( MPSongList perflist) {

		// Empty input gives null, so callers that build sub-songs from possibly empty lists must
		// check the result.
		if ( perflist==null || perflist.getSize() == 0 )
			return null;

		// The sub-song gets statistics for its own subset, while perfCluster and songIO are shared
		// references, so cluster calls and cadence lookups on it act on this song's objects.
		MPSong newSong = new MPSong( perflist, orgPerf, out );
		newSong.computeStats();
		newSong.perfCluster = perfCluster;
		newSong.songIO = songIO;
		newSong.out = out;
		return newSong;
	}

	/**
	 * Writes k into slot depth of the shared phrase, then gathers matches using the coefficient of
	 * variation as the multiplier; for an average of 0.5 and a standard deviation of 0.2 that is
	 * 0.4.
	 */
	private void addPhrase ( MPOptimalPhraseList list, MPPhrase thephrase, int k, int depth, int mincluster ) {
		
		thephrase.set( depth, k );
		
		float themult = stats.stdDevNoteLength / stats.averageNoteLength;
		MPSongList l = NewSongListFromPhrase( thephrase, themult );

		// A cluster needs more than mincluster members; with mincluster 20, at least 21 matches
		// are needed.
		if ( l==null || l.getSize() <= mincluster )
			return;

		System.out.println( thephrase.GetString() );

		// Needs perfCluster; the phrase is recorded with its mean Pearson value and cluster size
		// only when CalcAvePearson returns true.
		if ( perfCluster.CalcAvePearson( l ) ) {
			list.AddItem( thephrase, perfCluster.GetData().pearson, l.getSize() );
		}
	}

	/**
	 * Depth-first search over note choices: each call records the phrase with k at this depth,
	 * then either fixes k and moves one depth deeper or skips k at the same depth, so the number
	 * of calls grows quickly with maxdepth.
	 */
	private void phraseSearch ( MPOptimalPhraseList list, MPPhrase thephrase, int k, int depth, int maxdepth, int mincluster ) {

		if ( depth == maxdepth )
			return;
		// Stops once k reaches stats.maxNoteCount or every slot is filled.
		if ( k == stats.maxNoteCount )
			return;

		addPhrase( list, thephrase, k, depth, mincluster );
		phraseSearch ( list, thephrase, k+1, depth+1, maxdepth, mincluster );
		phraseSearch ( list, thephrase, k+1, depth, maxdepth, mincluster );
	}

	protected void AnalyzeOptimalPhrases() {
		
		// Integer division sets the minimum cluster size; a list of 104 gives 20, so clusters need
		// 21 members.
		int minclustersize = songList.getSize() / 5;
		int maxdepth = 4; // how many notes
		MPPhrase phraseIndex = new MPPhrase( maxdepth );
		MPOptimalPhraseList list = new MPOptimalPhraseList();
		// The search starts with k at -100, depth 0, and climbs by one on every step.
		phraseSearch ( list, phraseIndex, -100, 0, maxdepth, minclustersize );
		System.out.println ( "sort" );
		list.Sort ();
		System.out.println ( "output" );
		list.Output ( out );
	}
	
	protected void AnalyzePhrases2() {
		
		// A quarter of the coefficient of variation: with an average of 0.5 and a standard
		// deviation of 0.2 this gives 0.1.
		float stdmult = stats.stdDevNoteLength / stats.averageNoteLength / 4;

		MPPhrase pi1 = songIO.getPhraseIndex ( "cadence" );
		MPSong ns = NewSongFromPerfList( NewSongListFromPhrase( pi1, stdmult ) );
		// An empty first cadence cluster ends the method before anything is written; an empty
		// second cluster ends it after the first slope report.
		if ( ns == null )
			return;
		ns.stats.ReportAveSlope(out);

		MPPhrase pi2 = songIO.getPhraseIndex ( "cadence2" );
		MPSong ns2 = NewSongFromPerfList( NewSongListFromPhrase( pi2, stdmult ) );
		if ( ns2 == null )
			return;
		ns2.stats.ReportAveSlope(out);
		
		out.MPWriteLn ( "" );
		out.MPWriteLn( "phrase cluster 1" );
		// ns.perfCluster is the shared cluster, so this and the whole-song value on the following
		// line come from the same object.
		out.MPWrite( "\tcluster rank\t" + ns.perfCluster.CalcAvePearson(ns.songList) + "\t" );
		out.MPWrite( pi1.GetString() );
		out.MPWriteLn( perfCluster.CalcAvePearson( songList ) + " " );
		ns.AnalyzeByGeo ();
		ns.ReportPerformances();

		out.MPWriteLn ( "" );
		out.MPWriteLn( "phrase cluster 2" );
		out.MPWrite( "\tcluster rank\t" + ns2.perfCluster.CalcAvePearson(ns2.songList) + "\t" );
		out.MPWrite( pi2.GetString() );
		out.MPWriteLn( perfCluster.CalcAvePearson( songList ) + " " );
		ns2.AnalyzeByGeo ();
		// display the individual performance ids, notes
		ns2.ReportPerformances();
	}
	
	/**
	 * Sorts the list and, for each user with at least three consecutive performances, puts the
	 * first three into sl[0], sl[1] and sl[2], so each list holds one performance from every such
	 * user.
	 */
	protected void AnalyzeBySecondPerformance() {

		Collections.sort ( songList.songs );
		int numrepeats = 3;
		MPSongList[] sl = new MPSongList[numrepeats];
		for ( int i=0; i<numrepeats; i++ )
			sl[i] = new MPSongList ();
		int i = 0;
		while ( i<songList.getSize()-1) {

			MPPerformance a = songList.Get( i );
			int j = i + 1;
			boolean repeat = true;
			// Example with users A, A, A, A, B, B: the A run adds A's first three when j reaches i
			// + 2, then continues to the end of the run; the two Bs never reach three and are
			// skipped.
			while ( repeat && j<songList.getSize() ) {
				MPPerformance b = songList.Get( j );
				if ( a.getUserID() == b.getUserID() ) {
					if ( j == i+numrepeats-1 ) {
						for ( int k=0; k<numrepeats; k++ )
							sl[k].Add( songList.Get(i+k) );
					}
					j++;
				}
				else
					repeat = false;
			}
			// Jumping to j skips the rest of the run so that no performance starts a second group.
			i = j;
		}
		String s = "original size, 1st repeat size " + songList.getSize();
		for ( i=0; i<numrepeats; i++ )
			s = s + ", " + sl[i].getSize();
		System.out.println( s );
		for ( i=0; i<numrepeats; i++ ) {
			// Groups that stay empty give a null sub-song and are skipped.
			MPSong s1 = NewSongFromPerfList ( sl[i] );
			if ( s1 == null )
				continue;
				out.MPWriteLn( "\nRepeats " + i );
			s1.AnalyzeByGeo ();
			s1.stats.ReportNoteStats( out, orgPerf );
			s1.ReportPerformances();
		}
	}
	
	protected void AnalyzeByPhraseAndRegion() {
		
		// Without the song's orgperfs json there is no cadence phrase to match.
		MPPhrase cadence = songIO.getPhraseIndex ( "cadence" );
		if ( cadence == null )
			return;
		// Splits the list with a fixed multiplier of 0.3; no experts means no report at all.
		SongLists lists = NewSongListsFromPhrase( cadence, 0.3 );
		if ( lists.experts.getSize() == 0 )
			return;
	
		// testtempo is false, so the block is skipped; when set, it would move experts whose last
		// note slope is negative into amateurs.
		boolean testtempo = false;
		if ( testtempo ) {
			MPSongList experts2 = new MPSongList ();
			for ( MPPerformance i : lists.experts.songs ) {
				float x = i.getNoteSlope( i.getNumNotes()-1 );
				float y = 0;
				if ( x >= y )
					experts2.Add(i);
				else
					lists.amateurs.Add(i);
			}
			lists.experts = experts2;
		}
		if ( lists.experts.getSize() == 0 )
			return;

		System.out.println( "number of experts " + lists.experts.getSize() + " " + lists.amateurs.getSize() );
		MPSong c1 = NewSongFromPerfList( lists.experts );
		if ( c1 != null ) {
			out.MPWriteLn( "\nexperts\t" );
			c1.AnalyzeByGeo ();
			c1.ReportNoteStats(out);
			c1.ReportPerformances();
		}
		MPSong c2 = NewSongFromPerfList( lists.amateurs );
		if ( c2 != null ) {
			out.MPWriteLn( "\namateurs\t" );
			c2.AnalyzeByGeo ();
			c2.ReportNoteStats(out);
			c2.ReportPerformances();
		}
	}

	protected void ReportNoteStats( MPOutputStream output) {
		stats.ReportNoteStats( output, orgPerf);
	}
	
	// call AnalyzeSongData() before call to this function
	protected void AnalyzePhrasesByTruslit() {

		// Each performance is scored by CompareTruslitOpen before the sort.
		for ( MPPerformance p : songList.songs )
			p.CompareTruslitOpen();
		songList.SortByValue();
		MPSongList openlist = new MPSongList();
		for ( int i=0; i<songList.getSize(); i++ ) {
			MPPerformance p = songList.Get(i);
			// The scan stops at the first sort value below 7E8, so only the leading run counts;
			// the negated test also stops on NaN.
			if ( ! ( p.GetSortValue() >= 7E8 ) )
				break;
			openlist.Add( p );
		}
		if ( openlist.getSize() > 0 ) {
			MPSong c1 = NewSongFromPerfList( openlist );
			// c1 shares perfCluster, so AnalyzeSongData must have built it first.
			c1.perfCluster.CalcAvePearson( openlist );
			out.MPWriteLn( "\ntruslit open" );
			c1.AnalyzeByGeo ();
			c1.stats.ReportNoteStats( out, orgPerf );
			c1.ReportPerformances();
		}

		// The same selection is repeated with the closed comparison on the whole list, re-sorted.
		for ( MPPerformance p : songList.songs )
			p.CompareTruslitClosed();
		songList.SortByValue();
		MPSongList closedlist = new MPSongList();
		for ( int i=0; i<songList.getSize(); i++ ) {
			MPPerformance p = songList.Get(i);
			if ( ! ( p.GetSortValue() >= 7E8 ) )
				break;
			closedlist.Add( p );
		}
		if ( closedlist.getSize() > 0 ) {
			MPSong c2 = NewSongFromPerfList( closedlist );
			c2.perfCluster.CalcAvePearson( closedlist );
			out.MPWriteLn( "\ntruslit closed" );
			c2.AnalyzeByGeo ();
			c2.stats.ReportNoteStats( out, orgPerf );
			c2.ReportPerformances();
		}
	}

	protected void AnalyzePhrasesByCountry( ) {

		// Returns early when there is no cadence phrase or when nothing matches with a multiplier
		// of 0.0.
		MPPhrase pi1 = songIO.getPhraseIndex ( "cadence" );
		if ( pi1 == null )
			return;
		MPSongList newperflist = NewSongListFromPhrase( pi1, 0.0 );
		MPSong ns = NewSongFromPerfList( newperflist );
		if ( ns == null )
			return;
	}

	// call AnalyzeSongData() before call to this function
	protected void AnalyzePhrases( ) {

		MPPhrase pi1 = songIO.getPhraseIndex ( "cadence" );
		if ( pi1 == null )
			return;
		MPSongList newperflist = NewSongListFromPhrase( pi1, 0.0 );
		MPSong ns = NewSongFromPerfList( newperflist );
		if ( ns == null )
			return;
		
		out.MPWriteLn ( "" );
		out.MPWriteLn( "phrase cluster 1\t" + newperflist.getSize() );
		out.MPWrite( "\tcluster rank\t" + ns.perfCluster.CalcAvePearson(ns.songList) + "\t" );
		out.MPWrite( pi1.GetString() );
		out.MPWriteLn( perfCluster.CalcAvePearson( songList ) + " " );

		// Shares are fractions: 30 experts out of 120 performances prints 0.25 as the expert
		// share.
		String s = "\turban %\t" + songList.urbanPercent() + "\t";
		s +=  "expert %\t" + (float)ns.songList.getSize() / (float)songList.getSize() + "\t";
		s += "expert urban %\t" + ns.songList.urbanPercent();
		System.out.println ( s );
		out.MPWriteLn ( s );
		out.MPWriteLn( "" );
	}

	// recomputes the statistics of the current song list; called again after each pruning step
	private void computeStats( ) {

		// An empty list leaves the previous stats unchanged.
		if ( songList.getSize() < 1 ) {
			return;
		}

		stats.computeStats( songList );

		if ( MPAnalyzer.UseOriginalPerformance() ) {
			// With the original in use, its note durations are the baseline for slopes, so orgPerf
			// must be non-null here; otherwise the song's own average note durations are used.
			stats.computeAveSlope ( songList, calcBaselineofPerformance( orgPerf ) );
		}
		else
			stats.computeAveSlope ( songList, stats.aveNoteDur );
	}

	protected void calcCorrelations( ) {

		// Replaces any earlier cluster; sub-songs created later share this instance.
		perfCluster = new MPPerfCluster ( songList );
	}

	/**
	 * Writes one row per run of consecutive performances by the same user: the user, the region
	 * name and the first average duration, followed by the durations of the rest of the run.
	 */
	public void ReportRepeatPerformances() {

		songList.Sort();

		MPOutputStream repeatOut = new MPOutputStream( songIO.GetSongFileName() + "_repeat_mpdata.xls" );
		repeatOut.MPWriteLn ( "\t" + songIO.GetSongFileName() );

		int i = 0;
		// With users A(1.1), A(1.3), B(0.9), C the rows are "A … 1.1 1.3" and "B … 0.9"; C is the
		// last index and is not written because the loop needs i < size - 1.
		while ( i<songList.getSize()-1) {

			MPPerformance a = songList.Get( i );
			repeatOut.MPWrite( a.getUserID() + "\t" + MPGeoCoord2.geoIndexToString ( a.perfLoc.geoIndex() ) + "\t" + a.noteAverageDuration );
			int j = i + 1;
			boolean repeat = true;
			while ( repeat && j<songList.getSize() ) {
				MPPerformance b = songList.Get( j );
				if ( a.getUserID() == b.getUserID() ) {
					repeatOut.MPWrite( "\t" + b.noteAverageDuration );
					j++;
				}
				else
					repeat = false;
			}
			i = j;
			repeatOut.MPWriteLn ( "" );

		}
		// The repeat file is separate from out and is closed here.
		repeatOut.MPClose();
	}

	public void AnalyzeByHour() {
		
		int[] songHours = new int[4];

		for ( MPPerformance aPerformance:songList.songs ) {
		// hourIndex must fall in 0 to 3, the range of the four counters.
		songHours[ aPerformance.perfDate.hourIndex() ]++;
		}
		
		out.MPWriteLn( "\tanalyze by hour" );
		for ( int i=0; i<4; i++ )
			out.MPWrite( MPPerfDate.hourIndexToString( i ) + "\t" + songHours[i] + "\t" );
		out.MPWriteLn( "" );
	}
	
	/**
	 * Writes a world summary row and then one row for each of six regions chosen by geoIndex;
	 * performances without a geocode are skipped.
	 */
	public void AnalyzeByGeo() {
		
		out.MPWriteLn( "" );
		
		float ave[] = { 0, 0, 0, 0, 0, 0 };
		float stddev[] ={ 0, 0, 0, 0, 0, 0 };
		short ave_c[] = new short[6];
		short urban_c[] = new short[6];

		for ( MPPerformance aPerformance:songList.songs ) {
			if ( aPerformance.perfLoc.isGeoCodeNull() )
				continue;
			short index = aPerformance.perfLoc.geoIndex();
			ave[index] += aPerformance.noteAverageDuration;
			// Sums of x and x² give the standard deviation as √(E[x²] − mean²): durations 0.4 and
			// 0.6 give mean 0.5, E[x²] 0.26, variance 0.01 and deviation 0.1.
			stddev[index] += aPerformance.noteAverageDuration * aPerformance.noteAverageDuration;
			ave_c[index]++;
			if ( aPerformance.perfLoc.is_city )
				urban_c[index]++;
		}
		for ( int i=0; i<6; i++ ) {
			// A region with no performances divides 0 by 0 and prints NaN; counts are shorts, so
			// each region holds at most 32767.
			stddev[i] /= ave_c[i];
			ave[i] /= ave_c[i];
			stddev[i] -= ave[i] * ave[i];
			stddev[i] = (float) Math.sqrt(stddev[i]);
		}

		out.MPWriteLn( "geo\tcount \tave \tstddev \torgsong ave \texperts% \turban% \tpearson" );
		out.MPWrite( "world" + "\t" + songList.getSize() + "\t" + stats.averageNoteLength + "\t" + stats.stdDevNoteLength + "\t" );
		if ( orgPerf != null )
			out.MPWrite( orgPerf.noteAverageDuration + "\t" );
		else
			out.MPWrite( "0.0" + "\t" );
		// Experts are counted against the cadence phrase and written as a share of the list size.
		float experts = songList.GetExperts( songIO.getPhraseIndex ( "cadence" ), stats );
		out.MPWrite( experts / songList.getSize() + "\t" + songList.urbanPercent() + "\t" );
		// Lists over 200000 skip the Pearson value, leaving the row open until the "\n\n" of the
		// next header.
		if ( songList.getSize() <= 200000 ) {
			perfCluster.CalcAvePearson( songList );
			System.out.println ( "pearson " + perfCluster.clusterData.pearson );
			out.MPWriteLn( perfCluster.clusterData.pearson );
		}

	
		out.MPWriteLn( "\n\n"	+ "\tcount \tave \tstddev \turban percent" );
		for ( int i=0; i<6; i++ ) {
			out.MPWriteLn( MPGeoCoord2.geoIndexToString( i )
					+ "\t" + ave_c[i]
					+ "\t" + ave[i]
					+ "\t" + stddev[i]
					+ "\t" + (float) urban_c[i] / ave_c[i]);
		}
	}
	
	public void Graph( GRMapData data, float radius, float color ) {
		
		for ( MPPerformance aPerformance:songList.songs ) {
			String s = aPerformance.perfLoc.n_lat + "," + aPerformance.perfLoc.n_long;
			data.DrawPoint( s, radius, color );
		}
	}
	
	/**
	 * Compares US performances (slot 0) with Canadian ones (slot 1) using the same moment formula
	 * as AnalyzeByGeo; returns without output unless both lists are non-empty.
	 */
	public void AnalyzeByCountry() {
		
		float ave[] = { 0, 0 };
		float stddev[] ={ 0, 0 };
		short ave_c[] = new short[2];

		MPSongList us = new MPSongList(); 
		MPSongList ca = new MPSongList(); 

		for ( MPPerformance perf : songList.songs ) {
			
			int index = -1;
			if ( !(perf.perfLoc.isUS() || perf.perfLoc.isCanada()) ) // only US and Canada
				continue;
			
			if ( perf.perfLoc.isUS() ) {
				index = 0;
				us.Add( perf );
			}
			else {
				index = 1;
				ca.Add( perf );
			}
			
			ave[index] += perf.noteAverageDuration;
			stddev[index] += perf.noteAverageDuration * perf.noteAverageDuration;
			ave_c[index]++;
		}

		if ( ca.getSize() < 1 || us.getSize() < 1 )
			return;

		for ( int i=0; i<2; i++ ) {
			stddev[i] /= ave_c[i];
			ave[i] /= ave_c[i];
			stddev[i] -= ave[i] * ave[i];
			stddev[i] = (float) Math.sqrt(stddev[i]);
		}

		// Experts are the cadence matches at a multiplier of 0.0; they are counted against each
		// country with perfIntersectionCnt.
		MPSongList experts = NewSongListFromPhrase( songIO.getPhraseIndex ( "cadence" ), 0.0 );

		out.MPWriteLn( "" );
		out.MPWriteLn( "" );
		out.MPWriteLn( "geo\tcount \tave \tstddev \tpearson \texperts \tsonglength \texpert ratio" );
		// Song length is the average note length times maxNoteCount; the expert ratio divides by
		// the whole list, so 12 experts out of 80 gives 0.15.
		out.MPWriteLn( "world" + "\t" + songList.getSize() + "\t" + stats.averageNoteLength + "\t" + stats.stdDevNoteLength + "\t" + perfCluster.CalcAvePearson( songList ) + "\t" + experts.getSize() + "\t" + stats.averageNoteLength * stats.maxNoteCount + "\t" + (float)experts.getSize() / songList.getSize() );

		out.MPWriteLn( "" );
	
		MPSong ussong = NewSongFromPerfList( us );
		MPSong casong = NewSongFromPerfList( ca );
		int usexperts = experts.perfIntersectionCnt( us );
		int caexperts = experts.perfIntersectionCnt( ca );

		int i = 0;
		out.MPWriteLn( "US" + "\t" + ave_c[i] + "\t" + ave[i] + "\t" + stddev[i] 
				+ "\t" + perfCluster.CalcAvePearson( us ) + "\t" + usexperts		
				+ "\t" + ussong.stats.averageNoteLength * ussong.stats.maxNoteCount + "\t" + (float)usexperts / ave_c[i] ); 

		i = 1;
		out.MPWriteLn( "CA" + "\t" + ave_c[i] + "\t" + ave[i] + "\t" + stddev[i] 
				+ "\t" + perfCluster.CalcAvePearson( ca ) + "\t" + caexperts
				+ "\t" + casong.stats.averageNoteLength * casong.stats.maxNoteCount + "\t" + (float)caexperts / ave_c[i] ); 
	}

	/**
	 * For each country, adds per-region user data and, when there are at least two performances,
	 * the intra-region Pearson result.
	 */
	public void CorrelateInCountry( ArrayList<RIRegionItem> countryList ) {

		for ( int i=0; i<countryList.size(); i++ ) {
			RIRegionItem icountry = countryList.get(i);

			MPSongList theperflist1 = songList.getSongsInRegion( icountry );
			int isize = theperflist1.getSize();
			if ( isize > 0 ) {
					
				// ---- experts ----
				icountry.AddRegionUserData( theperflist1, expert_phrase, stats );

				// ---- correlations ----
				if ( isize > 1 ) {
					if ( perfCluster.CalcAvePearson( theperflist1 ) )
						icountry.AddIntraRegionItems( perfCluster.GetData() );
					// The fetched list is emptied once it has been used, and only in this branch.
					theperflist1.songs.clear();
				}
			}
		}

	}

	/**
	 * Builds its own cluster over songList and pairs every region in compare_regions with every
	 * other region in region_item_list, recording each result on both regions.
	 */
	public void CorrelateToRegion( ArrayList<RIRegionItem> compare_regions, ArrayList<RIRegionItem> region_item_list ) {

		MPPerfCluster the_cluster = new MPPerfCluster ( songList );

		for ( RIRegionItem the_region : compare_regions ) {
		
			MPSongList regionperflist = the_region.getSongsInRegion( GetSongID() );
			if ( regionperflist.getSize() > 0 ) {
						
				// ---- correlations ----
				for ( RIRegionItem ri : region_item_list ) {

					// skip the region itself, only inter region correlations are computed here
					if ( ri.equals( the_region ) )
						continue;
					MPSongList ri_regionperflist = ri.getSongsInRegion( GetSongID() );
					if ( ri_regionperflist.getSize() > 0 ) {
						// Only pairs where CalcAvePearson returns true are recorded.
						if ( the_cluster.CalcAvePearson( regionperflist, ri_regionperflist ) ) {
							the_region.AddInterRegionItems( ri, the_cluster.GetData() );
							ri.AddInterRegionItems( the_region, the_cluster.GetData() );
						}
						ri_regionperflist.songs.clear();
					}
				}
				regionperflist.songs.clear();

			}
		}

		// The local cluster is cleared here; perfCluster is left alone.
		the_cluster.Clear();
	}

	public void CorrelateByRegion ( ArrayList<RIRegionItem> regionitems ) {
	
		// Fixed switches: intra-region correlation on, inter-region off, and timing and region
		// reports off.
		boolean debug_time = false;
		boolean calc_intra = true;
		boolean calc_inter = false;
		long cur_time=0, chunks = regionitems.size()/10;
		if ( debug_time ) {
			cur_time = Calendar.getInstance().getTimeInMillis();
		}
		boolean report_region_songs = false;
		MPOutputStream out2 = null;
		if ( report_region_songs )
			out2 = new MPOutputStream ( "region_list.xls" );
		// One cluster is reused for every region, and each region's list is fetched by song ID.
		MPPerfCluster the_cluster = new MPPerfCluster ( songList );
		for ( int i=0; i<regionitems.size(); i++ ) {
		
			RIRegionItem i_region = regionitems.get(i);
			MPSongList i_perflist = i_region.getSongsInRegion( GetSongID() );
			int i_size = i_perflist.getSize();

			if ( debug_time && (i > 0) && (i%chunks == 0) ) {
				System.out.println ( (float)i/regionitems.size() + "% " + (Calendar.getInstance().getTimeInMillis() - cur_time)/(float)i );
			}
			
			if ( i_size > 0 ) {

				i_region.AddRegionUserData( i_perflist, expert_phrase, stats );
				
				if ( report_region_songs ) {
					MPSong temp = NewSongFromPerfList( i_perflist );
					out2.MPWriteLn( i_region.GetFullName() );
					temp.ReportNoteStats( out2 );
					out2.MPWriteLn( "" );
				}
				
				// ---- correlations ----
				if ( calc_intra && i_size > 1 ) {
					// Intra-region correlation needs at least two performances.
					if ( the_cluster.CalcAvePearson( i_perflist ) )
						i_region.AddIntraRegionItems( the_cluster.GetData() );
				}

				if ( calc_inter ) {
					
					// only compare to following items; each pair is added to both regions
					for ( int j=i+1; j<regionitems.size(); j++ ) {
						RIRegionItem j_region = regionitems.get(j);
	
						MPSongList j_perflist = j_region.getSongsInRegion( GetSongID() );
						int j_size = j_perflist.getSize();
						if ( j_size > 0 ) {
							
							if ( the_cluster.CalcAvePearson( i_perflist, j_perflist ) ) {
								i_region.AddInterRegionItems( j_region, the_cluster.GetData() );
								j_region.AddInterRegionItems( i_region, the_cluster.GetData() );
							}
	
							j_perflist.songs.clear();
						}
					}
				}
			}
			
			// Each fetched list is emptied after use, whether or not it had performances.
			i_perflist.songs.clear();
		}

		if ( out2 != null )
			out2.MPClose();
		the_cluster.Clear();
	}

	/**
	 * For each named state, splits geocoded US performances by isRedState, with that state's own
	 * performances placed in both lists, and labels the state by whichever side has the higher
	 * mean Spearman value; equal values are written as split.
	 */
	public void CorrelateByState( String[] statelist ) {
		
		int redcount = 0, bluecount=0;
		
		for ( String s : statelist ) {
			MPSongList red = new MPSongList();
			MPSongList blue = new MPSongList();
			for ( MPPerformance perf : songList.songs ) {
				if ( perf.perfLoc.isGeoCodeNull() )
					continue;
				if ( !perf.perfLoc.isUS() )
					continue;
				if ( s.equalsIgnoreCase( perf.perfLoc.getState() ) ) {
					red.Add( perf );
					blue.Add( perf );
					continue;
				}
				if ( perf.perfLoc.isRedState() )
					red.Add( perf );
				else
					blue.Add( perf );
			}
			float aveRed = perfCluster.CalcAveSpearman( red );
			float aveBlue = perfCluster.CalcAveSpearman( blue );
			if ( aveRed == aveBlue )
				out.MPWriteLn ( s + " is split" );
			else if ( aveRed > aveBlue ) {
				out.MPWriteLn ( s + "\t" + aveRed + "\t" + aveBlue + "\tis red" );
				redcount++;
			}
			else {
				out.MPWriteLn ( s + "\t" + aveRed + "\t" + aveBlue + "\tis blue" );
				bluecount++;
			}
		}
		System.out.println( "red " + redcount + " blue " + bluecount );
	}
	
	/**
	 * Like AnalyzeByCountry but splits US performances by isRedState, uses Spearman values, and
	 * adds a swing list that overlaps red and blue.
	 */
	public void AnalyzeByState() {
		
		float ave[] = { 0, 0 };
		float stddev[] ={ 0, 0 };
		short ave_c[] = new short[2];

		MPSongList red = new MPSongList(); 
		MPSongList blue = new MPSongList(); 
		MPSongList swing = new MPSongList(); 
		for ( MPPerformance perf : songList.songs ) {
			
			if ( perf.perfLoc.isGeoCodeNull() )
				continue;
			if ( !perf.perfLoc.isUS() ) // only US locations
				continue;
			
			int index = perf.perfLoc.isRedState() ? 0: 1;
			if ( index == 0 )
				red.Add( perf );
			else
				blue.Add( perf );
			
			if ( perf.perfLoc.isSwingState() )
				swing.Add( perf );
			
			ave[index] += perf.noteAverageDuration;
			stddev[index] += perf.noteAverageDuration * perf.noteAverageDuration;
			ave_c[index]++;
		}

		for ( int i=0; i<2; i++ ) {
			stddev[i] /= ave_c[i];
			ave[i] /= ave_c[i];
			stddev[i] -= ave[i] * ave[i];
			stddev[i] = (float) Math.sqrt(stddev[i]);
		}

		MPSongList experts = NewSongListFromPhrase( songIO.getPhraseIndex ( "cadence" ), 0.0 );

		out.MPWriteLn( "" );
		out.MPWriteLn( "" );
		out.MPWriteLn( "geo\tcount \tave \tstddev \tpearson \texperts \tsonglength \texpert ratio" );
		out.MPWriteLn( "world" + "\t" + songList.getSize() + "\t" + stats.averageNoteLength + "\t" + stats.stdDevNoteLength + "\t" + perfCluster.CalcAveSpearman( songList ) + "\t" + experts.getSize() + "\t" + stats.averageNoteLength * stats.maxNoteCount + "\t" + (float)experts.getSize() / songList.getSize() );

		out.MPWriteLn( "" );
	
		MPSong redsong = NewSongFromPerfList( red );
		MPSong bluesong = NewSongFromPerfList( blue );
		MPSong swingsong = NewSongFromPerfList( swing );

		// Expert counts are overlaps between the cadence experts and each list.
		int redexperts = experts.perfIntersectionCnt( red );
		int blueexperts = experts.perfIntersectionCnt( blue );
		int swingexperts = experts.perfIntersectionCnt( swing );

		int i = 0;
		out.MPWriteLn( "red" + "\t" + ave_c[i] + "\t" + ave[i] + "\t" + stddev[i] 
				+ "\t" + perfCluster.CalcAveSpearman( red ) + "\t" + redexperts		
				+ "\t" + redsong.stats.averageNoteLength * redsong.stats.maxNoteCount + "\t" + (float)redexperts / red.getSize() ); 

		i = 1;
		out.MPWriteLn( "blue" + "\t" + ave_c[i] + "\t" + ave[i] + "\t" + stddev[i] 
				+ "\t" + perfCluster.CalcAveSpearman( blue ) + "\t" + blueexperts
				+ "\t" + bluesong.stats.averageNoteLength * bluesong.stats.maxNoteCount + "\t" + (float)blueexperts / blue.getSize() ); 
		out.MPWriteLn( "swing" + "\t\t\t\t" + swingsong.perfCluster.CalcAveSpearman( swing )
				+ "\t" + swingexperts
				+ "\t" + swingsong.stats.averageNoteLength * swingsong.stats.maxNoteCount + "\t" + (float)swingexperts / swing.getSize() ); 
		
		out.MPWriteLn( "" );
		out.MPWriteLn ( "Red" );
		outputStates( redsong, MPGeoCoord2.getRedStates(), experts );

		out.MPWriteLn ( "Blue" );
		outputStates( bluesong, MPGeoCoord2.getBlueStates(), experts );

		out.MPWriteLn ( "Swing" );
		outputStates( swingsong, MPGeoCoord2.getSwingStates(), experts );
	}

	/**
	 * For each state name, gathers the song's performances for that state and writes size,
	 * average, deviation, mean Pearson value and expert count.
	 */
	private void outputStates ( MPSong song, String[] statelist, MPSongList experts ) {

		for ( String s : statelist ) {
			
			MPSongList state = new MPSongList();
			for ( MPPerformance p : song.songList.songs )
			{
				if ( p.perfLoc.isUSState( s ) ) {
					state.Add(p);
				}
			}
			if ( state.getSize() > 0 ) {
				MPSong statesong = NewSongFromPerfList( state );
				int expertcnt = experts.perfIntersectionCnt( state );
				out.MPWriteLn( s + "\t" + 
						statesong.songList.getSize() + "\t" + 
						statesong.stats.averageNoteLength + "\t" + 
						statesong.stats.stdDevNoteLength + "\t" + 
						statesong.perfCluster.CalcAvePearson( statesong.songList ) + "\t" +
						expertcnt );
			}
		}
		
	}
	

	//
	// slope analysis functions
	//

	protected ArrayList<Float> calcBaselineofPerformance( MPOriginalPerformance perf ) {
		
		// The baseline holds the original's note durations in order.
		ArrayList<Float> baseline = new ArrayList<Float>( perf.getNumNotes() );
		for ( int i=0; i<perf.getNumNotes(); i++ ) {
			float f = perf.getNoteDur( i );
			baseline.add( Float.valueOf(f) );
		}
		// A single zero is appended when the original is shorter than maxNoteCount: 30 notes
		// against a maximum of 32 gives 31 entries, not 32.
		if ( perf.getNumNotes() < stats.maxNoteCount )
			baseline.add( Float.valueOf(0) );
		return baseline;
	}

	
	public void ReportSongSlope() {
		
		// Sorts songList itself by slope, so any later report sees that order.
		Collections.sort ( songList.songs, new MPPerformanceSlopeComparator() );
		out.MPWriteLn( "" );
		out.MPWriteLn( MPPerformance.SlopeFormat() );
		for ( MPPerformance perf : songList.songs ) {
			perf.reportSlope(out);
		}
	}
	

	/**
	 * The stats parameter hides the field of the same name; a null phrase writes only the header.
	 */
	public void ReportExpertPerformances( MPOutputStream output, MPPhrase phrase, MPSongStats stats ) {
		
		int cnt=0;
		output.MPWriteLn ( "experts" );
		for ( MPPerformance p : songList.songs ) {
			if ( phrase != null && p.PhraseMatch(phrase, stats ) )
				p.Report( output );
			// cnt counts every performance examined, not only matches, so at most 21 are checked.
			cnt++;
			if ( cnt > 20 )
				break;
		}
	}
	

	public void ReportPerformances( MPOutputStream output ) {
		
		int cnt=0;
		output.MPWriteLn ( "" );
		for ( MPPerformance p : songList.songs ) {
				p.Report( output );
			cnt++;
			// The break comes after the 101st report, so at most 101 performances are written.
			if ( cnt > 100 )
				break;
		}
	}

	public void ReportPerformances() {

		// Writes to the song's own stream out.
		ReportPerformances( out );
	}

	
}
