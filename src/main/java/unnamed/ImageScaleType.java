package unnamed;

/**
 * How ImageLoader shrinks a picture to its view: by a power of two only (the picture may stay up
 * to twice as large), or further down to fit exactly within the view's size.
 */
public enum ImageScaleType {
	/**
	 * ImageLoader checks only EXACTLY; any other value keeps the power-of-two sample.
	 */
	IN_SAMPLE_POWER_OF_2, EXACTLY
}
