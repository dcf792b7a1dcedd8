package stub.server;

import static stub.server.CourierServer.object;
import static stub.server.CourierServer.text;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's operations of the app's device wrappers: sign and process photos (WICS_04:
 * an UploadImageReq with its sender's department and user, answered {code "1" taken or "0", msg})
 * and collected customer addresses (GPS_01: an AddressCollectEntity, answered with its id). Tests
 * read what arrived here.
 */
public final class DeviceOperations {

	/** The last photo taken for each waybill or arrive sheet number. */
	public final Map<String, byte[]> photos = new ConcurrentHashMap<String, byte[]>();
	/** Who sent the last photo of each number, as sent without the picture: signOrgCode, signOrgName, operaNo, operaName, operationTime. */
	public final Map<String, JsonObject> senders = new ConcurrentHashMap<String, JsonObject>();
	/** The collected address of each bill (order or waybill number), as sent. */
	public final Map<String, JsonObject> addresses = new ConcurrentHashMap<String, JsonObject>();

	static void register(CourierServer server) {
		DeviceOperations device = server.keep(new DeviceOperations());
		server.register("WICS_04", request -> {
			JsonObject photo = request.body(JsonObject.class);
			String waybill = text(photo, "waybillNo");
			byte[] image = photo.has("imageBytes") ? CourierServer.GSON.fromJson(photo.get("imageBytes"), byte[].class) : null;
			if (waybill == null || waybill.trim().isEmpty()) {
				return object("code", "0", "msg", "运单号不能为空");
			}
			if (image == null || image.length == 0) {
				return object("code", "0", "msg", "图片为空");
			}
			if (text(photo, "signOrgCode") == null || text(photo, "operaNo") == null) {
				return object("code", "0", "msg", "上传人信息为空");
			}
			photo.remove("imageBytes");
			device.senders.put(waybill, photo);
			device.photos.put(waybill, image);
			return object("code", "1", "msg", "上传成功");
		});
		server.register("GPS_01", request -> {
			JsonObject address = request.body(JsonObject.class);
			String bill = text(address, "billNo");
			if (bill == null || text(address, "gpsLatitude") == null || text(address, "gpsLongitude") == null) {
				throw new OperationHandler.Refusal("BDM-6001", "地址采集信息不全");
			}
			device.addresses.put(bill, address);
			return text(address, "id");
		});
	}

	/** The device operations' state of a server. */
	public static DeviceOperations of(CourierServer server) {
		return server.operations(DeviceOperations.class);
	}
}
