package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

/** QR codes drawn as bitmaps (zxing). */
public class QRCodeUtils {

	/** A black-on-white QR code of the content, width by height pixels. */
	public static Bitmap createQRcode(String content, int width, int height) throws QRCodeException, WriterException {
		if (StringUtils2.isBlank(content) || width <= 0 || height <= 0) {
			throw new QRCodeException("二维码内容或尺寸无效");
		}
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are row-major: (x, y) sits at y * width + x, so (3, 2) in a 100-wide code
				// is index 203.
				pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
