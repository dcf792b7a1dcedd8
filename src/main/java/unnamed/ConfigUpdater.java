package unnamed;

/**
 * Keeps the stored settings in step with the installed app: on the first start of a new version it
 * clears the base data version, so the next login loads the base data into the updated tables.
 */
public class ConfigUpdater {

	public static void updateDB() {
		String version = DeviceUtil.getVersionName(DeviceUtil.app());
		// Runs only when the stored version differs, so later starts of the same version keep the
		// base data version.
		if (!version.equals(PropertiesUtil.getProperties(PropertiesUtil.Key.APP_VERSION))) {
			PropertiesUtil.setProperties(PropertiesUtil.Key.BASE_DATA_VERSION, "");
			PropertiesUtil.setProperties(PropertiesUtil.Key.APP_VERSION, version);
		}
	}
}
