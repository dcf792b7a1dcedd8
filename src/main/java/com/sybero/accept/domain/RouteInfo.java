package com.sybero.accept.domain;

import java.io.Serializable;

/** One hop of a transport route: departure field and store, and where it goes. */
public class RouteInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String asteriskCode;
	/**
	 * Field, getter and setter all use the name departrueID; anything that maps by bean property
	 * name depends on the three staying alike.
	 */
	private String departrueID;
	private String departureStoreID;
	private String destID;

	public String getAsteriskCode() { return asteriskCode; }
	public void setAsteriskCode(String asteriskCode) { this.asteriskCode = asteriskCode; }
	public String getDepartrueID() { return departrueID; }
	public void setDepartrueID(String departrueID) { this.departrueID = departrueID; }
	public String getDepartureStoreID() { return departureStoreID; }
	public void setDepartureStoreID(String departureStoreID) { this.departureStoreID = departureStoreID; }
	public String getDestID() { return destID; }
	public void setDestID(String destID) { this.destID = destID; }
}
