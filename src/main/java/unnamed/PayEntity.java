package unnamed;

import java.io.Serializable;

/** How a signed waybill was paid. */
public class PayEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String bankTradeSerail;
	/**
	 * A double amount, unlike the cents kept in PaymentInfo.
	 */
	private double payAmount;
	private String payTypeCode;
	private String payTypeName;

	public String getBankTradeSerail() { return bankTradeSerail; }
	public void setBankTradeSerail(String bankTradeSerail) { this.bankTradeSerail = bankTradeSerail; }
	public double getPayAmount() { return payAmount; }
	public void setPayAmount(double payAmount) { this.payAmount = payAmount; }
	public String getPayTypeCode() { return payTypeCode; }
	public void setPayTypeCode(String payTypeCode) { this.payTypeCode = payTypeCode; }
	public void setPayTypeName(String payTypeName) { this.payTypeName = payTypeName; }
}
