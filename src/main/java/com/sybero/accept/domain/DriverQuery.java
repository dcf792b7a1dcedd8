package com.sybero.accept.domain;

/** Asks the server for a driver's phone number. */
public class DriverQuery {
	private String driverCode;

	/**
	 * Set-only: driverCode is null until set, and no getter reads it back.
	 */
	public void setDriverCode(String driverCode) { this.driverCode = driverCode; }
}
