package stub.server;

import static stub.server.CourierServer.object;
import static stub.server.CourierServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's delivery operations: a driver's delivery tasks (DERY_01 download, DERY_06
 * confirmation that a dispatch is on the truck, after which its tasks are not sent again), signs
 * (DERY_02 by piece, DERY_03 by ticket, DERY_04 exception sign, DERY_05 send-back), a waybill's
 * amounts to collect (DERY_13) and the write-off check of a card payment (NCI_DERY_09). Tests put
 * tasks and card payments in with {@link #addTask} and
 * {@link #cardPaid}, and find a server's instance with {@link #of}.
 */
public final class DeliveryOperations {
	private static final List<String> SIGN_CODES = Arrays.asList("", "DERY_03", "DERY_02", "DERY_04", "DERY_05");
	private final Map<String, Task> tasks = new LinkedHashMap<String, Task>();
	private final Set<String> cardPayments = ConcurrentHashMap.newKeySet();
	private int dispatches;

	/** A task given to a driver: its details as the app reads them, its dispatch and what became of it. */
	private static class Task {
		String userCode;
		JsonObject detail;
		String dispatch;
		boolean confirmed;
		int status;
		JsonObject sign;
	}

	static void register(CourierServer server) {
		DeliveryOperations operations = server.keep(new DeliveryOperations());
		server.register("DERY_01", operations::download);
		server.register("DERY_06", operations::confirm);
		for (String code : SIGN_CODES.subList(1, SIGN_CODES.size())) {
			server.register(code, operations::sign);
		}
		server.register("DERY_13", operations::paymentInfo);
		server.register("NCI_DERY_09", request -> object("iswriteOff", operations.cardPayments.contains(text(request.body(JsonObject.class), "waybillNo")) ? "Y" : "N"));
	}

	/** The delivery operations of the server. */
	public static DeliveryOperations of(CourierServer server) {
		return server.operations(DeliveryOperations.class);
	}

	/**
	 * Gives the driver a task; detail holds SignDetailEntity's fields (arriveSheetNo, wblCode,
	 * pieces, labelCodes, amount, paymentAmt, customerName, ...). It joins the driver's dispatch
	 * that waits for confirmation, or starts a new one.
	 */
	public synchronized void addTask(String userCode, Map<String, ?> detail) {
		Task task = new Task();
		task.userCode = userCode;
		task.detail = CourierServer.GSON.toJsonTree(detail).getAsJsonObject();
		for (Task other : tasks.values()) {
			if (other.userCode.equals(userCode) && !other.confirmed) {
				task.dispatch = other.dispatch;
			}
		}
		task.dispatch = task.dispatch != null ? task.dispatch : "PS" + (++dispatches);
		tasks.put(text(task.detail, "arriveSheetNo"), task);
	}

	/** Records that the waybill was paid by card, as the card terminal reports. */
	public void cardPaid(String waybillNo) {
		cardPayments.add(waybillNo);
	}

	/** The sign taken for the arrival sheet as the app sent it, with its "operateCode"; null when none. */
	public synchronized JsonObject signOf(String arriveSheetNo) {
		Task task = tasks.get(arriveSheetNo);
		return task == null ? null : task.sign;
	}

	/** The driver's tasks not confirmed yet, with their dispatch. */
	private synchronized JsonObject download(OperationHandler.Request request) {
		JsonObject answer = new JsonObject();
		JsonArray details = new JsonArray();
		for (Task task : tasks.values()) {
			if (task.userCode.equals(request.userCode) && !task.confirmed && task.status == 0) {
				answer.addProperty("taskCode", task.dispatch);
				details.add(task.detail);
			}
		}
		answer.add("details", details);
		return answer;
	}

	private synchronized String confirm(OperationHandler.Request request) throws OperationHandler.Refusal {
		String dispatch = text(request.body(JsonObject.class), "taskCode");
		int count = 0;
		for (Task task : tasks.values()) {
			if (task.userCode.equals(request.userCode) && task.dispatch.equals(dispatch)) {
				task.confirmed = true;
				count++;
			}
		}
		if (count == 0) {
			throw new OperationHandler.Refusal("BDM-3101", "派送任务不存在: " + dispatch);
		}
		return String.valueOf(count);
	}

	/** Takes a sign of one of the driver's undelivered tasks; a card payment must have been written off, a part's on its own or its parent waybill. */
	private synchronized String sign(OperationHandler.Request request) throws OperationHandler.Refusal {
		JsonObject sign = request.body(JsonObject.class);
		Task task = tasks.get(text(sign, "arrInfoCode"));
		if (task == null || !task.userCode.equals(request.userCode)) {
			throw new OperationHandler.Refusal("BDM-3001", "到达联不存在");
		}
		if (task.status != 0) {
			throw new OperationHandler.Refusal("BDM-3002", "该到达联已签收");
		}
		List<String> labels = new ArrayList<String>();
		if (task.detail.has("labelCodes")) {
			for (JsonElement label : task.detail.getAsJsonArray("labelCodes")) {
				labels.add(label.getAsString());
			}
		}
		if (sign.has("labelCodes") && sign.get("labelCodes").isJsonArray()) {
			for (JsonElement label : sign.getAsJsonArray("labelCodes")) {
				if (!labels.contains(text(label.getAsJsonObject(), "labelCode"))) {
					throw new OperationHandler.Refusal("BDM-3003", "流水号不属于该运单: " + text(label.getAsJsonObject(), "labelCode"));
				}
			}
		}
		String parent = text(task.detail, "parentWaybillNo");
		if ("CD".equals(text(sign, "payType")) && !cardPayments.contains(text(task.detail, "wblCode")) && (parent == null || !cardPayments.contains(parent))) {
			throw new OperationHandler.Refusal("BDM-3004", "银行卡付款未核销");
		}
		task.status = SIGN_CODES.indexOf(request.operateCode);
		sign.addProperty("operateCode", request.operateCode);
		task.sign = sign;
		return text(sign, "id");
	}

	/** The cash on delivery and freight to collect, in cents, of the waybill's tasks (a parent waybill: of all its parts). */
	private synchronized JsonObject paymentInfo(OperationHandler.Request request) throws OperationHandler.Refusal {
		String waybillNo = text(request.body(JsonObject.class), "waybillNo");
		double cod = 0, toPay = 0;
		boolean found = false;
		for (Task task : tasks.values()) {
			if (waybillNo != null && (waybillNo.equals(text(task.detail, "wblCode")) || waybillNo.equals(text(task.detail, "parentWaybillNo")))) {
				found = true;
				cod += number(task.detail, "paymentAmt");
				toPay += number(task.detail, "amount");
			}
		}
		if (!found) {
			throw new OperationHandler.Refusal("BDM-3005", "运单不存在: " + waybillNo);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("codAmount", Math.round(cod * 100));
		answer.addProperty("toPayAmount", Math.round(toPay * 100));
		return answer;
	}

	private static double number(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsDouble() : 0;
	}
}
