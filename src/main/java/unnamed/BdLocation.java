package unnamed;

/** A position fix. */
public class BdLocation {
	/**
	 * Both are 0.0 until assigned.
	 */
	public double latitude;
	public double longitude;
}
