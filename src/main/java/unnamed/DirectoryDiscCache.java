package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * ImageLoader's decoded pictures as JPEG files in a folder, named by the configured
 * CacheFileNameGenerator; the oldest go first when the total size or the file count passes the
 * configured limits. Files with a dot in their name (such as the camera's photos that share the
 * folder) are never counted or removed.
 */
public class DirectoryDiscCache {
	private static final String TAG = DirectoryDiscCache.class.getSimpleName();
	private final File dir;
	CacheFileNameGenerator names = new CacheFileNameGenerator();
	long sizeLimit = Long.MAX_VALUE;
	int countLimit = Integer.MAX_VALUE;

	public DirectoryDiscCache(File dir) {
		this.dir = dir;
	}

	/** The cached file of the key, or null. */
	File get(String key) {
		File file = new File(dir, names.generate(key));
		return file.exists() ? file : null;
	}

	/**
	 * Synchronized so two puts never prune the same folder at once.
	 */
	synchronized void put(String key, Bitmap bitmap) {
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, names.generate(key)))) {
			// JPEG at quality 90, whatever the source format.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Logger.e(TAG, e.toString());
		}
		List<File> files = new ArrayList<File>();
		long size = 0;
		for (File file : dir.listFiles()) {
			// Only undotted files count toward the limits, so other files in the folder are never
			// pruned.
			if (file.isFile() && file.getName().indexOf('.') < 0) {
				files.add(file);
				size += file.length();
			}
		}
		// Oldest first by modification time, so those are removed first.
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		// Removes files until both limits hold. For example, with countLimit 100, 103 files and no
		// size limit, the 3 oldest go. The length is taken before the delete.
		for (int i = 0; i < files.size() && (size > sizeLimit || files.size() - i > countLimit); i++) {
			size -= files.get(i).length();
			files.get(i).delete();
		}
	}
}
