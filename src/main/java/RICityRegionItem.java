/**
 * A region defined by a city name. The key is the coordinate's common city name, or null for a
 * non-city coordinate. Contains accepts only city coordinates whose name equals the region name,
 * ignoring case, and the scale argument has no effect.
 */
public class RICityRegionItem extends RIRegionItem {

    public RICityRegionItem(MPGeoCoord2 coord)   {
        region_name = GetKey(coord);
    }
    
    public static String GetKey(MPGeoCoord2 coord)   {
        if (coord.isCity()) {
            return coord.getCommonCityName(); 
        }

        return null;
    }

    public boolean Contains(MPGeoCoord2 geocoord)   {
        if (geocoord.isCity())  {
            // Matches the common city name the key came from; the match ignores case.
            if (region_name.equalsIgnoreCase(geocoord.getCommonCityName()))
                return true;            
        }
        return false;        
    }
    
    public boolean Contains(MPGeoCoord2 loc, double scale)   {
        return Contains(loc);
    }

}
