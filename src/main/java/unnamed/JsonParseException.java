package unnamed;

/**
 * JSON text that does not fit the class it is read into.
 */
public class JsonParseException extends ServiceException {

	private static final long serialVersionUID = 1L;

	/**
	 * JsonUtil puts the JSON text in the message and Gson's error in the cause.
	 */
	public JsonParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
