package net.sourceforge.zbar;

/**
 * Replacement for zbar's Image (zbar is not served): a camera frame to scan. Formats whose first
 * plane is one 8-bit luminance byte per pixel ("Y800", "GREY", and the camera's "NV21", "NV12",
 * "YV12", "I420") are read from that plane.
 */
public class Image {

	final int width;
	final int height;
	byte[] data;

	/**
	 * format is not kept.
	 */
	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
