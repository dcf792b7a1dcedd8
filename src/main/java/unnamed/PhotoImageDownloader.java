package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens a picture for ImageLoader: "content://" through the content resolver, "http(s)://" with the
 * given connect and read timeouts (ms), "file://" or a plain path from the file.
 */
public class PhotoImageDownloader {
	private final Context context;
	private final int connectTimeout;
	private final int readTimeout;

	public PhotoImageDownloader(Context context, int connectTimeout, int readTimeout) {
		// Keeping the application context means no activity is held alive.
		this.context = context.getApplicationContext();
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	InputStream getStream(String uri) throws IOException {
		if (uri.startsWith("content://")) {
			return context.getContentResolver().openInputStream(Uri.parse(uri));
		}
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			URLConnection connection = new URL(uri).openConnection();
			// Both timeouts are in milliseconds, and 0 means no limit.
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			return connection.getInputStream();
		}
		return new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
	}
}
