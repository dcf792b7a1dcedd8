package unnamed;

/** The server's goods-check rule for a department (WICS_01). */
public class CheckWaybillResponse {
	private String checkResult;

	/**
	 * Read as given; no values are checked here.
	 */
	public String getCheckResult() { return checkResult; }
}
