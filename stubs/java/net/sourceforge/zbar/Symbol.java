package net.sourceforge.zbar;

/**
 * Replacement for zbar's Symbol (zbar is not served): one decoded code.
 */
public class Symbol {

	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	/** The decoded text. */
	public String getData() {
		return data;
	}
}
