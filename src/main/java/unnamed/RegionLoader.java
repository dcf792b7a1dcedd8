package unnamed;

import android.os.Handler;

import com.sybero.accept.domain.RegionEntity;
import com.sybero.basic.information.service.BaseInfoDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the provinces, a province's cities or a city's districts from the base data and hands
 * each list to the handler as message 1, 2 or 3.
 */
public class RegionLoader {

	private final Handler handler;

	public RegionLoader(Handler handler) {
		this.handler = handler;
	}

	public void initProvince() {
		send(1, new BaseInfoDao().queryAllProvinces());
	}

	public void initCities(String provinceCode) {
		send(2, new BaseInfoDao().queryCitiesByParentCode(provinceCode));
	}

	public void initDistricts(String cityCode) {
		send(3, new BaseInfoDao().queryCountriesByParentCode(cityCode));
	}

	/**
	 * Each dict code becomes the id and each dict name the name. An empty result still sends the
	 * message, with an empty list.
	 */
	private void send(int what, List<DictItem> items) {
		ArrayList<RegionEntity> regions = new ArrayList<RegionEntity>();
		for (DictItem item : items) {
			RegionEntity region = new RegionEntity();
			region.setId(item.getDictCode());
			region.setName(item.getDictName());
			regions.add(region);
		}
		// The query runs on the calling thread. Only the list, in the message's obj, goes to the
		// handler's thread.
		handler.obtainMessage(what, regions).sendToTarget();
	}
}
