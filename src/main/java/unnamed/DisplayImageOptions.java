package unnamed;

import android.graphics.Bitmap;

/** How ImageLoader shows one picture; made by {@link Builder}. */
public class DisplayImageOptions {
	/**
	 * Drawable ids. 0, the default, means no image.
	 */
	int loadingImage;
	int emptyUriImage;
	int failImage;
	boolean cacheInMemory;
	boolean cacheOnDisc;
	boolean considerExifParams;
	/**
	 * Defaults used when the Builder does not set them.
	 */
	ImageScaleType scaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
	/**
	 * ARGB_8888 takes 4 bytes a pixel.
	 */
	Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	boolean resetViewBeforeLoading;
	DefaultBitmapDisplayer displayer = new DefaultBitmapDisplayer();

	/** No placeholder images, no caching, power-of-two sampling, shown as loaded. */
	public static DisplayImageOptions createSimple() {
		return new Builder().build();
	}

	public static class Builder {
		/**
		 * build() returns this same object, not a copy, so later Builder calls change options
		 * already built.
		 */
		private final DisplayImageOptions options = new DisplayImageOptions();

		/** Shown while the picture loads. */
		public Builder showImageOnLoading(int drawableId) {
			options.loadingImage = drawableId;
			return this;
		}

		/** Shown when there is no picture to load. */
		public Builder showImageForEmptyUri(int drawableId) {
			options.emptyUriImage = drawableId;
			return this;
		}

		/** Shown when the picture cannot be read. */
		public Builder showImageOnFail(int drawableId) {
			options.failImage = drawableId;
			return this;
		}

		/**
		 * Off by default.
		 */
		public Builder cacheInMemory(boolean cacheInMemory) {
			options.cacheInMemory = cacheInMemory;
			return this;
		}

		/**
		 * Off by default; when on, the picture is kept in DirectoryDiscCache.
		 */
		public Builder cacheOnDisc(boolean cacheOnDisc) {
			options.cacheOnDisc = cacheOnDisc;
			return this;
		}

		/** Turns photos upright as their EXIF data says. */
		public Builder considerExifParams(boolean considerExifParams) {
			options.considerExifParams = considerExifParams;
			return this;
		}

		public Builder imageScaleType(ImageScaleType scaleType) {
			options.scaleType = scaleType;
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
			options.bitmapConfig = bitmapConfig;
			return this;
		}

		/** Clears the view before loading when no loading image is set. */
		public Builder resetViewBeforeLoading(boolean resetViewBeforeLoading) {
			options.resetViewBeforeLoading = resetViewBeforeLoading;
			return this;
		}

		/**
		 * Defaults to a DefaultBitmapDisplayer, which shows the picture as loaded.
		 */
		public Builder displayer(DefaultBitmapDisplayer displayer) {
			options.displayer = displayer;
			return this;
		}

		public DisplayImageOptions build() {
			return options;
		}
	}
}
