package com.sybero.util.push;

/** A pushed message: its type and its JSON body. */
public class PushMessageBean {
	private String type;
	private String json;

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getJson() { return json; }
	public void setJson(String json) { this.json = json; }
}
