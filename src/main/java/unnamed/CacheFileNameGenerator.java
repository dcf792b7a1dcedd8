package unnamed;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Names DirectoryDiscCache's files: the MD5 of the picture's key, in base 36 (no dot in it). */
public class CacheFileNameGenerator {

	public String generate(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the value positive; leading zeros drop, so names vary in length, at
			// most 25 characters.
			return new BigInteger(1, digest).toString(36);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
