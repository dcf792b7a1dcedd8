package com.sybero.accept.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sybero.R;
import com.sybero.accept.domain.BillingEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculateActivityTest extends BillingTesting {
	private CalculateActivity calculate;

	/**
	 * Every test starts from a cash ("CH") billing of 25 kg, 0.4 m³ counted and 0.56 m³ in wooden
	 * boxes, the way the billing screen hands it over.
	 */
	@Before
	public void openWithACashBilling() throws Exception {
		loginDriver();
		BillingEntity billing = new BillingEntity();
		billing.setWblCode("123456789");
		billing.setDepartDeptCode("DEP1");
		billing.setDestDept("DST1");
		billing.setTransType("FLF");
		billing.setTakeType("DELIVER_UP");
		billing.setPaidType("CH");
		billing.setWeight("25");
		billing.setCountVolume(0.4);
		billing.setBoxVolume(0.56);
		billing.setBoxVolumeSize("100*50*40*2");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalculateActivity.class).putExtra("BillingEntity", billing);
		calculate = Robolectric.buildActivity(CalculateActivity.class, intent).setup().get();
	}

	@Test
	public void freightOfTheAddedServicesIsCollectedOnSite() throws Exception {
		// The support service is added through the value-added screen before calculating, so its
		// fee is part of the 294.
		calculate.onClickUpdate(null);
		ValueAddServiceActivity services = follow(calculate, ValueAddServiceActivity.class);
		((CheckBox) services.findViewById(R.id.value_add_support_cbox)).setChecked(true);
		((EditText) services.findViewById(R.id.value_add_support)).setText("1000");
		services.onClickSave(null);
		back(services, calculate);
		calculate.onClickCalculatebtn(null);
		// freight 400/m3 x 0.4 = 160, pick-up 10, fuel 5% 8 + information 5, delivery 20, upstairs 30, insurance 5, box 100/m3 x 0.56
		assertEquals("294.0", await(() -> text(calculate, R.id.calculate_count_receivable).isEmpty() ? null : text(calculate, R.id.calculate_count_receivable)));
		assertEquals("160.0", text(calculate, R.id.calculate_freight));
		assertEquals("124.0", text(calculate, R.id.calculate_value_added));
		calculate.onClickNextstep(null);
		SceneCollectAddActivity collect = follow(calculate, SceneCollectAddActivity.class);
		((EditText) collect.findViewById(R.id.scene_collect_pay_money)).setText("200");
		collect.onClickAdd(null);
		// Confirm goes on only when the collected rows add up to the receivable. The 200 alone is
		// refused, and 200 + 94 = 294 goes on to printing.
		collect.onClickConfirm(null);
		assertEquals("实收合计与应收合计值不一致哦！", ShadowToast.getTextOfLatestToast());
		((EditText) collect.findViewById(R.id.scene_collect_pay_money)).setText("94");
		collect.onClickAdd(null);
		collect.onClickConfirm(null);
		Intent print = nextStarted(collect);
		assertEquals(PrintLabelActivity.class.getName(), print.getComponent().getClassName());
		BillingEntity billed = (BillingEntity) print.getSerializableExtra("BillingEntity");
		assertEquals("294.0", billed.getPaidFreight());
		// The support entry is the last value-added service on the billing that is passed to
		// printing.
		assertEquals("BF", billed.getAppreciationService().get(billed.getAppreciationService().size() - 1).getPricingEntryCode());
	}

	@Test
	public void feesAddToTheFreightThatTheNextStepNeeds() throws Exception {
		// Going on before any calculation is refused.
		calculate.onClickNextstep(null);
		assertEquals("总应收不允许为空，请计算运费！", ShadowToast.getTextOfLatestToast());
		calculate.onClickCalculatebtn(null);
		await(() -> !text(calculate, R.id.calculate_count_receivable).isEmpty());
		// Without the support service the total is 294 − 5 = 289.
		assertEquals("289.0", text(calculate, R.id.calculate_count_receivable));
		((EditText) calculate.findViewById(R.id.calculate_pack_expense)).setText("20");
		// The pack button toggles the packing fee: 289 + 20 = 309. A second press takes the fee
		// off again, so 299 − 20 = 279.
		calculate.onClickAddPack(null);
		assertEquals("309.0", text(calculate, R.id.calculate_count_receivable));
		// The driver button takes 10 off the total.
		calculate.onClickAddDriver(null);
		assertEquals("299.0", text(calculate, R.id.calculate_count_receivable));
		calculate.onClickAddPack(null);
		assertEquals("279.0", text(calculate, R.id.calculate_count_receivable));
	}

	@Test
	public void aPackingFeeAddedBeforeTheCalculationCountsInTheTotal() throws Exception {
		((EditText) calculate.findViewById(R.id.calculate_pack_expense)).setText("20");
		// A packing fee added before calculating is kept and added to the calculated 289.
		calculate.onClickAddPack(null);
		calculate.onClickCalculatebtn(null);
		await(() -> !text(calculate, R.id.calculate_freight).isEmpty());
		assertEquals("309.0", text(calculate, R.id.calculate_count_receivable));
	}

	@Test
	public void aFailedCalculationIsShown() throws Exception {
		// With the stub server stopped, the calculation ends in a server-error toast and the total
		// stays empty.
		server.stop();
		calculate.onClickCalculatebtn(null);
		assertTrue(await(ShadowToast::getTextOfLatestToast).startsWith("服务器请求异常"));
		assertEquals("", text(calculate, R.id.calculate_count_receivable));
	}

	@Test
	public void valueAddedAmountsAreBounded() throws Exception {
		calculate.onClickUpdate(null);
		ValueAddServiceActivity services = follow(calculate, ValueAddServiceActivity.class);
		// Saving with no service checked is refused.
		services.onClickSave(null);
		assertEquals("增值服务费必须填写一项！", ShadowToast.getTextOfLatestToast());
		((CheckBox) services.findViewById(R.id.value_add_agency_cbox)).setChecked(true);
		EditText agency = services.findViewById(R.id.value_add_agency);
		// Both zero and one cent over 20000 keep the screen open. The error left on the field is
		// the one for the upper bound, tabs included.
		for (String amount : new String[] {"0", "20000.01"}) {
			agency.setText(amount);
			services.onClickSave(null);
			assertFalse(services.isFinishing());
		}
		assertEquals("代收货款上限为2万人民币!\t\t\t", agency.getError().toString());
		// 20000 itself is allowed.
		agency.setText("20000");
		services.onClickSave(null);
		assertTrue(services.isFinishing());
	}
}
