/**
 * Pairs two region items with their sizes and a Pearson coefficient. The natural ordering puts
 * larger coefficients first: the difference is scaled by 2^29-1 and rounded, so 0.9 sorts before
 * 0.5. compareToStrings orders pairs by first region name and then second region name. GetString
 * emits a tab-separated row that matches the OutputFormat header.
 */
public class MPRegionPair implements Comparable<MPRegionPair> {
	
	protected RIRegionItem region1;
	protected int region1size;
	protected RIRegionItem region2;
	protected int region2size;
	protected float pearson;
	
	static int cnt=0, sumcnt = 0;
	
	public MPRegionPair( RIRegionItem a, int asize, RIRegionItem b, int bsize, float rPearson)
	{
		region1 = a;
		region1size = asize;
		region2 = b;
		region2size = bsize;
		pearson = rPearson;
	}

	@Override
	public int compareTo(MPRegionPair item) {
		int result;
		int scale=1024*1024*512 - 1;
		result = Math.round(item.pearson * scale - pearson*scale);
		return result;
	}
	
	public int compareToStrings( MPRegionPair item)
	{
		int result;
		
		result = region1.GetRegionName().compareTo(item.region1.GetRegionName());
		if (result == 0)
		{
			result = region2.GetRegionName().compareTo(item.region2.GetRegionName());
		}
	
		return result;
	}
	
	public float GetPearson() {
		return pearson;
	}
	
	public String GetString()
	{
		String s = region1.GetRegionName() + "\t";
		s+= region1size + "\t";
		s+= region2.GetRegionName() + "\t";
		s+= region2size + "\t";
		s+= pearson;
		return s;
		}
	
	protected static String OutputFormat()
	{
		return "region1\tsize\tregion2\tsize\trank";
	}
}
