package com.sybero.accept.domain;

import java.io.Serializable;

/** One value-added service of a waybill (insurance, collection, return slip ...) with its amount. */
public class PricingEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive, so an entry whose amount was never set reads as 0.0, not null.
	 */
	private double amount;
	private String pricingEntryCode;
	private String pricingEntryName;
	private String subType;
	private String billingID;
	/**
	 * Boxed, unlike amount, so it stays null until set; billingID and woodenVolume have setters
	 * only.
	 */
	private Double woodenVolume;

	public double getAmount() { return amount; }
	public void setAmount(double amount) { this.amount = amount; }
	public String getPricingEntryCode() { return pricingEntryCode; }
	public void setPricingEntryCode(String pricingEntryCode) { this.pricingEntryCode = pricingEntryCode; }
	public String getPricingEntryName() { return pricingEntryName; }
	public void setPricingEntryName(String pricingEntryName) { this.pricingEntryName = pricingEntryName; }
	public String getSubType() { return subType; }
	public void setSubType(String subType) { this.subType = subType; }
	public void setBillingID(String billingID) { this.billingID = billingID; }
	public void setWoodenVolume(Double woodenVolume) { this.woodenVolume = woodenVolume; }
}
