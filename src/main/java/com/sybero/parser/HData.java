package com.sybero.parser;

import java.util.List;

/**
 * One channel of the home feed: its header fields and its items.
 */
public class HData {
	private String buildDate, language, updatePeriod, updateFrequency, generator;
	private List<HItemData> itemList;

	public String getBuildDate() { return buildDate; }
	public void setBuildDate(String buildDate) { this.buildDate = buildDate; }
	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
	public String getUpdatePeriod() { return updatePeriod; }
	public void setUpdatePeriod(String updatePeriod) { this.updatePeriod = updatePeriod; }
	public String getUpdateFrequency() { return updateFrequency; }
	public void setUpdateFrequency(String updateFrequency) { this.updateFrequency = updateFrequency; }
	public String getGenerator() { return generator; }
	public void setGenerator(String generator) { this.generator = generator; }
	public List<HItemData> getItemList() { return itemList; }
	public void setItemList(List<HItemData> itemList) { this.itemList = itemList; }
}
