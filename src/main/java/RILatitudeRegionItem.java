/**
 * A band region that groups coordinates by longitude, or by latitude when the static latitude flag
 * is set, rounded to a multiple of 2.5 degrees times a scale. The static flags are shared by every
 * instance and act as area filters in Contains. With the values shown, a coordinate needs a
 * latitude above zero to be inside.
 */
public class RILatitudeRegionItem extends RIRegionItem {
    float n_value;
    static float multiple=2.5f;
    static boolean latitude=false;
    static boolean western_hemisphere=false;
    static boolean northern_hemisphere=true;
    static boolean is_asia=false;
    static boolean  is_europe=false;
    static boolean is_usa=false;
    static boolean is_china=false;
    
    public RILatitudeRegionItem(MPGeoCoord2 coord)   {
        region_name = GetKey(coord);
        n_value = getValue(coord);
    }
    
    /**
     * The step is scale·2.5. At scale 1, 7.4/2.5 = 2.96 rounds to 3, giving 7.5.
     */
    private static float dRound(float d, float scale) {
        scale *= multiple;
        d = Math.round(d/scale);
        d *= scale;
        return d;
    }
    
    private static float getValue(MPGeoCoord2 coord)    {
        return getValue(coord, 1);
    }
    
    private static float getValue(MPGeoCoord2 coord, float scale)    {
        float d;
        if (latitude)   {
            d = coord.n_lat;
            d = dRound(d, scale);
        }
        else   {
            d = coord.n_long;
            d = dRound(d, scale);           
        }
        
        return d;        
    }
    
    static String GetKey(MPGeoCoord2 coord)   {
        String s = Float.toString(getValue(coord));         
        return s;
    }
    
    public boolean Contains(MPGeoCoord2 geocoord)   {
        return Contains(geocoord, 1);
    }
    
    /**
     * Each enabled area filter can reject the coordinate before the value check. The value is then
     * rounded at the given scale but compared with n_value, which was rounded at scale 1. For
     * example, with n_value 7.5 and scale 2, 7.4 rounds to 5 and does not match.
     */
    public boolean Contains(MPGeoCoord2 geocoord, double scale)   {
        if (northern_hemisphere) {
            if (geocoord.n_lat<=0)   {
                return false;
            }
        }
        if (western_hemisphere) {
            if (!(geocoord.NorthAmerica() || geocoord.SouthAmerica()))   {
                return false;
            }
        }  
        if (is_china)   {
            if (!geocoord.isChina()) {
                return false;
            }
        }
        if (is_usa)   {
            if (!geocoord.isUS()) {
                return false;
            }
        }  
        if (is_europe)   {
            if (!geocoord.Europe()) {
                return false;
            }
        }  
        if (is_asia)   {
            if (!geocoord.Asia()) {
                return false;
            }
        } 
        
        if (getValue(geocoord, (float)scale)==n_value)    {
            return true;
        }
        return false;        
    }
    
    public String GetFullName()  {
        return region_name;
    }


}
