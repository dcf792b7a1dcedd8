package com.sybero.accept.printlist;

import com.sybero.accept.domain.AppreciationCost;
import com.sybero.accept.domain.BillingEntity;
import com.sybero.accept.domain.PricingEntry;
import com.sybero.accept.domain.WaybillDetail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.BillingDao;
import unnamed.DictService;
import unnamed.ServiceException;

/**
 * A waybill billed on this device as the reprint screen shows it: departments, the return-slip
 * type ("QS" service, "NONE" without one) and the charged value-added services.
 */
public class WaybillDetailDao {

	public WaybillDetail queryWaybillDetail(String wblCode) throws ServiceException {
		BillingEntity billing = new BillingDao().queryBillingEntity(wblCode);
		if (billing == null) {
			throw new ServiceException("运单未开单: " + wblCode);
		}
		DictService names = new DictService();
		WaybillDetail detail = new WaybillDetail();
		detail.setWaybillCode(billing.getWblCode());
		detail.setDepartDeptName(names.queryDeptName(billing.getDepartDeptCode()));
		detail.setDestinationDeptName(names.queryDeptName(billing.getDestDept()));
		detail.setCustomerPickupOrgName(names.queryDeptName(billing.getDestinationCode()));
		detail.setReturnBillType("NONE");
		List<AppreciationCost> costs = new ArrayList<AppreciationCost>();
		for (PricingEntry entry : billing.getAppreciationService() == null ? new ArrayList<PricingEntry>() : billing.getAppreciationService()) {
			if ("QS".equals(entry.getPricingEntryCode())) {
				detail.setReturnBillType(entry.getSubType());
			}
			AppreciationCost cost = new AppreciationCost();
			cost.setAppreciationName(entry.getPricingEntryName());
			cost.setAppreciationCost(BigDecimal.valueOf(entry.getAmount()));
			costs.add(cost);
		}
		detail.setAppreciationCost(costs);
		return detail;
	}
}
