package unnamed;

import java.io.Serializable;

/** The province and city of a department. */
public class ProvCityInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * There are only getters, so the codes are set by deserialization or reflection.
	 */
	private String cityCode;
	private String provCode;

	public String getCityCode() { return cityCode; }
	public String getProvCode() { return provCode; }
}
