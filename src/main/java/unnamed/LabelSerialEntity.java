package unnamed;

import java.io.Serializable;

/** One label (piece) of a signed waybill and how it was signed. */
public class LabelSerialEntity implements Serializable {
	/**
	 * Kept at 1; changing it makes copies serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String goodShorts;
	private String labelCode;
	private String signSituation;
	private String signStatus;

	public void setGoodShorts(String goodShorts) { this.goodShorts = goodShorts; }
	public void setLabelCode(String labelCode) { this.labelCode = labelCode; }
	public void setSignSituation(String signSituation) { this.signSituation = signSituation; }
	public void setSignStatus(String signStatus) { this.signStatus = signStatus; }
}
