package unnamed;

/**
 * A download of the app's update package that failed.
 */
public class DownloadException extends ServiceException {

	/**
	 * A ServiceException, so code that catches those also catches a failed download.
	 */
	private static final long serialVersionUID = 1L;

	public DownloadException(String message) {
		super(message);
	}
}
