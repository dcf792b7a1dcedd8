package com.sybero.accept.imgback;

import java.io.Serializable;

/** An image-billing photo that came back from the server, with the reason and times. */
public class ImgBackEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String wblcode;
	private String ordercode;
	private String breasion;
	private String ffinishedtime;
	private String ftime;

	public String getWblcode() { return wblcode; }
	public void setWblcode(String wblcode) { this.wblcode = wblcode; }
	public String getOrdercode() { return ordercode; }
	public void setOrdercode(String ordercode) { this.ordercode = ordercode; }
	public String getBreasion() { return breasion; }
	public void setBreasion(String breasion) { this.breasion = breasion; }
	public String getFfinishedtime() { return ffinishedtime; }
	public void setFfinishedtime(String ffinishedtime) { this.ffinishedtime = ffinishedtime; }
	public String getFtime() { return ftime; }
	public void setFtime(String ftime) { this.ftime = ftime; }
}
