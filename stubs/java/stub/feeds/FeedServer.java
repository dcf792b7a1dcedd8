package stub.feeds;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the publisher's web hosts: an HTTP server on loopback that the JVM uses as its HTTP
 * proxy (start() sets http.proxyHost and http.proxyPort), so the fixed feed addresses in the code reach
 * this machine. It answers by path, whatever the host: with the RSS built by feed() from what the
 * caller gives it, or with the bytes given to put(); any other path answers 404.
 */
public final class FeedServer {
	private final HttpServer http;
	private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();

	private FeedServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			byte[] body = bodies.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			exchange.close();
		});
		http.start();
	}

	/** Starts on a free port and points the JVM's HTTP proxy at it. */
	public static FeedServer start() throws IOException {
		FeedServer server = new FeedServer();
		// Only clients that read these properties, such as HttpURLConnection, come here, and https
		// addresses are not redirected.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
		return server;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		http.stop(0);
	}

	/** Answers path with body, or with 404 when body is null. */
	public void put(String path, byte[] body) {
		if (body == null)
			bodies.remove(path);
		else
			bodies.put(path, body);
	}

	/**
	 * Answers path with an RSS channel built at buildDate from items, each a list of element name and
	 * value pairs: "enclosure" and "thumbnail" become url attributes (an item may hold several
	 * enclosures), every other name a text element.
	 */
	public void feed(String path, String buildDate, String[]... items) {
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Feed</title>"
				+ "<lastBuildDate>" + buildDate + "</lastBuildDate><language>en</language><generator>FeedServer</generator>");
		for (String[] item : items) {
			rss.append("<item>");
			for (int i = 0; i + 1 < item.length; i += 2) {
				String name = item[i], value = escape(item[i + 1]);
				if (name.equals("enclosure"))
					rss.append("<enclosure url=\"").append(value).append("\"/>");
				else if (name.equals("thumbnail"))
					rss.append("<media:thumbnail url=\"").append(value).append("\"/>");
				else
					rss.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
			}
			rss.append("</item>");
		}
		put(path, rss.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
