package unnamed;

/** A sign or process photo to upload. */
public class UploadImageReq {
	private byte[] imageBytes;
	private long operationTime;
	private String waybillNo;
	private String operaName;
	private String operaNo;
	private String signOrgCode;
	private String signOrgName;

	public byte[] getImageBytes() { return imageBytes; }
	public void setImageBytes(byte[] imageBytes) { this.imageBytes = imageBytes; }
	public long getOperationTime() { return operationTime; }
	public void setOperationTime(long operationTime) { this.operationTime = operationTime; }
	public String getWaybillNo() { return waybillNo; }
	public void setWaybillNo(String waybillNo) { this.waybillNo = waybillNo; }
	public String getOperaName() { return operaName; }
	public void setOperaName(String operaName) { this.operaName = operaName; }
	public String getOperaNo() { return operaNo; }
	public void setOperaNo(String operaNo) { this.operaNo = operaNo; }
	public String getSignOrgCode() { return signOrgCode; }
	public void setSignOrgCode(String signOrgCode) { this.signOrgCode = signOrgCode; }
	public String getSignOrgName() { return signOrgName; }
	public void setSignOrgName(String signOrgName) { this.signOrgName = signOrgName; }
}
