package unnamed;

import java.io.Serializable;

/** A waybill whose customer address still needs its GPS position. */
public class GpsDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The arrive sheet number: set for delivery tasks, null for pick-up orders.
	 */
	private String arrNo;
	private String customAddress;
	private String customName;
	private String isClickFinished;
	/**
	 * "LD_PK" for a pick-up order, "LD_DE" for a delivery task.
	 */
	private String operType;
	/**
	 * The order code for a pick-up order, the waybill code for a delivery task.
	 */
	private String wblCode;

	public String getArrNo() { return arrNo; }
	public void setArrNo(String arrNo) { this.arrNo = arrNo; }
	public String getCustomAddress() { return customAddress; }
	public void setCustomAddress(String customAddress) { this.customAddress = customAddress; }
	public String getCustomName() { return customName; }
	public void setCustomName(String customName) { this.customName = customName; }
	public String getIsClickFinished() { return isClickFinished; }
	public void setIsClickFinished(String isClickFinished) { this.isClickFinished = isClickFinished; }
	public String getOperType() { return operType; }
	public void setOperType(String operType) { this.operType = operType; }
	public String getWblCode() { return wblCode; }
	public void setWblCode(String wblCode) { this.wblCode = wblCode; }
}
