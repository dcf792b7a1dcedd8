package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The pieces of a waybill's photo for the upload in blocks: they lie in the waybill's own folder,
 * named by their number (1, 2, ...), each at most BLOCK_SIZE bytes.
 */
public class UploadFileUtil {
	public static final int BLOCK_SIZE = 10 * 1024;

	/** The folder of the waybill's pieces, ending in a slash. */
	public static String getUploadDir(String wblcode) {
		return FileUtil.baseFile() + "upload/" + wblcode + "/";
	}

	/** The paths of the waybill's pieces, in their order; empty when there are none. */
	public static List<String> getUploadFilePathArray(String wblcode) {
		// Null when the folder is missing or is not a folder.
		File[] files = new File(getUploadDir(wblcode)).listFiles();
		List<String> paths = new ArrayList<String>();
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					// Names compare as numbers, so "10" sorts after "2". A name that is not a
					// number throws NumberFormatException.
					return Integer.valueOf(a.getName()).compareTo(Integer.valueOf(b.getName()));
				}
			});
			for (File file : files) {
				paths.add(file.getAbsolutePath());
			}
		}
		return paths;
	}

	/** How many blocks of BLOCK_SIZE the file takes: 0 for an empty or missing file. */
	public static int getFileNum(String path) {
		// Rounds up. For example, 10240 bytes is 1 block, 10241 bytes is 2 blocks, and 0 bytes is
		// 0 blocks.
		return (int) ((getFileSize(path) + BLOCK_SIZE - 1) / BLOCK_SIZE);
	}

	/** The file's length in bytes, 0 when it is missing. */
	public static long getFileSize(String path) {
		return new File(path).length();
	}
}
