package unnamed;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/** Packs a file or folder into a zip archive, encrypted when a password is given (zip4j). */
public class ZipUtil {
	private static final String TAG = "ZipUtil";

	/**
	 * Zips src into dest; a folder's content is packed under its own folder name when isCreateDir,
	 * else at the archive's root. Returns dest, or null when it failed.
	 */
	public static String zip(String src, String dest, boolean isCreateDir, String passwd) {
		File source = new File(src);
		ZipParameters parameters = new ZipParameters();
		// An empty password counts as none.
		boolean encrypt = !StringUtils2.isEmpty(passwd);
		parameters.setEncryptFiles(encrypt);
		if (encrypt) {
			parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		}
		// Cleared first: zip4j adds to an existing archive at dest instead of starting a new one.
		FileUtil.delete(dest);
		// passwd is non-empty whenever encrypt is true.
		try (ZipFile zipFile = new ZipFile(dest, encrypt ? passwd.toCharArray() : null)) {
			if (source.isDirectory()) {
				parameters.setIncludeRootFolder(isCreateDir);
				zipFile.addFolder(source, parameters);
			} else {
				zipFile.addFile(source, parameters);
			}
			return dest;
		} catch (IOException e) {
			Logger.e(TAG, e.toString());
			// A failed call leaves no partial archive at dest.
			FileUtil.delete(dest);
			return null;
		}
	}
}
