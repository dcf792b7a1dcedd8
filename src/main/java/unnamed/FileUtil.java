package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders on the device's storage, and whole-file copy and delete.
 */
public class FileUtil {
	private static final String TAG = FileUtil.class.getSimpleName();

	/** The app's folder on the device's storage, ending in a slash. */
	public static String baseFile() {
		// Ends in a slash so callers can append names directly.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/sybero/";
	}

	/** The folder of the app's database files, ending in a slash. */
	public static String baseDBFile() {
		return baseFile() + "db/";
	}

	public static boolean fileExist(String path) {
		return path != null && new File(path).exists();
	}

	/** Deletes a file, or a folder with everything in it; a missing path is left as it is. */
	public static void delete(String path) {
		if (path != null) {
			delete(new File(path));
		}
	}

	private static void delete(File file) {
		// listFiles is null for a plain file or a missing path, which then goes straight to
		// delete.
		File[] children = file.listFiles();
		if (children != null) {
			// Children go first, because a folder with files in it cannot be deleted.
			for (File child : children) {
				delete(child);
			}
		}
		// A failed delete is not reported.
		file.delete();
	}

	/** Copies one file to another, creating the target's folder; false when the copy failed. */
	public static boolean copyFile(String from, String to) {
		if (!fileExist(from)) {
			return false;
		}
		try {
			// The other overload closes the stream.
			return copyFile(new FileInputStream(from), to);
		} catch (IOException e) {
			Logger.e(TAG, e.toString());
			return false;
		}
	}

	/** Writes the stream to a file, creating its folder, and closes the stream. */
	public static boolean copyFile(InputStream in, String to) {
		File target = new File(to);
		// A bare file name has no parent folder to create.
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		// The caller's stream is closed here too, on success or failure.
		try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = input.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			Logger.e(TAG, e.toString());
			return false;
		}
	}
}
