package com.sybero.accept.domain;

import java.io.Serializable;
import java.util.Date;

/** A pickup without an order (ACCT_15): waybill, pieces and amount. */
public class NotBillingDto implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * amount and pieces are boxed: they are null until set, and unboxing a null one into a
	 * primitive throws NullPointerException.
	 */
	private Double amount;
	private String labelCode;
	private Integer pieces;
	private String scanFlag;
	private Date scanTime;
	private String transType;
	private String truckCode;
	private String wblCode;

	/**
	 * id is the only field with a getter.
	 */
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public void setAmount(Double amount) { this.amount = amount; }
	public void setLabelCode(String labelCode) { this.labelCode = labelCode; }
	public void setPieces(Integer pieces) { this.pieces = pieces; }
	public void setScanFlag(String scanFlag) { this.scanFlag = scanFlag; }
	public void setScanTime(Date scanTime) { this.scanTime = scanTime; }
	public void setTransType(String transType) { this.transType = transType; }
	public void setTruckCode(String truckCode) { this.truckCode = truckCode; }
	public void setWblCode(String wblCode) { this.wblCode = wblCode; }
}
