package unnamed;

/** The server's answer to a write-off: "Y" when written off. */
public class WriteOffResult {
	private String iswriteOff;

	public String getIswriteOff() { return iswriteOff; }
}
