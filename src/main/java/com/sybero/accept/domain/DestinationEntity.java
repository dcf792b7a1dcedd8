package com.sybero.accept.domain;

import java.io.Serializable;

/** A destination department (station): where it is, what it serves and its outfield. */
public class DestinationEntity implements Serializable {
	/**
	 * Changing this value breaks deserializing instances stored under the old one.
	 */
	private static final long serialVersionUID = 1L;

	private String city;
	private String county;
	/**
	 * deliverare and pickarea are plain Strings, and this class neither parses nor checks them.
	 */
	private String deliverare;
	private String deptAddress;
	/**
	 * Codes come in pairs, deptCode with deptNo and finaloutfieldCode with finaloutfieldno. Each
	 * is set separately and none is derived from another here.
	 */
	private String deptCode;
	private String deptName;
	private String deptNo;
	private String finaloutfieldCode;
	private String finaloutfieldno;
	private String phoneAndFax;
	private String pickarea;
	private String principalName;

	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getCounty() { return county; }
	public void setCounty(String county) { this.county = county; }
	public String getDeliverare() { return deliverare; }
	public void setDeliverare(String deliverare) { this.deliverare = deliverare; }
	public String getDeptAddress() { return deptAddress; }
	public void setDeptAddress(String deptAddress) { this.deptAddress = deptAddress; }
	public String getDeptCode() { return deptCode; }
	public void setDeptCode(String deptCode) { this.deptCode = deptCode; }
	public String getDeptName() { return deptName; }
	public void setDeptName(String deptName) { this.deptName = deptName; }
	public String getDeptNo() { return deptNo; }
	public void setDeptNo(String deptNo) { this.deptNo = deptNo; }
	public String getFinaloutfieldCode() { return finaloutfieldCode; }
	public void setFinaloutfieldCode(String finaloutfieldCode) { this.finaloutfieldCode = finaloutfieldCode; }
	public String getFinaloutfieldno() { return finaloutfieldno; }
	public void setFinaloutfieldno(String finaloutfieldno) { this.finaloutfieldno = finaloutfieldno; }
	public String getPhoneAndFax() { return phoneAndFax; }
	public void setPhoneAndFax(String phoneAndFax) { this.phoneAndFax = phoneAndFax; }
	public String getPickarea() { return pickarea; }
	public void setPickarea(String pickarea) { this.pickarea = pickarea; }
	public String getPrincipalName() { return principalName; }
	public void setPrincipalName(String principalName) { this.principalName = principalName; }
}
