// Stand-in for Amazon S3, which can't be reached here: answers GET /<bucket>/<key> (path-style)
// with the file <folder>/<bucket>/<key>, or 404 NoSuchKey.
// Start: java stubs/S3Stub.java <port> <folder>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;

public class S3Stub {
	public static void main(String[] args) throws Exception {
		Path folder = Path.of(args[1]).toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			try {
				Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
				boolean found = file.startsWith(folder) && Files.isRegularFile(file);
				// This stub answers any method but GET, HEAD included, with 404 NoSuchKey even
				// when the file exists, and a missing bucket gets the same. Real S3 answers HEAD
				// on an existing object with 200 and reports NoSuchBucket.
				if (exchange.getRequestMethod().equals("GET") && found) {
					byte[] body = Files.readAllBytes(file);
					String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(body));
					exchange.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
					send(exchange, 200, "application/octet-stream", body);
				} else {
					String key = exchange.getRequestURI().getPath();
					String error = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchKey</Code>"
							+ "<Message>The specified key does not exist.</Message><Key>" + key + "</Key>"
							+ "<RequestId>stand-in</RequestId></Error>";
					send(exchange, 404, "application/xml", error.getBytes(StandardCharsets.UTF_8));
				}
			} catch (Exception e) {
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		});
		server.start();
		System.out.println("S3 stand-in on port " + args[0] + ", serving " + folder);
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("x-amz-request-id", "stand-in");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}
}
