package com.sybero.accept.domain;

import java.io.Serializable;
import java.util.Date;

/** An order sent back by the driver (ACCT_05), with the reason and the pickup window. */
public class OrderBackEntity implements Serializable {
	/**
	 * Changing this value breaks deserializing instances stored under the old one.
	 */
	private static final long serialVersionUID = 1L;

	private String backReason;
	private String id;
	private String orderStatus;
	private String remark;
	private String scanFlag;
	private Date scanTime;
	private String truckCode;
	private String orderCode;
	private String orderType;
	/**
	 * The pickup window bounds are set-only, and nothing here keeps the earliest before the
	 * latest.
	 */
	private Date earliestPickupTime;
	private Date latestPickupTime;

	public String getBackReason() { return backReason; }
	public void setBackReason(String backReason) { this.backReason = backReason; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getOrderStatus() { return orderStatus; }
	public void setOrderStatus(String orderStatus) { this.orderStatus = orderStatus; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public void setScanFlag(String scanFlag) { this.scanFlag = scanFlag; }
	public Date getScanTime() { return scanTime; }
	/**
	 * Keeps the caller's Date object, so later edits to it change this record.
	 */
	public void setScanTime(Date scanTime) { this.scanTime = scanTime; }
	public void setTruckCode(String truckCode) { this.truckCode = truckCode; }
	public String getOrderCode() { return orderCode; }
	public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
	public void setOrderType(String orderType) { this.orderType = orderType; }
	public void setEarliestPickupTime(Date earliestPickupTime) { this.earliestPickupTime = earliestPickupTime; }
	public void setLatestPickupTime(Date latestPickupTime) { this.latestPickupTime = latestPickupTime; }
}
