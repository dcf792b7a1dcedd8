package unnamed;

import java.io.Serializable;

/**
 * The server's answer to a login, as the background services read it: the user's department.
 * LoginInfo2 is the full answer, kept under AppAttributeKey.pdaLoginRetInfo.
 */
public class PdaLoginRetInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * There is no setter, so this field is filled only by serialization or reflection. A newly
	 * built instance reads null.
	 */
	private DeptEntity deptEntity;

	public DeptEntity getDeptEntity() {
		return deptEntity;
	}

	/** A department. */
	public static class DeptEntity implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * These fields have only getters, so they are set only by serialization or reflection.
		 */
		private String deptCode;
		private String deptNo;
		private String deptName;

		public String getDeptCode() {
			return deptCode;
		}

		public String getDeptNo() {
			return deptNo;
		}

		public String getDeptName() {
			return deptName;
		}
	}
}
