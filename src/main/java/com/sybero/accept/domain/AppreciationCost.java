package com.sybero.accept.domain;

import java.io.Serializable;
import java.math.BigDecimal;

/** One value-added charge of a waybill: its name and amount. */
public class AppreciationCost implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Compare amounts with compareTo, because BigDecimal equals also checks scale, so 2.0 and 2.00
	 * are not equal.
	 */
	private BigDecimal appreciationCost;
	private String appreciationName;

	public BigDecimal getAppreciationCost() { return appreciationCost; }
	public void setAppreciationCost(BigDecimal appreciationCost) { this.appreciationCost = appreciationCost; }
	public String getAppreciationName() { return appreciationName; }
	public void setAppreciationName(String appreciationName) { this.appreciationName = appreciationName; }
}
