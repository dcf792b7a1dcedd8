package com.sybero.accept.domain;

/** The server's answer to a partner-order check: "Y" when the order has been returned. */
public class GGReturnEntity {
	private String isReturn;

	/**
	 * Nothing here sets isReturn, so test it with "Y".equals(getIsReturn()) to handle null.
	 */
	public String getIsReturn() { return isReturn; }
}
