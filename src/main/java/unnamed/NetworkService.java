package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's client of the company's servers. Each request is an HTTP POST of a JSON envelope
 * {operateCode, requestId, pdaCode, userCode, pgmVer, session, body} to http://{host}:{port}/{service};
 * the answer is {success, errCode, errMsg, serverDate, session, body}. Host and port come from the
 * stored settings ({SERVICE}_URL, {SERVICE}_URL_PORT, or their _BAK pair when URL_FACUS is "false").
 */
public class NetworkService {

	/** Setting that holds the server's date of the last answer. */
	public static final String SERVER_DATE_KEY = "SERVER_DATE";
	/** Setting that holds the session the server gave at login. */
	public static final String sessionKey = "SESSION";

	/** Server address settings (same stored keys as PropertyKey). */
	public enum UrlKey {
		URL_FACUS, BASE_URL_PORT, BASE_URL_PORT_BAK
	}

	/** Server address settings: URL_FACUS "false" selects the _BAK set. */
	public enum PropertyKey {
		URL_FACUS, BASE_URL, BASE_URL_PORT, BDM_URL, BDM_URL_PORT, WK_URL, WK_URL_PORT, WICS_URL, WICS_URL_PORT,
		BASE_URL_BAK, BASE_URL_PORT_BAK, BDM_URL_BAK, BDM_URL_PORT_BAK, WK_URL_BAK, WK_URL_PORT_BAK, WICS_URL_BAK,
		WICS_URL_PORT_BAK
	}

	/** Base data service. */
	static final String BASE = "base";
	/** Business (PDA) service. */
	static final String BDM = "bdm";
	/** Device and app service: update check and package, learning pages. */
	static final String WK = "wk";
	/** Picture service. */
	static final String WICS = "wics";

	/** The address of a service from the stored settings: http://{host}:{port}/{service}. */
	static String serviceUrl(String service) throws NetworkException {
		// Only the value "false", in any case, selects the _BAK keys; any other value, or none,
		// uses the primary ones.
		String suffix = "false".equalsIgnoreCase(PropertiesUtil.getProperties(PropertyKey.URL_FACUS.toString())) ? "_BAK" : "";
		// Locale.ROOT keeps the key "WICS_URL" on devices whose locale upper-cases 'i'
		// differently.
		String key = service.toUpperCase(Locale.ROOT) + "_URL";
		String host = PropertiesUtil.getProperties(key + suffix).trim();
		String port = PropertiesUtil.getProperties(key + "_PORT" + suffix).trim();
		if (host.isEmpty()) {
			throw new NetworkException("服务器地址未设置: " + key + suffix);
		}
		if (!host.contains("://")) {
			host = "http://" + host;
		}
		while (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		// An empty port leaves the scheme's default port.
		return host + (port.isEmpty() ? "" : ":" + port) + "/" + service;
	}

	public static <T> T postDataBySync(String operateCode, Object request, Class<T> responseType) throws NetworkException {
		return post(BDM, operateCode, request, responseType);
	}

	public static <T> List<T> postDataBySyncForList(String operateCode, Object request, Class<T> itemType)
			throws NetworkException {
		try {
			// Each call sends a fresh request id.
			return JsonUtil.parseJsonToList(itemType, send(BDM, UuidUtil.getUUID(), operateCode, JsonUtil.toJsonTree(request)));
		} catch (JsonParseException e) {
			throw new NetworkException(e.getMessage(), e);
		}
	}

	/** Like postDataBySync, to the picture service. */
	public static <T> T postDataBySyncForWics2(String operateCode, Object request, Class<T> responseType)
			throws NetworkException {
		return post(WICS, operateCode, request, responseType);
	}

	/**
	 * Keeps the request in table t_async_request under id (replacing one kept under the same id);
	 * the background upload sends it later with postStoredRequest.
	 */
	public static void postDataByaSync(String id, String operateCode, Object request) throws NetworkException {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("operate_code", operateCode);
		values.put("request_json", JsonUtil.parseObjectToJson(request));
		// The create time comes from the device clock.
		values.put("create_time", new SimpleDateFormat(JsonUtil.DATE_PATTERN).format(new Date()));
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		try {
			// Saving again under an id replaces the kept row instead of adding a second one.
			db.replaceOrThrow("t_async_request", null, values);
		} catch (SQLException e) {
			throw new NetworkException(id, null, "异步请求保存失败：" + e.getMessage());
		} finally {
			db.close();
		}
	}

	/** Sends one request kept by postDataByaSync (its id is the request id); returns the answer's body. */
	public static JsonElement postStoredRequest(String id, String operateCode, String requestJson) throws NetworkException {
		// The kept id is sent again as requestId, so every resend of a request carries the same
		// id. Null JSON sends a null body.
		return send(BDM, id, operateCode, requestJson == null ? null : JsonParser.parseString(requestJson));
	}

	/** The page of the app's package, for a QR code; "" when the server is not set. */
	public static String getQRcodeUrl() {
		try {
			return serviceUrl(WK) + "/package";
		} catch (NetworkException e) {
			return "";
		}
	}

	public static String getOnlineLearningUrl() throws NetworkException {
		return serviceUrl(WK) + "/learning";
	}

	/** Posts the request to a service and reads the answer's body as the given type. */
	static <T> T post(String service, String operateCode, Object request, Class<T> type) throws NetworkException {
		JsonElement body = send(service, UuidUtil.getUUID(), operateCode, JsonUtil.toJsonTree(request));
		try {
			return JsonUtil.parseJsonToObject(type, body);
		} catch (JsonParseException e) {
			throw new NetworkException(e.getMessage(), e);
		}
	}

	/** Posts one envelope and returns the answer's body; a refusal or no answer throws. */
	static JsonElement send(String service, String requestId, String operateCode, JsonElement body) throws NetworkException {
		Context app = DeviceUtil.app();
		JsonObject envelope = new JsonObject();
		envelope.addProperty("operateCode", operateCode);
		envelope.addProperty("requestId", requestId);
		envelope.addProperty("pdaCode", DeviceUtil.getAndroidID(app));
		envelope.addProperty("userCode", PropertiesUtil.getProperties("loginInfo.userCode"));
		envelope.addProperty("pgmVer", DeviceUtil.getVersionName(app));
		envelope.addProperty("session", PropertiesUtil.getProperties(sessionKey));
		envelope.add("body", body);
		String url = serviceUrl(service);
		JsonObject answer;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Connect waits up to 15 s, reading up to 60 s.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(60000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(envelope.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Status 400 and above reads the error stream and puts its text into the exception.
			boolean ok = connection.getResponseCode() < 400;
			// A missing error stream reads as "".
			try (InputStream in = ok ? connection.getInputStream() : connection.getErrorStream()) {
				String text = read(in);
				if (!ok) {
					throw new IOException("HTTP " + connection.getResponseCode() + " " + text);
				}
				answer = JsonParser.parseString(text).getAsJsonObject();
			}
		} catch (IOException | RuntimeException e) {
			throw new NetworkException(requestId, null, "服务器请求异常：" + url + " " + e.getMessage());
		}
		// The server date and session are stored before success is checked, so a refused answer
		// still updates them.
		if (answer.has("serverDate") && !answer.get("serverDate").isJsonNull()) {
			PropertiesUtil.setProperties(SERVER_DATE_KEY, answer.get("serverDate").getAsString());
		}
		if (answer.has("session") && !answer.get("session").isJsonNull()) {
			PropertiesUtil.setProperties(sessionKey, answer.get("session").getAsString());
		}
		// An answer without "success" counts as a refusal.
		if (!answer.has("success") || !answer.get("success").getAsBoolean()) {
			String errCode = text(answer, "errCode");
			// Code and message are joined with no separator ("E01" and "bad" give "E01bad"); a
			// missing one counts as "".
			throw new NetworkException(requestId, errCode, "服务器请求异常：" + errCode + text(answer, "errMsg"));
		}
		// Null when the answer has no body.
		return answer.get("body");
	}

	private static String text(JsonObject object, String name) {
		JsonElement value = object.get(name);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 at end of stream, which ends the loop.
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}
}
