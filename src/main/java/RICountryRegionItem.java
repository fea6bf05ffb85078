/**
 * A region keyed by the coordinate's getCountry value. A full country name is stored only when the
 * coordinate has a countryName, and GetFullName otherwise falls back to the key.
 */
public class RICountryRegionItem extends RIRegionItem {

    String full_name;

    public RICountryRegionItem(MPGeoCoord2 coord)   {
        region_name = GetKey(coord);
        if (coord.countryName!=null)  {
            full_name = coord.getFullCountryName();
        }
    }
    
    static String GetKey(MPGeoCoord2 coord)   {
        return coord.getCountry();
    }
    
    public boolean Contains(MPGeoCoord2 geocoord)   {
        // An exact, case-sensitive key match is required; a null key never matches, and the scale
        // overload gives the same result.
        String key = GetKey(geocoord);
        if (key==null)
            return false;
        if (region_name.compareTo(key)==0)
            return true;
        
        return false;
                
    }
    
    public boolean Contains(MPGeoCoord2 loc, double scale)   {
        return Contains(loc);
    }
    
    public String GetFullName()   {
        if (full_name!=null)
            return full_name;
        return region_name;
    }

}
