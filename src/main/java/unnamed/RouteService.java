package unnamed;

import com.sybero.accept.domain.DepartureCityInfo;
import com.sybero.accept.domain.DestinationEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The routes the billing checks, from the base data: outfields and departments (t_base_dept),
 * routes from a department or outfield to another for a product (t_base_route), their hops
 * (t_base_route_line), the product levels (t_base_product) and where goods must be typed A or B
 * (t_base_ab_type).
 */
public class RouteService {

	/** The outfield with the city it stands in (no city when the outfield is not known). */
	public DepartureCityInfo queryBaseDataFieldCityInfoWithCode(String fieldCode) throws ServiceException {
		DepartureCityInfo city = new DepartureCityInfo();
		List<String[]> rows = AcceptDb.rows("SELECT r.region_name FROM t_base_dept d JOIN t_base_region r ON r.region_code = d.city_code WHERE d.dept_code = ?", fieldCode);
		// Only the first row counts. An unknown outfield, or a city missing from t_base_region,
		// leaves the name null, but an object is always returned.
		city.setCityName(rows.isEmpty() ? null : rows.get(0)[0]);
		return city;
	}

	/** The routes from the one department to the other. */
	public Vector<String> selectRouteCodeWithGroup(String startCode, String destCode) throws ServiceException {
		// Ordering by route_code makes selectTransTypeCanUse pick the same route on every call.
		return column("SELECT route_code FROM t_base_route WHERE start_code = ? AND dest_code = ? ORDER BY route_code", startCode, destCode);
	}

	/** The first of the routes that carries the product; "" when none does. */
	public String selectTransTypeCanUse(Vector<String> routeCodes, String transType) {
		// The routes are tried in the given order, with one count query each. An empty vector
		// gives "".
		for (String routeCode : routeCodes) {
			if (AcceptDb.count("SELECT COUNT(*) FROM t_base_route WHERE route_code = ? AND trans_type = ?", routeCode, transType) > 0) {
				return routeCode;
			}
		}
		return "";
	}

	/** The outfield the department's goods finally arrive at; "" when it has none. */
	public String queryBaseDataDestField(String deptCode) throws ServiceException {
		DestinationEntity dept = new DepartureService().queryDestDeptDetail(deptCode);
		// A missing department and a null final outfield both give "".
		return dept == null || dept.getFinaloutfieldCode() == null ? "" : dept.getFinaloutfieldCode();
	}

	/** The routes from the one outfield to the other, by the product they carry. */
	public Map<String, String> queryTransRouteInfoTransType(String startField, String destField) throws ServiceException {
		Map<String, String> routes = new LinkedHashMap<String, String>();
		for (String[] row : AcceptDb.rows("SELECT trans_type, route_code FROM t_base_route WHERE start_code = ? AND dest_code = ? ORDER BY route_code",
				startField, destField)) {
			// When a product has several routes, put keeps the map position of its first route but
			// the code of its last one by route_code.
			routes.put(row[0], row[1]);
		}
		return routes;
	}

	/** The product one level above; "" at the top. */
	public String selectProductLevel(String productCode) throws ServiceException {
		return AcceptDb.value("SELECT parent_code FROM t_base_product WHERE product_code = ?", productCode);
	}

	/** Where the route's hops arrive, in order. */
	public Vector<String> queryBaseUserTransitFromDb(String routeCode) throws ServiceException {
		return column("SELECT dest_code FROM t_base_route_line WHERE route_code = ? ORDER BY seq", routeCode);
	}

	/** 1 when goods from the outfield to the last transit must be typed A or B for the product, else 0. */
	public int checkABType(String departureField, String lastTransit, String transType) throws ServiceException {
		// A row whose trans_type is null or empty applies to every product. IFNULL makes the two
		// count alike.
		return AcceptDb.count("SELECT COUNT(*) FROM t_base_ab_type WHERE start_code = ? AND dest_code = ? AND IFNULL(trans_type, '') IN ('', ?)",
				departureField, lastTransit, transType) > 0 ? 1 : 0;
	}

	/** 1 when goods within one city, from the outfield or department to the destination, must be typed A or B. */
	public int checkShortWayABType(String departureField, String destCode, String departDept, String destDept) throws ServiceException {
		// Any of four pairs matches: the outfield or department as the start, with either
		// destination code.
		return AcceptDb.count("SELECT COUNT(*) FROM t_base_ab_type WHERE start_code IN (?, ?) AND dest_code IN (?, ?)",
				departureField, departDept, destCode, destDept) > 0 ? 1 : 0;
	}

	private static Vector<String> column(String sql, String... args) {
		Vector<String> values = new Vector<String>();
		for (String[] row : AcceptDb.rows(sql, args)) {
			values.add(row[0]);
		}
		return values;
	}
}
