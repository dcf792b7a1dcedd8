package com.sybero.accept.imgback;

import java.io.Serializable;

/** An image-billing photo that came back from the server, with the reason and times. */
public class ImgBackEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Getters only; the fields are filled in only when the entity is parsed from JSON, as
	 * ImgBackDao does.
	 */
	private String wblcode;
	private String ordercode;
	private String breasion;
	private String ffinishedtime;
	private String ftime;

	public String getWblcode() { return wblcode; }
	public String getOrdercode() { return ordercode; }
	public String getBreasion() { return breasion; }
	public String getFfinishedtime() { return ffinishedtime; }
	public String getFtime() { return ftime; }
}
