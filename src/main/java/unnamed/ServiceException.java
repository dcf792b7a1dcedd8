package unnamed;

/**
 * A failure of a local or remote service call; errCode is the code the failing side gave.
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errCode;

	/**
	 * errCode stays null here. Only the (errCode, message) constructor sets it.
	 */
	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(String errCode, String message) {
		super(message);
		this.errCode = errCode;
	}

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getErrCode() {
		return errCode;
	}
}
