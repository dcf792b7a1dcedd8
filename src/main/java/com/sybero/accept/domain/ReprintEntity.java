package com.sybero.accept.domain;

import java.io.Serializable;
import java.util.Date;

/** A label kept on the device so that it can be printed again. */
public class ReprintEntity implements Serializable {
	/**
	 * Fixed at 1L: stored copies are matched by this number, not by the field list, so a field
	 * added later comes back null from older copies.
	 */
	private static final long serialVersionUID = 1L;

	private String destStationNumber;
	/**
	 * Kept as text, unlike the int in WaybillDetail, so it is shown as stored and must be parsed
	 * before any arithmetic.
	 */
	private String pieces;
	private String wblCode;
	private Date createdate;
	private String uuid;
	private String barcode;
	private String departmentCityName;
	private String send;
	private String goodsType;
	private String transType;
	private String wrapType;
	private String destinationName;
	private String userCode;
	private String destTransCenterName;
	private String goodsAreas;

	public String getDestStationNumber() { return destStationNumber; }
	public void setDestStationNumber(String destStationNumber) { this.destStationNumber = destStationNumber; }
	public String getPieces() { return pieces; }
	public void setPieces(String pieces) { this.pieces = pieces; }
	public String getWblCode() { return wblCode; }
	public void setWblCode(String wblCode) { this.wblCode = wblCode; }
	public Date getCreatedate() { return createdate; }
	public void setCreatedate(Date createdate) { this.createdate = createdate; }
	/**
	 * uuid and barcode have setters only; they leave the object only with it as a whole.
	 */
	public void setUuid(String uuid) { this.uuid = uuid; }
	public void setBarcode(String barcode) { this.barcode = barcode; }
	public String getDepartmentCityName() { return departmentCityName; }
	public void setDepartmentCityName(String departmentCityName) { this.departmentCityName = departmentCityName; }
	public String getSend() { return send; }
	public void setSend(String send) { this.send = send; }
	public String getGoodsType() { return goodsType; }
	public void setGoodsType(String goodsType) { this.goodsType = goodsType; }
	public String getTransType() { return transType; }
	public void setTransType(String transType) { this.transType = transType; }
	public String getWrapType() { return wrapType; }
	public void setWrapType(String wrapType) { this.wrapType = wrapType; }
	public String getDestinationName() { return destinationName; }
	public void setDestinationName(String destinationName) { this.destinationName = destinationName; }
	public String getUserCode() { return userCode; }
	public void setUserCode(String userCode) { this.userCode = userCode; }
	public String getDestTransCenterName() { return destTransCenterName; }
	public void setDestTransCenterName(String destTransCenterName) { this.destTransCenterName = destTransCenterName; }
	public String getGoodsAreas() { return goodsAreas; }
	public void setGoodsAreas(String goodsAreas) { this.goodsAreas = goodsAreas; }
}
