package unnamed;

/** A sign or process photo to upload. */
public class UploadImageReq {
	/**
	 * The whole photo, held in memory. The setter keeps the caller's array itself.
	 */
	private byte[] imageBytes;
	private long operationTime;
	private String waybillNo;
	private String operaName;
	private String operaNo;
	/**
	 * signOrgCode and signOrgName are set separately, so nothing keeps the two in step.
	 */
	private String signOrgCode;
	private String signOrgName;

	public void setImageBytes(byte[] imageBytes) { this.imageBytes = imageBytes; }
	public void setOperationTime(long operationTime) { this.operationTime = operationTime; }
	public void setWaybillNo(String waybillNo) { this.waybillNo = waybillNo; }
	public void setOperaName(String operaName) { this.operaName = operaName; }
	public void setOperaNo(String operaNo) { this.operaNo = operaNo; }
	public void setSignOrgCode(String signOrgCode) { this.signOrgCode = signOrgCode; }
	public void setSignOrgName(String signOrgName) { this.signOrgName = signOrgName; }
}
