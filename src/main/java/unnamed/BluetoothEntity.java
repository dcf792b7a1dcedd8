package unnamed;

import java.io.Serializable;

/** A Bluetooth printer: its name, address and pairing status. */
public class BluetoothEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The address the device is looked up by.
	 */
	private String address;
	private String name;
	/**
	 * Free text; nothing in this class checks its values.
	 */
	private String status;

	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
}
