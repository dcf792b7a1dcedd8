package unnamed;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.sybero.accept.domain.DestinationEntity;
import com.sybero.accept.domain.RouteInfo;
import com.sybero.accept.domain.RouteQueryParam;
import com.sybero.basic.information.service.BaseInfoDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Departments, stations and transport routes from the base data on the device (tables t_base_dept,
 * t_base_region, t_base_field_store, t_base_route_line, t_base_dict).
 */
public class DepartureService {
	/**
	 * destinations() reads these columns by position (0 to 11), so the select list and that
	 * mapping must change together. f is the department's final outfield, whose dept_no fills
	 * column 9; c and t give the city and county names. The left joins keep a department with no
	 * outfield or region, and those columns are then null.
	 */
	private static final String DEST = "SELECT d.dept_code, d.dept_name, d.dept_no, d.dept_address, d.principal_name,"
			+ " d.phone_and_fax, d.pickarea, d.deliverare, d.finaloutfield_code, f.dept_no, c.region_name, t.region_name"
			+ " FROM t_base_dept d LEFT JOIN t_base_dept f ON f.dept_code = d.finaloutfield_code"
			+ " LEFT JOIN t_base_region c ON c.region_code = d.city_code LEFT JOIN t_base_region t ON t.region_code = d.county_code";

	/**
	 * Holds no state, so one instance serves every caller.
	 */
	public final DepartureDao departureDao = new DepartureDao();
	/** The same lookups as departureDao. */
	public final DepartureDao deptDao = departureDao;

	/** The departments that goods can leave from, as code and name. */
	public List<DictItem> queryDepartureStations() throws ServiceException {
		// Opened before the try, so a failed open leaves nothing for finally to close.
		SQLiteDatabase db = open();
		try {
			return BaseInfoDao.queryDictItems(db,
					"SELECT dept_code, dept_name FROM t_base_dept WHERE is_departure = 'Y' ORDER BY dept_code");
		} catch (SQLException e) {
			throw new ServiceException("出发部门查询失败", e);
		} finally {
			// Each call opens and closes its own database.
			db.close();
		}
	}

	/** A destination department by its code; null when there is none. */
	public DestinationEntity queryDestDeptDetail(String deptCode) throws ServiceException {
		// Only the first row is kept if the code matches more than one department.
		List<DestinationEntity> list = destinations(DEST + " WHERE d.dept_code = ?", deptCode);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The departments of a region (province, city or county code) that offer the take type (all
	 * for a blank one) and whose name or address holds the keyword (all for a blank one).
	 */
	public List<DestinationEntity> queryDestinations(String takeType, String regionCode, String keyword)
			throws ServiceException {
		// String.valueOf gives the text "null" for a null region, so the query gets that text
		// rather than a SQL NULL.
		String code = String.valueOf(regionCode);
		// Wrapping take_types in commas matches whole entries only. For example, take_types "1,12"
		// with take type "2" gives ",1,12,", which is not LIKE "%,2,%". The arguments follow the
		// placeholders in order: region, take type twice, keyword three times.
		return destinations(DEST + " WHERE ? IN (d.province_code, d.city_code, d.county_code)"
				+ " AND (? = '' OR ',' || d.take_types || ',' LIKE '%,' || ? || ',%')"
				+ " AND (? = '' OR d.dept_name LIKE '%' || ? || '%' OR d.dept_address LIKE '%' || ? || '%')"
				+ " ORDER BY d.dept_code", code, blank(takeType), blank(takeType), blank(keyword), blank(keyword),
				blank(keyword));
	}

	/** The choices of the salver field: none, membrane, salver. */
	public List<DictItem> querySalverOrMembrane() {
		List<DictItem> list = new ArrayList<DictItem>();
		// The empty code stands for no choice. The codes are what gets stored; the names are what
		// a spinner shows.
		String[][] items = { { "", "请选择" }, { "membrane", "膜" }, { "salver", "托盘" } };
		for (String[] entry : items) {
			DictItem item = new DictItem();
			item.setDictCode(entry[0]);
			item.setDictName(entry[1]);
			list.add(item);
		}
		return list;
	}

	/** The hops of a route, in order, from the one that leaves the departure field (all when none does). */
	public Vector<RouteInfo> queryTransRouteInfoWithCodeEx(RouteQueryParam param) throws ServiceException {
		Vector<RouteInfo> hops = new Vector<RouteInfo>();
		SQLiteDatabase db = open();
		Cursor cursor = null;
		try {
			String route = blank(param.getStrRoute());
			// The subquery finds the first hop leaving the departure field, and IFNULL(..., 0)
			// keeps every hop when none does. For example, with hops 1 A→B, 2 B→C and 3 C→D and
			// departure B, hops 2 and 3 are returned. The route is bound twice, once per
			// placeholder.
			cursor = db.rawQuery("SELECT asterisk_code, depart_code, depart_store, dest_code FROM t_base_route_line"
					+ " WHERE route_code = ? AND seq >= IFNULL((SELECT MIN(seq) FROM t_base_route_line WHERE route_code = ?"
					+ " AND depart_code = ?), 0) ORDER BY seq", new String[] { route, route,
					blank(param.getStrDepartrueField()) });
			while (cursor.moveToNext()) {
				RouteInfo hop = new RouteInfo();
				// The asterisk code is never null and is trimmed; the other columns may be null.
				hop.setAsteriskCode(blank(cursor.getString(0)));
				hop.setDepartrueID(cursor.getString(1));
				hop.setDepartureStoreID(cursor.getString(2));
				hop.setDestID(cursor.getString(3));
				hops.add(hop);
			}
			return hops;
		} catch (SQLException e) {
			throw new ServiceException("线路查询失败", e);
		} finally {
			// The cursor is null when rawQuery threw.
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	private List<DestinationEntity> destinations(String sql, String... args) throws ServiceException {
		List<DestinationEntity> list = new ArrayList<DestinationEntity>();
		SQLiteDatabase db = open();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				DestinationEntity dest = new DestinationEntity();
				dest.setDeptCode(cursor.getString(0));
				dest.setDeptName(cursor.getString(1));
				dest.setDeptNo(cursor.getString(2));
				dest.setDeptAddress(cursor.getString(3));
				dest.setPrincipalName(cursor.getString(4));
				dest.setPhoneAndFax(cursor.getString(5));
				dest.setPickarea(cursor.getString(6));
				dest.setDeliverare(cursor.getString(7));
				dest.setFinaloutfieldCode(cursor.getString(8));
				dest.setFinaloutfieldno(cursor.getString(9));
				dest.setCity(cursor.getString(10));
				dest.setCounty(cursor.getString(11));
				list.add(dest);
			}
			return list;
		} catch (SQLException e) {
			throw new ServiceException("部门查询失败", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	/**
	 * Turns an open failure into a ServiceException, the one exception type callers see.
	 */
	private static SQLiteDatabase open() throws ServiceException {
		try {
			return DatabaseHelper.openDatabase();
		} catch (SQLException e) {
			throw new ServiceException("数据库打开失败", e);
		}
	}

	/**
	 * Null becomes "", anything else is trimmed: " 021 " becomes "021".
	 */
	private static String blank(String text) {
		return text == null ? "" : text.trim();
	}

	/** Single values of the department base data; a code the base data lacks throws. */
	public static class DepartureDao {

		/** The department's name; "" for no code (an order may name no destination). */
		public String queryDeptName(String deptCode) throws ServiceException {
			// A blank code answers "" without a query instead of throwing.
			return blank(deptCode).isEmpty() ? "" : value("SELECT dept_name FROM t_base_dept WHERE dept_code = ?", deptCode);
		}

		/** The field number (dept_no) of a transfer field. */
		public String queryFieldNoWithDeptCode(String fieldCode) throws ServiceException {
			return value("SELECT dept_no FROM t_base_dept WHERE dept_code = ?", fieldCode);
		}

		/** The department's start (asterisk) flag, e.g. "ASTERISK_TYPE_LINE1". */
		public String queryStartFlag(String deptCode) throws ServiceException {
			return value("SELECT start_flag FROM t_base_dept WHERE dept_code = ?", deptCode);
		}

		/** The name of a transport type (dictionary PDA_TRANS_TYPE). */
		public String queryTransTypeName(String transType) throws ServiceException {
			return value("SELECT dict_name FROM t_base_dict WHERE code_type = 'PDA_TRANS_TYPE' AND dict_code = ?", transType);
		}

		/** The goods area of the department's goods in its final outfield. */
		public String queryBaseDataDeptFinalFieldStoreInfo(String deptCode, String fieldCode) throws ServiceException {
			return value("SELECT goods_area_code FROM t_base_field_store WHERE dept_code = ? AND field_code = ?", deptCode,
					fieldCode);
		}

		private String value(String sql, String... args) throws ServiceException {
			// Trims the arguments in place, so " 021 " matches "021" and the error message shows
			// the trimmed values.
			for (int i = 0; i < args.length; i++) {
				args[i] = blank(args[i]);
			}
			List<String> values;
			try {
				values = ServiceQueryHelper.strings(sql, args);
			} catch (SQLException e) {
				throw new ServiceException("基础资料查询失败", e);
			}
			// A missing row throws instead of returning null; the message lists the values looked
			// for.
			if (values.isEmpty()) {
				throw new ServiceException("基础资料中没有: " + Arrays.toString(args));
			}
			return values.get(0);
		}
	}
}
