package unnamed;

import com.sybero.accept.domain.BillingEntity;

import java.util.List;

/**
 * The waybills billed on this device, for the list of accepted and billed orders.
 */
public class AcctDetailService {

	/** Every billing kept here, the latest first. */
	public List<BillingEntity> showAllAcctDetail() {
		// An empty condition selects every row of t_acct_billing.
		return BillingDao.billings("");
	}
}
