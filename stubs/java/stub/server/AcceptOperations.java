package stub.server;

import static stub.server.CourierServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's pick-up operations (part of the CourierServer stand-in). It keeps the
 * drivers' orders and what became of them, the waybills billed, label scans and finishes:
 * ACCT_01 order list of the driver (none while the driver stopped taking orders), ACCT_02 order
 * read, ACCT_03 start/stop taking orders (the shared ACCT_28 state), ACCT_04 order accepted,
 * ACCT_05 order returned, ACCT_06 billing and ACCT_22 its change, ACCT_07 label scan, ACCT_09
 * pick-up finished, ACCT_15 waybill entered for an order, ACCT_16 freight, ACCT_54 partner verify
 * code, ACCT_63 partner order check.
 * <p>
 * Freight (ACCT_16), a plain rate rule of this stand-in: freight FRT = the most of 30, 2 per kg and
 * 400 per cubic metre; pick-up fee JH = 10 when the goods are picked up; for each value-added item
 * sent: BF insurance 0.5% of the amount (at least 1), HK collection 1% (at least 2), QS return slip
 * 10, BZ wooden packing 100 per cubic metre (at least 20), SH delivery 20, SHSL delivery upstairs
 * 30, QT fuel surcharge (RYFJ) 5% of the freight and any other QT item 5.
 */
public final class AcceptOperations {

	private final Map<String, JsonObject> orders = new ConcurrentHashMap<String, JsonObject>();
	private final Map<String, JsonObject> waybills = new ConcurrentHashMap<String, JsonObject>();
	private final Set<String> verifiedChannels = ConcurrentHashMap.newKeySet();
	private final List<JsonObject> labelScans = new CopyOnWriteArrayList<JsonObject>();
	private final List<JsonObject> finishes = new CopyOnWriteArrayList<JsonObject>();

	static void register(CourierServer server) {
		AcceptOperations accept = server.keep(new AcceptOperations());
		server.register("ACCT_01", request -> accept.orderList(server, request));
		server.register("ACCT_02", request -> {
			accept.order(request.body(JsonObject.class)).addProperty("isRead", "Y");
			return null;
		});
		server.register("ACCT_03", request -> {
			String taking = request.body(String.class);
			if (!"OPEN".equals(taking) && !"STOP".equals(taking)) {
				throw new OperationHandler.Refusal("BDM-2001", "接单状态有误: " + taking);
			}
			SharedOperations.of(server).orderPullStatus.put(String.valueOf(request.userCode), taking);
			return taking;
		});
		server.register("ACCT_04", request -> accept.setStatus(request, text(request.body(JsonObject.class), "orderStatus")));
		server.register("ACCT_05", request -> {
			JsonObject back = request.body(JsonObject.class);
			accept.setStatus(request, text(back, "orderStatus")).add("back", back);
			return null;
		});
		server.register("ACCT_06", request -> accept.bill(request.body(JsonObject.class), false));
		server.register("ACCT_22", request -> accept.bill(request.body(JsonObject.class), true));
		server.register("ACCT_15", request -> {
			JsonObject input = request.body(JsonObject.class);
			JsonObject billing = input.deepCopy();
			billing.addProperty("orderCode", text(input, "labelCode"));
			billing.add("freight", input.get("amount"));
			return accept.bill(billing, false);
		});
		server.register("ACCT_07", request -> {
			accept.labelScans.add(request.body(JsonObject.class));
			return null;
		});
		server.register("ACCT_09", request -> {
			JsonObject finish = request.body(JsonObject.class);
			finish.addProperty("userCode", request.userCode);
			accept.finishes.add(finish);
			return finish;
		});
		server.register("ACCT_16", request -> freight(request.body(JsonObject.class)));
		server.register("ACCT_54", request -> {
			JsonObject code = request.body(JsonObject.class);
			String verifyCode = String.valueOf(text(code, "verifyCode"));
			if (!verifyCode.matches("\\d{4}")) {
				throw new OperationHandler.Refusal("BDM-2004", "验证码有误");
			}
			accept.verifiedChannels.add(accept.channel(text(code, "logisticNo")));
			return null;
		});
		server.register("ACCT_63", request -> {
			String channel = accept.channel(text(request.body(JsonObject.class), "channelNumber"));
			JsonObject answer = new JsonObject();
			answer.addProperty("isReturn", accept.verifiedChannels.contains(channel) ? "Y" : "N");
			return answer;
		});
	}

	/** The pick-up part of the server, for the tests' set-up and checks. */
	public static AcceptOperations of(CourierServer server) {
		return server.operations(AcceptOperations.class);
	}

	/** Test set-up: a new order for the driver to pick up within the next two hours; its fields may be changed further. */
	public JsonObject addOrder(String driverCode, String orderCode) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JsonObject order = new JsonObject();
		order.addProperty("orderCode", orderCode);
		order.addProperty("userCode", driverCode);
		order.addProperty("orderStatus", "NEW");
		order.addProperty("customerName", "客户" + orderCode);
		order.addProperty("customerPhone", "13800000000");
		order.addProperty("acctAddress", "接货地址" + orderCode);
		order.addProperty("firstAcctTime", format.format(new Date()));
		order.addProperty("lastAcctTime", format.format(new Date(System.currentTimeMillis() + 2 * 3600 * 1000)));
		order.addProperty("pieces", 1);
		order.addProperty("weight", 1.0);
		order.addProperty("volume", 0.01);
		order.addProperty("takeType", "SELF_PICKUP");
		orders.put(orderCode, order);
		return order;
	}

	/** The order as the server has it (its "orderStatus" tells what became of it); null when unknown. */
	public JsonObject order(String orderCode) {
		return orders.get(orderCode);
	}

	/** The waybill's billing as the server has it; null when it was not billed. */
	public JsonObject waybill(String wblCode) {
		return waybills.get(wblCode);
	}

	public List<JsonObject> labelScans() {
		return new ArrayList<JsonObject>(labelScans);
	}

	public List<JsonObject> finishes() {
		return new ArrayList<JsonObject>(finishes);
	}

	/** The driver's orders still to pick up; none while the driver stopped taking orders (shared ACCT_28 state). */
	private JsonArray orderList(CourierServer server, OperationHandler.Request request) {
		String driver = String.valueOf(text(request.body(JsonObject.class), "creatorCode"));
		JsonArray list = new JsonArray();
		if (!"STOP".equals(SharedOperations.of(server).orderPullStatus.get(driver))) {
			for (JsonObject order : orders.values()) {
				if (driver.equals(text(order, "userCode")) && "NEW".equals(text(order, "orderStatus"))) {
					list.add(order);
				}
			}
		}
		return list;
	}

	private JsonObject order(JsonObject request) throws OperationHandler.Refusal {
		JsonObject order = orders.get(String.valueOf(text(request, "orderCode")));
		if (order == null) {
			throw new OperationHandler.Refusal("BDM-2002", "订单不存在: " + text(request, "orderCode"));
		}
		return order;
	}

	private JsonObject setStatus(OperationHandler.Request request, String status) throws OperationHandler.Refusal {
		JsonObject order = order(request.body(JsonObject.class));
		if (!"NEW".equals(text(order, "orderStatus"))) {
			throw new OperationHandler.Refusal("BDM-2003", "订单已处理: " + text(order, "orderCode"));
		}
		order.addProperty("orderStatus", status);
		return order;
	}

	/** Keeps a billing; a waybill billed under another id may only be changed (ACCT_22). */
	private synchronized JsonObject bill(JsonObject billing, boolean change) throws OperationHandler.Refusal {
		String wblCode = text(billing, "wblCode");
		if (wblCode == null || wblCode.trim().isEmpty()) {
			throw new OperationHandler.Refusal("BDM-2006", "运单号为空");
		}
		JsonObject billed = waybills.get(wblCode);
		if (change ? billed == null : billed != null && !String.valueOf(text(billed, "id")).equals(text(billing, "id"))) {
			throw new OperationHandler.Refusal("BDM-2007", change ? "运单未开单: " + wblCode : "运单已开单: " + wblCode);
		}
		waybills.put(wblCode, billing);
		JsonObject order = orders.get(String.valueOf(text(billing, "orderCode")));
		if (order != null) {
			order.addProperty("orderStatus", "BILLED");
			order.addProperty("waybill_no", wblCode);
		}
		return null;
	}

	/** The channel number, when an order has it; refused when no order has it. */
	private String channel(String channelNumber) throws OperationHandler.Refusal {
		for (JsonObject order : orders.values()) {
			if (channelNumber != null && channelNumber.equals(text(order, "channelNumber"))) {
				return channelNumber;
			}
		}
		throw new OperationHandler.Refusal("BDM-2008", "渠道单号不存在: " + channelNumber);
	}

	/** The fees of a freight calculation by the rule at the top. */
	static List<Map<String, Object>> freight(JsonObject request) throws OperationHandler.Refusal {
		double weight;
		double volume;
		try {
			weight = Double.parseDouble(String.valueOf(text(request, "weight")).trim());
			volume = Double.parseDouble(String.valueOf(text(request, "volume")).trim());
		} catch (NumberFormatException e) {
			throw new OperationHandler.Refusal("BDM-2009", "重量或体积有误");
		}
		double freight = round(Math.max(30, Math.max(weight * 2, volume * 400)));
		List<Map<String, Object>> fees = new ArrayList<Map<String, Object>>();
		boolean freightListed = false;
		JsonElement items = request.get("priciings");
		for (JsonElement element : items == null || !items.isJsonArray() ? new JsonArray() : items.getAsJsonArray()) {
			JsonObject item = element.getAsJsonObject();
			String code = String.valueOf(text(item, "pricingEntryCode"));
			double amount = item.has("amount") ? item.get("amount").getAsDouble() : 0;
			JsonElement wood = item.get("woodenVolume");
			double fee;
			switch (code) {
			case "FRT":
				fee = freight;
				freightListed = true;
				break;
			case "BF":
				fee = Math.max(1, amount * 0.005);
				break;
			case "HK":
				fee = Math.max(2, amount * 0.01);
				break;
			case "QS":
				fee = 10;
				break;
			case "BZ":
				fee = Math.max(20, (wood == null || wood.isJsonNull() ? 0 : wood.getAsDouble()) * 100);
				break;
			case "SH":
				fee = 20;
				break;
			case "SHSL":
				fee = 30;
				break;
			default:
				fee = "RYFJ".equals(text(item, "subType")) ? freight * 0.05 : 5;
			}
			fees.add(fee(code, text(item, "pricingEntryName"), fee));
		}
		if (!freightListed) {
			fees.add(fee("FRT", "运费", freight));
		}
		if ("Y".equals(text(request, "isRecieveGoods"))) {
			fees.add(fee("JH", "接货费", 10));
		}
		return fees;
	}

	private static Map<String, Object> fee(String code, String name, double fee) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("priceEntityCode", code);
		result.put("priceEntityName", name);
		result.put("caculateFee", round(fee));
		return result;
	}

	private static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}
}
