package com.sybero.accept.domain;

import java.io.Serializable;
import java.util.Date;

/** A scan record of a printed e-waybill label. */
public class LabelScanInfo implements Serializable {
	/**
	 * Changing this value breaks deserializing instances stored under the old one.
	 */
	private static final long serialVersionUID = 1L;

	private String labelCode;
	private String scanFlag;
	private Date scanTime;
	private String id;
	private String wblCode;
	private String scanUser;

	/**
	 * Set-only: every field stays null until set, and the scanTime setter keeps the caller's Date
	 * object.
	 */
	public void setLabelCode(String labelCode) { this.labelCode = labelCode; }
	public void setScanFlag(String scanFlag) { this.scanFlag = scanFlag; }
	public void setScanTime(Date scanTime) { this.scanTime = scanTime; }
	public void setId(String id) { this.id = id; }
	public void setWblCode(String wblCode) { this.wblCode = wblCode; }
	public void setScanUser(String scanUser) { this.scanUser = scanUser; }
}
