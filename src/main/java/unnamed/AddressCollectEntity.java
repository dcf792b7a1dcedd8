package unnamed;

import java.io.Serializable;
import java.util.Date;

/** A collected GPS position of a customer's address for a waybill. */
public class AddressCollectEntity implements Serializable {
	/**
	 * Fixed at 1, so serialized copies still read back while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String addressType;
	private String arriNo;
	private String billNo;
	private Date collectTime;
	/**
	 * Latitude and longitude are kept as text, so nothing here parses or rounds them.
	 */
	private String gpsLatitude;
	private String gpsLongitude;
	/**
	 * id is a plain string; nothing in this class makes or checks it.
	 */
	private String id;

	public String getAddressType() { return addressType; }
	public void setAddressType(String addressType) { this.addressType = addressType; }
	public String getArriNo() { return arriNo; }
	public void setArriNo(String arriNo) { this.arriNo = arriNo; }
	public String getBillNo() { return billNo; }
	public void setBillNo(String billNo) { this.billNo = billNo; }
	public Date getCollectTime() { return collectTime; }
	public void setCollectTime(Date collectTime) { this.collectTime = collectTime; }
	public String getGpsLatitude() { return gpsLatitude; }
	public void setGpsLatitude(String gpsLatitude) { this.gpsLatitude = gpsLatitude; }
	public String getGpsLongitude() { return gpsLongitude; }
	public void setGpsLongitude(String gpsLongitude) { this.gpsLongitude = gpsLongitude; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
}
