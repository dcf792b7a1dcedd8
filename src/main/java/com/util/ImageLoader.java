package com.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.sybero.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads item images from their addresses into ImageViews on a background thread, keeping them in
 * memory and as files under the app's cache folder. A view gets the image only while its tag still
 * holds that address.
 */
public class ImageLoader {
	private final Map<String, Bitmap> memory = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final File dir;

	public ImageLoader(Context context) {
		dir = new File(context.getCacheDir(), "images");
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView view) {
		Bitmap bitmap = url == null ? null : memory.get(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		view.setImageResource(R.drawable.loading);
		if (url == null)
			return;
		Thread loader = new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url);
				if (loaded == null)
					return;
				memory.put(url, loaded);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag()))
							view.setImageBitmap(loaded);
					}
				});
			}
		});
		loader.setDaemon(true);
		loader.start();
	}

	private Bitmap load(String url) {
		File file = new File(dir, Integer.toHexString(url.hashCode()));
		try {
			if (!file.exists()) {
				dir.mkdirs();
				// Written whole under another name first, so a load of the same address running
				// at the same time never reads a part of it.
				File part = File.createTempFile("part", null, dir);
				try {
					try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) > 0;)
							out.write(buffer, 0, n);
					}
					part.renameTo(file);
				} finally {
					part.delete();
				}
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (IOException e) {
			file.delete();
			return null;
		}
	}
}
