package com.sybero.accept.domain;

import java.io.Serializable;
import java.util.Date;

/** A pickup order scan (ACCT_04): the order turned into a waybill. */
public class OrderScanEntity implements Serializable {
	/**
	 * Fixed at 1L, so serialized copies are matched by this number rather than by the fields; a
	 * field added later is read from older copies as null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Only id has a getter; the other fields are set here and read back only with the object as a
	 * whole.
	 */
	private String id;
	private String orderStatus;
	private String scanFlag;
	private Date scanTime;
	private String truckCode;
	private String orderCode;
	private String orderType;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public void setOrderStatus(String orderStatus) { this.orderStatus = orderStatus; }
	public void setScanFlag(String scanFlag) { this.scanFlag = scanFlag; }
	public void setScanTime(Date scanTime) { this.scanTime = scanTime; }
	public void setTruckCode(String truckCode) { this.truckCode = truckCode; }
	public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
	public void setOrderType(String orderType) { this.orderType = orderType; }
}
