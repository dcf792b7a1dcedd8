package com.sybero.accept.domain;

/** A partner order's logistics number with the verify code the customer gave. */
public class GGCodeEntity {
	private String logisticNo;
	private String verifyCode;

	/**
	 * Set-only: both fields are null until set.
	 */
	public void setLogisticNo(String logisticNo) { this.logisticNo = logisticNo; }
	public void setVerifyCode(String verifyCode) { this.verifyCode = verifyCode; }
}
