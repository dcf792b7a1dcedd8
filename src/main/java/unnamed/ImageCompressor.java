package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Waybill photos: scaled and recompressed to at most 100 KB of JPEG, cut to the paper, and saved
 * as waybill_pic/yyyyMMdd/{waybill}.jpg under the app's folder.
 */
public class ImageCompressor {
	private static final String TAG = ImageCompressor.class.getSimpleName();
	/**
	 * The limit is 102,400 bytes of encoded JPEG, not the size of the bitmap in memory.
	 */
	static final int MAX_BYTES = 100 * 1024;

	/** The photo at path recompressed to at most 100 KB; null when it cannot be read. */
	public Bitmap compress(String path) {
		return compress(BitmapFactory.decodeFile(path));
	}

	/** The photo at path scaled down to about 480 by 800 and recompressed; null when it cannot be read. */
	public Bitmap getimage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		// Picks the largest power of two that keeps both sides at least 480 by 800. A 3000 by 4000
		// photo gives 4 and is decoded at 750 by 1000.
		while (options.outWidth / (scale * 2) >= 480 && options.outHeight / (scale * 2) >= 800) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return compress(BitmapFactory.decodeFile(path, options));
	}

	private Bitmap compress(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality drops by 10 and stops at 10. A photo still over the limit at that point is kept
		// at quality 10.
		while (out.size() > MAX_BYTES && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] bytes = out.toByteArray();
		// Decoded back, so the pixel size is unchanged and only the JPEG loss remains.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * The part of the photo that differs from its background (the colour of the top-left corner);
	 * null when no such part of at least a tenth of each side is found.
	 */
	public Bitmap cut(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int background = luminance(pixels[0]);
		// With no differing pixel these stay crossed (right -1, left w), so the check below gives
		// null.
		int left = w, top = h, right = -1, bottom = -1;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// A luminance gap above 40 on the 0 to 255 scale counts as content.
				if (Math.abs(luminance(pixels[y * w + x]) - background) > 40) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		// A photo 1000 pixels wide, for example, needs a found part at least 100 pixels wide.
		if (right - left + 1 < w / 10 || bottom - top + 1 < h / 10) {
			return null;
		}
		return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
	}

	private static int luminance(int color) {
		// Thousandths of R, G and B. White gives (299+587+114)*255/1000 = 255.
		return (299 * ((color >> 16) & 0xFF) + 587 * ((color >> 8) & 0xFF) + 114 * (color & 0xFF)) / 1000;
	}

	/** Saves the photo of a waybill as today's waybill_pic/yyyyMMdd/{wblcode}.jpg; its path, or null on failure. */
	public String saveJPGE(Bitmap bitmap, String wblcode) {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// The base path is joined without a separator, so it must end with one. The same waybill
		// saved twice on one day overwrites the first file.
		File file = new File(FileUtil.baseFile() + "waybill_pic/" + day + "/" + wblcode + ".jpg");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			Logger.e(TAG, "保存图片失败: " + e.getMessage());
			return null;
		}
	}

	/** The bitmap scaled to fit in width by height, keeping its shape; null for no bitmap. */
	public static Bitmap getBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		// The smaller ratio fits both sides and can also enlarge. 1000 by 500 into 200 by 200
		// gives 200 by 100.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/** A drawable resource decoded in the small RGB_565 form. */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}
}
