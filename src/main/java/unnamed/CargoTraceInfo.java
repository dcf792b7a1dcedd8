package unnamed;

import java.util.Date;

/** One step of a goods trace. */
public class CargoTraceInfo {
	private String crgStatus;
	/**
	 * Filled only from the server's answer; there are no setters.
	 */
	private Date operTime;

	public String getCrgStatus() { return crgStatus; }
	public Date getOperTime() { return operTime; }
}
