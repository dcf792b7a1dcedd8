package unnamed;

import java.io.Serializable;
import java.util.Date;

/** A position of the driver, as uploaded. */
public class PositionEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The coordinates are text. With no getters, the fields leave the object only through
	 * serialization or reflection.
	 */
	private String latitude;
	private String longitude;
	private Date positionTime;
	private String uuid;
	private String userCode;

	public void setLatitude(String latitude) { this.latitude = latitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
	public void setPositionTime(Date positionTime) { this.positionTime = positionTime; }
	public void setUuid(String uuid) { this.uuid = uuid; }
	public void setUserCode(String userCode) { this.userCode = userCode; }
}
