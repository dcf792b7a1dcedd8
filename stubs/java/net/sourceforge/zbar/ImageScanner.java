package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Replacement for zbar's ImageScanner (zbar is not served): decodes the luminance of a camera
 * frame with zxing core. The frame is scanned as given when X_DENSITY is on and, if nothing was
 * found, turned a quarter when Y_DENSITY is on, so codes lying either way are read.
 */
public class ImageScanner {

	private static final Map<DecodeHintType, Object> HINTS = Collections.singletonMap(DecodeHintType.TRY_HARDER,
			Boolean.TRUE);

	private int xDensity = 1;
	private int yDensity = 1;
	private List<Symbol> results = new ArrayList<Symbol>();

	/** Sets a density (Config.X_DENSITY / Y_DENSITY) for all symbologies; symbol is 0 for all. */
	public void setConfig(int symbol, int config, int value) {
		if (config == Config.X_DENSITY) {
			xDensity = value;
		} else if (config == Config.Y_DENSITY) {
			yDensity = value;
		}
	}

	/** Scans the image and returns the number of codes found (0: none). */
	public int scanImage(Image image) {
		int w = image.width;
		int h = image.height;
		results = new ArrayList<Symbol>();
		if (xDensity > 0) {
			decode(image.data, w, h);
		}
		// Unlike zbar, which reads both directions in one scan, this stub runs the turned pass
		// only when the first found nothing.
		if (results.isEmpty() && yDensity > 0) {
			byte[] turned = new byte[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					turned[x * h + (h - 1 - y)] = image.data[y * w + x];
				}
			}
			decode(turned, h, w);
		}
		return results.size();
	}

	/** The codes of the last scan. */
	public SymbolSet getResults() {
		return new SymbolSet(results);
	}

	private void decode(byte[] luminance, int width, int height) {
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false)));
		try {
			for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap,
					HINTS)) {
				results.add(new Symbol(result.getText()));
			}
		} catch (NotFoundException e) {
			// nothing readable in this direction
		}
	}
}
