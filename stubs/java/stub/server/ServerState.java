package stub.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's memory: users, known devices, sessions, uploads, the published app version
 * and the base data. The public add and publish methods are the tests' set-up; the app never calls them.
 */
public class ServerState {
	final Map<String, User> users = new ConcurrentHashMap<String, User>();
	final Set<String> devices = ConcurrentHashMap.newKeySet();
	final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** Uploaded flow counts, as sent. */
	public final List<JsonElement> flowCounts = new CopyOnWriteArrayList<JsonElement>();
	volatile String appVersion;
	volatile String appDescription;
	volatile byte[] appPackage;
	/** The lessons of the online learning page, title to text, in the order added. */
	public final Map<String, String> lessons = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private final Map<String, List<Map<String, Object>>> baseData = new LinkedHashMap<String, List<Map<String, Object>>>();
	private int baseDataVersion;

	/** Registers a user who may log in with the password; the returned record's fields can be filled further. */
	public User addUser(String userCode, String password, String userName, String deptCode, String deptName) {
		User user = new User();
		user.userCode = userCode;
		user.empCode = userCode;
		user.password = password;
		user.userName = userName;
		user.deptCode = deptCode;
		user.deptName = deptName;
		users.put(userCode, user);
		return user;
	}

	/** Makes a device known, as a registration does. */
	public void addDevice(String pdaCode) {
		devices.add(pdaCode);
	}

	/** Publishes an app version and its package. */
	public void publishApp(String version, String description, byte[] apk) {
		appDescription = description;
		appPackage = apk;
		appVersion = version;
	}

	/** Adds a row (column to value) to a base data table; every change makes a new base data version. */
	public synchronized void addBaseData(String table, Map<String, ?> row) {
		baseData.computeIfAbsent(table, t -> new ArrayList<Map<String, Object>>()).add(new LinkedHashMap<String, Object>(row));
		baseDataVersion++;
	}

	synchronized String baseDataVersion() {
		return String.valueOf(baseDataVersion);
	}

	synchronized Map<String, List<Map<String, Object>>> baseData() {
		Map<String, List<Map<String, Object>>> copy = new LinkedHashMap<String, List<Map<String, Object>>>();
		baseData.forEach((table, rows) -> copy.put(table, new ArrayList<Map<String, Object>>(rows)));
		return copy;
	}

	/** The online learning page: each lesson's title and text. */
	String learningPage() {
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body><h3>在线学习</h3>");
		synchronized (lessons) {
			lessons.forEach((title, text) -> page.append("<h4>").append(html(title)).append("</h4><p>").append(html(text)).append("</p>"));
		}
		return page.append("</body></html>").toString();
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A user the server knows; empCode is the code its login answers with. */
	public static class User {
		public String userCode;
		public String password;
		public String empCode;
		public String userName;
		public String phone;
		public String deptCode;
		public String deptName;
		public String departureFieldCode;
		public String sourceStationSaleDept;
		public String stationSaleDeptEffRegion;
	}
}
