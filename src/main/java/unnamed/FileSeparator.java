package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Splits a file into blocks for the upload: block n (from 1) of "a/b.jpg" is written beside it
 * as "a/b.jpg.n", so the file's blocks are the numbered names that follow its own.
 */
public class FileSeparator {

	/** Writes the file's blocks of at most blockSize bytes; false when it is missing or unreadable. */
	public boolean separatorFile(String path, long blockSize) {
		if (path == null || blockSize <= 0 || !new File(path).isFile()) {
			return false;
		}
		try (InputStream in = new FileInputStream(path)) {
			byte[] buffer = new byte[(int) blockSize];
			for (int block = 1;; block++) {
				int n = 0;
				for (int r; n < buffer.length && (r = in.read(buffer, n, buffer.length - n)) > 0;) {
					n += r;
				}
				if (n == 0) {
					return true;
				}
				try (OutputStream out = new FileOutputStream(path + "." + block)) {
					out.write(buffer, 0, n);
				}
			}
		} catch (IOException e) {
			Logger.e("FileSeparator", e.toString());
			return false;
		}
	}
}
