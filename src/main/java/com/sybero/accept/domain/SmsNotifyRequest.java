package com.sybero.accept.domain;

/** Asks the server to text the customer (SMS_DELIVER_01). */
public class SmsNotifyRequest {
	/**
	 * Setters only: every field is filled in by the caller and leaves the object only as a whole.
	 */
	private String mobile;
	private String notifyType;
	private String waybillNo;
	private String driverCode;

	public void setMobile(String mobile) { this.mobile = mobile; }
	public void setNotifyType(String notifyType) { this.notifyType = notifyType; }
	public void setWaybillNo(String waybillNo) { this.waybillNo = waybillNo; }
	public void setDriverCode(String driverCode) { this.driverCode = driverCode; }
}
