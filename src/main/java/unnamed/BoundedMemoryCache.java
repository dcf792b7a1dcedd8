package unnamed;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** ImageLoader's bitmaps in memory, up to a total size in bytes; the least recently used go first. */
public class BoundedMemoryCache {
	private final int sizeLimit;
	/**
	 * Access order: get moves an entry to the end, so iteration starts with the least recently
	 * used.
	 */
	private final LinkedHashMap<String, Bitmap> bitmaps = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
	private int size;

	public BoundedMemoryCache(int sizeLimit) {
		this.sizeLimit = sizeLimit;
	}

	synchronized Bitmap get(String key) {
		return bitmaps.get(key);
	}

	synchronized void put(String key, Bitmap bitmap) {
		Bitmap old = bitmaps.put(key, bitmap);
		if (old != null) {
			// The replaced bitmap's bytes come off first, so the key is not counted twice.
			size -= old.getByteCount();
		}
		size += bitmap.getByteCount();
		Iterator<Map.Entry<String, Bitmap>> eldest = bitmaps.entrySet().iterator();
		// A bitmap larger than the limit evicts everything, itself included.
		while (size > sizeLimit && eldest.hasNext()) {
			size -= eldest.next().getValue().getByteCount();
			eldest.remove();
		}
	}
}
