/**
 * Holds a named point as latitude and longitude floats, parsed from a tab-separated line or given
 * directly, with name checks and a rough nearness test.
 */
public class MPCityItem
{
	private String city_name;
	public float city_lat;
	public float city_long;
	private int skipSpaces(String parts[], int i)
	{
		// Skips empty or single-space fields left by repeated tabs; for example,
		// "Name\t\t66.0\t29.5" gives an empty field at index 1, which is passed over.
		while(i< parts.length && (parts[i].contentEquals("") || parts[i].contentEquals(" ")))
		{
			i++;
		}
		return i;
	}
	public MPCityItem(String s)
	{
		//Afghanistan	66.0031	29.5094
		String parts[] = s.split("\t");
		int i = 0;
		
		city_name = parts[i];
		i++;
		i = skipSpaces(parts, i);
		// Longitude comes before latitude in the input line.
		city_long = Float.parseFloat(parts[i]);
		i++;
		i = skipSpaces(parts, i);
		city_lat = Float.parseFloat(parts[i]);
	}
	
	public MPCityItem(float n_lat, float n_long)
	{
		city_lat = n_lat;
		city_long = n_long;
	}
	
	public MPCityItem(float n_lat, float n_long, String name)
	{
		city_name = name;
		city_lat = n_lat;
		city_long = n_long;
	}
	public boolean isDublin()
	{
		if(city_name != null && city_name.equalsIgnoreCase("dublin"))
		{
			return true;
		}
		
		return false;
	}
	public boolean isRiga()
	{
		if(city_name != null && city_name.equalsIgnoreCase("riga"))
		{
			return true;
		}
		return false;
	}
	
	public static String nullString()
	{
		return "null";
	}
	public boolean isNull()
	{
		if(city_name == null || city_name.equals(nullString()))
		{
			return true;
		}
		return false;
	}
	public String GetName()
	{
		return city_name;		
	}
	
	/**
	 * Plain distance in degrees, not distance on a sphere: dx 0.3 and dy 0.2 give about 0.36,
	 * which is not a match.
	 */
	public boolean RadiusMatch(MPCityItem item)
	{
		float dx  = (city_long - item.city_long);
		float dy  = (city_lat  - item.city_lat);
		double radius = Math.sqrt(( dx * dx ) + ( dy * dy ));
		
		if(radius < 0.35)
		{
			return true;
		}
		
		return false;
	}	
}
