package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/** Saves a photo again in WebP form, beside the original. */
public class WebPEncoder {
	private static final String TAG = "WebPEncoder";

	/**
	 * Writes the image at imagePath as WebP with the quality (0-100) to the same path with the
	 * extension ".webp" and returns that path; the file is missing there when the image can't be read.
	 */
	public static String getWebPEncodePath(String imagePath, float quality) {
		int dot = imagePath.lastIndexOf('.');
		// Only a dot after the last slash starts an extension. For example, "/x/p.jpg" gives
		// "/x/p.webp" and "/a.b/p" gives "/a.b/p.webp".
		String webpPath = (dot > imagePath.lastIndexOf('/') ? imagePath.substring(0, dot) : imagePath) + ".webp";
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if (bitmap == null) {
			Logger.e(TAG, "无法读取图片: " + imagePath);
			// The path is returned even on failure, so callers must check that the file exists.
			return webpPath;
		}
		// For a .webp input this path is the input's own. The image has already been decoded, so
		// it is rewritten in place.
		try (FileOutputStream out = new FileOutputStream(webpPath)) {
			// The quality is rounded, e.g. 79.5 gives 80.
			bitmap.compress(Bitmap.CompressFormat.WEBP, Math.round(quality), out);
		} catch (IOException e) {
			Logger.e(TAG, e.toString());
			// Removes a partly written file.
			FileUtil.delete(webpPath);
		} finally {
			bitmap.recycle();
		}
		return webpPath;
	}
}
