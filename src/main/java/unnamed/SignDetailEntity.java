package unnamed;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/** A waybill to deliver and sign, as the server sends it. */
public class SignDetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private double amount;
	private String arriveSheetNo;
	private String cashTime;
	private String customerAddress;
	private String customerName;
	private String customerPhone;
	private String customerTelephonePhone;
	private Date deryDate;
	private double ecsToPayAmount;
	private String isClickFinished;
	private String isCollectGps;
	private String isNeedMSG;
	private String isVal;
	private List<String> labelCodes;
	private String parentWaybillNo;
	private double paymentAmt;
	private int pieces;
	private String receiptType;
	private String remark;
	private String sourceSystem;
	private int status;
	private double volume;
	private String wblCode;
	private double weight;
	private String wrapType;

	public double getAmount() { return amount; }
	public void setAmount(double amount) { this.amount = amount; }
	public String getArriveSheetNo() { return arriveSheetNo; }
	public void setArriveSheetNo(String arriveSheetNo) { this.arriveSheetNo = arriveSheetNo; }
	public String getCashTime() { return cashTime; }
	public void setCashTime(String cashTime) { this.cashTime = cashTime; }
	public String getCustomerAddress() { return customerAddress; }
	public void setCustomerAddress(String customerAddress) { this.customerAddress = customerAddress; }
	public String getCustomerName() { return customerName; }
	public void setCustomerName(String customerName) { this.customerName = customerName; }
	public String getCustomerPhone() { return customerPhone; }
	public void setCustomerPhone(String customerPhone) { this.customerPhone = customerPhone; }
	public String getCustomerTelephonePhone() { return customerTelephonePhone; }
	public void setCustomerTelephonePhone(String customerTelephonePhone) { this.customerTelephonePhone = customerTelephonePhone; }
	public Date getDeryDate() { return deryDate; }
	public void setDeryDate(Date deryDate) { this.deryDate = deryDate; }
	public double getEcsToPayAmount() { return ecsToPayAmount; }
	public void setEcsToPayAmount(double ecsToPayAmount) { this.ecsToPayAmount = ecsToPayAmount; }
	public String getIsClickFinished() { return isClickFinished; }
	public void setIsClickFinished(String isClickFinished) { this.isClickFinished = isClickFinished; }
	public String getIsCollectGps() { return isCollectGps; }
	public void setIsCollectGps(String isCollectGps) { this.isCollectGps = isCollectGps; }
	public String getIsNeedMSG() { return isNeedMSG; }
	public void setIsNeedMSG(String isNeedMSG) { this.isNeedMSG = isNeedMSG; }
	public String getIsVal() { return isVal; }
	public void setIsVal(String isVal) { this.isVal = isVal; }
	public List<String> getLabelCodes() { return labelCodes; }
	public void setLabelCodes(List<String> labelCodes) { this.labelCodes = labelCodes; }
	public String getParentWaybillNo() { return parentWaybillNo; }
	public void setParentWaybillNo(String parentWaybillNo) { this.parentWaybillNo = parentWaybillNo; }
	public double getPaymentAmt() { return paymentAmt; }
	public void setPaymentAmt(double paymentAmt) { this.paymentAmt = paymentAmt; }
	public int getPieces() { return pieces; }
	public void setPieces(int pieces) { this.pieces = pieces; }
	public String getReceiptType() { return receiptType; }
	public void setReceiptType(String receiptType) { this.receiptType = receiptType; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public String getSourceSystem() { return sourceSystem; }
	public void setSourceSystem(String sourceSystem) { this.sourceSystem = sourceSystem; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public double getVolume() { return volume; }
	public void setVolume(double volume) { this.volume = volume; }
	public String getWblCode() { return wblCode; }
	public void setWblCode(String wblCode) { this.wblCode = wblCode; }
	public double getWeight() { return weight; }
	public void setWeight(double weight) { this.weight = weight; }
	public String getWrapType() { return wrapType; }
	public void setWrapType(String wrapType) { this.wrapType = wrapType; }
}
