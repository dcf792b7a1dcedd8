package unnamed;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/** A waybill to deliver and sign, as the server sends it. */
public class SignDetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Amounts, weight and volume are doubles, so a missing value reads 0.0.
	 */
	private double amount;
	private String arriveSheetNo;
	private String cashTime;
	private String customerAddress;
	private String customerName;
	private String customerPhone;
	private String customerTelephonePhone;
	private Date deryDate;
	private double ecsToPayAmount;
	/**
	 * The is... flags are text, not booleans, so checks on them compare strings.
	 */
	private String isClickFinished;
	private String isCollectGps;
	private String isNeedMSG;
	private String isVal;
	/**
	 * labelCodes has no default and reads null unless the server answer fills it.
	 */
	private List<String> labelCodes;
	private String parentWaybillNo;
	private double paymentAmt;
	/**
	 * pieces and status are ints, so a missing value reads 0.
	 */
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
	public String getArriveSheetNo() { return arriveSheetNo; }
	public String getCashTime() { return cashTime; }
	public String getCustomerAddress() { return customerAddress; }
	public String getCustomerName() { return customerName; }
	public String getCustomerPhone() { return customerPhone; }
	public String getCustomerTelephonePhone() { return customerTelephonePhone; }
	public Date getDeryDate() { return deryDate; }
	/**
	 * Only deryDate, isCollectGps, isNeedMSG and status have setters. The other fields keep what
	 * deserialization put in them.
	 */
	public void setDeryDate(Date deryDate) { this.deryDate = deryDate; }
	public double getEcsToPayAmount() { return ecsToPayAmount; }
	public String getIsClickFinished() { return isClickFinished; }
	public String getIsCollectGps() { return isCollectGps; }
	public void setIsCollectGps(String isCollectGps) { this.isCollectGps = isCollectGps; }
	public String getIsNeedMSG() { return isNeedMSG; }
	public void setIsNeedMSG(String isNeedMSG) { this.isNeedMSG = isNeedMSG; }
	public String getIsVal() { return isVal; }
	public List<String> getLabelCodes() { return labelCodes; }
	public String getParentWaybillNo() { return parentWaybillNo; }
	public double getPaymentAmt() { return paymentAmt; }
	public int getPieces() { return pieces; }
	public String getReceiptType() { return receiptType; }
	public String getRemark() { return remark; }
	public String getSourceSystem() { return sourceSystem; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public double getVolume() { return volume; }
	public String getWblCode() { return wblCode; }
	public double getWeight() { return weight; }
	public String getWrapType() { return wrapType; }
}
