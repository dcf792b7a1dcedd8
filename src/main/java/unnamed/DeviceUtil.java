package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.sybero.sysfunction.ExpressApplication;

/**
 * Facts about this device and the running app.
 */
public class DeviceUtil {

	/** The device's Android id, which the server knows the device by; "" when there is none. */
	public static String getAndroidID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Null becomes "" so callers never get null.
		return id == null ? "" : id;
	}

	/** The app's version name, as the manifest gives it. */
	static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returned when the package lookup fails.
			return "0.0.0.0";
		}
	}

	/** The running application, looked up on each call (never kept), for the classes that get no Context. */
	static Context app() {
		// Not kept in a field, so no Context outlives the application's own.
		return ExpressApplication.getInstance();
	}
}
