package unnamed;

import java.util.List;

/** The prohibited goods of the base data (table t_base_prohibited_goods). */
public class ProhibitedGoodsService {

	/** The goods whose name holds the keyword; all of them for a blank one. */
	public List<ProhibitedGoodsEntity> queryProhibitedGoods(String keyword) {
		// A blank keyword gives '%%', which matches every non-null name. A '%' or '_' in the
		// keyword acts as a wildcard.
		return ServiceQueryHelper.query(ProhibitedGoodsEntity.class,
				"SELECT * FROM t_base_prohibited_goods WHERE danname LIKE '%' || ? || '%' ORDER BY rowid",
				keyword == null ? "" : keyword.trim());
	}
}
