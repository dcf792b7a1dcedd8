package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Objects to and from the JSON that the app stores and sends. Dates are written as
 * "yyyy-MM-dd HH:mm:ss".
 */
public class JsonUtil {

	public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Gson is thread-safe, so one instance serves all callers. serializeNulls writes null fields
	 * out instead of leaving them off.
	 */
	private static final Gson GSON = new GsonBuilder().setDateFormat(DATE_PATTERN).serializeNulls().create();

	public static String parseObjectToJson(Object object) {
		return GSON.toJson(object);
	}

	public static JsonElement toJsonTree(Object object) {
		return GSON.toJsonTree(object);
	}

	public static <T> T parseJsonToObject(Class<T> type, String json) throws JsonParseException {
		JsonElement tree;
		try {
			// A null text gives null rather than an exception.
			tree = json == null ? null : JsonParser.parseString(json);
		} catch (RuntimeException e) {
			throw new JsonParseException("不是JSON: " + json, e);
		}
		return parseJsonToObject(type, tree);
	}

	public static <T> T parseJsonToObject(Class<T> type, JsonElement json) throws JsonParseException {
		try {
			if (json == null || json.isJsonNull()) {
				return null;
			}
			// A JSON string or number asked for as String comes back as plain text, so 12 becomes
			// "12".
			if (type == String.class && json.isJsonPrimitive()) {
				return type.cast(json.getAsString());
			}
			return GSON.fromJson(json, type);
		} catch (RuntimeException e) {
			throw new JsonParseException("JSON不能转换为" + type.getSimpleName() + ": " + json, e);
		}
	}

	public static <T> List<T> parseJsonToList(Class<T> type, JsonElement json) throws JsonParseException {
		try {
			if (json == null || json.isJsonNull()) {
				// Null JSON gives null, not an empty list.
				return null;
			}
			// Keeps the element type, so items come back as T rather than as maps.
			Type listType = TypeToken.getParameterized(List.class, type).getType();
			return GSON.fromJson(json, listType);
		} catch (RuntimeException e) {
			throw new JsonParseException("JSON不能转换为" + type.getSimpleName() + "列表: " + json, e);
		}
	}
}
