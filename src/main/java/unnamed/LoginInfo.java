package unnamed;

import java.io.Serializable;

/**
 * A login request (SYS_01, TPS_01); password is the MD5 hex of the typed password.
 */
public class LoginInfo implements Serializable {
	/**
	 * Kept at 1; changing it breaks reading copies serialized before.
	 */
	private static final long serialVersionUID = 1L;

	private String userCode;
	private String password;
	private String userType;
	private String truckCode;
	private String pdaDataVer;

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	/**
	 * Expects the hash already made from the typed password; this class does not hash it.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setTruckCode(String truckCode) {
		this.truckCode = truckCode;
	}

	public void setPdaDataVer(String pdaDataVer) {
		this.pdaDataVer = pdaDataVer;
	}
}
