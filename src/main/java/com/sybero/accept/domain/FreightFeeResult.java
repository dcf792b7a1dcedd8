package com.sybero.accept.domain;

/** One priced item of a freight calculation. */
public class FreightFeeResult {
	private double caculateFee;
	private String priceEntityCode;
	private String priceEntityName;

	public double getCaculateFee() { return caculateFee; }
	public void setCaculateFee(double caculateFee) { this.caculateFee = caculateFee; }
	/**
	 * There are no setters for the code and name, so they stay null unless they are filled without
	 * the accessors.
	 */
	public String getPriceEntityCode() { return priceEntityCode; }
	public String getPriceEntityName() { return priceEntityName; }
}
