package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sybero.util.image.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shows pictures (the device's photos) in ImageViews: each is decoded off the main thread at the
 * view's size (at most the configured size), kept in the memory and disc caches and shown on the
 * main thread, unless the view has been given another picture meanwhile. One instance serves the
 * app; {@link #init} gives it its configuration.
 */
public class ImageLoader {
	private static final String TAG = ImageLoader.class.getSimpleName();
	private static final ImageLoader instance = new ImageLoader();

	private ImageLoaderConfiguration config;
	private ThreadPoolExecutor executor;
	/**
	 * The last key asked for on each view; a finished load whose key no longer matches is dropped.
	 * Weak keys let views be collected.
	 */
	private final Map<ImageView, String> viewKeys = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static ImageLoader getInstance() {
		return instance;
	}

	/** Takes the configuration; loads started under an earlier one still finish. */
	public synchronized void init(final ImageLoaderConfiguration config) {
		if (executor != null) {
			// shutdown lets queued and running loads finish, each with the configuration it
			// captured.
			executor.shutdown();
		}
		this.config = config;
		BlockingQueue<Runnable> queue = config.processingOrder == ProcessingOrder.LIFO ? new LinkedBlockingDeque<Runnable>() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean offer(Runnable task) {
				// ThreadPoolExecutor queues through offer, so LIFO puts the newest request at the
				// head.
				return offerFirst(task);
			}
		} : new LinkedBlockingDeque<Runnable>();
		// Core and maximum are equal and the queue is unbounded, so there are never more than
		// threadPoolSize threads and extra work waits.
		executor = new ThreadPoolExecutor(config.threadPoolSize, config.threadPoolSize, 0, TimeUnit.MILLISECONDS, queue, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable task) {
				Thread thread = new Thread(task, TAG);
				thread.setDaemon(true);
				thread.setPriority(config.threadPriority);
				return thread;
			}
		});
	}

	/** Shows the picture at uri in the view with the options (null: the configured default). */
	public synchronized void displayImage(final String uri, final ImageView view, DisplayImageOptions options) {
		// Touches the view, so call it on the main thread, after init.
		final DisplayImageOptions displayOptions = options == null ? config.defaultOptions : options;
		if (StringUtils2.isEmpty(uri)) {
			// Dropping the key keeps a load still running for this view from covering the
			// empty-uri image.
			viewKeys.remove(view);
			view.setImageResource(displayOptions.emptyUriImage);
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Uses the laid-out size first, then a positive layout size (MATCH_PARENT and WRAP_CONTENT
		// are negative), else the maximum, and caps the result. An unlaid view with width 200 and
		// maxWidth 480 gives 200.
		final int width = Math.min(config.maxWidth, view.getWidth() > 0 ? view.getWidth() : params != null && params.width > 0 ? params.width : config.maxWidth);
		final int height = Math.min(config.maxHeight, view.getHeight() > 0 ? view.getHeight() : params != null && params.height > 0 ? params.height : config.maxHeight);
		// For example "a.jpg_200x300". With denyMultipleSizes the key is the uri alone, so any
		// size replaces the last.
		final String key = config.denyMultipleSizes ? uri : uri + "_" + width + "x" + height;
		viewKeys.put(view, key);
		Bitmap cached = displayOptions.cacheInMemory ? config.memoryCache.get(key) : null;
		if (cached != null) {
			displayOptions.displayer.display(cached, view);
			return;
		}
		if (displayOptions.loadingImage != 0) {
			view.setImageResource(displayOptions.loadingImage);
		} else if (displayOptions.resetViewBeforeLoading) {
			view.setImageDrawable(null);
		}
		// Captured so that an init during the load does not switch caches or downloader under it.
		final ImageLoaderConfiguration loaderConfig = config;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(loaderConfig, uri, width, height, displayOptions);
				if (bitmap != null && displayOptions.cacheInMemory) {
					loaderConfig.memoryCache.put(key, bitmap);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The view has since been given another picture or an empty uri.
						if (!key.equals(viewKeys.get(view))) {
							return;
						}
						if (bitmap != null) {
							displayOptions.displayer.display(bitmap, view);
						} else if (displayOptions.failImage != 0) {
							view.setImageResource(displayOptions.failImage);
						}
					}
				});
			}
		});
	}

	/** The picture from the disc cache or decoded from its source; null when it cannot be read. */
	private static Bitmap load(ImageLoaderConfiguration loaderConfig, String uri, int width, int height, DisplayImageOptions displayOptions) {
		// Always includes the size, even when denyMultipleSizes keys memory by uri alone.
		String discKey = uri + "_" + width + "x" + height;
		File cached = displayOptions.cacheOnDisc && loaderConfig.discCache != null ? loaderConfig.discCache.get(discKey) : null;
		if (cached != null) {
			if (loaderConfig.debugLogs) {
				Logger.d(TAG, "从磁盘缓存加载 " + uri);
			}
			Bitmap bitmap = BitmapFactory.decodeFile(cached.getPath());
			// An unreadable cached file falls through to decoding from the source.
			if (bitmap != null) {
				return bitmap;
			}
		}
		try {
			if (loaderConfig.debugLogs) {
				Logger.d(TAG, "解码 " + uri + " 到 " + width + "x" + height);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try (InputStream in = loaderConfig.downloader.getStream(uri)) {
				BitmapFactory.decodeStream(in, null, options);
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = ImageUtils.sampleSize(options.outWidth, options.outHeight, width, height);
			options.inPreferredConfig = displayOptions.bitmapConfig;
			Bitmap bitmap;
			// The first pass consumed its stream, so the source is opened again for the real
			// decode.
			try (InputStream in = loaderConfig.downloader.getStream(uri)) {
				bitmap = BitmapFactory.decodeStream(in, null, options);
			}
			if (bitmap == null) {
				return null;
			}
			float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			// Only shrinks; a picture already within the view size is left as sampled.
			if (displayOptions.scaleType == ImageScaleType.EXACTLY && scale < 1) {
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
						Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			}
			String path = uri.startsWith("file://") ? uri.substring(7) : uri;
			if (displayOptions.considerExifParams && !path.contains("://")) {
				bitmap = ImageUtils.rotaingImageView(ImageUtils.readPictureDegree(path), bitmap);
			}
			if (displayOptions.cacheOnDisc && loaderConfig.discCache != null) {
				loaderConfig.discCache.put(discKey, bitmap);
			}
			return bitmap;
		} catch (IOException e) {
			Logger.e(TAG, e.toString());
			return null;
		}
	}
}
