package unnamed;

/** Names a waybill for a server request. */
public class WaybillRequest {
	/**
	 * Null until setWaybillNo is called.
	 */
	private String waybillNo;

	public void setWaybillNo(String waybillNo) { this.waybillNo = waybillNo; }
}
