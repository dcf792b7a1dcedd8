package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.sybero.accept.domain.OrderEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A position fix for address collection, from Android's LocationManager: the lbs locator reads
 * the GPS provider, the amap locator the network provider. Each start gives one fix, handed to
 * the callback (setBdLocation or setGdLocation) after message 1 to the handler. A locator whose
 * provider is off reports setGdLocationStatus ("bd" for lbs, "gd" for amap) when the other one
 * could be used instead, else message -1. Also the customer addresses still to collect and the
 * collected ones (table t_address_collect, sent as GPS_01).
 */
public class GpsLocator {
	private static final String TAG = GpsLocator.class.getSimpleName();

	/** Where the fixes of a locator and its failed starts are reported. */
	public interface LocationCallback {
		void setBdLocation(BdLocation location);

		void setGdLocation(BdLocation location);

		void setGdLocationStatus(String status);
	}

	private final LocationCallback callback;
	private final Handler handler;
	private BdLocation dplocation;
	private LocationListener lbsListener;
	private LocationListener amapListener;

	public GpsLocator(LocationCallback callback, Handler handler) {
		this.callback = callback;
		this.handler = handler;
	}

	/** The last fix, null before the first. */
	public BdLocation getDplocation() {
		return dplocation;
	}

	public void lbsStart() {
		// Removes a listener still waiting from an earlier start, so two starts never leave two
		// listeners registered.
		lbsStop();
		lbsListener = start(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "bd");
	}

	public void lbsStop() {
		stop(lbsListener);
		lbsListener = null;
	}

	public void startAmap() {
		// As in lbsStart, an earlier amap listener is removed before a new one is registered.
		stopAmap();
		amapListener = start(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, "gd");
	}

	public void stopAmap() {
		stop(amapListener);
		amapListener = null;
	}

	/**
	 * The addresses still to collect: pick-up orders (LD_PK) and delivery tasks (LD_DE) on the
	 * device still marked isCollectGps "N" (one collected here reads "Y").
	 */
	public List<GpsDetail> querGpsAddrDetail(String userCode) {
		List<GpsDetail> details = new ArrayList<GpsDetail>();
		// Orders come before delivery tasks. Any isCollectGps other than "N", null included,
		// leaves the entry out.
		for (OrderEntity order : new OrderService().refreshAcctOrderFromDB()) {
			if ("N".equals(order.getIsCollectGps())) {
				details.add(detail(order.getOrderCode(), null, order.getCustomerName(), order.getAcctAddress(), "LD_PK",
						order.getIsClickFinished()));
			}
		}
		for (SignDetailEntity task : new DeliveryTaskService().queryDeryInfoList()) {
			if ("N".equals(task.getIsCollectGps())) {
				details.add(detail(task.getWblCode(), task.getArriveSheetNo(), task.getCustomerName(), task.getCustomerAddress(),
						"LD_DE", task.getIsClickFinished()));
			}
		}
		return details;
	}

	private static GpsDetail detail(String bill, String arrNo, String name, String address, String type, String finished) {
		GpsDetail detail = new GpsDetail();
		detail.setWblCode(bill);
		detail.setArrNo(arrNo);
		detail.setCustomName(name);
		detail.setCustomAddress(address);
		detail.setOperType(type);
		detail.setIsClickFinished(finished);
		return detail;
	}

	/**
	 * Sends the collected address (GPS_01) and then keeps it, on a thread of its own; the handler gets
	 * 2 when both are done, -1 when it cannot be sent (nothing is kept, so it can be collected
	 * again), 0 when it cannot be kept.
	 */
	public void sendAndSaveGpsDetail(final Handler handler, final AddressCollectEntity entity) {
		// Network and database work stay off the caller's thread. The messages go to the handler
		// given here, not to the locator's own.
		new Thread() {
			@Override
			public void run() {
				try {
					NetworkService.postDataBySync("GPS_01", entity, String.class);
				} catch (NetworkException e) {
					Logger.e(TAG, "地址采集上传失败: " + e.getMessage());
					handler.sendEmptyMessage(-1);
					return;
				}
				ContentValues values = new ContentValues();
				values.put("id", entity.getId());
				values.put("bill_no", entity.getBillNo());
				values.put("arri_no", entity.getArriNo());
				values.put("address_type", entity.getAddressType());
				values.put("gps_latitude", entity.getGpsLatitude());
				values.put("gps_longitude", entity.getGpsLongitude());
				// Each call makes its own formatter, since SimpleDateFormat is not thread-safe. A
				// missing time is stored as null.
				values.put("collect_time", entity.getCollectTime() == null ? null
						: new SimpleDateFormat(JsonUtil.DATE_PATTERN).format(entity.getCollectTime()));
				// The user logged in now, not one carried by the entity.
				values.put("user_code", PropertiesUtil.getProperties("loginInfo.userCode"));
				SQLiteDatabase db = DatabaseHelper.openDatabase();
				try {
					// insertOrThrow makes a failing insert reach the catch. By then the address
					// has already been sent.
					db.insertOrThrow("t_address_collect", null, values);
				} catch (SQLException e) {
					Logger.e(TAG, "保存地址采集数据失败: " + e.getMessage());
					handler.sendEmptyMessage(0);
					return;
				} finally {
					db.close();
				}
				handler.sendEmptyMessage(2);
			}
		}.start();
	}

	private LocationListener start(String provider, String other, final String status) {
		LocationManager manager = manager();
		// A disabled provider gives no listener (null), so the matching stop does nothing.
		if (!manager.isProviderEnabled(provider)) {
			if (manager.isProviderEnabled(other)) {
				// Posted so the callback runs on the handler's thread, as the fixes do.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.setGdLocationStatus(status);
					}
				});
			} else {
				handler.sendEmptyMessage(-1);
			}
			return null;
		}
		LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// Removed at the first fix, so each start gives one fix only.
				stop(this);
				BdLocation fix = new BdLocation();
				fix.latitude = location.getLatitude();
				fix.longitude = location.getLongitude();
				dplocation = fix;
				// This runs on the handler's looper, so message 1 is handled only after the
				// callback below returns.
				handler.sendEmptyMessage(1);
				if ("bd".equals(status)) {
					callback.setBdLocation(fix);
				} else {
					callback.setGdLocation(fix);
				}
			}

			@Override
			public void onStatusChanged(String provider, int state, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		try {
			// Zero time and zero distance: the first fix the provider has is delivered.
			manager.requestLocationUpdates(provider, 0, 0, listener, handler.getLooper());
			return listener;
		} catch (SecurityException e) {
			Logger.e(TAG, "没有定位权限: " + e.getMessage());
			handler.sendEmptyMessage(-1);
			return null;
		}
	}

	private void stop(LocationListener listener) {
		if (listener != null) {
			manager().removeUpdates(listener);
		}
	}

	private static LocationManager manager() {
		return (LocationManager) DeviceUtil.app().getSystemService(Context.LOCATION_SERVICE);
	}
}
