package unnamed;

/**
 * The server's full answer to a login (SYS_01, TPS_01). One object serves every name it is read
 * under: PdaLoginRetInfo and PdaLoginInfo.
 */
public class LoginInfo2 extends PdaLoginInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * These fields have no setter here; this class only reads them.
	 */
	private DeptEntity bigDept;
	private String courierSourceOrgCode;

	public DeptEntity getBigDept() {
		return bigDept;
	}

	public String getCourierSourceOrgCode() {
		return courierSourceOrgCode;
	}
}
