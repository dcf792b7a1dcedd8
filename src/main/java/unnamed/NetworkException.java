package unnamed;

/**
 * A request to the server that failed: no answer, or an answer that refuses the request. errId is
 * the id of the request that failed.
 */
public class NetworkException extends ServiceException {

	private static final long serialVersionUID = 1L;

	private String errId;

	public NetworkException(String message) {
		super(message);
	}

	/**
	 * Only this constructor sets errId; the others leave it null.
	 */
	public NetworkException(String errId, String errCode, String message) {
		super(errCode, message);
		this.errId = errId;
	}

	public NetworkException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getErrId() {
		return errId;
	}
}
