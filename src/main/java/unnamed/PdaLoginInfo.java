package unnamed;

import java.io.Serializable;

/**
 * The login answer as billing reads it: the user and the codes of the places the user ships from.
 */
public class PdaLoginInfo extends PdaLoginRetInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * These four fields have no setter in this class; it only reads them.
	 */
	private UserEntity userEntity;
	private String departureFieldCode;
	private String sourceStationSaleDept;
	private String stationSaleDeptEffRegion;

	public UserEntity getUserEntity() {
		return userEntity;
	}

	public String getDepartureFieldCode() {
		return departureFieldCode;
	}

	public String getSourceStationSaleDept() {
		return sourceStationSaleDept;
	}

	public String getStationSaleDeptEffRegion() {
		return stationSaleDeptEffRegion;
	}

	/** The logged-in employee. */
	public static class UserEntity implements Serializable {
		private static final long serialVersionUID = 1L;

		private String empCode;
		private String userName;

		public String getEmpCode() {
			return empCode;
		}

		public void setEmpCode(String empCode) {
			this.empCode = empCode;
		}

		public String getUserName() {
			return userName;
		}
	}
}
