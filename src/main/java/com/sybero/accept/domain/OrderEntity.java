package com.sybero.accept.domain;

import java.io.Serializable;

/** A pickup order as the server sends it to the driver. */
public class OrderEntity implements Serializable {
	/**
	 * Changing this value breaks deserializing orders stored under the old one.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Most fields have getters only. Nothing here sets them, so they stay null, 0 or 0.0 unless
	 * they are filled without the accessors.
	 */
	private String acctAddress;
	private String channelCode;
	private String channelNumber;
	private String customerCode;
	private String customerGroup;
	private String customerName;
	private String customerPhone;
	private String customerPickupOrgCode;
	private String deptCode;
	private String deptContactName;
	private String deptPhone;
	/**
	 * These times are Strings, not Dates. Their format is whatever was put in, and comparing them
	 * needs parsing first.
	 */
	private String firstAcctTime;
	/**
	 * The is... flags are Strings, not booleans, so compare them with equals and allow for null.
	 */
	private String isClickFinished;
	private String isCollectGps;
	private String isNeedGGCode;
	private String isNeedMSG;
	private String lastAcctTime;
	private String orderCode;
	private String orderType;
	private String paidType;
	private String pickupCity;
	private String pickupCounty;
	private String pickupProvince;
	/**
	 * pieces and reminderCount are ints that read 0 when never filled, so a zero does not tell
	 * unset apart from none.
	 */
	private int pieces;
	private String remark;
	private int reminderCount;
	private String returnReason;
	private String returnTime;
	private String takeType;
	private String transType;
	private String userCode;
	private double volume;
	private String waybill_no;
	private double weight;
	private String wrapType;

	public String getAcctAddress() { return acctAddress; }
	public String getChannelCode() { return channelCode; }
	public String getChannelNumber() { return channelNumber; }
	public String getCustomerCode() { return customerCode; }
	public String getCustomerGroup() { return customerGroup; }
	public String getCustomerName() { return customerName; }
	public String getCustomerPhone() { return customerPhone; }
	public String getCustomerPickupOrgCode() { return customerPickupOrgCode; }
	public String getDeptCode() { return deptCode; }
	public String getDeptContactName() { return deptContactName; }
	public String getDeptPhone() { return deptPhone; }
	public String getFirstAcctTime() { return firstAcctTime; }
	public String getIsClickFinished() { return isClickFinished; }
	public void setIsClickFinished(String isClickFinished) { this.isClickFinished = isClickFinished; }
	public String getIsCollectGps() { return isCollectGps; }
	public void setIsCollectGps(String isCollectGps) { this.isCollectGps = isCollectGps; }
	public String getIsNeedGGCode() { return isNeedGGCode; }
	public void setIsNeedGGCode(String isNeedGGCode) { this.isNeedGGCode = isNeedGGCode; }
	public String getIsNeedMSG() { return isNeedMSG; }
	public void setIsNeedMSG(String isNeedMSG) { this.isNeedMSG = isNeedMSG; }
	public String getLastAcctTime() { return lastAcctTime; }
	public String getOrderCode() { return orderCode; }
	public String getOrderType() { return orderType; }
	public String getPaidType() { return paidType; }
	public String getPickupCity() { return pickupCity; }
	public String getPickupCounty() { return pickupCounty; }
	public String getPickupProvince() { return pickupProvince; }
	public int getPieces() { return pieces; }
	public String getRemark() { return remark; }
	public int getReminderCount() { return reminderCount; }
	public String getReturnReason() { return returnReason; }
	/**
	 * Only the is... flags, returnReason and returnTime have setters.
	 */
	public void setReturnReason(String returnReason) { this.returnReason = returnReason; }
	public String getReturnTime() { return returnTime; }
	public void setReturnTime(String returnTime) { this.returnTime = returnTime; }
	public String getTakeType() { return takeType; }
	public String getTransType() { return transType; }
	public String getUserCode() { return userCode; }
	public double getVolume() { return volume; }
	public String getWaybill_no() { return waybill_no; }
	public double getWeight() { return weight; }
	public String getWrapType() { return wrapType; }
}
