package com.sybero.videos;

import java.util.List;

/**
 * One channel of the video feed: its header fields and its items.
 */
public class VideoData {
	private String buildDate, language, updatePeriod, updateFrequency, generator;
	private List<VideoItemData> itemList;

	public String getBuildDate() { return buildDate; }
	public void setBuildDate(String buildDate) { this.buildDate = buildDate; }
	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
	public String getUpdatePeriod() { return updatePeriod; }
	public void setUpdatePeriod(String updatePeriod) { this.updatePeriod = updatePeriod; }
	public void setUpdateFrequency(String updateFrequency) { this.updateFrequency = updateFrequency; }
	public String getGenerator() { return generator; }
	public void setGenerator(String generator) { this.generator = generator; }
	public List<VideoItemData> getItemList() { return itemList; }
	public void setItemList(List<VideoItemData> itemList) { this.itemList = itemList; }
}
