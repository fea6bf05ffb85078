/*
 * Draws a hand-written region report onto the map image by running main with a report name. It
 * then samples pixels of the cropped output at projected positions to see what was drawn. A second
 * test pins GRFrame's projection to fixed pixels.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * The map job: MPAnalyzer <name> draws data/maps/<name>.xls on the map image.
 */
class MapTest {
	/**
	 * The source image's top-left pixel, taken as the undrawn background colour.
	 */
	static final int BACKGROUND = ImageIOBackground();

	private static int ImageIOBackground() {
		try {
			return ImageIO.read(new File("../../image/gv3.png")).getRGB(0, 0);
		} catch (Exception e) {
			// Wrapped so the static field initializer can call it without a checked exception.
			throw new RuntimeException(e);
		}
	}

	@Test
	void drawsRegionsAndCities() throws Exception {
		TestData.reset();
		TestData.config("graph_cities", "true", "map_file_name", "\"../../image/gv3.png\"");
		TestData.write("geocache/cities.txt", "Cape Town\t18.42\t-33.92\n");
		TestData.write("data/maps/world.xls", "region\tradius\tinter pearson\tintra pearson\tinter size\tintra size\tuniques\turban%\texpert%\ttempo\t\n"
				+ "200\t2.0\t22\t44\t50.0 sqkm\t100000\tfalse\t15.0,100.0\n"
				+ "40.5,-74.0\t2.0\t0.9\t0.5\t0\t30\t30\t0.0\t0.0\t1.0\t\n"
				+ "35.5,139.5\t2.0\t0.9\t0.5\t0\t5\t5\t0.0\t0.0\t1.0\t\n");

		MPAnalyzer.main(new String[] { "world" });

		BufferedImage map = ImageIO.read(new File("data/maps/world.png"));
		// 2000x1600 map, cropped by 5 pixels left and right and 320 top and bottom
		assertEquals(1990, map.getWidth());
		assertEquals(960, map.getHeight());
		GRFrame frame = new GRFrame();
		frame.Load("../../image/gv3.png");
		// Subtracting 5 and 320, the crop offsets, turns map pixels into output pixels.
		assertNotEquals(BACKGROUND, map.getRGB(frame.PixelXToMap(frame.longitudeToPixelX(-74.0)) - 5,
				frame.PixelYToMap(frame.latitudeToPixelY(40.5)) - 320), "region of 30 uniques");
		assertEquals(BACKGROUND, map.getRGB(frame.PixelXToMap(frame.longitudeToPixelX(139.5)) - 5,
				frame.PixelYToMap(frame.latitudeToPixelY(35.5)) - 320), "fewer than min_uniques");
		assertNotEquals(BACKGROUND, map.getRGB(frame.PixelXToMap(frame.longitudeToPixelX(18.42)) - 5,
				frame.PixelYToMap(frame.latitudeToPixelY(-33.92)) - 320), "city");
	}

	@Test
	void projectsLatLongToPixels() {
		GRFrame frame = new GRFrame();
		assertTrue(frame.Load("../../image/gv3.png"));
		// x: linear in longitude; y: Mercator, 0.5 of the height at the equator; plus the border
		assertEquals(1028, frame.PixelXToMap(frame.longitudeToPixelX(0)));
		assertEquals(1528, frame.PixelXToMap(frame.longitudeToPixelX(90)));
		assertEquals(28, frame.PixelXToMap(frame.longitudeToPixelX(-180)));
		// Latitudes 60 and -60 land 335 pixels either side of the equator row, 884.
		assertEquals(884, frame.PixelYToMap(frame.latitudeToPixelY(0)));
		assertEquals(549, frame.PixelYToMap(frame.latitudeToPixelY(60)));
		assertEquals(1219, frame.PixelYToMap(frame.latitudeToPixelY(-60)));
	}
}
