package unnamed;

import java.io.Serializable;

/** A waybill scanned into an e-waybill task. */
public class Waybill implements Serializable {
	private static final long serialVersionUID = 1L;

	private String largeUpstairs;
	/**
	 * pieces is a number, while totalPieces stays text as received.
	 */
	private int pieces;
	private String totalPieces;
	/**
	 * volume and weight are doubles, so their sums can carry binary rounding, e.g. 0.1 + 0.2.
	 */
	private double volume;
	private String wblCode;
	private double weight;

	public String getLargeUpstairs() { return largeUpstairs; }
	public void setLargeUpstairs(String largeUpstairs) { this.largeUpstairs = largeUpstairs; }
	public int getPieces() { return pieces; }
	public String getTotalPieces() { return totalPieces; }
	public double getVolume() { return volume; }
	public void setVolume(double volume) { this.volume = volume; }
	public String getWblCode() { return wblCode; }
	public double getWeight() { return weight; }
	public void setWeight(double weight) { this.weight = weight; }
}
