package com.sybero.accept.domain;

import java.io.Serializable;
import java.util.List;

/** A waybill's details as the server sends them for the image-billing and reprint screens. */
public class WaybillDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set, not an empty list, so a caller that loops over it has to check first.
	 */
	private List<AppreciationCost> appreciationCost;
	/**
	 * Getter only, like the shipper, consignee and bill-user fields: with no setter, they change
	 * only when the whole object is filled in, for example by deserialization.
	 */
	private String biilUserPhone;
	private String billUserName;
	private String consigneeAddress;
	private String consigneeName;
	private String consigneePhone;
	private String customerPickupOrgName;
	private String departDeptName;
	private String destinationDeptName;
	/**
	 * An int, so a count that was never set reads as 0 pieces rather than null.
	 */
	private int pieces;
	private String returnBillType;
	private String shipperAddress;
	private String shipperName;
	private String shipperPhone;
	private String waybillCode;

	public List<AppreciationCost> getAppreciationCost() { return appreciationCost; }
	public void setAppreciationCost(List<AppreciationCost> appreciationCost) { this.appreciationCost = appreciationCost; }
	public String getBiilUserPhone() { return biilUserPhone; }
	public String getBillUserName() { return billUserName; }
	public String getConsigneeAddress() { return consigneeAddress; }
	public String getConsigneeName() { return consigneeName; }
	public String getConsigneePhone() { return consigneePhone; }
	public String getCustomerPickupOrgName() { return customerPickupOrgName; }
	public void setCustomerPickupOrgName(String customerPickupOrgName) { this.customerPickupOrgName = customerPickupOrgName; }
	public String getDepartDeptName() { return departDeptName; }
	public void setDepartDeptName(String departDeptName) { this.departDeptName = departDeptName; }
	public String getDestinationDeptName() { return destinationDeptName; }
	public void setDestinationDeptName(String destinationDeptName) { this.destinationDeptName = destinationDeptName; }
	public int getPieces() { return pieces; }
	public void setPieces(int pieces) { this.pieces = pieces; }
	public String getReturnBillType() { return returnBillType; }
	public void setReturnBillType(String returnBillType) { this.returnBillType = returnBillType; }
	public String getShipperAddress() { return shipperAddress; }
	public String getShipperName() { return shipperName; }
	public String getShipperPhone() { return shipperPhone; }
	public String getWaybillCode() { return waybillCode; }
	public void setWaybillCode(String waybillCode) { this.waybillCode = waybillCode; }
}
