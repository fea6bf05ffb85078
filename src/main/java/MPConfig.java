/**
 * Holds every tunable setting for the analyzer, filled in three layers. The field initializers
 * give the defaults, mpconfig.json overrides them when it can be opened, and the command-line
 * arguments override last. The ANALYZE_BY_* constants are the values regiontype may take.
 * MPAnalyzer reads these fields directly when choosing a job and sizing regions.
 */
public class MPConfig
{	
	protected int performance_max = 200;
	protected int min_uniques = 22;
    protected int max_uniques = 44;
    
    protected boolean flush_cache = false;
    /**
     * Unlike the constants below, these upper-case fields are not final: the JSON file can
     * overwrite them.
     */
    protected int GEO_QUERY_MAX = 1;
    protected float GEO_SCALE_APPROX = 2000.0f;
    
    protected static final int ANALYZE_BY_COUNTRY = 1;
    protected static final int ANALYZE_BY_GEO = 2;
    protected static final int ANALYZE_BY_STATE = 3;
    protected static final int ANALYZE_BY_CITY = 4;
    protected static final int ANALYZE_BY_CONTINENT = 5;
    protected static final int ANALYZE_BY_LATITUDE = 6;

    /**
     * Must be one of the ANALYZE_BY_* codes; the geo code is the only one that triggers
     * over-filling, region resizing and the second fill pass in MPAnalyzer.
     */
    protected int regiontype = ANALYZE_BY_GEO;
	protected float geo_region_size = 50;
	protected float default_region_radius = 2.0f;
	protected float geo_region_scale = 3.0f;
    protected int ANALYZE_SEGMENT_MAX = 100000;

	protected boolean compare_to_region = false;
	/**
	 * A "lat,long" string that is turned into a coordinate only when compare_to_region is true.
	 */
	protected String compare_to_region_str = "15.0,100.0";
	
	protected boolean gr_graph = false;
	protected boolean graph_cities = false;
	protected String the_file_target = "shows2";
	protected String map_file_name = "../image/gv3.png";

	protected boolean sn_analyze = false;
	protected String perfdriver = "perffiles.txt";
	protected String perf_directory = "../perfs/xmas/";

	protected boolean use_ui = false;

	protected boolean use_original_performance = false;
	protected boolean exclude_us = false;
	protected boolean exclude_urban = false;
	protected boolean exclude_rural = false;
	protected boolean prune_chords = false;
	protected boolean unpack_chords = false;
	protected boolean exclude_repeats = false;
	protected boolean prune_non_geo_data = true;
	
	/**
	 * JSON is loaded before the arguments are parsed, so the arguments take precedence.
	 */
	public MPConfig(String args[])
	{
		String config_path = "mpconfig.json";
		loadJsonConfig(config_path);
		parseArgs(args);
	}
	
	/**
	 * Override config options with command line options
	 * @param args
	 */
	public void parseArgs(String args[])
	{
		// Only the first argument is used. Any argument at all both switches the run to map
		// drawing and replaces the output name; further arguments are ignored.
		if(args!=null && args.length>0)
		{
			gr_graph = true;
			the_file_target = args[0];
		}
	}
	
	/**
	 * Load configuration data from JSON File
	 * @param path
	 */
	private void loadJsonConfig(String path)
	{
		MPJson json = new MPJson();
		// If the file cannot be opened, all defaults stay as they are; once it opens, every key
		// below is read and assigned.
		if(!json.MPJsonOpenFile(path))
			return;
		performance_max = json.MPJsonGetInt("performance_max");
		min_uniques = json.MPJsonGetInt("min_uniques");
	    max_uniques = json.MPJsonGetInt("max_uniques");
	    exclude_repeats = json.MPJsonGetBoolean("exclude_repeats");
	    unpack_chords = json.MPJsonGetBoolean("unpack_chords");
	    prune_chords = json.MPJsonGetBoolean("prune_chords");
	    flush_cache = json.MPJsonGetBoolean("flush_cache");
	    GEO_QUERY_MAX = json.MPJsonGetInt("GEO_QUERY_MAX");
	    GEO_SCALE_APPROX = (float) json.MPJsonGetDouble("GEO_SCALE_APPROX");
	    regiontype = json.MPJsonGetInt("regiontype");
		geo_region_size = (float) json.MPJsonGetDouble("geo_region_size");
		default_region_radius = (float) json.MPJsonGetDouble("default_region_radius");
		geo_region_scale = (float) json.MPJsonGetDouble("geo_region_scale");
	    ANALYZE_SEGMENT_MAX = json.MPJsonGetInt("ANALYZE_SEGMENT_MAX");
		compare_to_region = json.MPJsonGetBoolean("compare_to_region");
		compare_to_region_str = json.MPJsonGetString("compare_to_region_str");
		gr_graph = json.MPJsonGetBoolean("gr_graph");
		graph_cities = json.MPJsonGetBoolean("graph_cities");
		use_ui = json.MPJsonGetBoolean("use_ui");
		use_original_performance = json.MPJsonGetBoolean("use_original_performance");
		// The JSON key here is file_target, not the field's own name.
		the_file_target = json.MPJsonGetString("file_target");
		map_file_name = json.MPJsonGetString("map_file_name");
		sn_analyze = json.MPJsonGetBoolean("sn_analyze");
		perfdriver = json.MPJsonGetString("perfdriver");
		perf_directory = json.MPJsonGetString("perf_directory");
		json.MPJsonCloseFile();
		// Only prints a warning; both flags keep the values that were read.
		if(prune_chords && !use_original_performance)
		{
			System.err.println("can not prune chords without original performance file");
		}
	}
	
	/**
	 * If the region type uses a specific geo-coord result (instead of region)
	 * @return
	 */
	public boolean useFullGeoCoordinates()
	{
		// True for every region type except geo, for example country or city.
		if(regiontype != ANALYZE_BY_GEO)
			return true;
		else return false;
	}
	
	/**
	 * Prints only a subset of the settings on one line, ending with the output file name.
	 */
	public void Out()
	{
		System.out.println(
				"config " +
				"perf-max " + performance_max + " "+
				"min " + min_uniques + " "+
				"max " + max_uniques + " "+
				"ex-repeats " + exclude_repeats + " "+
				"region-size " + geo_region_size + " "+
				"region-radius " + default_region_radius + " "+
				"region-scale " + geo_region_scale + " "+
				"compare-to-region " + compare_to_region + " "+
				the_file_target);
	}
}
