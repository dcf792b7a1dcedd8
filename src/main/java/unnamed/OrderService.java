package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sybero.accept.domain.AcctOrderEntity;
import com.sybero.accept.domain.OrderBackEntity;
import com.sybero.accept.domain.OrderEntity;
import com.sybero.accept.domain.OrderScanEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The driver's pick-up orders: those the server sends down (ACCT_01), kept in t_acct_order with
 * what the driver did to them (order_status NEW to pick up, WAYBILL accepted or billed,
 * PICKUP_FAILURE or AGAIN_PICKUP returned), and the driver's open/stop switch (ACCT_03).
 */
public class OrderService extends DictionaryService {

	private static final String TAG = "OrderService";
	/**
	 * The last column is 1 when an address-collect row has this order's code; orders() turns that
	 * into isCollectGps "Y".
	 */
	private static final String COLUMNS = "SELECT order_json, is_need_msg, gg_return, is_click_finished, return_reason, return_time,"
			+ " EXISTS (SELECT 1 FROM t_address_collect WHERE bill_no = t_acct_order.order_code) FROM t_acct_order ";
	/** The orders showConditonOrders lists: 1 to pick up, 2 accepted or billed here, 3 returned. */
	private static final String[] CONDITIONS = { "", "WHERE " + BillingDao.TO_PICK_UP, "WHERE order_status = 'WAYBILL'",
			"WHERE order_status IN ('PICKUP_FAILURE', 'AGAIN_PICKUP')" };

	/** Told 0 (the error text under "other") when a request fails and 2 when the switch was set. */
	private Handler handler;

	public OrderService() {
	}

	public OrderService(Handler handler) {
		this.handler = handler;
	}

	/** The orders still to pick up, partner ("GG") orders first. */
	public List<OrderEntity> refreshAcctOrderFromDB() {
		return showConditonOrders(1);
	}

	/** Fetches the driver's orders from the server, keeps the new ones and returns those to pick up. */
	public List<OrderEntity> refreshAcctOrder() {
		AcctOrderEntity request = new AcctOrderEntity();
		request.setCreatorCode(PropertiesUtil.getProperties("loginInfo.userCode"));
		try {
			List<OrderEntity> orders = NetworkService.postDataBySyncForList("ACCT_01", request, OrderEntity.class);
			String now = DateUtils.convertDateToString(new Date());
			// A null list counts as empty.
			for (OrderEntity order : orders == null ? new ArrayList<OrderEntity>() : orders) {
				// The insert must come first so the update finds the row; OR IGNORE keeps the
				// status of an order already kept.
				AcceptDb.exec("INSERT OR IGNORE INTO t_acct_order (order_code, order_status, create_time) VALUES (?, 'NEW', ?)",
						order.getOrderCode(), now);
				// Runs for every order sent down, also ones already returned or billed, refreshing
				// their JSON and reminder count.
				AcceptDb.exec("UPDATE t_acct_order SET order_json = ?, reminder_count = ? WHERE order_code = ?",
						JsonUtil.parseObjectToJson(order), order.getReminderCount(), order.getOrderCode());
			}
		} catch (NetworkException e) {
			// On failure the stored orders are still returned, after the handler is told 0.
			Logger.e(TAG, e.getMessage());
			report(0, e.getMessage());
		}
		return refreshAcctOrderFromDB();
	}

	/** Marks the order read here and on the server (ACCT_02). */
	public void sendOrderReadStatus(OrderEntity order) {
		// The local flag is set first and stays set when the server call fails; that failure is
		// only logged.
		AcceptDb.exec("UPDATE t_acct_order SET is_read = 'Y' WHERE order_code = ?", order.getOrderCode());
		OrderScanEntity read = new OrderScanEntity();
		read.setId(UuidUtil.getUUID());
		read.setOrderCode(order.getOrderCode());
		read.setOrderType(order.getOrderType());
		read.setOrderStatus("READ");
		read.setScanTime(new Date());
		try {
			NetworkService.postDataBySync("ACCT_02", read, Object.class);
		} catch (NetworkException e) {
			Logger.e(TAG, e.getMessage());
		}
	}

	/** Starts ("OPEN") or stops ("STOP") the orders sent to this driver, on a thread of its own. */
	public void openOrCloseStatus(final String status) {
		new Thread() {
			@Override
			public void run() {
				try {
					NetworkService.postDataBySync("ACCT_03", status, String.class);
					// The stored status changes only after the server accepted the switch.
					AppHandlers.orderStatus = status;
					report(2, null);
				} catch (NetworkException e) {
					report(0, e.getMessage());
				}
			}
		}.start();
	}

	public OrderEntity queryOneOrderEntity(String orderCode) throws ServiceException {
		List<OrderEntity> orders = orders("WHERE order_code = ?", orderCode);
		if (orders.isEmpty()) {
			// An unknown code throws instead of returning null.
			throw new ServiceException("订单不存在: " + orderCode);
		}
		return orders.get(0);
	}

	/** The orders of the condition (see CONDITIONS), partner ("GG") orders first. */
	public List<OrderEntity> showConditonOrders(int condition) {
		return orders(CONDITIONS[condition]);
	}

	/** Keeps the return: the order's new status, reason, time and remark. */
	public void updateOrderStatusWithOrderBack(OrderBackEntity back) {
		AcceptDb.exec("UPDATE t_acct_order SET order_status = ?, return_reason = ?, return_time = ?, remark = ? WHERE order_code = ?",
				back.getOrderStatus(), back.getBackReason(), DateUtils.convertDateToString(back.getScanTime()),
				back.getRemark(), back.getOrderCode());
	}

	/** The order was accepted (a transfer order) or billed. */
	public void updateOrderStatus(String orderCode) {
		AcceptDb.exec("UPDATE t_acct_order SET order_status = 'WAYBILL' WHERE order_code = ?", orderCode);
	}

	/** The customer was sent the SMS notice. */
	public void updateMSGState(String orderCode) {
		AcceptDb.exec("UPDATE t_acct_order SET is_need_msg = 'Y' WHERE order_code = ?", orderCode);
	}

	/** The partner order's verify code has been returned to the server. */
	public void updateGGReturnState(String orderCode) {
		AcceptDb.exec("UPDATE t_acct_order SET gg_return = 'Y' WHERE order_code = ?", orderCode);
	}

	private List<OrderEntity> orders(String where, String... args) {
		List<OrderEntity> orders = new ArrayList<OrderEntity>();
		// NOT LIKE is 0 for codes starting "GG" (any case, since LIKE ignores ASCII case), so
		// those sort first; then by create time and code.
		for (String[] row : AcceptDb.rows(COLUMNS + where + " ORDER BY order_code NOT LIKE 'GG%', create_time, order_code", args)) {
			OrderEntity order = null;
			try {
				// A row whose JSON does not parse is logged and left out of the list.
				order = JsonUtil.parseJsonToObject(OrderEntity.class, row[0]);
			} catch (JsonParseException e) {
				Logger.e(TAG, e.getMessage());
			}
			if (order != null) {
				// The stored flag overrides the server's value only when set.
				order.setIsNeedMSG(row[1] == null ? order.getIsNeedMSG() : row[1]);
				// gg_return 'Y' forces "Y"; otherwise the server's value stays.
				order.setIsNeedGGCode("Y".equals(row[2]) ? "Y" : order.getIsNeedGGCode());
				order.setIsClickFinished(row[3] == null ? order.getIsClickFinished() : row[3]);
				// Reason and time always come from the table, null when the order was never
				// returned.
				order.setReturnReason(row[4]);
				order.setReturnTime(row[5]);
				if ("1".equals(row[6])) {
					order.setIsCollectGps("Y");
				}
				orders.add(order);
			}
		}
		return orders;
	}

	private void report(int what, String error) {
		// Without a handler nothing is reported.
		if (handler != null) {
			Message message = handler.obtainMessage(what);
			Bundle data = new Bundle();
			data.putSerializable("other", error);
			message.setData(data);
			message.sendToTarget();
		}
	}
}
