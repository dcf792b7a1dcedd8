package stub.server;

import static stub.server.CourierServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's query and e-waybill operations: the goods trace of a waybill (QRY_01), the
 * big customers' labels handed to a driver since the last fetch (QRY_02), the pieces of an e-waybill
 * (EWAY_01) and the submission of a scan task, answered with the label data of its e-waybills
 * (EWAY_02). The public add methods are the tests' set-up ({@link #of}); the app never calls them.
 */
public final class QueryOperations {
	private final Map<String, JsonObject> cargos = new ConcurrentHashMap<String, JsonObject>();
	private final Map<String, List<JsonObject>> labels = new ConcurrentHashMap<String, List<JsonObject>>();
	private final Map<String, EWaybill> ewaybills = new ConcurrentHashMap<String, EWaybill>();
	/** The submitted scan tasks by task code, as sent. */
	public final Map<String, JsonObject> tasks = new ConcurrentHashMap<String, JsonObject>();

	static void register(CourierServer server) {
		QueryOperations query = server.keep(new QueryOperations());
		server.register("QRY_01", request -> {
			JsonObject cargo = query.cargos.get(String.valueOf(text(request.body(JsonObject.class), "wblCode")));
			if (cargo == null) {
				throw new OperationHandler.Refusal("BDM-6301", "运单不存在");
			}
			return cargo.deepCopy();
		});
		server.register("QRY_02", request -> {
			List<JsonObject> handed = query.labels.remove(String.valueOf(request.userCode));
			return handed == null ? new ArrayList<JsonObject>() : handed;
		});
		server.register("EWAY_01", request -> {
			EWaybill waybill = query.ewaybills.get(String.valueOf(request.body(String.class)));
			if (waybill == null) {
				throw new OperationHandler.Refusal("BDM-6401", "电子运单不存在");
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("wblCode", waybill.wblCode);
			answer.addProperty("totalPieces", String.valueOf(waybill.totalPieces));
			return answer;
		});
		server.register("EWAY_02", request -> query.submit(request.body(JsonObject.class)));
	}

	/** The operations' state on the server, for the tests' set-up. */
	public static QueryOperations of(CourierServer server) {
		return server.operations(QueryOperations.class);
	}

	/** Keeps the task; each known e-waybill takes the pieces the driver gave and answers its label data. */
	private JsonArray submit(JsonObject task) throws OperationHandler.Refusal {
		String taskCode = text(task, "taskCode");
		JsonElement waybills = task == null ? null : task.get("list");
		if (taskCode == null || waybills == null || !waybills.isJsonArray() || waybills.getAsJsonArray().size() == 0) {
			throw new OperationHandler.Refusal("BDM-6402", "任务编号或运单为空");
		}
		tasks.put(taskCode, task);
		JsonArray records = new JsonArray();
		for (JsonElement element : waybills.getAsJsonArray()) {
			EWaybill waybill = ewaybills.get(String.valueOf(text(element.getAsJsonObject(), "wblCode")));
			if (waybill != null) {
				waybill.totalPieces = element.getAsJsonObject().get("pieces").getAsInt();
				JsonObject record = CourierServer.GSON.toJsonTree(waybill).getAsJsonObject();
				record.addProperty("totalPieces", String.valueOf(waybill.totalPieces));
				record.addProperty("creationTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				records.add(record);
			}
		}
		return records;
	}

	/** A waybill whose trace the server knows, with no trace records yet. */
	public void addCargo(String wblCode, String crgName, int pieces, double weight, double volume,
			String destinationCity, String takeType, String transType) {
		JsonObject cargo = new JsonObject();
		cargo.addProperty("crgName", crgName);
		cargo.addProperty("crgPieces", pieces);
		cargo.addProperty("crgWeight", weight);
		cargo.addProperty("crgVolume", volume);
		cargo.addProperty("destinationCity", destinationCity);
		cargo.addProperty("takeType", takeType);
		cargo.addProperty("transType", transType);
		cargo.add("traceInfos", new JsonArray());
		cargos.put(wblCode, cargo);
	}

	/** Adds a trace record ("yyyy-MM-dd HH:mm:ss") to a waybill added with addCargo. */
	public void addTrace(String wblCode, String operTime, String crgStatus) {
		JsonObject trace = new JsonObject();
		trace.addProperty("operTime", operTime);
		trace.addProperty("crgStatus", crgStatus);
		cargos.get(wblCode).getAsJsonArray("traceInfos").add(trace);
	}

	/** Hands a big customer's label to the driver; the driver's next fetch gets it. */
	public void addBigCustomerLabel(String userCode, String customerLableNum, String wblCode, String arriveStoreNUM,
			String pieces) {
		JsonObject label = new JsonObject();
		label.addProperty("customerLableNum", customerLableNum);
		label.addProperty("wblCode", wblCode);
		label.addProperty("arriveStoreNUM", arriveStoreNUM);
		label.addProperty("pieces", pieces);
		labels.computeIfAbsent(userCode, u -> new ArrayList<JsonObject>()).add(label);
	}

	/** An e-waybill a customer made; the returned record's label fields can be filled further. */
	public EWaybill addEwaybill(String wblCode, int totalPieces) {
		EWaybill waybill = new EWaybill();
		waybill.wblCode = wblCode;
		waybill.totalPieces = totalPieces;
		ewaybills.put(wblCode, waybill);
		return waybill;
	}

	/** An e-waybill with what its labels show; routeLocationMsg reads "field:area|...|". */
	public static class EWaybill {
		public String wblCode;
		public int totalPieces;
		public String takeType;
		public String transType;
		public String customerPickupOrgCode;
		public String routeLocationMsg;
	}
}
