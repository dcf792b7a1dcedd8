package unnamed;

/**
 * The names a returned order's detail shows; a department that cannot be found shows blank.
 */
public class DictService extends DictionaryService {

	@Override
	public String queryDeptName(String deptCode) {
		// DepartureDao throws for a code missing from the base data; here that shows as blank.
		try {
			return super.queryDeptName(deptCode);
		} catch (ServiceException e) {
			return "";
		}
	}

	public String queryTakeType(String code) {
		return queryTakeTypeName(code);
	}

	public String queryTransType(String code) {
		return queryTrnasType(code);
	}

	/** The return reason, the customer's or the company's. */
	public String queryBackCase(String code) {
		// Customer reasons are tried first, so a code in both dictionaries gets the customer's
		// name.
		return dictName(code, "PKP_CUSTOMER_REJECT_REASON", "PKP_COMPANY_REJECT_REASON");
	}
}
