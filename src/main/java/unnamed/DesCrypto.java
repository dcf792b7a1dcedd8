package unnamed;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES decryption of the waybill photos kept encrypted on the device.
 */
public class DesCrypto {

	/** The data decrypted with DES (ECB, PKCS5 padding) under the first 8 bytes of the key. */
	public static byte[] desCrypto(byte[] data, String key) throws Exception {
		// DESKeySpec uses the first 8 bytes of the UTF-8 key and throws when there are fewer.
		DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec), new SecureRandom());
		// A wrong key or damaged data throws here, usually on the padding.
		return cipher.doFinal(data);
	}
}
