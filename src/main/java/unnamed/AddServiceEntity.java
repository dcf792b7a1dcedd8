package unnamed;

import java.io.Serializable;

/** A value-added service with its price. */
public class AddServiceEntity implements Serializable {
	/**
	 * Fixed at 1, so serialized copies still read back while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String price;
	private String remark;

	public String getName() { return name; }
	public String getPrice() { return price; }
	public String getRemark() { return remark; }
}
