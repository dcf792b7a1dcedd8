package unnamed;

/** An e-waybill kept on the device for printing: its label data with the waybill and the times printed. */
public class EwayBillRecord extends WaybillPrintInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * The number of times printed, kept as text.
	 */
	public String printNum;
	private String wblCode;

	public String getWblCode() { return wblCode; }
}
