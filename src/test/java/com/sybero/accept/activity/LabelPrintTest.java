package com.sybero.accept.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sybero.R;
import com.sybero.accept.PickupTesting;
import com.sybero.accept.domain.BillingEntity;
import com.sybero.accept.domain.DestinationEntity;
import com.sybero.accept.domain.PricingEntry;
import com.sybero.sysfunction.activity.AccpetGridActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.AcceptOperations;
import unnamed.BillingDao;
import unnamed.BillingService;

/** Label printing after billing (PrintLabelActivity), and reprinting (ReLabelPrintActivity). */
@RunWith(RobolectricTestRunner.class)
public class LabelPrintTest extends PickupTesting {
	private static final String WAYBILL = "123456789";

	@Before
	public void setUp() throws Exception {
		// D2 is the destination. Its dept number 021 goes into the barcode, and its start flag
		// asks for the star after the name of its final outfield F2.
		base("t_base_dept", "dept_code", "D2", "dept_name", "上海浦东营业部", "dept_no", "021", "finaloutfield_code", "F2",
				"start_flag", "ASTERISK_TYPE_LINE1");
		base("t_base_dept", "dept_code", "F2", "dept_name", "上海转运场", "dept_no", "F21");
		base("t_base_dict", "code_type", "PDA_TRANS_TYPE", "dict_code", "TRUCK", "dict_name", "汽运");
		base("t_base_field_store", "field_code", "F2", "dept_code", "D2", "goods_area_code", "A3");
		// R1's hop from F1:S1 to F2, with F2's goods area A3 for D2, prints as "F1:S1>F2:A3".
		base("t_base_route_line", "route_code", "R1", "seq", "1", "depart_code", "F1", "depart_store", "S1", "dest_code", "F2");
		// D3 has no start flag; R2's line carries the star code instead.
		base("t_base_dept", "dept_code", "D3", "dept_name", "上海闵行营业部", "finaloutfield_code", "F2");
		base("t_base_route_line", "route_code", "R2", "seq", "1", "depart_code", "F1", "depart_store", "S1", "dest_code", "F2",
				"asterisk_code", "ASTERISK_TYPE_LINE1");
		loginCourier();
	}

	private PrintLabelActivity printBilled(int pieces) {
		// Defaults to destination D2 over route R1.
		return printBilled(pieces, "D2", "R1");
	}

	/** The print screen as the billing screen opens it for a billed waybill (via the department and route), with its print clicked. */
	private PrintLabelActivity printBilled(int pieces, String destDept, String route) {
		BillingEntity billing = new BillingEntity();
		billing.setId("B1");
		billing.setWblCode(WAYBILL);
		billing.setPieces(pieces);
		billing.setDestinationCode("D2");
		billing.setDestDept(destDept);
		billing.setDestFinalFieldCode("F2");
		billing.setTransType("TRUCK");
		billing.setRouteCode(route);
		billing.setWrapType("2|0|0|0|0|0");
		billing.setCargoType("A");
		billing.setTakeType("DELIVER_UP");
		billing.setDepartureCityName("广州");
		DestinationEntity dest = new DestinationEntity();
		dest.setDeptCode("D2");
		dest.setDeptNo("021");
		Intent intent = new Intent().putExtra("BillingEntity", billing).putExtra("destEntity", dest);
		PrintLabelActivity screen = Robolectric.buildActivity(PrintLabelActivity.class, intent).setup().get();
		screen.findViewById(R.id.print_label_printbtn).performClick();
		return screen;
	}

	private static ReLabelPrintActivity reprint(String waybill, String start, String end) {
		return reprint(Robolectric.buildActivity(ReLabelPrintActivity.class).setup().get(), waybill, start, end);
	}

	private static ReLabelPrintActivity reprint(ReLabelPrintActivity screen, String waybill, String start, String end) {
		screen.waybillNo.setText(waybill);
		screen.startSerialNo.setText(start);
		screen.endSerialNo.setText(end);
		screen.submitButton.performClick();
		return screen;
	}

	@Test
	public void printPrintsALabelPerPieceAndSendsTheBilling() throws Exception {
		Printed printed = pairPrinter();
		PrintLabelActivity screen = printBilled(3);
		// The screen goes on to the order list at once, and the labels print afterwards.
		assertEquals(OrderListActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		await(() -> printed.jobs() == 3);
		String text = printed.text();
		assertTrue(text, text.contains("上海转运场 ★") && text.contains("上海浦东营业部 【送】") && text.contains("汽运 纸2 A"));
		// The barcode is waybill + 4-digit serial + dept number: 123456789 + 0003 + 021. The text
		// line shows serial/pieces, 0003/3.
		assertTrue(text, text.contains("BARCODE 128 1 1 70 20 90 1234567890003021") && text.contains("123456789 0003/3"));
		assertTrue(text, text.contains("F1:S1>F2:A3"));
		// Once the kept operations are sent, the billing reaches the server with its 3 pieces.
		sendKept();
		assertEquals(3, AcceptOperations.of(server).waybill(WAYBILL).get("pieces").getAsInt());
	}

	@Test
	public void aRouteWhoseGoodsAreaAsksForAStarPrintsIt() throws Exception {
		Printed printed = pairPrinter();
		printBilled(1, "D3", "R2");
		await(() -> printed.jobs() == 1);
		assertTrue(printed.text(), printed.text().contains("上海转运场 ★"));
	}

	@Test
	public void aRouteWithoutHopsStillSavesAndGoesOn() throws Exception {
		// R9 has no route lines.
		PrintLabelActivity screen = printBilled(1, "D2", "R9");
		assertEquals(OrderListActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		await(() -> "没有找到打印机,请连接 !".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void reprintPrintsTheChosenPiecesOnceAPrinterIsPairedAndReportsThem() throws Exception {
		// Printed with no printer paired, so the billing is stored but no label is printed.
		printBilled(4);
		await(() -> "没有找到打印机,请连接 !".equals(ShadowToast.getTextOfLatestToast()));
		Printed printed = pairPrinter();
		ReLabelPrintActivity screen = reprint(open(AccpetGridActivity.class, 3), WAYBILL, "2", "3");
		// The submit button stays disabled while printing and is enabled again when printing ends.
		assertFalse(screen.submitButton.isEnabled());
		await(() -> screen.submitButton.isEnabled());
		assertEquals(2, printed.jobs());
		// Serials 2 and 3 of 4 print as 1234567890002021 and 1234567890003021, and each is
		// reported as a label scan in that order.
		assertTrue(printed.text().contains("1234567890002021") && printed.text().contains("123456789 0003/4"));
		sendKept();
		List<String> scanned = AcceptOperations.of(server).labelScans().stream().map(s -> s.get("labelCode").getAsString())
				.collect(Collectors.toList());
		assertEquals(List.of("1234567890002021", "1234567890003021"), scanned);
	}

	@Test
	public void reprintRefusesAWrongWaybillOrPieceRange() throws Exception {
		// A 5-digit number is refused on the field itself.
		assertEquals("输入的运单号有误 !", reprint("12345", "1", "1").waybillNo.getError().toString());
		// A waybill never billed is refused by toast.
		reprint("987654321", "1", "1");
		assertEquals("该运单还没有开过单 !", ShadowToast.getTextOfLatestToast());
		printBilled(2);
		await(() -> "没有找到打印机,请连接 !".equals(ShadowToast.getTextOfLatestToast()));
		// With 2 pieces billed, the end serial may be neither over 2 nor below the start.
		assertEquals("结束流水号大于开单件数 !", reprint(WAYBILL, "1", "3").endSerialNo.getError().toString());
		assertEquals("结束流水号小于起始流水号 !", reprint(WAYBILL, "2", "1").endSerialNo.getError().toString());
		ReLabelPrintActivity slip = Robolectric.buildActivity(ReLabelPrintActivity.class).setup().get();
		slip.waybillNo.setText(WAYBILL);
		// A sign-slip reprint needs a sign-slip service on the billing, and this billing has none.
		slip.signWaybillCheck.setChecked(true);
		slip.submitButton.performClick();
		assertEquals("该运单无签收单返单", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSignSlipWithoutPrinterGivesThePrintButtonBack() throws Exception {
		printBilled(1);
		await(() -> "没有找到打印机,请连接 !".equals(ShadowToast.getTextOfLatestToast()));
		BillingEntity billed = new BillingDao().queryBillingEntity(WAYBILL);
		PricingEntry returnSlip = new PricingEntry();
		// A "QS" entry of subtype "ORIGINAL" gives the billing a sign slip to print.
		returnSlip.setPricingEntryCode("QS");
		returnSlip.setSubType("ORIGINAL");
		billed.setAppreciationService(new ArrayList<PricingEntry>(List.of(returnSlip)));
		new BillingService().inertBillingSubmit(billed);
		ReLabelPrintActivity slip = Robolectric.buildActivity(ReLabelPrintActivity.class).setup().get();
		slip.waybillNo.setText(WAYBILL);
		slip.signWaybillCheck.setChecked(true);
		slip.submitButton.performClick();
		// Without a printer, the button is still handed back when the attempt ends.
		assertFalse(slip.submitButton.isEnabled());
		await(() -> slip.submitButton.isEnabled());
	}
}
