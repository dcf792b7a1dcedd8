package unnamed;

import com.sybero.accept.domain.ReprintEntity;
import com.sybero.accept.domain.WaybillDetail;
import com.sybero.accept.printlist.PrintListService;

/**
 * Finds the label of a waybill for reprinting: the one kept when it was billed here (see
 * BillingDao.queryReLabelPrintInfo), else one made from the details the server entered for an
 * image billing (PrintListService).
 */
public class ReLabelPrintQuery extends BillingDao {

	@Override
	public ReprintEntity queryReLabelPrintInfo(String wblCode) throws ServiceException {
		ReprintEntity label = super.queryReLabelPrintInfo(wblCode);
		// The server is asked only when no label was kept locally.
		WaybillDetail detail = label == null ? new PrintListService().queryWaybillDetail(wblCode) : null;
		// When neither source knows the waybill, null is returned.
		if (detail != null) {
			label = new ReprintEntity();
			label.setWblCode(wblCode);
			label.setPieces(String.valueOf(detail.getPieces()));
			label.setDestinationName(detail.getDestinationDeptName());
			label.setDestTransCenterName(detail.getCustomerPickupOrgName());
			label.setDepartmentCityName(detail.getDepartDeptName());
		}
		return label;
	}
}
