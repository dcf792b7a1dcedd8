package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's in-memory attributes (login answer, device info, dictionaries...), keyed by
 * ExpressApplication.AppAttributeKey; they last as long as the process.
 */
public class AttributeStore {
	private static final Map<Enum<?>, Object> ATTRIBUTES = new HashMap<Enum<?>, Object>();

	public static synchronized void put(Enum<?> key, Object value) {
		ATTRIBUTES.put(key, value);
	}

	public static synchronized Object get(Enum<?> key) {
		return ATTRIBUTES.get(key);
	}
}
