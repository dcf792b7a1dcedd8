package com.sybero.accept.domain;

import java.io.Serializable;

/** The province, city and district picked on the city screen, with their region codes. */
public class CityEntity implements Serializable {
	/**
	 * Changing this value breaks deserializing instances stored under the old one.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each name is kept beside its code, but the two are set separately and are not checked
	 * against each other.
	 */
	private String city;
	private String cityCode;
	private String district;
	private String districtCode;
	private String province;
	private String provinceCode;
	private String regionId;

	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getCityCode() { return cityCode; }
	public void setCityCode(String cityCode) { this.cityCode = cityCode; }
	public String getDistrict() { return district; }
	public void setDistrict(String district) { this.district = district; }
	public String getDistrictCode() { return districtCode; }
	public void setDistrictCode(String districtCode) { this.districtCode = districtCode; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getProvinceCode() { return provinceCode; }
	public void setProvinceCode(String provinceCode) { this.provinceCode = provinceCode; }
	/**
	 * regionId has only a setter, so nothing in this class reads it back.
	 */
	public void setRegionId(String regionId) { this.regionId = regionId; }
}
