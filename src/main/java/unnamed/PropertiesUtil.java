package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The app's persistent settings: one properties file in the app's folder, read and written on each
 * call, so a value set under a key is read back under it after a restart. An unset key reads "".
 */
public class PropertiesUtil {
	private static final String TAG = PropertiesUtil.class.getSimpleName();

	/** The folder of temporary files (downloads); a debug start deletes it. */
	public static final String TEMP_DIR = FileUtil.baseFile() + "temp/";

	/** Keys of the read-only app properties (DEBUG) and of stored settings. */
	public enum PropertyKey {
		DEBUG, WELCOME_PAGE_SHOW
	}

	/** Keys of the read-only app properties. */
	public interface SystemKey {
		String VERUPDATE = "VERUPDATE";
	}

	/** Keys of stored settings. */
	public interface Key {
		/** Version of the base data in the database; blank makes the next login load it again. */
		String BASE_DATA_VERSION = "BASE_DATA_VERSION";
		/** App version that last set up the stored data. */
		String APP_VERSION = "APP_VERSION";
	}

	public enum WelcomeFlag {
		SHOW
	}

	private static File file() {
		return new File(FileUtil.baseFile() + "config.properties");
	}

	private static Properties load() {
		Properties properties = new Properties();
		File file = file();
		// A missing or unreadable file gives empty properties, so every key reads "".
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				Logger.e(TAG, e.toString());
			}
		}
		return properties;
	}

	/**
	 * This method and the setter share the class lock, so a read never sees a write from this
	 * process half done.
	 */
	public static synchronized String getProperties(String key) {
		return load().getProperty(key, "");
	}

	public static String getProperties(PropertyKey key) {
		// An enum key is stored under its name, for example "DEBUG".
		return getProperties(key.toString());
	}

	/** Stores the value; null stores "". */
	public static synchronized void setProperties(String key, String value) {
		// Each write reloads the file, changes one key and writes everything back. The shared lock
		// keeps concurrent setters from losing each other's keys.
		Properties properties = load();
		properties.setProperty(key, value == null ? "" : value);
		File file = file();
		// The folder is created on the first write, since FileOutputStream cannot create it.
		file.getParentFile().mkdirs();
		// A failed write is only logged, and the caller cannot tell the value was not kept.
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (IOException e) {
			Logger.e(TAG, e.toString());
		}
	}

	public static void setProperties(PropertyKey key, String value) {
		setProperties(key.toString(), value);
	}
}
