package unnamed;

import android.os.Handler;

import com.sybero.accept.domain.RegionEntity;

import java.util.ArrayList;

/**
 * Loads the provinces, a province's cities or a city's districts from the base data
 * (t_base_region) and hands each list to the handler as message 1, 2 or 3.
 */
public class RegionLoader {

	private final Handler handler;

	public RegionLoader(Handler handler) {
		this.handler = handler;
	}

	public void initProvince() {
		load(1, "IFNULL(parent_code, '') = ''");
	}

	public void initCities(String provinceCode) {
		load(2, "parent_code = ?", provinceCode);
	}

	public void initDistricts(String cityCode) {
		load(3, "parent_code = ?", cityCode);
	}

	private void load(int what, String where, String... args) {
		ArrayList<RegionEntity> regions = new ArrayList<RegionEntity>();
		for (String[] row : AcceptDb.rows("SELECT region_code, region_name FROM t_base_region WHERE " + where + " ORDER BY region_code", args)) {
			RegionEntity region = new RegionEntity();
			region.setId(row[0]);
			region.setName(row[1]);
			regions.add(region);
		}
		handler.obtainMessage(what, regions).sendToTarget();
	}
}
