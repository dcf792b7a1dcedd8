package unnamed;

import java.io.Serializable;
import java.util.List;

/** An e-waybill with its pieces in the reprint list. */
public class PrintGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The fields are public and set directly. Renaming one changes the serialized form.
	 */
	public String createTime;
	public String eWayCode;
	public boolean isFirst;
	public List<PrintItem> list;
	public int pieces;
	public String stuats;
}
