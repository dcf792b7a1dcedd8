package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The value-added services of the base data (table t_base_add_service), and the row mapping of the
 * query and e-waybill tables: a column such as wbl_code holds the bean property wblCode.
 */
public class ServiceQueryHelper {
	public List<AddServiceEntity> queryAddServices() {
		return query(AddServiceEntity.class, "SELECT * FROM t_base_add_service ORDER BY rowid");
	}

	/** Each row of the query as a bean, its columns read as the bean's properties. */
	public static <T> List<T> query(Class<T> type, String sql, String... args) {
		List<T> list = new ArrayList<T>();
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				JsonObject row = new JsonObject();
				// NULL columns are left out, so those bean fields keep their defaults.
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					int kind = cursor.getType(i);
					String property = property(cursor.getColumnName(i));
					// Integers go in as long and floats as double. Other non-null types are read
					// as text.
					if (kind == Cursor.FIELD_TYPE_INTEGER) {
						row.addProperty(property, cursor.getLong(i));
					} else if (kind == Cursor.FIELD_TYPE_FLOAT) {
						row.addProperty(property, cursor.getDouble(i));
					} else if (kind != Cursor.FIELD_TYPE_NULL) {
						row.addProperty(property, cursor.getString(i));
					}
				}
				list.add(JsonUtil.parseJsonToObject(type, row));
			}
		} catch (JsonParseException e) {
			throw new IllegalStateException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The database is closed after each query, on failure too.
			db.close();
		}
		return list;
	}

	/** The first column of the first row; null when there is none. */
	public static String value(String sql, String... args) {
		List<String> list = strings(sql, args);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The first column of each row. */
	public static List<String> strings(String sql, String... args) {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				// Only column 0 is read, and a NULL there adds null.
				list.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}

	/** The bean's properties as column values: wblCode goes to wbl_code. */
	public static ContentValues values(Object bean) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, JsonElement> entry : JsonUtil.toJsonTree(bean).getAsJsonObject().entrySet()) {
			// A lowercase letter or digit before capitals gets an underscore: wblCode gives
			// wbl_code, and isNeedMSG gives is_need_msg. property maps is_need_msg back to
			// isNeedMsg, not isNeedMSG.
			values.put(entry.getKey().replaceAll("([a-z0-9])([A-Z]+)", "$1_$2").toLowerCase(Locale.ROOT),
					entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
		}
		return values;
	}

	/** The property of a column: wbl_code gives wblCode. */
	private static String property(String column) {
		StringBuilder property = new StringBuilder();
		for (int i = 0; i < column.length(); i++) {
			char c = column.charAt(i);
			if (c != '_') {
				// The '_' is dropped and the next letter upper-cased, so wbl_code gives wblCode.
				property.append(i > 0 && column.charAt(i - 1) == '_' ? Character.toUpperCase(c) : c);
			}
		}
		return property.toString();
	}
}
