package com.sybero.accept.domain;

import java.io.Serializable;
import java.util.List;

/** What one printed label shows. */
public class LabelPrintEntity implements Serializable {
	/**
	 * Changing this value breaks deserializing labels stored under the old one. Serializing a
	 * label also needs the goodsAreas list and its elements to be serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This public field has no accessors, so tools that find properties only through getters and
	 * setters do not see it.
	 */
	public boolean isEwayBill;
	private String barcode;
	private String departmentCityName;
	private String destStationNumber;
	private String destTransCenterName;
	private String destinationName;
	/**
	 * The setter and getter store and return the same list object, without copying it.
	 */
	private List<GoodsAreaEntity> goodsAreas;
	private String goodsType;
	/**
	 * Pieces are text here, while BillingEntity holds them as an int, so convert when copying
	 * across.
	 */
	private String pieces;
	private String send;
	private String seriCode;
	private String transType;
	private String userCode;
	private String wblCode;
	private String wrapType;
	/**
	 * Primitive boolean, false unless set. Its accessor uses the is prefix.
	 */
	private boolean showDeppon;

	public String getBarcode() { return barcode; }
	public void setBarcode(String barcode) { this.barcode = barcode; }
	public String getDepartmentCityName() { return departmentCityName; }
	public void setDepartmentCityName(String departmentCityName) { this.departmentCityName = departmentCityName; }
	public String getDestStationNumber() { return destStationNumber; }
	public void setDestStationNumber(String destStationNumber) { this.destStationNumber = destStationNumber; }
	public String getDestTransCenterName() { return destTransCenterName; }
	public void setDestTransCenterName(String destTransCenterName) { this.destTransCenterName = destTransCenterName; }
	public String getDestinationName() { return destinationName; }
	public void setDestinationName(String destinationName) { this.destinationName = destinationName; }
	public List<GoodsAreaEntity> getGoodsAreas() { return goodsAreas; }
	public void setGoodsAreas(List<GoodsAreaEntity> goodsAreas) { this.goodsAreas = goodsAreas; }
	public String getGoodsType() { return goodsType; }
	public void setGoodsType(String goodsType) { this.goodsType = goodsType; }
	public String getPieces() { return pieces; }
	public void setPieces(String pieces) { this.pieces = pieces; }
	public String getSend() { return send; }
	public void setSend(String send) { this.send = send; }
	public String getSeriCode() { return seriCode; }
	public void setSeriCode(String seriCode) { this.seriCode = seriCode; }
	public String getTransType() { return transType; }
	public void setTransType(String transType) { this.transType = transType; }
	public String getUserCode() { return userCode; }
	public void setUserCode(String userCode) { this.userCode = userCode; }
	public String getWblCode() { return wblCode; }
	public void setWblCode(String wblCode) { this.wblCode = wblCode; }
	public String getWrapType() { return wrapType; }
	public void setWrapType(String wrapType) { this.wrapType = wrapType; }
	public boolean isShowDeppon() { return showDeppon; }
	public void setShowDeppon(boolean showDeppon) { this.showDeppon = showDeppon; }
}
