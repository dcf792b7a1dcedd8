package com.sybero.accept.domain;

/** Asks the server whether a partner order still needs its code (ACCT_63). */
public class GGCheckNumEntity {
	private String channelNumber;

	/**
	 * Set-only: channelNumber stays null until set, and no getter reads it back.
	 */
	public void setChannelNumber(String channelNumber) { this.channelNumber = channelNumber; }
}
