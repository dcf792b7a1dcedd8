package com.sybero.query;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.sybero.CourierTesting;
import com.sybero.R;
import com.sybero.query.activity.FreightActivity;
import com.sybero.query.activity.FreightAddValueActivity;
import com.sybero.sysfunction.activity.AssistGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.SharedOperations;

/** Freight query (ACCT_16) with its value-added services. */
@RunWith(RobolectricTestRunner.class)
public class FreightTest extends CourierTesting {
	private FreightActivity freight;

	@Before
	public void openFreight() throws Exception {
		// Regions form a province → city → county tree. D1 is the departure department in 黄浦区, D2
		// sits in 宝安区, and route R1 joins their final fields F1 → F2.
		SharedOperations.addRegion(server, "310000", "上海", "");
		SharedOperations.addRegion(server, "310100", "上海市", "310000");
		SharedOperations.addRegion(server, "310101", "黄浦区", "310100");
		SharedOperations.addRegion(server, "440000", "广东", "");
		SharedOperations.addRegion(server, "440300", "深圳市", "440000");
		SharedOperations.addRegion(server, "440305", "南山区", "440300");
		SharedOperations.addRegion(server, "440306", "宝安区", "440300");
		server.state.addBaseData("t_base_dept", SharedOperations.row("dept_code", "D1", "province_code", "310000",
				"city_code", "310100", "county_code", "310101", "is_departure", "Y", "finaloutfield_code", "F1"));
		server.state.addBaseData("t_base_dept", SharedOperations.row("dept_code", "D2", "county_code", "440306", "finaloutfield_code", "F2"));
		server.state.addBaseData("t_base_route", SharedOperations.row("route_code", "R1", "trans_type", "FLF", "start_code", "F1", "dest_code", "F2"));
		SharedOperations.addDict(server, "PDA_TRANS_TYPE", "FLF", "精准卡航");
		SharedOperations.addDict(server, "PICKUPGOODSHIGHWAYS", "SELF_PICKUP", "自提");
		SharedOperations.addDict(server, "PICKUPGOODSHIGHWAYS", "DELIVER_UP", "送货上楼");
		SharedOperations.addDict(server, "REFUNDTYPE", "R1", "即日退");
		SharedOperations.addDict(server, "RETURNBILLTYPE", "FAX", "传真");
		// The logged-in user's source station is D1, the departure department.
		server.state.addUser("1001", "pw1001", "司机", "D1", "黄浦营业部").sourceStationSaleDept = "D1";
		login("1001");
		freight = open(AssistGridActivity.class, 1);
		// Province and pick-up type are chosen by position; each test picks the county itself.
		select(freight, R.id.freight_destination_provice, 1);
		select(freight, R.id.freight_take_goods_type, 2);
	}

	/** The add-value screen the freight screen opens. */
	private FreightAddValueActivity addValue() {
		// The add-value screen is started for a result, and it is built from that started intent.
		freight.addValueProject(null);
		return start(FreightAddValueActivity.class, shadowOf(freight).getNextStartedActivityForResult().intent);
	}

	@Test
	public void freightOfTheGoodsWithTheirServices() throws Exception {
		// Position 1 is the county with a department. The default one has none, as the last test
		// shows.
		select(freight, R.id.freight_destination_county, 1);
		type(freight, R.id.freigh_weight, "20");
		type(freight, R.id.freight_volume, "0.5");
		FreightAddValueActivity addValue = addValue();
		addValue.findViewById(R.id.freight_add_value_insured_ckeckbox).performClick();
		((EditText) addValue.findViewById(R.id.freight_add_value_instured)).setText("1000");
		addValue.freightAddValueSave(null);
		back(addValue, freight);
		freight.freightQuery(null);
		EditText total = freight.findViewById(R.id.freight_total_billing);
		await(() -> total.getText().length() > 0);
		// freight 200 (0.5 m³), fuel 10, information 5, delivery 20, upstairs 30, insurance 5, pick-up 10
		assertEquals("280.0", total.getText().toString());
	}

	@Test
	public void insuranceThatIsNoNumberOrAbove20000IsRefused() {
		FreightAddValueActivity addValue = addValue();
		addValue.findViewById(R.id.freight_add_value_insured_ckeckbox).performClick();
		EditText amount = addValue.findViewById(R.id.freight_add_value_instured);
		// A lone "." counts as no amount.
		amount.setText(".");
		addValue.freightAddValueSave(null);
		assertEquals("请输入保价！", amount.getError().toString());
		// The limit of 20000 is inclusive: 20000.01 is refused, while 20000 saves and returns
		// result code 1.
		amount.setText("20000.01");
		addValue.freightAddValueSave(null);
		assertEquals("保价上线为2万人民币！", amount.getError().toString());
		amount.setText("20000");
		addValue.freightAddValueSave(null);
		assertEquals(1, shadowOf(addValue).getResultCode());
	}

	@Test
	public void aCountyWithoutDepartmentAndAServerRefusalAreShown() throws Exception {
		// The weight is no number, but the missing arrival department is reported first.
		type(freight, R.id.freigh_weight, "重");
		type(freight, R.id.freight_volume, "1");
		freight.freightQuery(null);
		assertEquals("没有找到到达营业部！", ShadowToast.getTextOfLatestToast());
		select(freight, R.id.freight_destination_county, 1);
		freight.freightQuery(null);
		// Waits for the server's code, then checks the whole message with its prefix.
		await(() -> ShadowToast.getTextOfLatestToast().contains("BDM"));
		assertEquals("服务器请求异常：BDM-2009重量或体积有误", ShadowToast.getTextOfLatestToast());
	}
}
