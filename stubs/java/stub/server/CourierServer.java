package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the company's servers (base data "base", business "bdm", device and app "wk", pictures
 * "wics"), which cannot be had here. It listens on loopback only and speaks the app's protocol: a POST
 * of {operateCode, requestId, pdaCode, userCode, pgmVer, session, body} to /{service}, answered with
 * {success, errCode, errMsg, serverDate, session, body}; GET /wk/package serves the published app
 * package and GET /wk/learning the online learning page. Each module registers its operation codes in
 * its own *Operations class; answers are built from the request and from what earlier requests and
 * the test set-up stored in {@link #state}. Tests: {@code CourierServer s = CourierServer.start(0)}, set
 * each of {@link #appSettings()} with PropertiesUtil.setProperties, and {@code s.stop()} at the end.
 */
public class CourierServer {
	static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").serializeNulls().create();

	public final ServerState state = new ServerState();
	private final Map<String, OperationHandler> handlers = new ConcurrentHashMap<String, OperationHandler>();
	private final Map<Class<?>, Object> operations = new ConcurrentHashMap<Class<?>, Object>();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final HttpServer http;

	private CourierServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::exchange);
		http.setExecutor(executor);
		CoreOperations.register(this);
		AcceptOperations.register(this);
		SharedOperations.register(this);
		DeliveryOperations.register(this);
		DeviceOperations.register(this);
		ImageOperations.register(this);
		QueryOperations.register(this);
	}

	/** Starts a server on the port (0: a free one). */
	public static CourierServer start(int port) throws IOException {
		CourierServer server = new CourierServer(port);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public void register(String operateCode, OperationHandler handler) {
		handlers.put(operateCode, handler);
	}

	/** Keeps a module's state (its *Operations instance) with this server. */
	<T> T keep(T moduleState) {
		operations.put(moduleState.getClass(), moduleState);
		return moduleState;
	}

	/** The state that the module of this type keeps with this server. */
	<T> T operations(Class<T> type) {
		return type.cast(operations.get(type));
	}

	/** The app's server settings (keys of NetworkService.PropertyKey) that point every service here. */
	public Map<String, String> appSettings() {
		Map<String, String> settings = new LinkedHashMap<String, String>();
		settings.put("URL_FACUS", "true");
		for (String service : new String[] { "BASE", "BDM", "WK", "WICS" }) {
			for (String bak : new String[] { "", "_BAK" }) {
				settings.put(service + "_URL" + bak, "127.0.0.1");
				settings.put(service + "_URL_PORT" + bak, String.valueOf(port()));
			}
		}
		return settings;
	}

	private void exchange(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("GET".equals(exchange.getRequestMethod()) && "/wk/package".equals(path)) {
				byte[] apk = state.appPackage;
				reply(exchange, apk == null ? 404 : 200, "application/vnd.android.package-archive", apk == null ? new byte[0] : apk);
				return;
			}
			if ("GET".equals(exchange.getRequestMethod()) && "/wk/learning".equals(path)) {
				reply(exchange, 200, "text/html; charset=UTF-8", state.learningPage().getBytes(StandardCharsets.UTF_8));
				return;
			}
			OperationHandler.Request request = null;
			JsonObject answer = new JsonObject();
			try {
				request = GSON.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
						OperationHandler.Request.class);
				OperationHandler handler = handlers.get(String.valueOf(request.operateCode));
				if (handler == null) {
					throw new OperationHandler.Refusal("BDM-9999", "未知的操作代码: " + request.operateCode);
				}
				answer.add("body", GSON.toJsonTree(handler.handle(request)));
				answer.addProperty("success", true);
			} catch (OperationHandler.Refusal refusal) {
				answer.addProperty("success", false);
				answer.addProperty("errCode", refusal.errCode);
				answer.addProperty("errMsg", refusal.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				answer.addProperty("success", false);
				answer.addProperty("errCode", "BDM-9998");
				answer.addProperty("errMsg", "请求无法处理: " + e);
			}
			answer.addProperty("serverDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			if (request != null && request.newSession != null) {
				answer.addProperty("session", request.newSession);
			}
			reply(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The member's text; null when the object, the member or its value is missing. */
	static String text(JsonObject object, String name) {
		return object == null || !object.has(name) || object.get(name).isJsonNull() ? null : object.get(name).getAsString();
	}

	/** An object of the given member names and texts. */
	static JsonObject object(String... namesAndValues) {
		JsonObject object = new JsonObject();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			object.addProperty(namesAndValues[i], namesAndValues[i + 1]);
		}
		return object;
	}

	/** Manual run: {@code CourierServer [port [userCode password]...]} registers the given users. */
	public static void main(String[] args) throws IOException {
		CourierServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		for (int i = 1; i + 1 < args.length; i += 2) {
			server.state.addUser(args[i], args[i + 1], args[i], null, null);
		}
		System.out.println("CourierServer on 127.0.0.1:" + server.port());
	}
}
