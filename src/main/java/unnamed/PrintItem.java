package unnamed;

import java.io.Serializable;

/** One piece (label) of an e-waybill to print. */
public class PrintItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String arriveOutfieldName;
	public boolean checked;
	public String creationTime;
	public String customerPickupOrgCode;
	public String destinationName;
	public String destinationStationName;
	public String focusReceiving;
	public String isFocusReceiving;
	public String labelCode;
	public String originateCityName;
	public String packageType;
	public String pickupOrgCode;
	/**
	 * piece, pieceIndex and totalPieces are ints, so an unset one reads 0, never null. The fields
	 * are public and set directly.
	 */
	public int piece;
	public int pieceIndex;
	public String pieceNo;
	public String printFlag;
	public String printNum;
	public String routeLocationMsg;
	public String seriCode;
	public boolean showBrand;
	public boolean showDeppon;
	public String status;
	public String takeType;
	public int totalPieces;
	public String transType;
	public String uniqueKey;
	public String wblCode;
}
