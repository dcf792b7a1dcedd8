package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Which transport products the billing may offer between two departments, from the base data:
 * each department's effective region (t_base_effective_region) and the products sold from one
 * effective region to another (t_base_product_region).
 */
public class TransportService {

	/** The department's effective region; "" when it has none. */
	public String queryEffectiveRegionCodeByDeptCode(String deptCode) {
		return AcceptDb.value("SELECT region_code FROM t_base_effective_region WHERE dept_code = ?", deptCode);
	}

	/** The product codes sold from the one effective region to the other. */
	public List<String> queryTransportType(String startRegion, String arriveRegion) {
		List<String> products = new ArrayList<String>();
		// DISTINCT keeps a product listed twice between the same regions to one entry. No route
		// gives an empty list.
		for (String[] row : AcceptDb.rows("SELECT DISTINCT product_code FROM t_base_product_region WHERE start_region = ? AND arrive_region = ? ORDER BY product_code",
				startRegion, arriveRegion)) {
			products.add(row[0]);
		}
		return products;
	}
}
