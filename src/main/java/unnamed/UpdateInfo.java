package unnamed;

/**
 * What a version brings: shown on the welcome pages, and the server's answer to an update check
 * (title = the newer version).
 */
public class UpdateInfo {
	/**
	 * This is the version name. UpdateManager shows it above the description, on its own line.
	 */
	private String updateInfoTitle;
	private String updateInfoDescription;

	public String getUpdateInfoTitle() {
		return updateInfoTitle;
	}

	public void setUpdateInfoTitle(String updateInfoTitle) {
		this.updateInfoTitle = updateInfoTitle;
	}

	public String getUpdateInfoDescription() {
		return updateInfoDescription;
	}

	public void setUpdateInfoDescription(String updateInfoDescription) {
		this.updateInfoDescription = updateInfoDescription;
	}
}
