package unnamed;

import com.sybero.accept.domain.AcctFinishStats;
import com.sybero.accept.domain.BillingEntity;
import com.sybero.accept.domain.ReprintEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Date;

/**
 * Keeps the billings and labels made on this device, checks order and waybill numbers against
 * them, and counts the pick-up day for the order list and the finish screen.
 */
public class BillingService extends BillingDao {

	/** Whether the order was sent to this device. */
	public boolean checkOrderIsExist(String orderCode) {
		return AcceptDb.count("SELECT COUNT(*) FROM t_acct_order WHERE order_code = ?", orderCode) > 0;
	}

	public boolean isOrderBilling(String orderCode) {
		return AcceptDb.count("SELECT COUNT(*) FROM t_acct_billing WHERE order_code = ?", orderCode) > 0;
	}

	public boolean isWblBilling(String wblCode) {
		return AcceptDb.count("SELECT COUNT(*) FROM t_acct_billing WHERE wbl_code = ?", wblCode) > 0;
	}

	/** Keeps the billing (replacing an earlier one of the waybill), marked for change when opened again; its order counts as billed. */
	public void inertBillingSubmit(BillingEntity billing) {
		// Set before the JSON is made, so the stored copy carries the flag.
		billing.setUpdaFlag(true);
		// Replacing resets has_finish to 'N', so a waybill billed again counts as unfinished
		// again; a null submit time is stored as now.
		AcceptDb.exec("INSERT OR REPLACE INTO t_acct_billing (wbl_code, id, order_code, billing_json, has_finish, submit_time) VALUES (?, ?, ?, ?, 'N', ?)",
				billing.getWblCode(), billing.getId(), billing.getOrderCode(), JsonUtil.parseObjectToJson(billing),
				DateUtils.convertDateToString(billing.getSubmitTime() == null ? new Date() : billing.getSubmitTime()));
		// A separate statement: if it fails, the billing stays stored while its order keeps its
		// old status.
		AcceptDb.exec("UPDATE t_acct_order SET order_status = 'WAYBILL' WHERE order_code = ?", billing.getOrderCode());
	}

	/** Keeps the label printed for the waybill, for reprinting. */
	public void saveLabelPrintInfo(ReprintEntity label) throws ServiceException {
		try {
			AcceptDb.exec("INSERT OR REPLACE INTO t_acct_label (wbl_code, label_json, create_time) VALUES (?, ?, ?)",
					label.getWblCode(), JsonUtil.parseObjectToJson(label), DateUtils.convertDateToString(label.getCreatedate()));
		} catch (RuntimeException e) {
			// Any runtime failure, such as JSON or SQL, becomes a ServiceException carrying its
			// text.
			throw new ServiceException("标签保存失败: " + e.getMessage(), e);
		}
	}

	/**
	 * The counts since pick-up was last finished: orders to pick up (those pressed by the customer,
	 * those not yet opened), orders returned, waybills billed (those without an order), their
	 * freight, and each billed waybill with its pieces.
	 */
	public AcctFinishStats newShowAll() {
		AcctFinishStats stats = new AcctFinishStats();
		String orders = "SELECT COUNT(*) FROM t_acct_order WHERE ";
		// The next two counts are subsets of this one.
		stats.setNoBillingCount(AcceptDb.count(orders + TO_PICK_UP));
		stats.setReminderorderCount(AcceptDb.count(orders + TO_PICK_UP + " AND reminder_count > 0"));
		stats.setNoDealCount(AcceptDb.count(orders + TO_PICK_UP + " AND IFNULL(is_read, '') <> 'Y'"));
		// Returned orders count until AcctService.updateAllGps sets is_click_finished.
		stats.setIsReturnCount(AcceptDb.count(orders + "order_status IN ('PICKUP_FAILURE', 'AGAIN_PICKUP') AND IFNULL(is_click_finished, '') <> 'Y'"));
		stats.setNoOrderCount(AcceptDb.count("SELECT COUNT(*) FROM t_acct_billing WHERE has_finish <> 'Y' AND IFNULL(order_code, '') = ''"));
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		double freight = 0;
		for (BillingEntity billing : billings("WHERE has_finish <> 'Y'")) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("wblcode", billing.getWblCode());
			item.put("pieces", String.valueOf(billing.getPieces()));
			items.add(item);
			String paid = billing.getPaidFreight();
			// A paid freight that reads as a number wins; otherwise freight, and 0 when that is
			// null. E.g. paid "12.5" with freight 10 adds 12.5, while paid "" adds 10.
			freight = MoneyMath.add(freight, StringUtils2.isValidDouble(paid) ? Double.parseDouble(paid)
					: billing.getFreight() == null ? 0 : billing.getFreight());
		}
		// The number of billings not yet finished.
		stats.setIsFinishCount(items.size());
		stats.setFrightTotal(freight);
		stats.setListItem(items);
		return stats;
	}
}
