package unnamed;

import java.util.List;

/** The package types with their prices (base data table t_base_package_type). */
public class AddServiceQueryService {

	public List<PackageTypeEntity> queryAddServices() {
		// The alias packType matches the entity's field name; rows come in rowid order.
		return ServiceQueryHelper.query(PackageTypeEntity.class, "SELECT pack_type AS packType, price, remark FROM t_base_package_type ORDER BY rowid");
	}
}
