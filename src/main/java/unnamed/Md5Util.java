package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checksums of the files uploaded in blocks.
 */
public class Md5Util {

	/** The MD5 of the file's bytes as 32 lower-case hex digits; "" when it cannot be read. */
	public static String getMD5(String path) {
		try (InputStream in = new FileInputStream(path)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			// in.read returns -1 at end of file. Each chunk is added as it is read, so a large
			// file is never held in memory whole.
			for (int n; (n = in.read(buffer)) > 0;) {
				digest.update(buffer, 0, n);
			}
			// %032x keeps the leading zeros BigInteger drops: a digest starting 0x0a prints
			// "0a...". Signum 1 keeps the value non-negative.
			return String.format("%032x", new BigInteger(1, digest.digest()));
		} catch (IOException | NoSuchAlgorithmException e) {
			return "";
		}
	}
}
