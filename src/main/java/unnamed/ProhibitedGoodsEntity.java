package unnamed;

import java.io.Serializable;

/** A prohibited goods entry. */
public class ProhibitedGoodsEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The field names equal the columns of t_base_prohibited_goods, which ServiceQueryHelper.query
	 * maps into them.
	 */
	private String danname;
	private String dantype;
	private String dnalevel;

	public String getDanname() { return danname; }
	public String getDantype() { return dantype; }
	public String getDnalevel() { return dnalevel; }
}
