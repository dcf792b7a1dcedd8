package com.sybero.parser;

/**
 * One item (story) of the home feed.
 */
public class HItemData {
	private String title, link, pubDate, author, guid, description, meddescription, enclosure, thumbnail;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getLink() { return link; }
	public void setLink(String link) { this.link = link; }
	public String getPubDate() { return pubDate; }
	public void setPubDate(String pubDate) { this.pubDate = pubDate; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public String getGuid() { return guid; }
	public void setGuid(String guid) { this.guid = guid; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	/** The item's later (media) description. */
	public void setMeddescription(String meddescription) { this.meddescription = meddescription; }
	public String getEnclosure() { return enclosure; }
	public void setEnclosure(String enclosure) { this.enclosure = enclosure; }
	public String getThumbnail() { return thumbnail; }
	public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
}
