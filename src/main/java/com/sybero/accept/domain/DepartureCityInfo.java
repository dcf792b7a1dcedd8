package com.sybero.accept.domain;

import java.io.Serializable;

/** The city the goods leave from. */
public class DepartureCityInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set. This is the only field the class carries.
	 */
	private String cityName;

	public String getCityName() { return cityName; }
	public void setCityName(String cityName) { this.cityName = cityName; }
}
