package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Splits a waybill's photo into the pieces the upload sends: "x/123456.jpg" goes into the
 * waybill's upload folder (UploadFileUtil.getUploadDir("123456")) as pieces named 1, 2, ...
 */
public class FileSeparator {

	/** Writes the file's pieces of at most blockSize bytes in place of earlier ones; false when it is missing or unreadable. */
	public boolean separatorFile(String path, long blockSize) {
		// String.valueOf turns a null path into "null", which is not a file, so the result is
		// false.
		File file = new File(String.valueOf(path));
		if (blockSize <= 0 || !file.isFile()) {
			return false;
		}
		// Drops only the last extension: "123456.jpg" becomes "123456", "a.b.jpg" becomes "a.b".
		String dir = UploadFileUtil.getUploadDir(file.getName().replaceFirst("\\.[^.]*$", ""));
		// Old pieces go first, so a shorter file leaves no stale higher-numbered pieces.
		FileUtil.delete(dir);
		new File(dir).mkdirs();
		try (InputStream in = new FileInputStream(file)) {
			byte[] buffer = new byte[(int) blockSize];
			for (int block = 1;; block++) {
				int n = 0;
				// Fills the buffer fully, so every piece but the last is exactly blockSize. For
				// example, 2500 bytes with blockSize 1000 give pieces of 1000, 1000 and 500.
				for (int r; n < buffer.length && (r = in.read(buffer, n, buffer.length - n)) > 0;) {
					n += r;
				}
				// An empty file writes no piece and still returns true.
				if (n == 0) {
					return true;
				}
				try (OutputStream out = new FileOutputStream(dir + block)) {
					out.write(buffer, 0, n);
				}
			}
		} catch (IOException e) {
			Logger.e("FileSeparator", e.toString());
			return false;
		}
	}
}
