package unnamed;

import java.io.Serializable;

/** A package type with its price. */
public class PackageTypeEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String packType;
	/**
	 * The price is kept as text.
	 */
	private String price;
	private String remark;

	public String getPackType() { return packType; }
	public String getPrice() { return price; }
	public String getRemark() { return remark; }
}
