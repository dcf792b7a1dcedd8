package unnamed;

/** The server's answer to an upload. */
public class UploadResult {
	/**
	 * Both stay null unless the answer carries them.
	 */
	private String code;
	private String msg;

	public String getCode() { return code; }
	public String getMsg() { return msg; }
}
