package unnamed;

import java.util.UUID;

public class UuidUtil {

	/** A new random id, 32 hex digits without dashes. */
	public static String getUUID() {
		// randomUUID gives 36 characters with four dashes; removing them leaves 32.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
