package unnamed;

import java.io.Serializable;
import java.util.Date;

/** The data used by the device, as reported to the server (OCB_05). */
public class FlowCount implements Serializable {
	/**
	 * Fixed, so that instances written before a compatible field change still deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive, so it reads 0 when never set, while unset strings stay null.
	 */
	private double flow;
	private Date sendDate;
	private String deptCode;
	private String phoneNum;
	private String truckCode;
	private String userCode;
	private String versionCode;

	public void setFlow(double flow) { this.flow = flow; }
	public void setSendDate(Date sendDate) { this.sendDate = sendDate; }
	public void setDeptCode(String deptCode) { this.deptCode = deptCode; }
	public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }
	public void setTruckCode(String truckCode) { this.truckCode = truckCode; }
	public void setUserCode(String userCode) { this.userCode = userCode; }
	public void setVersionCode(String versionCode) { this.versionCode = versionCode; }
}
