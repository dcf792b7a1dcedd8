package unnamed;

import java.io.Serializable;

/** The label data of an e-waybill. */
public class WaybillPrintInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The only field read directly; the others are read through getters.
	 */
	public String creationTime;
	private String arriveOutfieldName;
	private String customerPickupOrgCode;
	private String destinationName;
	private String destinationStationName;
	/**
	 * The flags and counts here are text, so callers compare strings rather than booleans or
	 * numbers.
	 */
	private String isFocusReceiving;
	private String originateCityName;
	private String packageType;
	private String routeLocationMsg;
	private String takeType;
	private String totalPieces;
	private String transType;

	public String getArriveOutfieldName() { return arriveOutfieldName; }
	public String getCustomerPickupOrgCode() { return customerPickupOrgCode; }
	public String getDestinationName() { return destinationName; }
	public String getDestinationStationName() { return destinationStationName; }
	public String getIsFocusReceiving() { return isFocusReceiving; }
	public String getOriginateCityName() { return originateCityName; }
	public String getPackageType() { return packageType; }
	public String getRouteLocationMsg() { return routeLocationMsg; }
	public String getTakeType() { return takeType; }
	public String getTotalPieces() { return totalPieces; }
	public String getTransType() { return transType; }
}
