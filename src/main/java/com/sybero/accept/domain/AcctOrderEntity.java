package com.sybero.accept.domain;

/** The order pull request (ACCT_28): whose orders to send down. */
public class AcctOrderEntity {
	private String creatorCode;

	/**
	 * Set-only: creatorCode is null until set, and no getter reads it back.
	 */
	public void setCreatorCode(String creatorCode) { this.creatorCode = creatorCode; }
}
