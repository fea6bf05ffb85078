/**
 * A region keyed by the coordinate's getGeoString value. Contains needs an exact, case-sensitive
 * key match, and a null key never matches. The full name is the key itself, and the scale argument
 * is ignored.
 */
public class RIContinentRegionItem extends RIRegionItem {

    public RIContinentRegionItem(MPGeoCoord2 coord)   {
        region_name = GetKey(coord);
    }
    
    static String GetKey(MPGeoCoord2 coord)   {
        return coord.getGeoString();
    }
    
    public boolean Contains(MPGeoCoord2 geocoord)   {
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
    
    public String GetFullName()  {
        return region_name;
    }

}
