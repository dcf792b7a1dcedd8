package com.sybero.accept.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.sybero.R;
import com.sybero.accept.domain.BillingEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DriverBillingActivityTest extends BillingTesting {

	@Test
	public void billingByCashGoesOnToTheFreight() throws Exception {
		loginDriver();
		DriverBillingActivity billing = Robolectric.buildActivity(DriverBillingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DriverBillingActivity.class)).setup().get();
		select(billing, R.id.driver_billing_department, 1);
		select(billing, R.id.driver_billing_takeType, 1);
		select(billing, R.id.driver_billing_payType, 1);
		((EditText) billing.findViewById(R.id.driver_billing_piece)).setText("2");
		billing.findViewById(R.id.driver_billing_searchbtn).performClick();
		DestinationStationActivity station = open(billing, DestinationStationActivity.class);
		station.findViewById(R.id.station_province).performClick();
		CitySelectActivity city = open(station, CitySelectActivity.class);
		ListView regions = city.findViewById(R.id.lv_city);
		for (String name : new String[] {"北京", "北京市", "朝阳区"}) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			int i = 0;
			while (!((com.sybero.accept.domain.RegionEntity) regions.getAdapter().getItem(i)).getName().equals(name))
				i++;
			shadowOf(regions).performItemClick(i);
		}
		back(city, station);
		assertEquals("110105", ((EditText) station.findViewById(R.id.station_region_code)).getText().toString());
		station.onClickedSearch(null);
		DestinationStationListActivity list = open(station, DestinationStationListActivity.class);
		shadowOf((ListView) list.findViewById(R.id.station_listView_list)).performItemClick(0);
		back(list, station);
		station.onClickedConfirm(null);
		back(station, billing);
		assertEquals("北京朝阳营业部", ((EditText) billing.findViewById(R.id.driver_billing_destDept)).getText().toString());
		select(billing, R.id.driver_billing_transportType, 1);
		billing.findViewById(R.id.driver_billing_calculatorW).performClick();
		WeightCalculatorActivity weight = open(billing, WeightCalculatorActivity.class);
		((EditText) weight.findViewById(R.id.weight_calculator_weight)).setText("12.5");
		((EditText) weight.findViewById(R.id.weight_calculator_piece)).setText("2");
		weight.onClickedAdd(null);
		weight.onClickedConfirmbtn(null);
		back(weight, billing);
		billing.findViewById(R.id.driver_billing_calculatorV).performClick();
		VolumeCalculatorActivity volume = open(billing, VolumeCalculatorActivity.class);
		((EditText) volume.findViewById(R.id.volume_calculator_length)).setText("100");
		((EditText) volume.findViewById(R.id.volume_calculator_width)).setText("50");
		((EditText) volume.findViewById(R.id.volume_calculator_height)).setText("40");
		((EditText) volume.findViewById(R.id.volume_calculator_piece)).setText("2");
		volume.findViewById(R.id.volume_calculator_addbtn).performClick();
		volume.findViewById(R.id.volume_calculator_confirmbtn).performClick();
		back(volume, billing);
		assertEquals("25.0", ((EditText) billing.findViewById(R.id.driver_billing_weight)).getText().toString());
		assertEquals("0.4", ((EditText) billing.findViewById(R.id.driver_billing_volume)).getText().toString());
		((EditText) billing.findViewById(R.id.driver_billing_paper)).setText("2");
		billing.findViewById(R.id.driver_billing_wayBillCode).performClick();
		Intent scan = nextStarted(billing);
		shadowOf(billing).receiveResult(scan, 4, new Intent().putExtra("barCode", "123456789"));
		assertEquals("android.media.action.IMAGE_CAPTURE", nextStarted(billing).getAction());
		billing.findViewById(R.id.driver_billing_submit).performClick();
		Intent next = nextStarted(billing);
		assertEquals(CalculateActivity.class.getName(), next.getComponent().getClassName());
		BillingEntity entity = (BillingEntity) next.getSerializableExtra("BillingEntity");
		assertEquals("123456789", entity.getWblCode());
	}

	private static void select(android.app.Activity activity, int id, int position) {
		((Spinner) activity.findViewById(id)).setSelection(position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
