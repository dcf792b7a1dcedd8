package stub.server;

import static stub.server.CourierServer.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's operations shared by the modules: a driver's order pull status (ACCT_28),
 * exception feedback (OCB_04) and customer SMS (SMS_DELIVER_01); with the test set-up of the base
 * data tables that SYS_04 sends (t_base_dict, t_base_region; schema.sql has the others).
 */
public final class SharedOperations {

	/** Order pull status ("OPEN" or "STOP") by user code; a user not listed is "OPEN". */
	public final Map<String, String> orderPullStatus = new ConcurrentHashMap<String, String>();
	/** SMS requests received, as sent. */
	public final List<JsonElement> smsSent = new CopyOnWriteArrayList<JsonElement>();

	static void register(CourierServer server) {
		SharedOperations shared = server.keep(new SharedOperations());
		server.register("ACCT_28", request -> {
			String user = text(request.body(JsonObject.class), "creatorCode");
			return user == null ? "OPEN" : shared.orderPullStatus.getOrDefault(user, "OPEN");
		});
		server.register("OCB_04", request -> {
			String id = text(request.body(JsonObject.class), "id");
			if (id == null || id.trim().isEmpty()) {
				throw new OperationHandler.Refusal("BDM-4001", "异常反馈编号不能为空");
			}
			return id;
		});
		server.register("SMS_DELIVER_01", request -> {
			String mobile = text(request.body(JsonObject.class), "mobile");
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				throw new OperationHandler.Refusal("BDM-5001", "手机号码不正确: " + mobile);
			}
			shared.smsSent.add(request.body);
			return null;
		});
	}

	/** The shared operations' state of a server. */
	public static SharedOperations of(CourierServer server) {
		return server.operations(SharedOperations.class);
	}

	/** Adds a dictionary entry to the base data, after the entries already there. */
	public static void addDict(CourierServer server, String codeType, String code, String name) {
		server.state.addBaseData("t_base_dict", row("code_type", codeType, "dict_code", code, "dict_name", name));
	}

	/** Adds a province (no parent), city or county to the base data. */
	public static void addRegion(CourierServer server, String code, String name, String parentCode) {
		server.state.addBaseData("t_base_region", row("region_code", code, "region_name", name, "parent_code", parentCode));
	}

	/** A base data row from column names and values. */
	public static Map<String, String> row(String... namesAndValues) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			row.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return row;
	}
}
