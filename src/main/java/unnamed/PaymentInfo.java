package unnamed;

/** A waybill's amounts to collect, in cents (DERY_13). */
public class PaymentInfo {
	/**
	 * Whole cents as long: 12.50 is 1250.
	 */
	private long codAmount;
	private long toPayAmount;

	public long getCodAmount() { return codAmount; }
	public long getToPayAmount() { return toPayAmount; }
}
