/*
 * Command-line entry point. It builds an MPConfig from the JSON file and the arguments, then runs
 * one job chosen by its flags: flushing the geocoder cache, analysing social-network data, drawing
 * a map, or the default song-region analysis. The config sits in a static field that every
 * accessor and job reads, so main must set it before any of them runs. The default path connects
 * to MySQL and S3 and loads the geocoder caches. It then either opens the Swing browser or groups
 * songs into regions and writes an .xls report, and finally saves the geocoder cache.
 */
import java.io.File;
import java.util.ArrayList;

public class MPAnalyzer 
{	
	/**
	 * Shared by all the static getters below and assigned only in main; until then GetConfig
	 * returns null and every getter would throw NullPointerException.
	 */
	static MPConfig the_config = null;
	public static int GetPerfMax()
	{
		return GetConfig().performance_max;
	}
	public static boolean UseOriginalPerformance() 
	{
		return GetConfig().use_original_performance;
	}
	public static boolean PruneNonGeoData() 
	{
		return GetConfig().prune_non_geo_data;
	}
	public static boolean ExcludeUrban() 
	{
		return GetConfig().exclude_urban;
	}
	public static boolean ExcludeRural() 
	{
		return GetConfig().exclude_rural;
	}
	public static boolean PruneChords() 
	{
		return GetConfig().prune_chords;
	}
	public static boolean UnpackChords() 
	{
		return GetConfig().unpack_chords;
	}
	public static boolean ExcludeUS() 
	{
		return GetConfig().exclude_us;
	}
	
	public static boolean ExcludeRepeats() 
	{
		return GetConfig().exclude_repeats;
	}
	
	
    public static MPConfig GetConfig()
    {
    	return the_config;
    }
	
	public static void main(String args[]) 
	{        
		the_config = new MPConfig(args);
		the_config.Out();
		
		// The checks run in this order, so flush_cache wins over sn_analyze, which wins over
		// gr_graph. Because parseArgs sets gr_graph whenever any argument is given, a run with
		// arguments draws the map unless one of the first two flags is set.
		if(the_config.flush_cache)
		{
			MPGeocoder.FlushGeoCache();
		}
		else if(the_config.sn_analyze)
		{
			MPAnalyzeSNData();
		}
		else if(the_config.gr_graph)
		{
			GraphMap();
		}
		else
		{
			
			MPInit();
			
			// With the UI enabled no analysis runs here; MPInit has already opened the browser
			// windows.
			if(!the_config.use_ui)
			{
				
				if(the_config.compare_to_region)
				{
					// The configured "lat,long" text is turned into a coordinate so that results
					// are correlated against that one point instead of region by region.
					MPGeoCoord2 coord = MPGeocoder.reverseGeocode(the_config.compare_to_region_str);
					MPAnalyzeSongs(the_config.regiontype, coord);
				}
				else
				{
					MPAnalyzeSongs(the_config.regiontype, null);
				}
			}
			
			// Saved only on this branch, so geocoder lookups made by the other jobs are not saved
			// by main.
			MPGeocoder.WriteGeoCache();
		}
    }
	
	public static void MPAnalyzeSNData()
	{
		MPFileDriver fd = new MPFileDriver("snpath.txt");
		
		MPOutputStream out = new MPOutputStream("sn_data.xls");
		SNSocialGraph socialgraph = null;
		
		// The first listed path must be the social graph, because every data file after it is
		// processed against that graph; otherwise the output file is closed and nothing is
		// written.
		String newPath = fd.filepaths.get(0);

		if(!newPath.contains("socialgraph")) {
			System.err.println("missing social graph file");
			out.MPClose();
			return;
		} else {
			socialgraph = new SNSocialGraph(newPath);
		}
		
		
		// Starts at 1 to skip the graph file; each data file gets a fresh SNData that shares the
		// one graph and writes into the same output stream.
		for(int i=1; i< fd.filepaths.size(); i++ )
		{

			newPath = fd.filepaths.get(i);
			
			SNData snd = new SNData(socialgraph);
			snd.SNProcessData(out, newPath);
			
		}
		out.MPClose();
		System.out.println("done");
	}
	
	public static String GetPerfDirectory()
	{
		return GetConfig().perf_directory;
	}
	
	public static void MPMapAllLocations()
	{
		GRMapData data = new GRMapData();
		data.LoadGraph();

		MPFileDriver fd = new MPFileDriver(MPAnalyzer.GetConfig().perfdriver);
		
		for( String the_path : fd.filepaths )
		{
			System.out.println(the_path);
			MPSong thesong = new MPSong(new File(the_path), MPAnalyzer.GetPerfMax());
			thesong.LoadMeta();
			System.out.println("rendering " + thesong.songIO.songFileName + " " + thesong.songList.getSize());
			
			thesong.Graph(data, 0.4f, 0.9f);
			thesong.Close();
		}
		
		MPGeocoder.WriteGeoCache();
		data.StoreGraph();
		System.out.println("done");
	}
	
	public static void MPAnalyzeStoreMetaData()
	{
		MPFileDriver fd = new MPFileDriver(MPAnalyzer.GetConfig().perfdriver);
		
		for( String the_path : fd.filepaths )
		{
			System.out.println(the_path);
			MPSong thesong = new MPSong(new File(the_path), MPAnalyzer.GetPerfMax());
			thesong.OutputSongMetaData();
		}
		
		System.out.println("done");
	}

	
	/**
	 * Loads every listed song and its metadata first, so that region allocation sees all songs at
	 * once. Regions are then filled, resized and correlated, and the report goes to
	 * the_file_target plus ".xls", for example shows2.xls with the default target.
	 */
	public static void MPAnalyzeSongs(int region_type, MPGeoCoord2 coord)
	{
		MPFileDriver fd = new MPFileDriver(MPAnalyzer.GetConfig().perfdriver);
		RIRegionItemSet ri_tree = new RIRegionItemSet();
		ArrayList<MPSong> songs = new ArrayList<MPSong>();
		for( String the_path : fd.filepaths )
		{
			System.out.println(the_path);
			MPSong thesong = new MPSong(new File(the_path), MPAnalyzer.GetPerfMax());
			thesong.LoadMeta();
			songs.add(thesong);
		}
		
		MPGeocoder.WriteGeoCache();
	
		ri_tree.AllocateRegions(region_type, songs);
		
		System.out.println("populating regions " + ri_tree.GetSize());
		
		int num_populate_per_region = MPAnalyzer.GetConfig().max_uniques;
		
		if(region_type == MPConfig.ANALYZE_BY_GEO)
		{
			// Geo regions are over-filled on the first pass. With the default max_uniques of 44
			// that is 880 per region, giving AdjustRegionSizes enough data before the second pass
			// trims each region back to max_uniques.
			num_populate_per_region = MPAnalyzer.GetConfig().max_uniques * 20;
		}
		
		ri_tree.Populate(songs, num_populate_per_region);
		
		System.out.println("adjusting region sizes "+ ri_tree.GetSize());
		
		if(region_type == MPConfig.ANALYZE_BY_GEO)
		{
			ri_tree.AdjustRegionSizes(MPAnalyzer.GetConfig().min_uniques, MPAnalyzer.GetConfig().max_uniques);

			System.out.println("populating adjusted regions "+ ri_tree.GetSize());
			
			ri_tree.Populate(songs, MPAnalyzer.GetConfig().max_uniques);

			System.out.println("total regions "+ ri_tree.GetSize());
		}

		// A non-null coord means every region is compared with that single point; otherwise
		// regions are compared with each other.
		if(coord!=null)
		{
			ri_tree.CorrelateToRegion(coord, songs);
		}
		else
		{
			ri_tree.CorrelateByRegion(songs);
		}
		
		MPOutputStream out = new MPOutputStream(MPAnalyzer.GetConfig().the_file_target + ".xls");
		System.out.println("Report " + ri_tree.GetSize());
		ri_tree.Report(out, MPAnalyzer.GetConfig().min_uniques);
		
		out.MPClose();
		
		System.out.println("done");
	}
	
	/**
	 * A failed MySQL or S3 connection is only reported and startup goes on, so local analysis
	 * still works; only downloads are affected. The geocoder caches are read before any song is
	 * loaded.
	 */
	public static void MPInit()
	{
		boolean connected = MPSQL.connectToSQL();
		if(!connected)
		{
			System.out.println("Failed to connect to MySQL Database. Won't be able to download performances");
		}
		else
		{
			System.out.println("Connected To MySQL Database!");
		}
		connected = MPAWS.connectToAWS();
		if(!connected)
		{
			System.out.println("Failed to connect to Amazon AWS. Won't be able to download performances");
		}
		else
		{
			System.out.println("Connected To Amazon AWS!");
		}
		MPGeocoder.ReadGeoCache();
		MPGeocoder.ReadCityList();
		if(MPAnalyzer.GetConfig().use_ui){
			MPPerfBrowser.initializeGUI();
			MPDialogs.initializeDialogs();
		}
	}
	
	public static void MPShutdown()
	{
	}
	
	public static void GraphMap()
	{
		GRMapData data = new GRMapData();
		data.LoadGraph();
		data.GraphPointsX();
		
		if(MPAnalyzer.GetConfig().graph_cities)
		{
			data.GraphCities();
		}
		data.StoreGraph();
		System.out.println("done");
	}
	
	public static void GraphMapx()
	{
		GRMapData data = new GRMapData();
		data.LoadGraph();

		data.TestCircles();
		data.StoreGraph();
		System.out.println("done");
	}

	/**
	 * Draws a fixed test pattern and saves it as 2.png, but only if the frame loads.
	 */
	public static void GraphMap3()
	{
		GRFrame frame = new GRFrame(51, 0, 102);
		
		if(frame.Load())
		{
			frame.DrawPoint("80, 15", 1.0, 0.35f);
			frame.DrawPoint("40, 0", 1.0, 0.65f);
			frame.DrawPoint("0, 0", 1.0, 0.85f);
			frame.DrawPoint("35.68994, 139.69170", 1.0, 0.8f);
			frame.DrawPoint("-36.848395, 174.763314", 1.0, 0.8f);
			frame.DrawPoint("32.715786, -117.158340", 1.0, 0.8f);
			
			
			int j = 0;
			float percent = 0.8f;
			// Runs for i from -106 to -87, which is 20 points; the brightness falls by 0.02 each
			// step, from 0.8 down to 0.42 on the last point, and j ends at 20.
			for(int i=-106; i<=-87; i++)
			{
				frame.DrawPoint("20," + i, 1.0, percent);
				percent -= 0.02f;
				j++;
			}
			System.out.println(j);
			frame.Store("2.png");
		}
		System.out.println("done");
	}
}
