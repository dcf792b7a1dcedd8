package stub.server;

import static stub.server.CourierServer.object;
import static stub.server.CourierServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's image billing operations: the goods-check rule of a department (WICS_01),
 * the upload of a waybill's photo in pieces (WICS_02), the detail of a waybill the back office
 * entered from its photo (WICS_03) and the recall of an image billing (OCB_06). The public methods
 * are the tests' set-up and play the back office; the app never calls them.
 *
 * WICS_02 takes a photo piece: the billing's fields (as the app keeps them, with wblcode, blockNum
 * counted from 1 and blockSum), "fileData" (the piece's bytes in Base64) and "checkResult", and
 * answers {code: "1", msg}.
 */
public final class ImageOperations {

	private final Map<String, String> checkRules = new ConcurrentHashMap<String, String>();
	private final Map<String, Billing> billings = new ConcurrentHashMap<String, Billing>();

	/** A waybill's image billing as its pieces arrived, and its detail once entered. */
	public static class Billing {
		public JsonObject info;
		public int blockSum;
		public final Map<Integer, byte[]> pieces = new TreeMap<Integer, byte[]>();
		public JsonObject detail;

		public synchronized boolean complete() {
			return blockSum > 0 && pieces.size() == blockSum;
		}

		/** The pieces joined in their order: the zipped photo. */
		public synchronized byte[] photo() {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			pieces.values().forEach(out::writeBytes);
			return out.toByteArray();
		}
	}

	static void register(CourierServer server) {
		ImageOperations images = server.keep(new ImageOperations());
		server.register("WICS_01", request -> object("checkResult",
				images.checkRules.getOrDefault(String.valueOf(text(request.body(JsonObject.class), "orgCode")), "")));
		server.register("WICS_02", images::upload);
		server.register("WICS_03", request -> {
			Billing billing = images.billings.get(String.valueOf(text(request.body(JsonObject.class), "waybillNo")));
			if (billing == null || billing.detail == null) {
				throw new OperationHandler.Refusal("BDM-3102", "运单尚未录入");
			}
			return billing.detail;
		});
		server.register("OCB_06", request -> {
			String wblcode = String.valueOf(text(request.body(JsonObject.class), "wblcode"));
			Billing billing = images.billings.get(wblcode);
			if (billing == null) {
				return object("code", "0", "msg", "运单不存在");
			}
			if (billing.detail != null) {
				return object("code", "0", "msg", "运单已录入, 不能撤回");
			}
			images.billings.remove(wblcode);
			return object("code", "1", "msg", "撤回成功");
		});
	}

	private JsonObject upload(OperationHandler.Request request) throws OperationHandler.Refusal {
		JsonObject piece = request.body(JsonObject.class);
		String wblcode = text(piece, "wblcode");
		String data = text(piece, "fileData");
		if (wblcode == null || data == null || !piece.has("blockNum") || !piece.has("blockSum")) {
			throw new OperationHandler.Refusal("BDM-3101", "图片碎片信息不全");
		}
		Billing billing = billings.computeIfAbsent(wblcode, code -> new Billing());
		synchronized (billing) {
			if (billing.detail != null) {
				throw new OperationHandler.Refusal("BDM-3103", "运单已录入, 不能再上传图片");
			}
			if (billing.blockSum != piece.get("blockSum").getAsInt()) {
				billing.pieces.clear();
				billing.blockSum = piece.get("blockSum").getAsInt();
			}
			billing.pieces.put(piece.get("blockNum").getAsInt(), Base64.getDecoder().decode(data));
			piece.remove("fileData");
			billing.info = piece;
		}
		return object("code", "1", "msg", "上传成功");
	}

	/** The image billing operations of the server. */
	public static ImageOperations of(CourierServer server) {
		return server.operations(ImageOperations.class);
	}

	/** Sets the goods-check rule that WICS_01 answers for the department. */
	public void setCheckRule(String orgCode, String rule) {
		checkRules.put(orgCode, rule);
	}

	/** The waybill's image billing as uploaded so far, null when none arrived. */
	public Billing billing(String wblcode) {
		return billings.get(wblcode);
	}

	/**
	 * Enters the waybill from its uploaded photo: WICS_03 then answers the given detail (the fields
	 * of the app's WaybillDetail) with this waybill code, pieces and no value-added costs unless given.
	 */
	public void enter(String wblcode, int pieces, Map<String, ?> detail) {
		Billing billing = billings.get(wblcode);
		if (billing == null || !billing.complete()) {
			throw new IllegalStateException("运单" + wblcode + "的图片尚未上传完");
		}
		JsonObject entered = CourierServer.GSON.toJsonTree(detail).getAsJsonObject();
		entered.addProperty("waybillCode", wblcode);
		entered.addProperty("pieces", pieces);
		if (!entered.has("appreciationCost")) {
			entered.add("appreciationCost", new JsonArray());
		}
		billing.detail = entered;
	}

	/**
	 * Returns the waybill's image billing to the courier with the reason and the back office clerk,
	 * so that it can be uploaded again; gives the push message (RETURN) that tells the device, as the
	 * push service delivers it: its quotes escaped.
	 */
	public String returnBilling(String wblcode, String reason, String clerkName, String clerkPhone, String time) {
		Billing billing = billings.remove(wblcode);
		if (billing == null || billing.detail != null) {
			throw new IllegalStateException("运单" + wblcode + "没有可退回的图片开单");
		}
		JsonObject back = object("wblcode", wblcode, "ordercode", text(billing.info, "ordercode"),
				"breasion", object("waybillBackMessage", reason, "billingPersonName", clerkName,
						"billingPersonPhone", clerkPhone).toString(), "ffinishedtime", time, "ftime", time);
		JsonObject push = object("pushType", "RETURN");
		push.add("pushMessage", back);
		return push.toString().replace("\"", "\\\"");
	}
}
