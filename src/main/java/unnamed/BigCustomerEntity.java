package unnamed;

import java.io.Serializable;

/** A big customer's waybill label. */
public class BigCustomerEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Spelled to match the alias arriveStoreNUM in BigCustomerRepository's query.
	 */
	private String arriveStoreNUM;
	/**
	 * The number by which a label is marked printed.
	 */
	private String customerLableNum;
	private String pieces;
	private String wblCode;

	public String getArriveStoreNUM() { return arriveStoreNUM; }
	public String getCustomerLableNum() { return customerLableNum; }
	public String getPieces() { return pieces; }
	public String getWblCode() { return wblCode; }
}
