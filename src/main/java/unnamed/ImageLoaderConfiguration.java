package unnamed;

import android.content.Context;

/** ImageLoader's settings: sizes, threads, caches and the picture source; made by {@link Builder}. */
public class ImageLoaderConfiguration {
	/**
	 * No cap by default, so the view's own size decides.
	 */
	int maxWidth = Integer.MAX_VALUE;
	int maxHeight = Integer.MAX_VALUE;
	int threadPoolSize = 3;
	int threadPriority = Thread.NORM_PRIORITY - 1;
	/**
	 * Memory keys then omit the size; disc keys always keep it.
	 */
	boolean denyMultipleSizes;
	BoundedMemoryCache memoryCache;
	ProcessingOrder processingOrder = ProcessingOrder.FIFO;
	DirectoryDiscCache discCache;
	DisplayImageOptions defaultOptions;
	PhotoImageDownloader downloader;
	boolean debugLogs;

	public static class Builder {
		private final Context context;
		private final ImageLoaderConfiguration config = new ImageLoaderConfiguration();
		/**
		 * An eighth of the heap limit in bytes, so a 256 MB heap gives 32 MB. It is unused when
		 * memoryCache is given.
		 */
		private int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		private long discCacheSize;
		private int discCacheFileCount;
		private CacheFileNameGenerator nameGenerator;

		public Builder(Context context) {
			this.context = context;
		}

		/** The largest size a picture is kept in memory at. */
		public Builder memoryCacheExtraOptions(int maxWidth, int maxHeight) {
			config.maxWidth = maxWidth;
			config.maxHeight = maxHeight;
			return this;
		}

		public Builder threadPoolSize(int threadPoolSize) {
			config.threadPoolSize = threadPoolSize;
			return this;
		}

		public Builder threadPriority(int threadPriority) {
			config.threadPriority = threadPriority;
			return this;
		}

		/** Keeps one size of each picture in memory: a new size replaces the old one. */
		public Builder denyCacheImageMultipleSizesInMemory() {
			config.denyMultipleSizes = true;
			return this;
		}

		public Builder memoryCache(BoundedMemoryCache memoryCache) {
			config.memoryCache = memoryCache;
			return this;
		}

		/** The memory cache's size when no memoryCache is given. */
		public Builder memoryCacheSize(int memoryCacheSize) {
			this.memoryCacheSize = memoryCacheSize;
			return this;
		}

		public Builder discCacheSize(int discCacheSize) {
			this.discCacheSize = discCacheSize;
			return this;
		}

		public Builder discCacheFileNameGenerator(CacheFileNameGenerator nameGenerator) {
			this.nameGenerator = nameGenerator;
			return this;
		}

		public Builder tasksProcessingOrder(ProcessingOrder processingOrder) {
			config.processingOrder = processingOrder;
			return this;
		}

		public Builder discCacheFileCount(int discCacheFileCount) {
			this.discCacheFileCount = discCacheFileCount;
			return this;
		}

		public Builder discCache(DirectoryDiscCache discCache) {
			config.discCache = discCache;
			return this;
		}

		public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
			config.defaultOptions = options;
			return this;
		}

		public Builder imageDownloader(PhotoImageDownloader downloader) {
			config.downloader = downloader;
			return this;
		}

		/** Logs each load. */
		public Builder writeDebugLogs() {
			config.debugLogs = true;
			return this;
		}

		/**
		 * Fills defaults into the one config object and returns it, so builder calls made after
		 * build change the built configuration too.
		 */
		public ImageLoaderConfiguration build() {
			if (config.memoryCache == null) {
				config.memoryCache = new BoundedMemoryCache(memoryCacheSize);
			}
			// Without a discCache, the size, count and name generator set here are dropped.
			if (config.discCache != null) {
				if (nameGenerator != null) {
					config.discCache.names = nameGenerator;
				}
				// Zero or less keeps the cache's own limit; the same holds for the file count.
				if (discCacheSize > 0) {
					config.discCache.sizeLimit = discCacheSize;
				}
				if (discCacheFileCount > 0) {
					config.discCache.countLimit = discCacheFileCount;
				}
			}
			if (config.defaultOptions == null) {
				config.defaultOptions = DisplayImageOptions.createSimple();
			}
			if (config.downloader == null) {
				config.downloader = new PhotoImageDownloader(context, 5000, 20000);
			}
			return config;
		}
	}
}
