package com.sybero.system.flowstatistics;

/** The mobile data of one day: t_time the day as shown, t_total its bytes ("" for none). */
public class FlowStatistics {
	private String t_time;
	private String t_total;

	public String getT_time() { return t_time; }
	public void setT_time(String t_time) { this.t_time = t_time; }
	public String getT_total() { return t_total; }
	public void setT_total(String t_total) { this.t_total = t_total; }
}
