package unnamed;

import com.sybero.accept.newimgbilling.ImageBillingService;
import com.sybero.accept.printlist.PrintLabelService;

/**
 * Finishing the pick-up day: the checks for work still pending, and marking the day's billings
 * and orders finished once the server took the finish (ACCT_09).
 */
public class AcctService {

	/**
	 * Shared tail of the checks; checkUnPrintLabel's subquery relies on the alias b.
	 */
	private static final String UNFINISHED = "FROM t_acct_billing b WHERE has_finish <> 'Y'";

	public void updateNoFinishBilling() {
		// This statement has no WHERE, so it marks every billing on the device, old or new.
		AcceptDb.exec("UPDATE t_acct_billing SET has_finish = 'Y'");
	}

	/** Pick-up finished: no order is open for collecting its address any more. */
	public void updateAllGps() {
		AcceptDb.exec("UPDATE t_acct_order SET is_click_finished = 'Y'");
	}

	/** Whether every billing is marked finished. */
	public boolean checkFinishFull() {
		return AcceptDb.count("SELECT COUNT(*) " + UNFINISHED) == 0;
	}

	/** Billed waybills whose label was not printed. */
	public int checkUnPrintLabel() {
		// A billing counts when no label row has its waybill number.
		return AcceptDb.count("SELECT COUNT(*) " + UNFINISHED + " AND NOT EXISTS (SELECT 1 FROM t_acct_label l WHERE l.wbl_code = b.wbl_code)");
	}

	/** Orders still to pick up, not billed. */
	public int checkImgUnBilling() {
		return AcceptDb.count("SELECT COUNT(*) FROM t_acct_order WHERE " + BillingDao.TO_PICK_UP);
	}

	/** Waybills billed by photo that the server has not entered yet. */
	public int checkImgUnImgBilling() {
		return AcceptDb.count("SELECT COUNT(*) FROM " + PrintLabelService.TABLE + " WHERE status = ?", PrintLabelService.WAIT_INPUT);
	}

	/** Waybill photos not wholly uploaded. */
	public int checkUnUploadImg() {
		// Counts waybills, not photos: several unsent photos of one waybill count once.
		return AcceptDb.count("SELECT COUNT(DISTINCT wblcode) FROM " + ImageBillingService.TABLE + " WHERE status = 0");
	}
}
