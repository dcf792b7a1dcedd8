package unnamed;

/**
 * The files of the database backup that AsyncInitService makes every two minutes: the database
 * (originalPath) is copied to oldTempPath, which then replaces the backup at tempPath. The paths
 * are those of the storage when this class is first used.
 */
public class BackupFileConfig {
	public static String originalPath = DatabaseHelper.dbPath;
	/**
	 * Each name adds a suffix, e.g. "/d/a.db" gives "/d/a.db.bak" and "/d/a.db.bak.new".
	 */
	public static String tempPath = originalPath + ".bak";
	public static String oldTempPath = originalPath + ".bak.new";
}
