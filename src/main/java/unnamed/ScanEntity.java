package unnamed;

import java.io.Serializable;

/** A scan statistics record of the device. */
public class ScanEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * There are only setters, so the values leave the object only through serialization or
	 * reflection.
	 */
	private String scanTime;
	private String truckCode;
	private String userType;

	public void setScanTime(String scanTime) { this.scanTime = scanTime; }
	public void setTruckCode(String truckCode) { this.truckCode = truckCode; }
	public void setUserType(String userType) { this.userType = userType; }
}
