package unnamed;

import com.sybero.accept.domain.BillingEntity;
import com.sybero.accept.domain.ReprintEntity;
import com.sybero.accept.newimgbilling.ImageBillingService;

import java.util.List;

/**
 * The waybills billed on this device (t_acct_billing, one row a waybill with the billing as JSON)
 * and the labels printed for them (t_acct_label).
 */
public class BillingDao {

	/** The orders still to pick up: not accepted, billed (here or by photo) or returned. */
	static final String TO_PICK_UP = "order_status = 'NEW' AND order_code NOT IN (SELECT IFNULL(ordercode, '') FROM "
			+ ImageBillingService.TABLE + " WHERE status <> 2)";

	/** The billing of the waybill; null when it was not billed here. */
	public BillingEntity queryBillingEntity(String wblCode) throws ServiceException {
		// Only the first row is used, which is the latest by submit time.
		List<BillingEntity> billings = billings("WHERE wbl_code = ?", wblCode);
		return billings.isEmpty() ? null : billings.get(0);
	}

	/**
	 * 0: not billed here; 2: billed, and the billing still waits in the upload queue
	 * (t_async_request); 3: billed and sent, so a new billing changes it.
	 */
	public int queryBillSendStatus(String wblCode) throws ServiceException {
		// "" means the waybill has no billing here.
		String id = AcceptDb.value("SELECT id FROM t_acct_billing WHERE wbl_code = ?", wblCode);
		if (id.isEmpty()) {
			return 0;
		}
		// A queued request with the billing's id means it was not sent yet.
		return AcceptDb.count("SELECT COUNT(*) FROM t_async_request WHERE id = ?", id) > 0 ? 2 : 3;
	}

	/** The label kept for reprinting the waybill; null when none was printed here. */
	public ReprintEntity queryReLabelPrintInfo(String wblCode) throws ServiceException {
		List<ReprintEntity> labels = AcceptDb.objects(ReprintEntity.class, "SELECT label_json FROM t_acct_label WHERE wbl_code = ?", wblCode);
		return labels.isEmpty() ? null : labels.get(0);
	}

	/** The billings of the condition, the latest first. */
	static List<BillingEntity> billings(String where, String... args) {
		// where is put into the SQL as it stands, so it must be empty or start with WHERE.
		return AcceptDb.objects(BillingEntity.class, "SELECT billing_json FROM t_acct_billing " + where + " ORDER BY submit_time DESC", args);
	}
}
