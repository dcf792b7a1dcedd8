package unnamed;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/** A sign (normal or exception) of a waybill, as sent to the server. */
public class SignRecordEntity implements Serializable {
	/**
	 * The version is fixed at 1, so a serialized record stays readable after fields are added in a
	 * compatible way.
	 */
	private static final long serialVersionUID = 1L;

	private String excpReason;
	/**
	 * This is a primitive, so a record that is never given pieces carries 0 rather than null.
	 */
	private int pieces;
	private String signPerson;
	private String wblCode;
	private String isofferInvoice;
	private List<LabelSerialEntity> labelCodes;
	private String payType;
	private String remark;
	private String scanFlag;
	private Date scanTime;
	private String signStatus;
	private Date signTime;
	private String truckCode;
	private String id;
	/**
	 * SignService uses this as the arrival sheet number when sendAndSaveSignDetail gets no task
	 * detail.
	 */
	private String arrInfoCode;
	private String bankTradeSerail;
	private String codBankTradeSerail;
	private String sourceSystem;
	private Date nextDeliverTime;

	public String getExcpReason() { return excpReason; }
	public void setExcpReason(String excpReason) { this.excpReason = excpReason; }
	public int getPieces() { return pieces; }
	public void setPieces(int pieces) { this.pieces = pieces; }
	public String getSignPerson() { return signPerson; }
	public void setSignPerson(String signPerson) { this.signPerson = signPerson; }
	public String getWblCode() { return wblCode; }
	public void setWblCode(String wblCode) { this.wblCode = wblCode; }
	/**
	 * Several fields have only setters; nothing in this class reads them back.
	 */
	public void setIsofferInvoice(String isofferInvoice) { this.isofferInvoice = isofferInvoice; }
	public void setLabelCodes(List<LabelSerialEntity> labelCodes) { this.labelCodes = labelCodes; }
	public void setPayType(String payType) { this.payType = payType; }
	public void setRemark(String remark) { this.remark = remark; }
	public void setScanFlag(String scanFlag) { this.scanFlag = scanFlag; }
	public void setScanTime(Date scanTime) { this.scanTime = scanTime; }
	public void setSignStatus(String signStatus) { this.signStatus = signStatus; }
	public void setSignTime(Date signTime) { this.signTime = signTime; }
	public void setTruckCode(String truckCode) { this.truckCode = truckCode; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getArrInfoCode() { return arrInfoCode; }
	public void setArrInfoCode(String arrInfoCode) { this.arrInfoCode = arrInfoCode; }
	public void setBankTradeSerail(String bankTradeSerail) { this.bankTradeSerail = bankTradeSerail; }
	public void setCodBankTradeSerail(String codBankTradeSerail) { this.codBankTradeSerail = codBankTradeSerail; }
	public void setSourceSystem(String sourceSystem) { this.sourceSystem = sourceSystem; }
	public void setNextDeliverTime(Date nextDeliverTime) { this.nextDeliverTime = nextDeliverTime; }
}
