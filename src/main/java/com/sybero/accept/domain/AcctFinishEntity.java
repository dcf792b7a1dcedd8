package com.sybero.accept.domain;

import java.util.Date;

/** The finish-pickup request (ACCT_09): the truck and when it finished. */
public class AcctFinishEntity {
	private Date acctFinishTime;
	private String truckCode;

	/**
	 * Stores the caller's Date object itself, so later changes to it show here.
	 */
	public void setAcctFinishTime(Date acctFinishTime) { this.acctFinishTime = acctFinishTime; }
	public void setTruckCode(String truckCode) { this.truckCode = truckCode; }
}
