package stub.server;

import static stub.server.CourierServer.object;
import static stub.server.CourierServer.text;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * The stand-in server's core operations: login (SYS_01, TPS_01), logout (SYS_02), the app update
 * check (SYS_03), the base data download (SYS_04), device registration (SYS_05), and the home
 * screen's and background service's uploads and queries: flow count (OCB_05), position (GPS_02) and
 * driver phone (GET_DRIVERPHONE_01).
 */
final class CoreOperations {

	static void register(CourierServer server) {
		ServerState state = server.state;
		server.register("SYS_01", request -> login(state, request));
		server.register("TPS_01", request -> login(state, request));
		server.register("SYS_02", request -> {
			state.sessions.remove(String.valueOf(request.session));
			return new JsonObject();
		});
		server.register("SYS_03", request -> checkUpdate(state, request));
		server.register("SYS_04", request -> {
			JsonObject answer = object("version", state.baseDataVersion());
			if (!answer.get("version").getAsString().equals(request.body(String.class))) {
				answer.add("tables", CourierServer.GSON.toJsonTree(state.baseData()));
			}
			return answer;
		});
		server.register("SYS_05", request -> {
			String pdaCode = request.body(String.class);
			if (pdaCode == null || pdaCode.trim().isEmpty()) {
				throw new OperationHandler.Refusal("BDM-1002", "设备号不能为空");
			}
			state.addDevice(pdaCode);
			return pdaCode;
		});
		server.register("OCB_05", request -> {
			state.flowCounts.add(request.body);
			return new JsonObject();
		});
		server.register("GPS_02", request -> text(request.body(JsonObject.class), "uuid"));
		server.register("GET_DRIVERPHONE_01", request -> {
			ServerState.User driver = state.users.get(String.valueOf(text(request.body(JsonObject.class), "driverCode")));
			if (driver == null) {
				throw new OperationHandler.Refusal("BDM-6206", "司机不存在");
			}
			return driver.phone;
		});
	}

	/** Answers for a registered user whose password's MD5 hex the request carries. */
	private static JsonObject login(ServerState state, OperationHandler.Request request) throws OperationHandler.Refusal {
		JsonObject login = request.body(JsonObject.class);
		ServerState.User user = state.users.get(text(login, "userCode"));
		if (user == null || !md5Hex(user.password).equalsIgnoreCase(text(login, "password"))) {
			throw new OperationHandler.Refusal("BDM-6204", "用户名或密码错误");
		}
		request.newSession = UUID.randomUUID().toString();
		state.sessions.put(request.newSession, user.userCode);
		JsonObject answer = object("departureFieldCode", user.departureFieldCode, "sourceStationSaleDept",
				user.sourceStationSaleDept, "stationSaleDeptEffRegion", user.stationSaleDeptEffRegion);
		answer.add("userEntity", object("empCode", user.empCode, "userName", user.userName));
		answer.add("deptEntity", user.deptCode == null ? null
				: object("deptCode", user.deptCode, "deptName", user.deptName));
		return answer;
	}

	/** An unknown device is refused; a known one hears of a published version newer than its own. */
	private static JsonObject checkUpdate(ServerState state, OperationHandler.Request request) throws OperationHandler.Refusal {
		if (!state.devices.contains(String.valueOf(request.pdaCode))) {
			throw new OperationHandler.Refusal("BDM-1001", "设备信息不存在");
		}
		String version = state.appVersion;
		if (version == null || compareVersions(version, request.pgmVer) <= 0) {
			return null;
		}
		return object("updateInfoTitle", version, "updateInfoDescription", state.appDescription);
	}

	/** Compares dotted versions number by number ("1.10" > "1.9"). */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = String.valueOf(b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Long.compare(number(x, i), number(y, i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static long number(String[] parts, int i) {
		try {
			return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
