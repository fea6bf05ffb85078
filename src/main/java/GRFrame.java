import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class GRFrame {
	
	String 			mapname = null;
	BufferedImage 	the_map = null;
	
	float			map_height = 0;
	float 			map_width = 0;
	
	Graphics2D		g2 = null;
	
	static final	float map_offset_Y = 84;
	static final	float map_offset_X = 28;
	

	Color fill_color;

	/** constructor **/
	public GRFrame(int r, int g, int b ) {
		fill_color = new Color(r,g,b);
	}
	
	/** constructor **/
	public GRFrame() {
		fill_color = new Color(0,0,128); //default fill color
		
	}


	/** load the map **/
	public boolean Load() {
		return Load(MPAnalyzer.GetConfig().map_file_name);
	}
	
	/** load a new map (for testing) **/
	public boolean Load(String mappath) {
		mapname = mappath;
		try {
			 // A failed read leaves the_map null, and the null check below reports failure.
			 the_map = ImageIO.read(new File(mappath));
		} catch (IOException e) { the_map = null; }
		
		if (the_map == null) {
			return false;
		}
		
		map_height = the_map.getHeight();
		map_width = the_map.getWidth();
		
		// All drawing methods use this context, so Load must succeed before any Draw, Highlight or
		// Store call.
		g2 = the_map.createGraphics();
		
		return true;
	}
	
	/**  store an updated map **/
	public boolean Store(String newname) {
		//crop the border from the image before storing
		int x = Math.round(map_width / 400);
		// Crops an equal margin from left and right: on a 4000-pixel-wide map x is 10 and width is
		// 3980.
		int width = Math.round(map_width - 2*x);

		// A fifth of the height is removed from top and bottom, so only the middle three fifths
		// are stored; on a 1000-pixel-high map y is 200 and height is 600.
		int y = Math.round(map_height / 5);
		int height = Math.round(map_height - 2*y);
	
	    // The subimage shares pixel data with the map, so everything drawn through g2 before this
	    // call is included in the output.
	    BufferedImage store_image = the_map.getSubimage(x, y, width, height);
		boolean result = false;

		try {
			File outputfile = new File(newname);
			result =ImageIO.write(store_image, "png", outputfile);
		} catch (IOException e) {		}
		
		return result;
	}

	 public class MapCoord {
		 float x;
		 float y;
		 public MapCoord(float c_lat, float c_long) {
			 
		 }
	 }
	 
	 //convert latitude to pixel Y (mercator projection)
	 double latitudeToPixelY(double latitude) {
		double a = Math.sin(latitude * (Math.PI/180));
		// For latitude 45, a is about 0.7071 and the log term is about 1.763, so y is about 0.5 -
		// 0.140 = 0.360 of the height.
		double y = 0.5 - Math.log((1 + a) / (1 - a)) / (4 * Math.PI);
		// Mercator y as a fraction of map height: 0.5 at the equator, falling toward 0 northward.
		// At ±90 the log term is infinite, so only latitudes short of the poles give a finite
		// pixel.
		return y * (long)map_height;
	}
	
	
	//convert pixel Y to map Y
	int PixelYToMap(double pixely) {
		// Map pixels are shifted by a fixed border offset, so the projected point lands inside the
		// drawn map area rather than at the image edge.
		return (int)Math.round(pixely+map_offset_Y);
	}
	
	//convert longitude to pixel X
	double longitudeToPixelX(double longitude) {
		// Linear equirectangular x: longitude -180 maps to 0 and +180 to the full width, so
		// longitude 0 lands at half the width.
		return (longitude + 180) / 360 * (double)map_width;
	}
	
	//convert pixel X to map X
	int PixelXToMap(double pixelx) {
		return (int)Math.round(pixelx+map_offset_X);
	}

	//Test method
	public void TestLatitude() {
		
		for (int i=-90; i<=90; i+=10) {
			System.out.println(i+" "+ PixelYToMap(latitudeToPixelY(i)));
		}

	}

	protected Color percentToColorTestX(float percent) {
		percent = Math.max(0.0f, percent);
		float x = (1.0f/(percent*percent) );
		x = Math.min( x/100, 1.0f);
		float h = 0.5f + percent*0.4f;
		float s = 0.3f + percent*0.7f;
		float b = 1.0f - percent*0.5f;
		System.out.println(percent+": "+h+","+s+","+b);
		Color thecolor = Color.getHSBColor( h, s, b);
		return thecolor;
	}
	
	protected Color percentToColorTestY(float percent) {
		percent = (percent-0.5f) * 2f;
		percent = Math.min(100.f, Math.max(0.0f, percent));
		float h = 0.2f + percent*0.8f;
		float s = 0.5f + percent*0.5f;
		float b = 1.0f - percent*0.3f;
		Color thecolor = Color.getHSBColor( h, s, b);
		return thecolor;
	}
	
	/** convert a percentage to a color **/
	protected Color percentToColor(float percent) {
		// Hue stays at 0.1 for percents up to 0.51 and then rises linearly to 1.0 at percent 1.0;
		// saturation and brightness use the raw percent, so lower values still change shade.
		float hpercent = (percent-0.51f)/0.49f;
		hpercent = Math.min(1.0f, Math.max(0.0f, hpercent));
		float h = 0.1f + hpercent*0.9f;
		float s = 0.5f + percent*0.5f;
		float b = 1.0f - percent*0.3f;
		Color thecolor = Color.getHSBColor( h, s, b);
		return thecolor;
	}
	
	protected Color percentToColorT(float percent) {
		float hpercent = (percent-0.51f)/0.49f;
		hpercent = Math.min(1.0f, Math.max(0.0f, hpercent));
		float h = 0.2f + percent*0.5f;
		float s = 0.1f + percent*0.9f;
		float b = 1.0f - percent*0.2f;
		Color thecolor = Color.getHSBColor( h, s, b);
		return thecolor;
	}
	
	protected Color percentToColorE(float percent) {
		float hpercent = (percent-0.51f)/0.49f;
		hpercent = Math.min(1.0f, Math.max(0.0f, hpercent));
		float h = 0.3f + percent*0.5f;
		float s = 0.1f + percent*0.9f;
		float b = 1.0f - percent*0.2f;
		Color thecolor = Color.getHSBColor( h, s, b);
		return thecolor;
	}
	
	/** clamp a percentage to the range 0 to 1 **/
	private float percentToComposite(float percent) {
		// Keeps the input to the color and alpha helpers within 0 to 1, which getHSBColor and
		// AlphaComposite expect.
		float f = Math.min(1.0f, Math.max(0.0f, percent));
		return f;
	}
	
	private float radiusToComposite(double radius) {
		// Every point is drawn at a fixed 0.3 alpha whatever the radius, so overlapping points
		// build up darker color.
		double f = 0.3;
		f = Math.min(Math.max(f, 0.0), 1.0); 
		return (float)f;
	}
	
	/** draw a point at a "latitude,longitude" string with a particular radius,
	 * colored according to the percentage (clamped to 0 to 1)
	 *  **/
	public void DrawPoint(String point, double radius, float percent) {
		 
		//split string
		String[] tokens = point.split(",");
		// Expects "lat,long" text; a missing comma or a non-numeric part throws instead of
		// skipping the point.
		double latitude  = Float.parseFloat(tokens[0]);
		double longitude  = Float.parseFloat(tokens[1]);
	 		
		percent = percentToComposite(percent);
		DrawPoint(latitude, longitude, radius, percentToColor(percent));
	}
	
	/**  Draw a single point at a location with a color representing 
	 * the key and its percentage value written next to it
	 * @param latitude
	 * @param longitude
	 * @param percent
	 */
	
	public void DrawKeyString(double latitude, double longitude, float percent) {
		
		percent = percentToComposite(percent);
		Color thecolor = percentToColor(percent);
		
		// The label is rounded to three decimals, so 0.12345 is shown as 0.123.
		String s = Float.toString(Math.round(percent*1000)/1000f);
		int x = PixelXToMap(longitudeToPixelX(longitude));
		int y = PixelYToMap(latitudeToPixelY(latitude)) ;
		
		Point2D.Double pt = calcCircumferenceAtPoint(latitude, longitude, 1.0);
		double deltay = pt.y ;
		
		
		DrawString(s, x,y+ (int)Math.round(deltay/3), 1.0f, thecolor );
		// The swatch circle sits two degrees of longitude west of the label position.
		double deltax = longitude-2;
		DrawPoint(latitude, deltax, 1.0, thecolor);
	}
	
	/** draw a key from 1.0 down to 0.1 in steps of 0.1,
	 *  on a white background box
	 */
	public void DrawKey() {
		
		int max = 10; 
		
		int initial_latitude = -10;
		int initial_longitude = -120;

		//draw a white rectangle the right height
		//then draw a series of circles of the appropriate color with labels
		
		Font font = new Font("Arial", Font.BOLD, 36); 
		g2.setFont(font);
		FontMetrics fm = g2.getFontMetrics();
		String str = "1.0";
		Rectangle2D txtbounds = fm.getStringBounds(str, g2);	  
	    int textWidth = (int)txtbounds.getWidth();
	    int textHeight = (int)txtbounds.getHeight();
	    
		// The key is anchored at latitude -10, longitude -120, so its place on the image follows
		// the map size.
		Rectangle2D.Double bounds = getRectAtPoint(initial_latitude, initial_longitude);
	    
		//white background rectangle for the key
		Rectangle2D.Double fillrect = new Rectangle2D.Double();
		fillrect.x = bounds.x;
		fillrect.y = bounds.y;
		fillrect.width = textWidth*2.1f;
		// The white box is tall enough for ten rows plus one extra text height.
		fillrect.height = textHeight*(max+1);
		
	    //draw background for the key
		Composite c = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
		g2.setComposite(c);
		g2.setPaint(Color.white);
		g2.fill(fillrect);
		
	    //reset fillrect for the circle
		int margin = 10;
		fillrect.x = fillrect.x + (margin+1);
		fillrect.y = fillrect.y + margin*1.5f;
		fillrect.width = fillrect.width - margin*2;
		fillrect.height  = fillrect.height - margin*2;
		
		for (int i=0; i<max; i++) {
			// Counts down from 1.0 to 0.1; 0.0 is never drawn.
			float percent = (float)(max-i) / max;
			
			percent = percentToComposite(percent);
			Color thecolor = percentToColor(percent);
			
			String s = Float.toString(Math.round(percent*100)/100f);
			fillrect.width = bounds.width*2;
			fillrect.height = bounds.height*2;
			
			//draw a circle using an ellipse
			
		    c = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
			g2.setComposite(c);
			g2.setPaint(thecolor);
			Ellipse2D.Double e = new Ellipse2D.Double(fillrect.x, fillrect.y, fillrect.width, fillrect.height); 
			g2.fill(e);
			//draw the text label next to it
			g2.drawString(s, (int)(fillrect.x+fillrect.width+12), (int)(fillrect.y+textHeight/2));
			// Each row moves down by one text height plus four pixels.
			fillrect.y += textHeight+4; 	
		}

	}
	
	
	/** calculate the circumference of a circle 1 degree of lat/long at a particular 
	 * latitude and longitude
	 * @param latitude
	 * @param longitude
	 * @param radius
	 */
	private Point2D.Double calcCircumferenceAtPoint(double latitude, double longitude, double radius) {
		return calcCircumferenceAtPointX(latitude,longitude, radius);
	}
	
	/** calculates the x,y pixels of 1 degree of radius at a particular lat / long**/
	private Point2D.Double calcCircumferenceAtPointX(double latitude, double longitude, double radius) {
		
		// Pixel height of one degree at the equator, used as the reference that the latitude scale
		// is measured against.
		double y_zero = latitudeToPixelY(1.0) - latitudeToPixelY(0.0);
		// Pixel height of the degree just below |latitude|, which grows toward the poles under
		// Mercator, so circles there are drawn taller.
		double y_lat  = latitudeToPixelY(Math.abs(latitude)) - latitudeToPixelY(Math.abs(latitude)-1.0);
		double scaley = (y_lat/y_zero) * radius;
		
		double x_zero = longitudeToPixelX(1.0) - longitudeToPixelX(0.0);
		// Longitude is linear, so this difference always equals x_zero and scalex always equals
		// radius.
		double x_long =  longitudeToPixelX(Math.abs(longitude)) - longitudeToPixelX(Math.abs(longitude)-1.0);
		double scalex = ( x_long/ x_zero) * radius;
		
		//number of pixels per degree in each direction
		double regionsX = 360.0;
		double regionsPerMapX = map_width/regionsX;
		if (regionsPerMapX < 1.0) {
			System.err.println("calcCircumference:  map too small for region size "+map_width);
		}
		double regionsY = 360.0;
		double regionsPerMapY = map_height/regionsY;
		
		Point2D.Double pt = new Point2D.Double();
		// Both axes divide the map size by 360, although latitude only spans 180 degrees; the
		// factor 11/9 further enlarges the result. On a 3600-pixel map at the equator with radius
		// 1, each axis gets 10 * 11/9, about 12.2 pixels.
		pt.y = regionsPerMapY * scaley * 11.0 / 9.0;
		pt.x = regionsPerMapX * scalex * 11.0 / 9.0;
		

		return pt;
	}
	
	
	
	public void DrawString(String s, int x, int y, float percent, Color thecolor) {

		Composite c = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
		g2.setComposite(c);
		g2.setPaint(thecolor);
		g2.drawString(s, x, y);
	}
	
	public void HighlightPoint(double latitude, double longitude, double radius) {
		 

		Rectangle2D.Double rect = getRectAtPoint(latitude, longitude, radius);
		
		//fill a circle at the point
		Ellipse2D circle = new Ellipse2D.Double(rect.x, rect.y, rect.width, rect.height);
		// Fills with whatever paint and composite the context already holds; the reset below sets
		// opaque black for the next call.
		g2.fill(circle);
	
		//reset graphics context to opaque black
		Composite c = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f);
		g2.setComposite(c);
		g2.setPaint(Color.black);
	}
	
	/** get a bounding rectangle for a point
	   (note a radius of 1.0 is a radius about one degree of lat and long
	 **/
	 private Rectangle2D.Double getRectAtPoint(double latitude, double longitude) {
		 return getRectAtPoint(latitude, longitude, 1.0);
	 }
	 
	 private Rectangle2D.Double getRectAtPoint(double latitude, double longitude, double radius) {
		 //1 is 1 degree of latitude, discounted for longitude
		 //get the circumference in map coordinates
		 Point2D.Double pt = calcCircumferenceAtPoint(latitude, longitude, radius);
		 
		 int x = PixelXToMap(longitudeToPixelX(longitude));
		 int y = PixelYToMap(latitudeToPixelY(latitude));
		 
		 //create a rectangle centered on the point
		 Rectangle2D.Double rect = new Rectangle2D.Double();
		 // Centres the rectangle on the projected point, so pt is treated as the full diameter,
		 // not the radius.
		 rect.x = x - pt.x/2;
		 rect.y = y - pt.y/2;
		 rect.width = pt.x ; 
		 rect.height = pt.y;
		 return rect;
	 }
	
	/** draw a circle at a lat, long of radius and a color **/
	private void DrawPoint(double latitude, double longitude, double radius, Color thecolor) {
		
		//convert the latitude and longitude to pixel X and Y
		
		Rectangle2D.Double rect = getRectAtPoint(latitude, longitude, radius);
		
		//draw a circle at the point
		Ellipse2D.Double e = new Ellipse2D.Double(rect.x, rect.y, rect.width, rect.height); 
		Composite c = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, radiusToComposite(radius));
		g2.setComposite(c);
		g2.setPaint(thecolor);
		g2.fill(e);
		
	}
	
	
	//rough test of a set of circles, both concentric and interlocking as radius grows larger
	public void TestCircles() {
		//draw circle at origin 
		int initial_latitude = -10;
		int initial_longitude = -160;
		
		Font font = new Font("Arial", Font.BOLD, 36); 
		g2.setFont(font);
		FontMetrics fm = g2.getFontMetrics();
		String str = "1.0";
		Rectangle2D txtbounds = fm.getStringBounds(str, g2);	  
	    int textHeight = (int)txtbounds.getHeight(); 
	    
		//draw a circle of certain radius
		Rectangle2D.Double bounds = getRectAtPoint(initial_latitude, initial_longitude);
		    
		//white background rectangle
		Rectangle2D.Double fillrect = new Rectangle2D.Double();
		fillrect.x = bounds.x;
		fillrect.y = bounds.y;
		fillrect.width =  textHeight*11;
		fillrect.height =  textHeight*11;
				
	    //draw background
		Composite c = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
		g2.setComposite(c);
		g2.setPaint(Color.white);
		g2.fill(fillrect);
		
		double orgx = fillrect.x + fillrect.width/2; //center of the rectangle
		double orgy = fillrect.y + fillrect.height/2;
		double r = fillrect.width/2;//radius is half the width
		Ellipse2D.Double e = new Ellipse2D.Double(orgx-r, orgy-r, r*2, r*2);
		c = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
		g2.setComposite(c);
		g2.setPaint(Color.yellow);
		g2.fill(e);

		//draw a set of circles around this one
		//number of circle families = 4, 8, 16
		c = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)0.2);
		g2.setComposite(c);
		// Half the square's diagonal, r·√2/2, about 0.707 of r.
		double r1 = Math.sqrt(r*r + r*r)/2; //half a diagonal
		double r2 = r/2;
		r = r1;
		g2.setPaint(Color.red);
		double theta = Math.PI/6;//30 degrees
		for (int i=0; i<4; i++) {
			double x = orgx + r*Math.cos(theta) - r; //minus r is offset to make circle 
			double y = orgy + r*Math.sin(theta) - r;
			e = new Ellipse2D.Double(x, y,r*2, r*2);
			g2.fill(e);
			theta += Math.PI/2;
		}
		r = r1;
		theta = Math.PI/6;
		// Start and end are equal, so this loop body never runs; the same holds for the loop at
		// 16.
		for (int i=8; i<8; i++) {
			double x = orgx + r*Math.cos(theta) - r; //minus r is offset to make circle 
			double y = orgy + r*Math.sin(theta) - r;
			e = new Ellipse2D.Double(x, y,r*2, r*2);
			g2.fill(e);
			theta += Math.PI/4;
		}
		r = r2;
		g2.setPaint(Color.pink);
		theta = Math.PI/12;
		for (int i=16; i<16; i++) {
			double x = orgx + r*Math.cos(theta) - r; //minus r is offset to make circle 
			double y = orgy + r*Math.sin(theta) - r;
			e = new Ellipse2D.Double(x, y,r*2, r*2);
			g2.fill(e);
			theta += Math.PI/8;
		}

	}
	
}
