package unnamed;

import java.io.Serializable;

/**
 * This handheld: the app version it runs, and the user and department logged in on it.
 */
public class PdaInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pgmVer;
	private String userCode;
	private String deptCode;

	/**
	 * The version is fixed here and has no setter; user and department are set afterwards.
	 */
	public PdaInfo(String pgmVer) {
		this.pgmVer = pgmVer;
	}

	public String getPgmVer() {
		return pgmVer;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
}
