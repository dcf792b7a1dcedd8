package com.sybero.videos;

/**
 * One video: its text, its still (the img of the description) and the video address (the enclosure).
 */
public class VideoItemData {
	private String title, link, guid, description, img, enclouser;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public void setLink(String link) { this.link = link; }
	public String getGuid() { return guid; }
	public void setGuid(String guid) { this.guid = guid; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getImg() { return img; }
	public void setImg(String img) { this.img = img; }
	public String getEnclouser() { return enclouser; }
	public void setEnclouser(String enclouser) { this.enclouser = enclouser; }
}
