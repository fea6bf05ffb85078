import java.io.File;
import java.util.ArrayList;

/**** interface to draw data points at other locations **/
public class GRMapData {

	String name;
	String datapath;
	String dataname;
	String storename;
	
	int min_uniques;
	float default_radius;
	
	static final	int NAME_INDEX = 0;
	static final	int RADIUS_INDEX = 1;
	static final	int INTER_INDEX = 2;
	static final	int INTRA_INDEX = 3;
	static final	int UNIQUES_INDEX = 6;
	static final	int URBAN_INDEX = 7;
	static final	int EXPERT_INDEX = 8;
	static final	int TEMPO_INDEX = 9;
	
	GRFrame	grf;
	
	private class GRMapDataItem implements Comparable<GRMapDataItem> {
		private String data_name;
		private double radius;
		private float external_affinity;
		private float internal_affinity;
		private int uniques;
		private float expert;
		private float tempo;
		
		//constructor
		public GRMapDataItem(String name, float r, float ext_aff,float int_aff, int unq, float exp, float tmpo) {
			data_name = name;
			radius = r; 
			external_affinity = ext_aff;
			internal_affinity = int_aff;
			uniques = unq;
			expert = exp;
			tempo = tmpo;
		}
		
		@Override
		public int compareTo(GRMapDataItem item) {
			// Items are ordered by radius at a resolution of 0.001; radii closer than that compare
			// as equal, and very large differences can overflow the int cast.
			return (int)Math.round((radius-item.radius)*1000);
			
		}
	}
	
	private ArrayList<GRMapDataItem> list = null;

	/** constructor **/
	public GRMapData() {
		//get the current name and decide what file name to load

		name = MPAnalyzer.GetConfig().the_file_target ; //name that relates to map data file
		// The data table and the stored image share one base name taken from the config target,
		// and differ only in extension.
		datapath = "data"+File.separator+"maps"+File.separator;
		dataname = datapath+name+".xls";
		storename = datapath+name+".png";
		min_uniques = MPAnalyzer.GetConfig().min_uniques ;
	}
	
	public void LoadGraph() {
		grf = new GRFrame();
		grf.Load();
	}
	
	public void StoreGraph() {
		grf.Store(storename);
	}
	
	/** draw the inter segment on the map, needs color reference **/
	public void GraphPointsX() {
		long total = 0;
		float max = 0;
		float min = 1000;
		
		//draw a key 
		grf.DrawKey();
		
		// The list is loaded after the key is drawn, so points are painted over the key where they
		// overlap.
		list = loadSegment(dataname);
		//find min, max of external affinity
		for (int i=list.size()-1; i>=0; i--) {
			GRMapDataItem item = list.get(i);
			if (item.uniques < min_uniques) {
				continue;
			}
			if (item.external_affinity > max) {
				max = item.external_affinity;
			}
			if (item.external_affinity < min) {
				min = item.external_affinity;
			}
		}
		float range = max-min;
		
		for (int i=list.size()-1; i>=0; i--) {
			GRMapDataItem item = list.get(i);
			
			if (item.uniques < min_uniques) {
				continue;
			}
			//draw the point
			
			float t = item.external_affinity ;
			
			// The raw affinity is passed unscaled; DrawPoint clamps it to 0 to 1, so values above
			// 1 all take the top color.
			grf.DrawPoint(item.data_name, item.radius, t);
			total+= item.uniques;
			
			
		}
		
		System.out.println("total uniques "+total);
	}
	
	public void DrawPoint(String loc, float radius, float percent) {
		grf.DrawPoint(loc, radius, percent);
	}
	
	/** draw the intra segment on the map, needs color reference **/
	public void GraphPointsI() {
		long total = 0;
		float max = 0, min = 1000;
		
		grf.DrawKey();
		list = loadSegment(dataname);
		//find min, max of internal affinity
		for (int i=list.size()-1; i>=0; i--) {
			GRMapDataItem item = list.get(i);
			if (item.uniques < min_uniques) {
				continue;
			}
			if (item.internal_affinity > max) {
				max = item.internal_affinity;
			}
			if (item.internal_affinity < min) {
				min = item.internal_affinity;
			}
		}
		float range = max-min;
				
		for (int i=list.size()-1; i>=0; i--) {
			GRMapDataItem item = list.get(i);
			
			if (item.uniques < min_uniques) {
				continue;
			}
			//draw the point
			
			float t = item.internal_affinity ;
			grf.DrawPoint(item.data_name, item.radius, t);
			total+= item.uniques;
		}
		
		
		System.out.println("total uniques "+total);
	}

	public void GraphPointsT() {
		long total = 0;
		float max_tempo=0, min_tempo=1000;
		//draw a key
		grf.DrawKey();
		
		list = loadSegment(dataname);
		//find min, max of tempo
		for (int i=list.size()-1; i>=0; i--) {
			GRMapDataItem item = list.get(i);
			if (item.uniques < min_uniques) {
				continue;
			}
			if (item.tempo > max_tempo) {
				max_tempo = item.tempo;	
			}
			if (item.tempo < min_tempo) {
				min_tempo = item.tempo;
			}
		}
		float range = max_tempo-min_tempo;
				
		for (int i=list.size()-1; i>=0; i--) {
			GRMapDataItem item = list.get(i);
			
			if (item.uniques < min_uniques) {
				continue;
			}
			
			// Scales tempo to 0 to 1 over the filtered items; if every item has the same tempo the
			// range is zero and t becomes NaN.
			float t = (item.tempo - min_tempo )/ (range) ;
			// Inverted so the slowest tempo gets the value 1.0 and the top of the color scale.
			t = 1.0f-t; //invert the shading
			//draw the point
			grf.DrawPoint(item.data_name, item.radius, t);
			total+= item.uniques;
		}
		
		System.out.println("total uniques "+total);
	}
	
	public void GraphPointsE() {
		long total = 0;
		float max=0, min=1000;
		//draw a key
		grf.DrawKey();
		
		list = loadSegment(dataname);
		//find min, max of expert
		for (int i=list.size()-1; i>=0; i--) {
			GRMapDataItem item = list.get(i);
			if (item.uniques < min_uniques) {
				continue;
			}
			if (item.expert > max) {
				max = item.expert;
			}
			if (item.expert < min) {
				min = item.expert;
			}
		}
		float range= max-min;
				
		for (int i=list.size()-1; i>=0; i--) {
			GRMapDataItem item = list.get(i);
			
			if (item.uniques < min_uniques) {
				continue;
			}
			
			// If every kept item has the same expert value, range is zero and t is NaN.
			float t = (item.expert - min)/ (range) ;
			//draw the point
			grf.DrawPoint(item.data_name, item.radius, t);
			total+= item.uniques;
		}
		
		
		System.out.println("total uniques "+total);
	}

	
	/** highlight major cities on the map **/
	public void GraphCities() {
		//read in a table of city latitudes and longitudes
		MPGeocoder.ReadCityList();
		ArrayList<MPCityItem> cities = MPGeocoder.GetCityList();
				
		for (MPCityItem city : cities) {
			grf.HighlightPoint(city.city_lat, city.city_long, 0.5);
		}
	}
	
	/** load the map segment values for a given attribute **/
	private ArrayList<GRMapDataItem> loadSegment(String path) {
		ArrayList<GRMapDataItem> segment = new ArrayList<GRMapDataItem>();
		
		MPTxtReader txrdr = new MPTxtReader(path);
		try {
			// The first line is skipped; the second holds globals, where field 1 is the default
			// radius.
			String s = txrdr.MPReadTxtLn(); //first line is skipped
		
			String[] globals = txrdr.MPReadTxtLn().split("\t");
			default_radius = Float.valueOf(globals[1]);

		
			/**  read tab separated lines until the end or an empty line  ***/
			while ((s = txrdr.MPReadTxtLn()) != null && !s.isEmpty()) {
			
				String[] tokens = s.split("\t");
			
				//now grab the name, convert to latitude and logitude
				String[] name_values = tokens[NAME_INDEX].split(",");
				// Only the first two comma fields of the name are kept, as "lat,long", the form
				// DrawPoint parses.
				String location = name_values[0]+","+name_values[1];

				//grab the radius
				float radius = Float.valueOf(tokens[RADIUS_INDEX]);
				float inter_aff = Float.valueOf(tokens[INTER_INDEX]);
				float intra_aff = Float.valueOf(tokens[INTRA_INDEX]);
				// Columns 4 and 5 are never read, and urban (index 7) is not loaded.
				int uniques = Integer.valueOf(tokens[UNIQUES_INDEX]);
				float expert = Float.valueOf(tokens[EXPERT_INDEX]);
				float tempo = Float.valueOf(tokens[TEMPO_INDEX]);
			
				GRMapDataItem item = new GRMapDataItem(location, radius, inter_aff, intra_aff, uniques, expert, tempo);
				segment.add(item);
			}
		} finally {
			txrdr.Close();
		}
		return segment;

	}

	void TestCircles() {
		grf.TestCircles();
		
	}
}
