// Stand-in for the Google Geocoding web API's reverse geocoding, which can't be reached here.
// Answers GET <path>?latlng=LAT,LNG with the nearest place of a tab-separated gazetteer that lies
// within a degree, or ZERO_RESULTS. Start: java stubs/GeocodeStub.java <port> <gazetteer>
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class GeocodeStub {
	record Place(String name, String state, String stateCode, String country, String countryCode, String postal,
			double lat, double lng) {
	}

	public static void main(String[] args) throws Exception {
		List<Place> places = new ArrayList<>();
		for (String line : Files.readAllLines(Path.of(args[1]))) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			places.add(new Place(f[0], f[1], f[2], f[3], f[4], f[5], Double.parseDouble(f[6]), Double.parseDouble(f[7])));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			byte[] body = answer(places, exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("geocoding stand-in on port " + args[0] + ", " + places.size() + " places");
	}

	static String answer(List<Place> places, String query) {
		double lat, lng;
		try {
			// This stub ignores every other parameter, key among them, while the real API answers
			// a request without a valid key with REQUEST_DENIED.
			String latlng = query.replaceAll(".*latlng=([^&]*).*", "$1");
			lat = Double.parseDouble(latlng.split(",")[0]);
			lng = Double.parseDouble(latlng.split(",")[1]);
		} catch (RuntimeException e) {
			return "{\"status\": \"INVALID_REQUEST\", \"results\": []}";
		}
		Place nearest = null;
		double nearestDistance = 1.0;
		for (Place p : places) {
			double d = Math.hypot(p.lat - lat, p.lng - lng);
			if (d <= nearestDistance) {
				nearest = p;
				nearestDistance = d;
			}
		}
		if (nearest == null) {
			return "{\"status\": \"ZERO_RESULTS\", \"results\": []}";
		}
		String address = nearest.name + ", " + nearest.stateCode + " " + nearest.postal + ", " + nearest.country;
		// This stub gives at most one result and leaves out place_id and geometry, while the real
		// API can return several results, each carrying both.
		return "{\"status\": \"OK\", \"results\": [{\"formatted_address\": \"" + address + "\", \"address_components\": ["
				+ component(nearest.name, nearest.name, "locality") + ", "
				+ component(nearest.state, nearest.stateCode, "administrative_area_level_1") + ", "
				+ component(nearest.country, nearest.countryCode, "country") + ", "
				+ component(nearest.postal, nearest.postal, "postal_code") + "]}]}";
	}

	static String component(String longName, String shortName, String type) {
		return "{\"long_name\": \"" + longName + "\", \"short_name\": \"" + shortName + "\", \"types\": [\"" + type
				+ "\", \"political\"]}";
	}
}
