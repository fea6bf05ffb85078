/*
 * Sends a reverse-geocoding request, with the caller's string as the latlng parameter, to the
 * geocode.url system property or a default endpoint. It reads the whole response body into memory
 * and returns it as text, or null on any encoding, URL or I/O failure.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.commons.io.IOUtils;

/**  for use with MPGeocoder: queries the Google geocode api and returns the JSON response **********/
public class GeoQuery {

	private static final String URL = System.getProperty("geocode.url",
			"http://maps.googleapis.com/maps/api/geocode/json");
	
	public String getJSONByGoogle(String fullAddress) {
		URL url = null;
		try {
			// URL-encoding turns the comma of a "lat,long" string into %2C.
			url = new URL(URL
					+ "?latlng="
					+ URLEncoder.encode(fullAddress, "UTF-8")
					+ "&sensor=true"
					);
		} catch (UnsupportedEncodingException e) {
			System.err.println("unsupported URL exception");
			return null;
		} catch (MalformedURLException e) {
			System.err.println("mal-formed URL \t"+
				"exception");
			return null;
		}

		
		URLConnection conn = null;
		try {
			conn = url.openConnection();
		} catch (IOException e) {
			return null;
		}

		ByteArrayOutputStream output = new ByteArrayOutputStream(1024);

		// The stream closes even when copying fails.
		try (InputStream in = conn.getInputStream()) {
			IOUtils.copy(in, output);
		} catch (IOException e) {
			return null;
		}

		try {
			output.close();
		} catch (IOException e) {
			return null;
		}

		// Bytes are decoded with the platform default charset.
		return output.toString();
	}
	
	
}
