package com.sybero.accept.domain;

import java.io.Serializable;

/** A pickup order as the server sends it to the driver. */
public class OrderEntity implements Serializable {
	private static final long serialVersionUID = 1L;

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
	private String firstAcctTime;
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
	public void setAcctAddress(String acctAddress) { this.acctAddress = acctAddress; }
	public String getChannelCode() { return channelCode; }
	public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
	public String getChannelNumber() { return channelNumber; }
	public void setChannelNumber(String channelNumber) { this.channelNumber = channelNumber; }
	public String getCustomerCode() { return customerCode; }
	public void setCustomerCode(String customerCode) { this.customerCode = customerCode; }
	public String getCustomerGroup() { return customerGroup; }
	public void setCustomerGroup(String customerGroup) { this.customerGroup = customerGroup; }
	public String getCustomerName() { return customerName; }
	public void setCustomerName(String customerName) { this.customerName = customerName; }
	public String getCustomerPhone() { return customerPhone; }
	public void setCustomerPhone(String customerPhone) { this.customerPhone = customerPhone; }
	public String getCustomerPickupOrgCode() { return customerPickupOrgCode; }
	public void setCustomerPickupOrgCode(String customerPickupOrgCode) { this.customerPickupOrgCode = customerPickupOrgCode; }
	public String getDeptCode() { return deptCode; }
	public void setDeptCode(String deptCode) { this.deptCode = deptCode; }
	public String getDeptContactName() { return deptContactName; }
	public void setDeptContactName(String deptContactName) { this.deptContactName = deptContactName; }
	public String getDeptPhone() { return deptPhone; }
	public void setDeptPhone(String deptPhone) { this.deptPhone = deptPhone; }
	public String getFirstAcctTime() { return firstAcctTime; }
	public void setFirstAcctTime(String firstAcctTime) { this.firstAcctTime = firstAcctTime; }
	public String getIsClickFinished() { return isClickFinished; }
	public void setIsClickFinished(String isClickFinished) { this.isClickFinished = isClickFinished; }
	public String getIsCollectGps() { return isCollectGps; }
	public void setIsCollectGps(String isCollectGps) { this.isCollectGps = isCollectGps; }
	public String getIsNeedGGCode() { return isNeedGGCode; }
	public void setIsNeedGGCode(String isNeedGGCode) { this.isNeedGGCode = isNeedGGCode; }
	public String getIsNeedMSG() { return isNeedMSG; }
	public void setIsNeedMSG(String isNeedMSG) { this.isNeedMSG = isNeedMSG; }
	public String getLastAcctTime() { return lastAcctTime; }
	public void setLastAcctTime(String lastAcctTime) { this.lastAcctTime = lastAcctTime; }
	public String getOrderCode() { return orderCode; }
	public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
	public String getOrderType() { return orderType; }
	public void setOrderType(String orderType) { this.orderType = orderType; }
	public String getPaidType() { return paidType; }
	public void setPaidType(String paidType) { this.paidType = paidType; }
	public String getPickupCity() { return pickupCity; }
	public void setPickupCity(String pickupCity) { this.pickupCity = pickupCity; }
	public String getPickupCounty() { return pickupCounty; }
	public void setPickupCounty(String pickupCounty) { this.pickupCounty = pickupCounty; }
	public String getPickupProvince() { return pickupProvince; }
	public void setPickupProvince(String pickupProvince) { this.pickupProvince = pickupProvince; }
	public int getPieces() { return pieces; }
	public void setPieces(int pieces) { this.pieces = pieces; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public int getReminderCount() { return reminderCount; }
	public void setReminderCount(int reminderCount) { this.reminderCount = reminderCount; }
	public String getReturnReason() { return returnReason; }
	public void setReturnReason(String returnReason) { this.returnReason = returnReason; }
	public String getReturnTime() { return returnTime; }
	public void setReturnTime(String returnTime) { this.returnTime = returnTime; }
	public String getTakeType() { return takeType; }
	public void setTakeType(String takeType) { this.takeType = takeType; }
	public String getTransType() { return transType; }
	public void setTransType(String transType) { this.transType = transType; }
	public String getUserCode() { return userCode; }
	public void setUserCode(String userCode) { this.userCode = userCode; }
	public double getVolume() { return volume; }
	public void setVolume(double volume) { this.volume = volume; }
	public String getWaybill_no() { return waybill_no; }
	public void setWaybill_no(String waybill_no) { this.waybill_no = waybill_no; }
	public double getWeight() { return weight; }
	public void setWeight(double weight) { this.weight = weight; }
	public String getWrapType() { return wrapType; }
	public void setWrapType(String wrapType) { this.wrapType = wrapType; }
}
