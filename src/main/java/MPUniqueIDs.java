/*
 * Stores ids with their coordinates in a set that is ordered by id and holds each id once. Add and
 * Merge fill the set. The region methods walk every item and test it with the region's Contains.
 * GetUniqueIDInfoCountByRegion counts the matches and records the region's full name in a map.
 * getRegionFullName reads that map, so it returns a full name only after a count has run for that
 * region. OutputAllUniquesGeoRegion writes the items whose grid key matches to a per-region text
 * file.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

// keeps unique ids together with their lat-long coordinates in a tree ordered by unique id,
// so that results can later be filtered by location (region, city)



public class MPUniqueIDs {
    
    /**
     * Compares by id alone, so the TreeSet treats two items with the same id as one and keeps the
     * first coordinate added.
     */
    public class MPUniqueIDItem implements Comparable<MPUniqueIDItem> {
        protected int uniqueID;
        protected MPGeoCoord2 loc;
        public MPUniqueIDItem(int id, MPGeoCoord2 coord) {
            uniqueID = id;
            loc = coord;
        }
        public int compareTo(MPUniqueIDItem inst) {
            int result = uniqueID - inst.uniqueID;
            return result;
        }
        
    }
    
    /**
     * Result of one region count: the number of ids inside the region, how many of those are
     * urban, and the region's display name.
     */
    public class MPUniqueIDInfo {
        protected int region_count;
        protected int urban_count;
        protected String region_full_name;
        
        public MPUniqueIDInfo(int regions, int cities, String full_name) {
            region_count = regions;
            urban_count = cities;
            region_full_name = full_name;
        }
        
        public int GetRegionCnt()   {
            return region_count;
        }
        
        public int GetUrbanCount()   {
            return urban_count;
        }
        
    }
    
    private TreeSet<MPUniqueIDItem> idTree = new TreeSet<MPUniqueIDItem>();
    /**
     * Maps region name to full name; the value is null for a region that matched no item.
     */
    private TreeMap<Object,String> tmCountryNames = new TreeMap<Object,String>();

    public void Add(int uniqueID, MPGeoCoord2 coord) {
        MPUniqueIDItem newitem = new  MPUniqueIDItem(uniqueID, coord);
        idTree.add(newitem);
    }
    
    private Iterator<MPUniqueIDItem> GetIterator() {
        return idTree.iterator();
    }
    
    public void Merge(MPUniqueIDs list2) {
        // For an id present in both sets, the entry already in this set is kept.
        idTree.addAll(list2.idTree);
        
    }
    
    /**
     * Copies the items into a list, sorts them by id and reports any neighbours that share an id.
     * For an empty set the loop bound is −1 and nothing is checked.
     */
    public void CheckIntegrity()    {
        ArrayList<MPUniqueIDItem> items = new ArrayList<MPUniqueIDItem>(GetSize());
        Iterator<MPUniqueIDItem> sitr;
        sitr = GetIterator();
        while (sitr.hasNext()) {
            MPUniqueIDItem item = sitr.next();
            items.add(item);
            
        }
        Collections.sort(items);
        for (int i=0; i<items.size()-1; i++)   {
            if (items.get(i).compareTo(items.get(i+1))==0)
                System.out.println("Integrity check error:  dups");
        }
    }
    
    public int GetSize()    {
        return idTree.size();
    }

    /**
     * For example, with three items where two lie inside the region and one of those is a city,
     * the result is region_count 2 and urban_count 1. full_name is taken only on the first match,
     * so it stays null when nothing matches.
     */
    public MPUniqueIDInfo GetUniqueIDInfoCountByRegion(RIRegionItem region) {
        int region_count=0;
        int urban_count=0;
        String full_name = null;
        Iterator<MPUniqueIDItem> sitr;
        sitr = GetIterator();
        while (sitr.hasNext()) {
            MPUniqueIDItem item = sitr.next();
            if (region.Contains(item.loc))   {
                region_count++;
                if (item.loc.isCity())   {
                    urban_count++;
                }
                if (full_name==null)   {
                    full_name = region.GetFullName();
                }
            }
        }
        
        // keep a cumulative region name map, read back by getRegionFullName
        
        tmCountryNames.put(region.GetRegionName(), full_name);
        
        MPUniqueIDInfo info = new MPUniqueIDInfo(region_count, urban_count, full_name);
        return info;
    }
    
    // write every unique whose geo region key matches the region to regions/<region>.txt
    public void OutputAllUniquesGeoRegion(String region)   {
        // The path is relative to the working directory and uses the region name as the file name.
        MPOutputStream out = new MPOutputStream("regions/"+region+".txt");
          
        Iterator<MPUniqueIDItem> sitr;
        sitr = GetIterator();
        while (sitr.hasNext()) {
            MPUniqueIDItem item = sitr.next();
            String itemname = RIGeoRegionItem.GetKey(item.loc);
            // The item's key acts as the regular expression here, and region is the text it must
            // match in full.
            if (region.matches(itemname)) {
                // Each line holds country code, area and locality, then a tab, then lat,long, then
                // a tab, then urban or rural.
                String s = item.loc.countryNameCode + " " +  item.loc.administrativeAreaName + " " +  item.loc.localityName;
                s += "\t" + item.loc.n_lat + "," + item.loc.n_long + "\t";
                if (item.loc.isCity())  {
                    s += "urban";                    
                }
                else {
                    s += "rural";                
                }
                out.MPWriteLn(s);

            }
        }

        out.MPClose();        
        
    }

    public void Report(MPOutputStream out)   {

    }
    
    /**
     * Falls back to the given name when no count has recorded a full name, or when the recorded
     * one is null.
     */
    public String getRegionFullName(String region)  {
        if (tmCountryNames==null)
            return region;
        String s = tmCountryNames.get(region);
        if (s==null)
            return region;
        return s;
    }
    
}
