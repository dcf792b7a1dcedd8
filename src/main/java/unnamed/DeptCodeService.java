package unnamed;

import java.util.List;

/**
 * Departments and their outfields for the freight query, from the base data (tables t_base_dept and
 * t_base_route). A department's goods leave from and arrive at its final outfield.
 */
public class DeptCodeService {

	/** The province and city of a department; null when it is unknown. */
	public ProvCityInfo queryProvCityByDeptCode(String deptCode) {
		// An unknown department gives an empty list and so null; of several matches only the first
		// is returned.
		List<ProvCityInfo> list = ServiceQueryHelper.query(ProvCityInfo.class,
				"SELECT province_code AS provCode, city_code AS cityCode FROM t_base_dept WHERE dept_code = ?", text(deptCode));
		return list.isEmpty() ? null : list.get(0);
	}

	/** A department of the county that goods can leave from. */
	public String queryDeptCodeByCounty(String countyCode) {
		// Ordering by code brings the same department first on every call when the county has
		// several.
		return ServiceQueryHelper.value("SELECT dept_code FROM t_base_dept WHERE county_code = ? AND is_departure = 'Y'"
				+ " ORDER BY dept_code", text(countyCode));
	}

	/** A department of the county that goods can arrive at: one with a final outfield. */
	public String queryArriveCodeByCounty(String countyCode) {
		// IFNULL treats a null and an empty outfield alike, and both are left out.
		return ServiceQueryHelper.value("SELECT dept_code FROM t_base_dept WHERE county_code = ?"
				+ " AND IFNULL(finaloutfield_code, '') <> '' ORDER BY dept_code", text(countyCode));
	}

	/** The outfield that the department's goods leave from. */
	public String querySourceCodeByDeptCode(String deptCode) {
		// Goods leave from and arrive at the same final outfield.
		return queryArriveCodeByDeptCode(deptCode);
	}

	/** The outfield that the department's goods arrive at. */
	public String queryArriveCodeByDeptCode(String deptCode) {
		return ServiceQueryHelper.value("SELECT finaloutfield_code FROM t_base_dept WHERE dept_code = ?", text(deptCode));
	}

	/** The transport types of the routes from one outfield to another. */
	public List<String> queryTransTypes(String sourceCode, String destCode) {
		// DISTINCT gives one entry per type however many routes share it. Null and blank types are
		// left out.
		return ServiceQueryHelper.strings("SELECT DISTINCT trans_type FROM t_base_route WHERE start_code = ?"
				+ " AND dest_code = ? AND IFNULL(trans_type, '') <> ''", text(sourceCode), text(destCode));
	}

	/**
	 * Null becomes "" so every placeholder is bound to text. Unlike DepartureService.blank, this
	 * does not trim.
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}
}
