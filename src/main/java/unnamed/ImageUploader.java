package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.sybero.accept.newimgbilling.ImageBillingService;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Photos to the picture server: the pieces of image billings (WICS_02), sign and process photos
 * (WICS_04); and the waybill or arrive sheet number read from a photo's barcode (zxing).
 */
public class ImageUploader {
	private static final String TAG = ImageUploader.class.getSimpleName();

	/**
	 * Sends each piece with its billing, its bytes ("fileData", Base64) and the goods-check rule,
	 * and marks the pieces the server took as uploaded; gives how many it took.
	 */
	public static int doUpload(List<UserFileInfo> pieces, String checkResult) {
		int sent = 0;
		ImageBillingService billing = new ImageBillingService();
		for (UserFileInfo piece : pieces) {
			byte[] data = FileIoUtil.loadFile2Bytes(piece.getFpath());
			// A missing piece is skipped and not counted, and the next one is still sent.
			if (data == null) {
				Logger.e(TAG, "图片碎片不存在: " + piece.getFpath());
				continue;
			}
			// JsonUtil writes nulls too, so every field of the piece appears in the request.
			JsonObject request = JsonUtil.toJsonTree(piece).getAsJsonObject();
			// NO_WRAP keeps the Base64 text on one line.
			request.addProperty("fileData", Base64.encodeToString(data, Base64.NO_WRAP));
			request.addProperty("checkResult", checkResult);
			try {
				UploadResult result = NetworkService.postDataBySyncForWics2("WICS_02", request, UploadResult.class);
				// Only code "1" counts. Any other answer, or a network error, leaves the piece
				// unmarked.
				if (result != null && "1".equals(result.getCode())) {
					billing.updateBlockUploaded(piece.getWblcode(), piece.getBlockNum());
					sent++;
				}
			} catch (NetworkException e) {
				Logger.e(TAG, e.getMessage());
			}
		}
		return sent;
	}

	/** The file's bytes; null when it cannot be read. */
	public byte[] getBytes(File file) {
		return file == null ? null : FileIoUtil.loadFile2Bytes(file.getPath());
	}

	/**
	 * Uploads the photo on a thread of its own; the handler gets 5 when the server took it, 7 with
	 * the server's reason in obj when it did not, 6 when there was no answer.
	 */
	public void uploadImage(final UploadImageReq request, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				try {
					UploadResult result = NetworkService.postDataBySyncForWics2("WICS_04", request, UploadResult.class);
					if (result != null && "1".equals(result.getCode())) {
						handler.sendEmptyMessage(5);
					} else {
						// A null answer gets a fixed text; otherwise obj carries the server's msg,
						// which may be null.
						handler.sendMessage(handler.obtainMessage(7, result == null ? "图片上传失败" : result.getMsg()));
					}
				} catch (NetworkException e) {
					Logger.e(TAG, e.getMessage());
					handler.sendEmptyMessage(6);
				}
			}
		}.start();
	}

	/** The text of the barcode or QR code in the photo; null when none is found. */
	public String decodeCode(String imagePath) {
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// The whole photo is searched in every format the reader supports. TRY_HARDER is
			// slower but finds more.
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
					Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
		} catch (ReaderException e) {
			// Covers both no code found and a code that fails its checksum or format.
			return null;
		}
	}
}
