package unnamed;

import com.sybero.sysfunction.ExpressApplication.AppAttributeKey;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's in-memory attributes (login answer, device info, dictionaries...), keyed by
 * ExpressApplication.AppAttributeKey; they last as long as the process.
 */
public class AttributeStore {
	private static final Map<AppAttributeKey, Object> ATTRIBUTES = new HashMap<AppAttributeKey, Object>();

	/**
	 * Both accessors lock the class, so the plain HashMap can be shared by the service and the
	 * screens.
	 */
	public static synchronized void put(AppAttributeKey key, Object value) {
		ATTRIBUTES.put(key, value);
	}

	public static synchronized Object get(AppAttributeKey key) {
		return ATTRIBUTES.get(key);
	}
}
