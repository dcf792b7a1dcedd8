package com.sybero.accept.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.sybero.R;
import com.sybero.accept.domain.BillingEntity;
import com.sybero.accept.domain.RegionEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.BillingService;
import unnamed.DatabaseHelper;
import unnamed.DepartureService;

@RunWith(RobolectricTestRunner.class)
public class DriverBillingActivityTest extends BillingTesting {
	private DriverBillingActivity billing;

	@Before
	public void openBilling() throws Exception {
		loginDriver();
		billing = Robolectric.buildActivity(DriverBillingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DriverBillingActivity.class)).setup().get();
	}

	@Test
	public void billingByCashGoesOnToTheFreight() throws Exception {
		select(billing, R.id.driver_billing_department, 1);
		select(billing, R.id.driver_billing_takeType, 1);
		select(billing, R.id.driver_billing_payType, 1);
		type(billing, R.id.driver_billing_piece, "2");
		// The destination is chosen by region (province, city, district), then the first station
		// found there is taken.
		billing.findViewById(R.id.driver_billing_searchbtn).performClick();
		DestinationStationActivity station = follow(billing, DestinationStationActivity.class);
		station.findViewById(R.id.station_province).performClick();
		CitySelectActivity city = follow(station, CitySelectActivity.class);
		ListView regions = city.findViewById(R.id.lv_city);
		for (String name : new String[] {"北京", "北京市", "朝阳区"}) {
			// The list is refilled after each tap, so the looper is idled before searching it. A
			// name not in the list runs the index past the end and fails the test.
			shadowOf(Looper.getMainLooper()).idle();
			int i = 0;
			while (!((RegionEntity) regions.getAdapter().getItem(i)).getName().equals(name))
				i++;
			shadowOf(regions).performItemClick(i);
		}
		back(city, station);
		// The station screen carries the code of the district chosen last.
		assertEquals("110105", text(station, R.id.station_region_code));
		station.onClickedSearch(null);
		DestinationStationListActivity list = follow(station, DestinationStationListActivity.class);
		shadowOf((ListView) list.findViewById(R.id.station_listView_list)).performItemClick(0);
		back(list, station);
		station.onClickedConfirm(null);
		back(station, billing);
		assertEquals("北京朝阳营业部", text(billing, R.id.driver_billing_destDept));
		select(billing, R.id.driver_billing_transportType, 1);
		billing.findViewById(R.id.driver_billing_calculatorW).performClick();
		WeightCalculatorActivity weight = follow(billing, WeightCalculatorActivity.class);
		type(weight, R.id.weight_calculator_weight, "12.5");
		type(weight, R.id.weight_calculator_piece, "2");
		// 12.5 kg × 2 pieces gives the 25.0 checked on the billing.
		weight.onClickedAdd(null);
		weight.onClickedConfirmbtn(null);
		back(weight, billing);
		billing.findViewById(R.id.driver_billing_calculatorV).performClick();
		VolumeCalculatorActivity volume = follow(billing, VolumeCalculatorActivity.class);
		type(volume, R.id.volume_calculator_length, "100");
		type(volume, R.id.volume_calculator_width, "50");
		type(volume, R.id.volume_calculator_height, "40");
		type(volume, R.id.volume_calculator_piece, "2");
		// Not boxed, so 100 × 50 × 40 cm × 2 = 0.4 m³.
		volume.findViewById(R.id.volume_calculator_addbtn).performClick();
		volume.findViewById(R.id.volume_calculator_confirmbtn).performClick();
		back(volume, billing);
		assertEquals("25.0", text(billing, R.id.driver_billing_weight));
		assertEquals("0.4", text(billing, R.id.driver_billing_volume));
		// Two paper packages fill the first slot of the wrap type "2|0|0|0|0|0".
		type(billing, R.id.driver_billing_paper, "2");
		scan("123456789");
		billing.findViewById(R.id.driver_billing_submit).performClick();
		Intent next = nextStarted(billing);
		// Lets the screen's background threads end before the test does; the started intent is
		// already recorded.
		awaitThreadsOf(DriverBillingActivity.class);
		assertEquals(CalculateActivity.class.getName(), next.getComponent().getClassName());
		BillingEntity entity = (BillingEntity) next.getSerializableExtra("BillingEntity");
		assertEquals("123456789", entity.getWblCode());
		assertEquals("RT1", entity.getRouteCode());
		assertEquals("2|0|0|0|0|0", entity.getWrapType());
	}

	@Test
	public void eachMissingRequiredFieldIsRefusedInTurn() throws Exception {
		// Submit checks the fields in this order and reports only the first one missing, so each
		// field filled moves the refusal on to the next.
		refused("出发部门不能为空！");
		select(billing, R.id.driver_billing_department, 1);
		refused("件数不能为空！");
		// A non-numeric count gets its own message.
		type(billing, R.id.driver_billing_piece, "2x");
		refused("输入的件数有误，请重新输入");
		type(billing, R.id.driver_billing_piece, "2");
		refused("提货方式不能为空！");
		select(billing, R.id.driver_billing_takeType, 1);
		refused("付款方式不能为空！");
		select(billing, R.id.driver_billing_payType, 1);
		refused("目的站不能为空！");
		destination("DST1");
		refused("运输性质不能为空！");
		select(billing, R.id.driver_billing_transportType, 1);
		refused("重量不能为空！");
		type(billing, R.id.driver_billing_weight, "25");
		refused("体积不能为空！");
		type(billing, R.id.driver_billing_volume, "0.4");
		refused("包装类型不能为空！");
		type(billing, R.id.driver_billing_wood, "1");
		refused("运单号不能为空");
		// A 5-digit code is refused on scan and leaves the waybill number empty, so submit still
		// stops there.
		scan("12345");
		assertEquals("扫描的不是有效运单号 !", ShadowToast.getTextOfLatestToast());
		refused("运单号不能为空");
	}

	@Test
	public void aDestinationWithoutRouteIsRefused() throws Exception {
		select(billing, R.id.driver_billing_department, 1);
		select(billing, R.id.driver_billing_takeType, 1);
		destination("DST2");
		select(billing, R.id.driver_billing_transportType, 1);
		// With no route to DST2 in the base data, choosing the transport type clears the
		// destination department.
		assertEquals("走货路由有问题,不能走货", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(billing, R.id.driver_billing_destDept));
	}

	@Test
	public void commonDepartmentsBecomeTheDepartureChoicesAndOneRemovedAndAddedBackStays() throws Exception {
		// The first round confirms with no change, which is refused, then adds the first match for
		// the query. The second round removes that department and adds it back.
		for (int round = 0; round < 2; round++) {
			billing.findViewById(R.id.driver_billing_setbtn).performClick();
			CommonUseDeptActivity common = follow(billing, CommonUseDeptActivity.class);
			if (round == 0) {
				common.onClickedConfirmbtn(null);
				assertEquals("常用部门未做操作！", ShadowToast.getTextOfLatestToast());
			} else {
				shadowOf((ListView) common.findViewById(R.id.commonuse_dept_commondept)).performItemClick(0);
				common.onRemovebtnClicked(null);
			}
			type(common, R.id.et_query, "闵行");
			common.findViewById(R.id.iv_query).performClick();
			shadowOf((ListView) common.findViewById(R.id.commonuse_dept_alldept)).performItemClick(0);
			common.onAddbtnClicked(null);
			common.onClickedConfirmbtn(null);
			back(common, billing);
		}
		Spinner departments = billing.findViewById(R.id.driver_billing_department);
		// Removing and re-adding leaves a single common department, and it becomes the only
		// departure choice.
		assertEquals(1, departments.getCount());
		assertEquals("上海闵行营业部", departments.getSelectedItem().toString());
	}

	@Test
	public void theExactProductsRouteBetweenTheOutfieldsWinsOverItsParents() throws Exception {
		// FLF's parent product is LONG, with routes for both between F_SH and F_BJ. The route for
		// FLF itself is chosen, and the ab_type row for the pair enables type A.
		baseRows("INSERT INTO t_base_product VALUES ('FLF', 'LONG')", "INSERT INTO t_base_route VALUES ('RA', 'FLF', 'F_SH', 'F_BJ')",
				"INSERT INTO t_base_route VALUES ('RB', 'LONG', 'F_SH', 'F_BJ')",
				"INSERT INTO t_base_route_line (route_code, seq, depart_code, dest_code) VALUES ('RA', 1, 'F_SH', 'F_BJ')",
				"INSERT INTO t_base_ab_type VALUES ('F_SH', 'F_BJ', '')");
		select(billing, R.id.driver_billing_department, 1);
		select(billing, R.id.driver_billing_takeType, 1);
		destination("DST2");
		select(billing, R.id.driver_billing_transportType, 1);
		assertEquals("北京海淀营业部", text(billing, R.id.driver_billing_destDept));
		assertTrue(billing.findViewById(R.id.driver_billing_typea).isEnabled());
	}

	@Test
	public void aSameCityDestinationLeavesNoRouteForTheNextOne() throws Exception {
		// DEP2's effective region and an FLF product within that same region make DEP2 a same-city
		// destination.
		baseRows("INSERT INTO t_base_effective_region (dept_code, region_code) VALUES ('DEP2', 'R_SH')",
				"INSERT INTO t_base_product_region (start_region, arrive_region, product_code) VALUES ('R_SH', 'R_SH', 'FLF')");
		select(billing, R.id.driver_billing_department, 1);
		select(billing, R.id.driver_billing_takeType, 1);
		destination("DEP2");
		select(billing, R.id.driver_billing_transportType, 1);
		assertEquals("同城", ShadowToast.getTextOfLatestToast());
		// After a same-city choice no route is left, so DST2 gets no destination department
		// either.
		destination("DST2");
		select(billing, R.id.driver_billing_transportType, 1);
		assertEquals("", text(billing, R.id.driver_billing_destDept));
	}

	@Test
	public void aDestinationAlsoReachedByAirOffersOnlyTheChoosableProducts() throws Exception {
		// With this air product added, the transport list holds two entries, and the second is
		// checked by name.
		baseRows("INSERT INTO t_base_product_region (start_region, arrive_region, product_code) VALUES ('R_SH', 'R_BJ', 'AF')");
		select(billing, R.id.driver_billing_department, 1);
		select(billing, R.id.driver_billing_takeType, 1);
		destination("DST1");
		Spinner types = billing.findViewById(R.id.driver_billing_transportType);
		assertEquals(2, types.getCount());
		assertEquals("精准卡航", types.getItemAtPosition(1).toString());
	}

	@Test
	public void aBilledWaybillOpensWithItsEntriesToChange() throws Exception {
		BillingEntity billed = new BillingEntity();
		billed.setId("B1");
		billed.setWblCode("123456789");
		billed.setOrderCode("O9");
		billed.setDepartDeptCode("DEP1");
		billed.setTakeType("SELF_PICKUP");
		billed.setPaidType("FC");
		billed.setDestDept("DST1");
		billed.setTransType("FLF");
		billed.setIfPackage("Y");
		billed.setCargoType("B");
		billed.setPieces(2);
		billed.setWrapType("0|1|0|0|0|0");
		// A billing already stored for the waybill makes the screen open it from the "wblcode"
		// extra with its entries filled in.
		new BillingService().inertBillingSubmit(billed);
		billing = Robolectric.buildActivity(DriverBillingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DriverBillingActivity.class).putExtra("wblcode", "123456789")).setup().get();
		assertEquals("北京朝阳营业部", text(billing, R.id.driver_billing_destDept));
		// A stored billing goes straight to label printing, keeping its id, order code, package
		// flag, cargo type and wrap type.
		billing.findViewById(R.id.driver_billing_submit).performClick();
		Intent next = nextStarted(billing);
		awaitThreadsOf(DriverBillingActivity.class);
		assertEquals(PrintLabelActivity.class.getName(), next.getComponent().getClassName());
		BillingEntity entity = (BillingEntity) next.getSerializableExtra("BillingEntity");
		assertEquals("B1", entity.getId());
		assertEquals("O9", entity.getOrderCode());
		assertEquals("Y", entity.getIfPackage());
		assertEquals("B", entity.getCargoType());
		assertEquals("0|1|0|0|0|0", entity.getWrapType());
	}

	private void refused(String message) {
		// A refusal shows its message as a toast and starts no screen.
		billing.findViewById(R.id.driver_billing_submit).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(billing).getNextStartedActivity());
	}

	/** Base data rows kept on the device after the login's download. */
	private static void baseRows(String... inserts) {
		SQLiteDatabase db = DatabaseHelper.openDatabase();
		for (String insert : inserts)
			db.execSQL(insert);
		db.close();
	}

	/** The station screen's answer with the department chosen there. */
	private void destination(String deptCode) throws Exception {
		billing.findViewById(R.id.driver_billing_searchbtn).performClick();
		// Answers the station screen with result code 5 and the department looked up by its code.
		shadowOf(billing).receiveResult(nextStarted(billing), 5, new Intent().putExtra("destEntity", new DepartureService().queryDestDeptDetail(deptCode)));
	}

	/** The scanner's answer; a waybill number then opens the camera for its photo. */
	private void scan(String code) throws Exception {
		billing.findViewById(R.id.driver_billing_wayBillCode).performClick();
		// Answers with result code 4 and the scanned code. nextStarted takes each started intent
		// in turn, so the camera intent comes after the scanner's.
		shadowOf(billing).receiveResult(nextStarted(billing), 4, new Intent().putExtra("barCode", code));
		// Only a 9-digit code is taken as a waybill number, and only then is the camera opened.
		if (code.length() == 9)
			assertEquals("android.media.action.IMAGE_CAPTURE", nextStarted(billing).getAction());
	}
}
