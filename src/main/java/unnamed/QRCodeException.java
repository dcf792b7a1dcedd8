package unnamed;

/** A QR code that cannot be made from the given content or size. */
public class QRCodeException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * This carries only a message, with no cause attached.
	 */
	public QRCodeException(String message) {
		super(message);
	}
}
