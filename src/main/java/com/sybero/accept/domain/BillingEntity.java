package com.sybero.accept.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/** A waybill billed by the driver, as kept on the device and sent to the server (ACCT_06, ACCT_22). */
public class BillingEntity implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The setter keeps the list it is given and the getter returns that same list, so changes
	 * through either show here.
	 */
	private List<PricingEntry> appreciationService;
	/**
	 * Dates are held by reference: the setters keep the caller's object and the getters hand it
	 * back, so edits to it change this waybill.
	 */
	private Date billBeginTm;
	private String billingLabels;
	/**
	 * Volumes are primitive doubles and read 0.0 when never set. The matching size strings are
	 * separate and are not derived from them here.
	 */
	private double boxVolume;
	private String boxVolumeSize;
	private String cargoType;
	private String channelCode;
	private double countVolume;
	/**
	 * These three coupon fields are all text, and none is derived from another in this class.
	 */
	private String coupon;
	private String couponCode;
	private String couponMoney;
	private String crgType;
	private String customerCode;
	private String departDeptCode;
	private String departureCityID;
	private String departureCityName;
	private String destCityID;
	private String destCityName;
	private String destDept;
	private String destDeptName;
	private String destFinalFieldCode;
	private String destStationFieldCode;
	private String destinationCode;
	private String driverName;
	/**
	 * Unlike the other amounts, freight is boxed: it is null until set, and unboxing a null
	 * freight into a double throws NullPointerException.
	 */
	private Double freight;
	private double gallowsVolume;
	private String gallowsVolumeSize;
	/**
	 * hasFinish, hasSent, ifPackage and isGallows are Strings, not booleans, so compare them with
	 * equals rather than == and allow for null.
	 */
	private String hasFinish;
	private String hasSent;
	private String id;
	private String ifPackage;
	private String isGallows;
	private String makeVehicleNum;
	private String orderCode;
	private String originDeptName;
	private String packagePrintString;
	/**
	 * paidFreight and weight are held as text, so parsing them to numbers and handling empty text
	 * falls to the reader.
	 */
	private String paidFreight;
	private String paidType;
	private String parentTransType;
	/**
	 * Primitive int: an unset piece count reads as 0, not null.
	 */
	private int pieces;
	private String printIndex;
	private String routeCode;
	private String scanFlag;
	private String scanPdaCode;
	private Date scanTime;
	private String sendingHead;
	/**
	 * A String, not a number, so it must be parsed before it can be counted up.
	 */
	private String sentCount;
	private Date submitTime;
	private String sysID;
	private String takeType;
	private String transType;
	private String truckCode;
	/**
	 * Primitive boolean, false until set.
	 */
	private boolean updaFlag;
	private String userCode;
	private double volume;
	private String volumeSize;
	private String wblCode;
	private String weight;
	/**
	 * wrapType and bWrapType are separate fields, and neither is set from the other here.
	 */
	private String wrapType;
	private String bWrapType;

	public List<PricingEntry> getAppreciationService() { return appreciationService; }
	public void setAppreciationService(List<PricingEntry> appreciationService) { this.appreciationService = appreciationService; }
	public Date getBillBeginTm() { return billBeginTm; }
	public void setBillBeginTm(Date billBeginTm) { this.billBeginTm = billBeginTm; }
	public String getBillingLabels() { return billingLabels; }
	public void setBillingLabels(String billingLabels) { this.billingLabels = billingLabels; }
	public double getBoxVolume() { return boxVolume; }
	public void setBoxVolume(double boxVolume) { this.boxVolume = boxVolume; }
	public String getBoxVolumeSize() { return boxVolumeSize; }
	public void setBoxVolumeSize(String boxVolumeSize) { this.boxVolumeSize = boxVolumeSize; }
	public String getCargoType() { return cargoType; }
	public void setCargoType(String cargoType) { this.cargoType = cargoType; }
	public String getChannelCode() { return channelCode; }
	public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
	public double getCountVolume() { return countVolume; }
	public void setCountVolume(double countVolume) { this.countVolume = countVolume; }
	public String getCoupon() { return coupon; }
	public void setCoupon(String coupon) { this.coupon = coupon; }
	public String getCouponCode() { return couponCode; }
	public void setCouponCode(String couponCode) { this.couponCode = couponCode; }
	public String getCouponMoney() { return couponMoney; }
	public void setCouponMoney(String couponMoney) { this.couponMoney = couponMoney; }
	public String getCrgType() { return crgType; }
	public void setCrgType(String crgType) { this.crgType = crgType; }
	public String getCustomerCode() { return customerCode; }
	public void setCustomerCode(String customerCode) { this.customerCode = customerCode; }
	public String getDepartDeptCode() { return departDeptCode; }
	public void setDepartDeptCode(String departDeptCode) { this.departDeptCode = departDeptCode; }
	public String getDepartureCityID() { return departureCityID; }
	public void setDepartureCityID(String departureCityID) { this.departureCityID = departureCityID; }
	public String getDepartureCityName() { return departureCityName; }
	public void setDepartureCityName(String departureCityName) { this.departureCityName = departureCityName; }
	public String getDestCityID() { return destCityID; }
	public void setDestCityID(String destCityID) { this.destCityID = destCityID; }
	public String getDestCityName() { return destCityName; }
	public void setDestCityName(String destCityName) { this.destCityName = destCityName; }
	public String getDestDept() { return destDept; }
	public void setDestDept(String destDept) { this.destDept = destDept; }
	public String getDestDeptName() { return destDeptName; }
	public void setDestDeptName(String destDeptName) { this.destDeptName = destDeptName; }
	public String getDestFinalFieldCode() { return destFinalFieldCode; }
	public void setDestFinalFieldCode(String destFinalFieldCode) { this.destFinalFieldCode = destFinalFieldCode; }
	public String getDestStationFieldCode() { return destStationFieldCode; }
	public void setDestStationFieldCode(String destStationFieldCode) { this.destStationFieldCode = destStationFieldCode; }
	public String getDestinationCode() { return destinationCode; }
	public void setDestinationCode(String destinationCode) { this.destinationCode = destinationCode; }
	public String getDriverName() { return driverName; }
	public void setDriverName(String driverName) { this.driverName = driverName; }
	public Double getFreight() { return freight; }
	public void setFreight(Double freight) { this.freight = freight; }
	public double getGallowsVolume() { return gallowsVolume; }
	public void setGallowsVolume(double gallowsVolume) { this.gallowsVolume = gallowsVolume; }
	public String getGallowsVolumeSize() { return gallowsVolumeSize; }
	public void setGallowsVolumeSize(String gallowsVolumeSize) { this.gallowsVolumeSize = gallowsVolumeSize; }
	public String getHasFinish() { return hasFinish; }
	public void setHasFinish(String hasFinish) { this.hasFinish = hasFinish; }
	public String getHasSent() { return hasSent; }
	public void setHasSent(String hasSent) { this.hasSent = hasSent; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getIfPackage() { return ifPackage; }
	public void setIfPackage(String ifPackage) { this.ifPackage = ifPackage; }
	public String getIsGallows() { return isGallows; }
	public void setIsGallows(String isGallows) { this.isGallows = isGallows; }
	public String getMakeVehicleNum() { return makeVehicleNum; }
	public void setMakeVehicleNum(String makeVehicleNum) { this.makeVehicleNum = makeVehicleNum; }
	public String getOrderCode() { return orderCode; }
	public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
	public String getOriginDeptName() { return originDeptName; }
	public void setOriginDeptName(String originDeptName) { this.originDeptName = originDeptName; }
	public String getPackagePrintString() { return packagePrintString; }
	public void setPackagePrintString(String packagePrintString) { this.packagePrintString = packagePrintString; }
	public String getPaidFreight() { return paidFreight; }
	public void setPaidFreight(String paidFreight) { this.paidFreight = paidFreight; }
	public String getPaidType() { return paidType; }
	public void setPaidType(String paidType) { this.paidType = paidType; }
	public String getParentTransType() { return parentTransType; }
	public void setParentTransType(String parentTransType) { this.parentTransType = parentTransType; }
	public int getPieces() { return pieces; }
	public void setPieces(int pieces) { this.pieces = pieces; }
	public String getPrintIndex() { return printIndex; }
	public void setPrintIndex(String printIndex) { this.printIndex = printIndex; }
	public String getRouteCode() { return routeCode; }
	public void setRouteCode(String routeCode) { this.routeCode = routeCode; }
	public String getScanFlag() { return scanFlag; }
	public void setScanFlag(String scanFlag) { this.scanFlag = scanFlag; }
	public String getScanPdaCode() { return scanPdaCode; }
	public void setScanPdaCode(String scanPdaCode) { this.scanPdaCode = scanPdaCode; }
	public Date getScanTime() { return scanTime; }
	public void setScanTime(Date scanTime) { this.scanTime = scanTime; }
	public String getSendingHead() { return sendingHead; }
	public void setSendingHead(String sendingHead) { this.sendingHead = sendingHead; }
	public String getSentCount() { return sentCount; }
	public void setSentCount(String sentCount) { this.sentCount = sentCount; }
	public Date getSubmitTime() { return submitTime; }
	public void setSubmitTime(Date submitTime) { this.submitTime = submitTime; }
	public String getSysID() { return sysID; }
	public void setSysID(String sysID) { this.sysID = sysID; }
	public String getTakeType() { return takeType; }
	public void setTakeType(String takeType) { this.takeType = takeType; }
	public String getTransType() { return transType; }
	public void setTransType(String transType) { this.transType = transType; }
	public String getTruckCode() { return truckCode; }
	public void setTruckCode(String truckCode) { this.truckCode = truckCode; }
	/**
	 * Named with get rather than is. A JavaBeans getter may use either prefix for a boolean.
	 */
	public boolean getUpdaFlag() { return updaFlag; }
	public void setUpdaFlag(boolean updaFlag) { this.updaFlag = updaFlag; }
	public String getUserCode() { return userCode; }
	public void setUserCode(String userCode) { this.userCode = userCode; }
	public double getVolume() { return volume; }
	public void setVolume(double volume) { this.volume = volume; }
	public String getVolumeSize() { return volumeSize; }
	public void setVolumeSize(String volumeSize) { this.volumeSize = volumeSize; }
	public String getWblCode() { return wblCode; }
	public void setWblCode(String wblCode) { this.wblCode = wblCode; }
	public String getWeight() { return weight; }
	public void setWeight(String weight) { this.weight = weight; }
	public String getWrapType() { return wrapType; }
	public void setWrapType(String wrapType) { this.wrapType = wrapType; }
	/**
	 * The lower-case b is needed: under JavaBeans naming, getBWrapType would give the property
	 * BWrapType, while this gives bWrapType.
	 */
	public String getbWrapType() { return bWrapType; }
	public void setbWrapType(String bWrapType) { this.bWrapType = bWrapType; }
}
