package unnamed;

/** Names a department for a server request. */
public class DepartmentRequest {
	/**
	 * The code that names the department in the request.
	 */
	private String orgCode;

	public void setOrgCode(String orgCode) { this.orgCode = orgCode; }
}
