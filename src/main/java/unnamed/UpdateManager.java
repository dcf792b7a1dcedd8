package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's own update: asks the server (SYS_03) whether a newer version exists for this device,
 * downloads the package and starts its installation. Results reach the UpdateCallback on the main
 * thread; a refused check (e.g. an unknown device) is reported as a failed download.
 */
public class UpdateManager {
	/** Operation code of the update check. */
	static final String CHECK_UPDATE = "SYS_03";

	/**
	 * The two constructors set different fields. checkUpdate, downloadPackage and install need the
	 * activity and callback of the first one.
	 */
	public UpdateContext updateContext;
	private Activity activity;
	private UpdateCallback callback;
	/**
	 * Callbacks are posted through this handler, so they reach the screen on the main thread
	 * whatever thread called.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Activity activity, UpdateCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public UpdateManager(UpdateContext updateContext) {
		this.updateContext = updateContext;
	}

	/** The downloaded package, in the temp folder (PropertiesUtil.TEMP_DIR). */
	private File packageFile() {
		// Download and install use the same path, and a new download overwrites the old package.
		return new File(FileUtil.baseFile() + "temp/update.apk");
	}

	public void checkUpdate() {
		// Unlike the other callbacks, this one runs on the calling thread, so call checkUpdate
		// from the main thread.
		callback.checkUpdating();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final UpdateInfo info = NetworkService.post(NetworkService.WK, CHECK_UPDATE, null,
							UpdateInfo.class);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// A null answer means no newer version. Otherwise the text is the
							// title, a line break, then the description.
							callback.checkUpdateCompleted(info != null,
									info == null ? null : info.getUpdateInfoTitle() + "\n" + info.getUpdateInfoDescription());
						}
					});
				} catch (NetworkException e) {
					completed(false, e.getMessage());
				}
			}
		}).start();
	}

	/** Downloads the newest package to the temp folder, reporting the percent done. */
	public void downloadPackage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = packageFile();
				// The folder is created so FileOutputStream can make the file. A folder that
				// already exists is fine.
				file.getParentFile().mkdirs();
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(
							NetworkService.serviceUrl(NetworkService.WK) + "/package").openConnection();
					// The 15 s limit is for connecting. The 60 s limit applies to each wait for
					// data, not to the whole download.
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(60000);
					// getResponseCode() sends the request and waits for the answer.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new DownloadException("HTTP " + connection.getResponseCode());
					}
					// This is -1 when the server gives no length; then no progress is reported.
					long total = connection.getContentLengthLong();
					long done = 0;
					int percent = -1;
					try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) > 0) {
							out.write(buffer, 0, n);
							done += n;
							// The long arithmetic avoids overflow on large packages. For example,
							// 5,000,000 of 20,000,000 bytes gives 25.
							if (total > 0 && (int) (done * 100 / total) != percent) {
								percent = (int) (done * 100 / total);
								progress(percent);
							}
						}
					}
					completed(true, null);
				} catch (Exception e) {
					// The partial file is deleted, so no half package is left at the path install
					// uses.
					file.delete();
					completed(false, e.getMessage());
				}
			}
		}).start();
	}

	/** Hands the downloaded package to the system installer. */
	public void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(packageFile()), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start as its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	private void progress(final int percent) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.downloadProgressChanged(percent);
			}
		});
	}

	private void completed(final boolean success, final CharSequence message) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.downloadCompleted(success, message);
			}
		});
	}

	/** What the screen hears of an update; every call comes on the main thread. */
	public interface UpdateCallback {
		void checkUpdating();

		void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo);

		void downloadProgressChanged(int percent);

		void downloadCompleted(Boolean sucess, CharSequence errorMsg);

		void downloadCanceled();
	}
}
