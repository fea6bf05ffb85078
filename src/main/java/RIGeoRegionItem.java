/*
 * Models a circular geographic region whose centre is snapped to a grid. Contains tests whether a
 * coordinate lies within the radius times a scale. Subdivide splits a region holding too many
 * distinct ids into smaller circles placed around the centre, recursing on crowded circles. It
 * then builds a new region for each kept circle and fills it with the performances inside it. The
 * grid step, the default radius and the default scale are read from MPAnalyzer's config when the
 * class loads.
 */
import java.util.ArrayList;
import java.util.TreeSet;

public class RIGeoRegionItem extends RIRegionItem {
    public float    r_lat;
    public float    r_long;
    public float    r_radius;
    
    /**
     * dRound computes round(d·s)/s with s = 100/geo_region_size, so the grid step is
     * geo_region_size/100 degrees. For example, with geo_region_size 50, s is 2 and 12.3 becomes
     * round(24.6)/2 = 12.5.
     */
    private static float r_region_size = 100.0F/MPAnalyzer.GetConfig().geo_region_size;
    private static float r_default_radius = MPAnalyzer.GetConfig().default_region_radius;
    private static float r_region_scale = MPAnalyzer.GetConfig().geo_region_scale;
    
    
    private static float dRound(float d) {
        d = Math.round(d * r_region_size);
        d /= r_region_size;
        return d;
    }
    
    private void init(float y_lat, float x_long)  {
        r_lat = dRound(y_lat);
        r_long = dRound(x_long);
        // Built the same way as GetKey, so a region made from a coordinate has the same name as
        // that coordinate's key.
        region_name = r_lat+","+r_long;
        r_radius = r_default_radius;        
    }
    
    public static String GetKey(MPGeoCoord2 coord)   {
        return dRound(coord.n_lat) + "," + dRound(coord.n_long);
    }
    
    public RIGeoRegionItem(MPGeoCoord2 coord)   {
        init(coord.n_lat, coord.n_long);
    }
    
    /**
     * The centre here is not rounded, so the name shows the point's exact coordinates, and the
     * radius comes from the point.
     */
    protected RIGeoRegionItem(gPoint pt) {
        r_lat = (float)pt.y;
        r_long = (float)pt.x;
        r_radius = (float)pt.r;
        region_name = r_lat + "," + r_long;
    }
    
    public boolean Contains(MPGeoCoord2 geocoord)   {
        return Contains(geocoord, r_region_scale);     
    }

    public boolean Contains(MPGeoCoord2 geocoord, double scale)   {
        float dx = r_long - geocoord.n_long;
        float dy = r_lat - geocoord.n_lat;
        // This is a flat distance in degrees. For example, with centre (10, 20), radius 1 and
        // scale 1.5, the point (11, 21) lies about 1.414 away and is inside. The test is strict,
        // so a point exactly on the edge is outside.
        double radius = Math.sqrt(dx*dx + dy*dy);
        
        if (radius < (double)r_radius*scale) {
            return true;
        }

        return false;
    }
    
    /**
     * x holds longitude, y latitude and r the radius, as built at the origin in Subdivide.
     */
    public class gPoint {
        double x;
        double y;
        double r;
        
        public gPoint()  {
            
        }
        
        public gPoint(double x1, double y1, double r1)   {
            x = x1;
            y = y1;
            r = r1;
        }
        
        public boolean Intersects(RIItem i)   {
            double dx = x - i.x;
            double dy = y - i.y;
            double radius = Math.sqrt(dx*dx + dy*dy);
            
            if (radius<r) {
                return true;
            }
            
            return false;   
            
        }
    }
    
    /**
     * Counts distinct ids rather than performances, so several performances with one id count
     * once.
     */
    private int uniquesAtPoint(gPoint g)    {
        TreeSet<Integer>   uniques = new TreeSet<Integer>();
        
        for (RIItem i : perfs)    {
            if (g.Intersects(i))    {
                uniques.add(i.id);
            }
        }
        
        return uniques.size();
    }
    
    /**
     * A group of circles tested against one shared list of performances.
     */
    public class gPointLst  {
        public ArrayList<gPoint> pts;
        public ArrayList<RIItem> perfs;
        
        public gPointLst(int size, ArrayList<RIItem> performances) {
            
            perfs = performances;
            pts = new ArrayList<gPoint>(size);
            
            for (int i=0; i<size; i++)  {
                pts.add(new gPoint());
            }
        }
        
        protected int sumUniques() {
            // count the distinct uniques covered by all points together
            TreeSet<Integer>   uniques = new TreeSet<Integer>();
            for (gPoint g : pts ) {
                for (RIItem i : perfs)    {
                    if (g.Intersects(i))    {
                        uniques.add(i.id);
                    }
                }
            }
            
            return uniques.size();             
        }
        
        protected int maxUniques() {
            // for each point count the uniques
            int max=0;
            for (gPoint g : pts ) {
                int cnt = uniquesAtPoint(g);
                if (cnt>max)
                    max = cnt;
            }
            
            return max;            
        }

        /**
         * An empty group returns Integer.MAX_VALUE.
         */
        private int minUniques() {
            // for each point count the uniques
            int min=Integer.MAX_VALUE;
            for (gPoint g : pts ) {
                int cnt = uniquesAtPoint(g);
                if (cnt<min)
                    min = cnt;
            }
            
            return min;            
        }
        
        /**
         * Places the points at distance r from the origin, 90° apart starting at theta, and gives
         * each the radius r. For example, with origin (0,0), r = 1 and theta 0, the four points
         * are (1,0), (0,1), (−1,0) and (0,−1).
         */
        private void setPoints(gPoint  origin, double theta, double r) {
            for (gPoint p : pts) {
                p.x = origin.x + r * Math.cos(theta);
                p.y = origin.y + r * Math.sin(theta);
                p.r = r;
                theta += Math.PI / 2;
            }                
        }
        
        /**
         * Rotates the layout in 15° steps and stops at the first angle where every point covers at
         * least min_uniques ids. Failing that, it keeps the angle whose weakest point covers the
         * most ids.
         */
        private void optimizePts(gPoint origin, double radius, int min_uniques) {
            final double two_pi  =  Math.PI * 2;
            final double step  =  Math.PI/12; // fifteen degrees
            
            int max=0;
            double theta = 0;
            double optimal_theta = theta;
            
            for (; theta<two_pi; theta+=step) {
                setPoints(origin, theta, radius);
                int cnt = minUniques();
                if (cnt>=min_uniques) {
                    optimal_theta = theta;
                    break;
                }
                if (cnt>max) {
                    max = cnt;
                    optimal_theta = theta;
                }
            }
            
            // After a break the points already hold the chosen layout; only when every angle was
            // tried must the best angle be reapplied.
            if (theta>=two_pi) {
                setPoints(origin, optimal_theta, radius);
            }
        }
                
    }
    
    private void doSubdivide(gPointLst adds, gPoint origin, int min_uniques, int max_uniques, double min_radius)    {
        int subdivisions = 4;
        // c = r·√2/2, about 0.707r. Each level therefore shrinks the radius by that factor, and
        // with min_radius at r_radius/12 the nesting stops by the eighth level (0.0625 < 0.0833).
        double c_max = Math.sqrt(origin.r*origin.r + origin.r*origin.r)/2;

        int uniques = uniquesAtPoint(origin);
        double c  =  c_max;
        
        gPointLst list = new gPointLst(subdivisions, perfs);
        list.optimizePts(origin, c, min_uniques);
        
        for(gPoint p : list.pts)  {
            uniques = uniquesAtPoint(p);
            // Overfull points are split again until the sub-radius is down to min_radius. Points
            // covering no uniques are dropped.
            if (uniques>max_uniques && c>min_radius) {
                doSubdivide(adds, p, min_uniques, max_uniques, min_radius);
            }
            else   {
                if (uniques>0) {
                    adds.pts.add(p);
                }
            }
        }

    }
    
    /**
     * A performance inside several overlapping circles is added to each region built from them.
     */
    private void populateRegion(RIGeoRegionItem gri, gPoint g) {
        for (RIItem i : perfs)  {
            if (g.Intersects(i))    {
                gri.AddPerformance(i);                
            }
        }        
    }

    /**
     * Returns false and adds nothing when the region holds at most max_uniques ids, or when fewer
     * than two circles survive. Otherwise it appends the new regions to newitems and returns true,
     * leaving this region as it was.
     */
    public boolean Subdivide(ArrayList<RIRegionItem> newitems, int min_uniques, int max_uniques) {
        
        // only subdivide where unique count greater than max
        
        if (GetNumUniques()<=max_uniques)   {
            return false;
        }
        gPointLst adds = new gPointLst(0, perfs);
        gPoint origin = new gPoint(r_long, r_lat, r_radius);
        double min_radius = r_radius/12;            
        doSubdivide(adds, origin, min_uniques, max_uniques, min_radius);

        if (adds.pts.size()<2) {
            return false;
        }

        // create all subsidiary regions and add them to newitems
        RIGeoRegionItem gri;
        for (gPoint g : adds.pts) {
            gri = new RIGeoRegionItem(g);
            populateRegion(gri, g);
            newitems.add(gri);
        }
        return true;
    
    }
    
    /**
     * The region info is just the radius as text.
     */
    public String GetRegionInfo()   {
        return Float.toString(r_radius);
    }

}
