package com.sybero.accept.domain;

/** Which route to look up: route code, transport type, goods type and departure field. */
public class RouteQueryParam {
	private String strDepartrueField;
	private String strRoute;
	/**
	 * Transport and goods type have setters only, so no getter here can read them back.
	 */
	private String strTransType;
	private String strCargoType;

	public String getStrDepartrueField() { return strDepartrueField; }
	public void setStrDepartrueField(String strDepartrueField) { this.strDepartrueField = strDepartrueField; }
	public String getStrRoute() { return strRoute; }
	public void setStrRoute(String strRoute) { this.strRoute = strRoute; }
	public void setStrTransType(String strTransType) { this.strTransType = strTransType; }
	public void setStrCargoType(String strCargoType) { this.strCargoType = strCargoType; }
}
