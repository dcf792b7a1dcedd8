package unnamed;

import java.io.Serializable;
import java.math.BigDecimal;

/** An image-billing photo and the waybill data typed with it. */
public class FileInfoEntity implements Serializable {
	/**
	 * A fixed id lets stored objects still be read after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Path of the photo on the device.
	 */
	private String fpath;
	private String iscash;
	private String isfifty;
	private String receiveOrgCode;
	private String excpCase;
	private String exhibition;
	/**
	 * The counts are 0 until set.
	 */
	private int fhToOtOverQty;
	private String isBigUp;
	private String mobilephone;
	private String nowTime;
	private String ordercode;
	private int otToTtOverQty;
	/**
	 * A whole number, 0 until set.
	 */
	private int serviceFee;
	/**
	 * BigDecimal keeps the rate exact; null until set.
	 */
	private BigDecimal serviceRate;
	private String specialCustomer;
	/**
	 * The waybill the photo belongs to.
	 */
	private String wblcode;

	public String getFpath() { return fpath; }
	public void setFpath(String fpath) { this.fpath = fpath; }
	public String getIscash() { return iscash; }
	public void setIscash(String iscash) { this.iscash = iscash; }
	public String getIsfifty() { return isfifty; }
	public void setIsfifty(String isfifty) { this.isfifty = isfifty; }
	public String getReceiveOrgCode() { return receiveOrgCode; }
	public void setReceiveOrgCode(String receiveOrgCode) { this.receiveOrgCode = receiveOrgCode; }
	public void setExcpCase(String excpCase) { this.excpCase = excpCase; }
	public void setExhibition(String exhibition) { this.exhibition = exhibition; }
	public void setFhToOtOverQty(int fhToOtOverQty) { this.fhToOtOverQty = fhToOtOverQty; }
	public void setIsBigUp(String isBigUp) { this.isBigUp = isBigUp; }
	public void setMobilephone(String mobilephone) { this.mobilephone = mobilephone; }
	public void setNowTime(String nowTime) { this.nowTime = nowTime; }
	public String getOrdercode() { return ordercode; }
	public void setOrdercode(String ordercode) { this.ordercode = ordercode; }
	public void setOtToTtOverQty(int otToTtOverQty) { this.otToTtOverQty = otToTtOverQty; }
	public void setServiceFee(int serviceFee) { this.serviceFee = serviceFee; }
	public void setServiceRate(BigDecimal serviceRate) { this.serviceRate = serviceRate; }
	public void setSpecialCustomer(String specialCustomer) { this.specialCustomer = specialCustomer; }
	public String getWblcode() { return wblcode; }
	public void setWblcode(String wblcode) { this.wblcode = wblcode; }
}
