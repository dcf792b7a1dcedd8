package com.sybero.accept.domain;

import java.io.Serializable;

/** The volume calculator's result: totals and the detail of goods, wooden boxes and shelves. */
public class VolumeEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Every volume is kept as text, so callers parse and format it themselves; an unset value
	 * reads as null, not 0.
	 */
	private String countVolume;
	/**
	 * The three detail strings are passed on as they are; nothing here checks that they add up to
	 * the totals.
	 */
	private String uploadBoxDetail;
	private String uploadDeteil;
	private String uploadShelDetail;
	private String volume;
	private String woodBoxV;
	private String woodShelfV;

	public String getCountVolume() { return countVolume; }
	public void setCountVolume(String countVolume) { this.countVolume = countVolume; }
	public String getUploadBoxDetail() { return uploadBoxDetail; }
	public void setUploadBoxDetail(String uploadBoxDetail) { this.uploadBoxDetail = uploadBoxDetail; }
	public String getUploadDeteil() { return uploadDeteil; }
	public void setUploadDeteil(String uploadDeteil) { this.uploadDeteil = uploadDeteil; }
	public String getUploadShelDetail() { return uploadShelDetail; }
	public void setUploadShelDetail(String uploadShelDetail) { this.uploadShelDetail = uploadShelDetail; }
	public String getVolume() { return volume; }
	public void setVolume(String volume) { this.volume = volume; }
	public String getWoodBoxV() { return woodBoxV; }
	public void setWoodBoxV(String woodBoxV) { this.woodBoxV = woodBoxV; }
	public String getWoodShelfV() { return woodShelfV; }
	public void setWoodShelfV(String woodShelfV) { this.woodShelfV = woodShelfV; }
}
