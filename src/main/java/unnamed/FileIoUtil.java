package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;

/**
 * Whole files as bytes, and objects kept by name in the app's text folder.
 */
public class FileIoUtil {
	private static final String TAG = FileIoUtil.class.getSimpleName();

	private static File objectFile(String name) {
		// For example, name "orders" gives <base>/base/text/orders.obj.
		return new File(FileUtil.baseFile() + "base/text/" + name + ".obj");
	}

	/** The object last saved under this name, or null when there is none. */
	public static Object readObject(String name) {
		File file = objectFile(name);
		if (!file.exists()) {
			return null;
		}
		// An unreadable file or a changed class gives null, the same as a missing file.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			Logger.e(TAG, e.toString());
			return null;
		}
	}

	public static void saveObject(Serializable object, String name) {
		File file = objectFile(name);
		// Creates the text folder on first save.
		file.getParentFile().mkdirs();
		// Replaces any object saved earlier under the name; a failed write is only logged.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(object);
		} catch (IOException e) {
			Logger.e(TAG, e.toString());
		}
	}

	/** The file's bytes, or null when it cannot be read. */
	public static byte[] loadFile2Bytes(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			Logger.e(TAG, e.toString());
			return null;
		}
	}

	/** Replaces the file's content; null bytes leave it as it is. */
	public static void saveFileByBytes(byte[] data, String path) {
		// Null returns before the stream opens, because opening it would already empty the file.
		if (data == null) {
			return;
		}
		// Opening the stream truncates the file.
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(data);
		} catch (IOException e) {
			Logger.e(TAG, e.toString());
		}
	}
}
