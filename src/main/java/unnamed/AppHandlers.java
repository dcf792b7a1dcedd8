package unnamed;

import android.os.Handler;

/**
 * Values and handlers that screens hand to each other across the app.
 */
public class AppHandlers {

	/** True while a label print job runs, so that only one runs at a time. */
	public static volatile boolean isPrinting;

	/**
	 * Null until a screen sets one, so senders must check before posting.
	 */
	public static Handler bluetoothHandler;

	public static Handler printListHandler;

	/** The order pull status ("OPEN" while orders are pulled). */
	public static String orderStatus;

	/** Waybill and photo of the image billing in progress, kept across its screens. */
	public static String cachedWaybillCode;

	public static String cachedPhotoPath;

	public static String mobilePhone;

	/** The waybill, cropped image file and crop outcome of the photograph and preview screens. */
	public static String waybillNo;

	/**
	 * Set together with waybillNo and resultMessage by the photograph and preview screens.
	 */
	public static String imagePath;

	public static String resultMessage;

	/** The push channel this device is bound to, shown on the login screen. */
	public static String channelId;
}
