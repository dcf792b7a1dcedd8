package com.sybero.query;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.CourierTesting;
import com.sybero.R;
import com.sybero.query.activity.AddServiceActivity;
import com.sybero.query.activity.GoodsTraceActivity;
import com.sybero.query.activity.GoodsTypeActivity;
import com.sybero.query.activity.PackageTypeActivity;
import com.sybero.query.activity.ProhibitedGoodsActivity;
import com.sybero.query.activity.ServiceAreaActivity;
import com.sybero.sysfunction.activity.AssistGridActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.QueryOperations;
import stub.server.SharedOperations;
import unnamed.DatabaseHelper;

/** Goods trace, service area and the base data lists of the assist grid. */
@RunWith(RobolectricTestRunner.class)
public class QueryTest extends CourierTesting {

	/**
	 * Every test starts from this base data and is logged in as user 1001 of department D1. Each
	 * region names its parent code, so county 310101 lies under city 310100, which lies under
	 * province 310000.
	 */
	@Before
	public void baseData() throws Exception {
		SharedOperations.addRegion(server, "310000", "上海", "");
		SharedOperations.addRegion(server, "310100", "上海市", "310000");
		SharedOperations.addRegion(server, "310101", "黄浦区", "310100");
		// The only department sits in county 310101, and its take_types include DELIVER_UP, so the
		// service area query finds exactly this one row.
		server.state.addBaseData("t_base_dept", SharedOperations.row("dept_code", "D1", "dept_name", "黄浦营业部", "dept_address", "中山路1号",
				"principal_name", "张三", "phone_and_fax", "021-1234", "province_code", "310000", "city_code", "310100",
				"county_code", "310101", "pickarea", "黄浦全区", "take_types", "SELF_PICKUP,DELIVER_UP"));
		// This label is what the goods trace shows for the cargo's take type DELIVER_UP, not the
		// raw code.
		SharedOperations.addDict(server, "PICKUPGOODSHIGHWAYS", "DELIVER_UP", "送货上楼");
		SharedOperations.addDict(server, "BSE_GOODS_TYPE", "A", "普通货物");
		SharedOperations.addDict(server, "BSE_GOODS_TYPE", "B", "易碎品");
		server.state.addBaseData("t_base_package_type", SharedOperations.row("pack_type", "木架", "price", "50", "remark", "按方计"));
		server.state.addBaseData("t_base_add_service", SharedOperations.row("name", "保价", "price", "0.5%", "remark", "最低1元"));
		// There are two prohibited goods so the keyword filter has a row to drop: 2 rows before
		// "鞭" is typed, 1 after.
		server.state.addBaseData("t_base_prohibited_goods", SharedOperations.row("danname", "汽油", "dantype", "易燃液体", "dnalevel", "禁运"));
		server.state.addBaseData("t_base_prohibited_goods", SharedOperations.row("danname", "鞭炮", "dantype", "爆炸品", "dnalevel", "禁运"));
		server.state.addUser("1001", "pw1001", "司机", "D1", "黄浦营业部");
		login("1001");
	}

	/**
	 * Reads the text of one column of a table row. The row must be a ViewGroup whose child at that
	 * column is a TextView, or the casts throw.
	 */
	private static String cell(View row, int column) {
		return ((TextView) ((ViewGroup) row).getChildAt(column)).getText().toString();
	}

	/** The first row of a list of name, price and remark. */
	private static String row(Activity screen, int list) {
		// Reads the adapter's item rather than the drawn row, so the layout of the row doesn't
		// matter. An absent key joins in as "null".
		Map<?, ?> row = (Map<?, ?>) ((ListView) screen.findViewById(list)).getAdapter().getItem(0);
		return row.get("name") + " " + row.get("price") + " " + row.get("remark");
	}

	@Test
	public void goodsTraceShowsTheWaybillAndItsRecords() throws Exception {
		// The cargo's take type DELIVER_UP must show as its dictionary label, and its piece count
		// of 3 as "3".
		QueryOperations.of(server).addCargo("123456789", "服装", 3, 45.5, 0.2, "深圳", "DELIVER_UP", "精准卡航");
		QueryOperations.of(server).addTrace("123456789", "2024-05-03 09:30:00", "已开单");
		QueryOperations.of(server).addTrace("123456789", "2024-05-03 18:00:00", "已出发");
		// The index is the cell's position in the assist grid: 0 goods trace, 2 prohibited goods,
		// 3 add service, 4 goods type, 5 service area, 6 package type. Reordering the grid breaks
		// every such call.
		GoodsTraceActivity trace = open(AssistGridActivity.class, 0);
		((EditText) trace.findViewById(R.id.et_goodsTrace_wblcode)).setText("123456789");
		trace.queryWblinfo(null);
		LinearLayout records = trace.findViewById(R.id.ll_table_body_goods_trace);
		// The query answers off the main thread, so wait for both records. Row 1 must be the later
		// one (18:00 after 09:30).
		await(() -> records.getChildCount() == 2);
		assertEquals("2024-05-03 18:00:00 已出发", cell(records.getChildAt(1), 0) + " " + cell(records.getChildAt(1), 1));
		assertEquals("送货上楼", ((TextView) trace.findViewById(R.id.et_goodsTrace_takeType)).getText().toString());
		assertEquals("3", ((TextView) trace.findViewById(R.id.et_goodsTrace_pieces)).getText().toString());
	}

	@Test
	public void goodsTraceRefusesABadNumberAndShowsTheServerRefusal() throws Exception {
		GoodsTraceActivity trace = open(AssistGridActivity.class, 0);
		EditText number = trace.findViewById(R.id.et_goodsTrace_wblcode);
		// Eight digits are refused at once with an error on the field. The nine-digit number
		// passes that check and reaches the server, which doesn't know it.
		number.setText("12345678");
		trace.queryWblinfo(null);
		assertEquals("请输入正确的运单号 !", number.getError().toString());
		number.setText("987654321");
		trace.queryWblinfo(null);
		// Wait until some toast is shown, since the refusal only comes back after the server call.
		await(() -> ShadowToast.getTextOfLatestToast());
		assertEquals("服务器请求异常：BDM-6301运单不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serviceAreaListsTheDepartmentsOfTheCountyAndTakeType() throws Exception {
		ServiceAreaActivity area = open(AssistGridActivity.class, 5);
		// Run the work queued while the screen starts before querying with its default choices.
		shadowOf(Looper.getMainLooper()).idle();
		area.serviceAreaQuery(null);
		LinearLayout table = area.findViewById(R.id.ll_service_area_table);
		assertEquals(1, table.getChildCount());
		assertEquals("黄浦营业部 中山路1号 张三 021-1234", cell(table.getChildAt(0), 0) + " " + cell(table.getChildAt(0), 1) + " "
				+ cell(table.getChildAt(0), 2) + " " + cell(table.getChildAt(0), 3));
		// A row click shows that department's pickarea in a dialog.
		table.getChildAt(0).performClick();
		assertEquals("黄浦全区", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) area.findViewById(R.id.servic_area_keyword)).setText("浦东");
		// A keyword matching no department also clears the row shown before.
		area.serviceAreaQuery(null);
		assertEquals(0, table.getChildCount());
		assertEquals("未找到服务范围！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void baseDataListsShowWhatTheBaseDataHolds() throws Exception {
		GoodsTypeActivity goods = open(AssistGridActivity.class, 4);
		assertEquals("B:易碎品", ((TextView) goods.findViewById(R.id.GoodsType_b_key)).getText() + "" + ((TextView) goods.findViewById(R.id.GoodsType_b_value)).getText());
		PackageTypeActivity packages = open(AssistGridActivity.class, 6);
		assertEquals("木架 50 按方计", row(packages, R.id.package_query_listView));
		AddServiceActivity services = open(AssistGridActivity.class, 3);
		assertEquals("保价 0.5% 最低1元", row(services, R.id.value_add_query_listView));
		ProhibitedGoodsActivity prohibited = open(AssistGridActivity.class, 2);
		LinearLayout table = prohibited.findViewById(R.id.prohibited_goods_table);
		assertEquals(2, table.getChildCount());
		((EditText) prohibited.findViewById(R.id.tv_prohibited_goods_keyword)).setText("鞭");
		// The filter rebuilds the same table, so the reference taken before the query still holds
		// the result.
		prohibited.onClickedQuery(null);
		assertEquals("鞭炮 爆炸品 禁运", cell(table.getChildAt(0), 0) + " " + cell(table.getChildAt(0), 1) + " " + cell(table.getChildAt(0), 2));
		assertEquals(1, table.getChildCount());
	}

	@Test
	public void aSingleGoodsTypeIsShownAlone() throws Exception {
		// Drops type B from the local database only, so the screen built afterwards has a single
		// type to show.
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		db.delete("t_base_dict", "code_type = ? AND dict_code = ?", new String[] { "BSE_GOODS_TYPE", "B" });
		db.close();
		GoodsTypeActivity goods = open(AssistGridActivity.class, 4);
		assertEquals("A:普通货物", ((TextView) goods.findViewById(R.id.GoodsType_a_key)).getText() + "" + ((TextView) goods.findViewById(R.id.GoodsType_a_value)).getText());
	}
}
