package unnamed;

import java.io.Serializable;

/** An e-waybill kept on the device for printing. */
public class EwayBillRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	public String creationTime;
	public String printNum;
	private String arriveOutfieldName;
	private String customerPickupOrgCode;
	private String destinationName;
	private String destinationStationName;
	private String isFocusReceiving;
	private String originateCityName;
	private String packageType;
	private String routeLocationMsg;
	private String takeType;
	private String totalPieces;
	private String transType;
	private String wblCode;

	public String getArriveOutfieldName() { return arriveOutfieldName; }
	public void setArriveOutfieldName(String arriveOutfieldName) { this.arriveOutfieldName = arriveOutfieldName; }
	public String getCustomerPickupOrgCode() { return customerPickupOrgCode; }
	public void setCustomerPickupOrgCode(String customerPickupOrgCode) { this.customerPickupOrgCode = customerPickupOrgCode; }
	public String getDestinationName() { return destinationName; }
	public void setDestinationName(String destinationName) { this.destinationName = destinationName; }
	public String getDestinationStationName() { return destinationStationName; }
	public void setDestinationStationName(String destinationStationName) { this.destinationStationName = destinationStationName; }
	public String getIsFocusReceiving() { return isFocusReceiving; }
	public void setIsFocusReceiving(String isFocusReceiving) { this.isFocusReceiving = isFocusReceiving; }
	public String getOriginateCityName() { return originateCityName; }
	public void setOriginateCityName(String originateCityName) { this.originateCityName = originateCityName; }
	public String getPackageType() { return packageType; }
	public void setPackageType(String packageType) { this.packageType = packageType; }
	public String getRouteLocationMsg() { return routeLocationMsg; }
	public void setRouteLocationMsg(String routeLocationMsg) { this.routeLocationMsg = routeLocationMsg; }
	public String getTakeType() { return takeType; }
	public void setTakeType(String takeType) { this.takeType = takeType; }
	public String getTotalPieces() { return totalPieces; }
	public void setTotalPieces(String totalPieces) { this.totalPieces = totalPieces; }
	public String getTransType() { return transType; }
	public void setTransType(String transType) { this.transType = transType; }
	public String getWblCode() { return wblCode; }
	public void setWblCode(String wblCode) { this.wblCode = wblCode; }
}
