package unnamed;

/** Asks the server for a waybill's goods trace. */
public class CargoTraceRequest {
	private String wblCode;

	/**
	 * The only field of the request.
	 */
	public void setWblCode(String wblCode) { this.wblCode = wblCode; }
}
