package unnamed;

/**
 * Names for the codes the pick-up screens show, from the base data: departments
 * (DepartureService) and the dictionaries (t_base_dict by code type).
 */
public class DictionaryService {

	public String queryDeptName(String deptCode) throws ServiceException {
		// Throws ServiceException for a code missing from the base data; a blank code gives "".
		return new DepartureService().deptDao.queryDeptName(deptCode);
	}

	public String queryTakeTypeName(String code) {
		return dictName(code, "PICKUPGOODSHIGHWAYS");
	}

	public String queryTrnasType(String code) {
		return dictName(code, "PDA_TRANS_TYPE");
	}

	public String queryPayTypeName(String code) {
		return dictName(code, "SETTLEMENT__PAYMENT_TYPE");
	}

	/** The name of the code in the first of the dictionaries that has it; else the code itself ("" for none). */
	static String dictName(String code, String... codeTypes) {
		for (String codeType : codeTypes) {
			// Dictionaries are tried in the order given, and the first non-empty name wins.
			String name = AcceptDb.value("SELECT dict_name FROM t_base_dict WHERE code_type = ? AND dict_code = ?", codeType, code);
			if (!name.isEmpty()) {
				return name;
			}
		}
		// Falls back to the code itself, so an unknown code still shows something.
		return code == null ? "" : code;
	}
}
