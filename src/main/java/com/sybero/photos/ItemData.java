package com.sybero.photos;

import java.util.List;

/**
 * One slideshow: its text, its cover image (the first img of the description) and its enclosures.
 */
public class ItemData {
	private String title, link, guid, description, img;
	private List<EnclouserData> encList;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getLink() { return link; }
	public void setLink(String link) { this.link = link; }
	public String getGuid() { return guid; }
	public void setGuid(String guid) { this.guid = guid; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getImg() { return img; }
	public void setImg(String img) { this.img = img; }
	public List<EnclouserData> getEncList() { return encList; }
	public void setEncList(List<EnclouserData> encList) { this.encList = encList; }
}
