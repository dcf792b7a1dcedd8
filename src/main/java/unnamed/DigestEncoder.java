package unnamed;

/**
 * Writes digest bytes as text: two lower-case hex digits a byte.
 */
public class DigestEncoder {

	public String encode(byte[] bytes) {
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask drops sign extension, so byte -1 (0xFF) gives "ff", not a negative digit.
			hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return hex.toString();
	}
}
