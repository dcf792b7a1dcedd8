package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The value-added services of the base data (table t_add_service), and the row mapping of the query
 * and e-waybill tables, whose columns carry the names of the beans' properties.
 */
public class ServiceQueryHelper {
	private static final String TAG = ServiceQueryHelper.class.getSimpleName();

	public List<AddServiceEntity> queryAddServices() {
		return query(AddServiceEntity.class, "SELECT * FROM t_add_service ORDER BY rowid");
	}

	/** Each row of the query as a bean, its columns read as the bean's properties; empty on a database error. */
	public static <T> List<T> query(Class<T> type, String sql, String... args) {
		List<T> list = new ArrayList<T>();
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				JsonObject row = new JsonObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					int kind = cursor.getType(i);
					if (kind == Cursor.FIELD_TYPE_INTEGER) {
						row.addProperty(cursor.getColumnName(i), cursor.getLong(i));
					} else if (kind == Cursor.FIELD_TYPE_FLOAT) {
						row.addProperty(cursor.getColumnName(i), cursor.getDouble(i));
					} else if (kind != Cursor.FIELD_TYPE_NULL) {
						row.addProperty(cursor.getColumnName(i), cursor.getString(i));
					}
				}
				list.add(JsonUtil.parseJsonToObject(type, row));
			}
		} catch (RuntimeException | JsonParseException e) {
			Logger.e(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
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
				list.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}

	/** The bean's properties as column values. */
	public static ContentValues values(Object bean) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, JsonElement> e : JsonUtil.toJsonTree(bean).getAsJsonObject().entrySet()) {
			values.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
		}
		return values;
	}
}
