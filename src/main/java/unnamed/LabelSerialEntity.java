package unnamed;

import java.io.Serializable;

/** One label (piece) of a signed waybill and how it was signed. */
public class LabelSerialEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String goodShorts;
	private String labelCode;
	private String signSituation;
	private String signStatus;

	public String getGoodShorts() { return goodShorts; }
	public void setGoodShorts(String goodShorts) { this.goodShorts = goodShorts; }
	public String getLabelCode() { return labelCode; }
	public void setLabelCode(String labelCode) { this.labelCode = labelCode; }
	public String getSignSituation() { return signSituation; }
	public void setSignSituation(String signSituation) { this.signSituation = signSituation; }
	public String getSignStatus() { return signStatus; }
	public void setSignStatus(String signStatus) { this.signStatus = signStatus; }
}
