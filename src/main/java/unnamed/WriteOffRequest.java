package unnamed;

/** Asks the server to write off a waybill's payment. */
public class WriteOffRequest {
	private String waybillNo;

	public void setWaybillNo(String waybillNo) { this.waybillNo = waybillNo; }
}
