package com.sybero.accept.activity;

import static com.sybero.CourierTesting.text;
import static com.sybero.CourierTesting.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.sybero.R;
import com.sybero.accept.domain.VolumeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The billing's volume and weight calculators. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {

	@Test
	public void woodPackingAddsTwoFifthsAndTheTotalIsAtLeastAHundredth() {
		VolumeCalculatorActivity volume = Robolectric.setupActivity(VolumeCalculatorActivity.class);
		// 100 × 50 × 40 cm × 2 pieces = 0.4 m³, and the wooden box adds two fifths: 0.4 × 1.4 =
		// 0.56.
		addVolume(volume, "100", true);
		assertEquals("0.56", text(volume, R.id.volume_calculator_countStere));
		volume.onClearbtnClicked(null);
		// A 1 × 1 × 1 cm piece is 0.000001 m³, which is shown as the minimum 0.01.
		addVolume(volume, "1", false);
		assertEquals("0.01", text(volume, R.id.volume_calculator_countStere));
		volume.onClickedConfirmbtn(null);
		VolumeEntity result = (VolumeEntity) shadowOf(volume).getResultIntent().getSerializableExtra("oploadVolumeEntity");
		// Volume results come back with result code 2, and weight results with 3.
		assertEquals(2, shadowOf(volume).getResultCode());
		assertEquals("0.01", result.getCountVolume());
		// The detail is length*width*height*pieces. The box detail is empty because the wooden row
		// was cleared and this row is not boxed.
		assertEquals("1*1*1*1", result.getUploadDeteil());
		assertEquals("", result.getUploadBoxDetail());
	}

	@Test
	public void aBlankFieldIsRefusedAsInvalid() {
		VolumeCalculatorActivity volume = Robolectric.setupActivity(VolumeCalculatorActivity.class);
		type(volume, R.id.volume_calculator_length, "100");
		type(volume, R.id.volume_calculator_width, "50");
		type(volume, R.id.volume_calculator_height, "40");
		// The piece count is left blank, so the row is refused and no total appears.
		volume.findViewById(R.id.volume_calculator_addbtn).performClick();
		assertEquals("无效的件数", ((EditText) volume.findViewById(R.id.volume_calculator_piece)).getError().toString());
		assertEquals("", text(volume, R.id.volume_calculator_countStere));
	}

	@Test
	public void weightsAreKeptToFourDecimals() {
		WeightCalculatorActivity weight = Robolectric.setupActivity(WeightCalculatorActivity.class);
		// Confirming before any weight is added is refused.
		weight.onClickedConfirmbtn(null);
		assertEquals("还没计算重量哦！", ShadowToast.getTextOfLatestToast());
		type(weight, R.id.weight_calculator_weight, "2.12345");
		type(weight, R.id.weight_calculator_piece, "4");
		// The first add only rounds the field to four decimals (2.12345 → 2.1235). The second add
		// totals 2.1235 × 4 = 8.494, shown as 8.49.
		weight.onClickedAdd(null);
		assertEquals("2.1235", text(weight, R.id.weight_calculator_weight));
		assertEquals("", text(weight, R.id.weight_calculator_countWeight));
		weight.onClickedAdd(null);
		assertEquals("8.49", text(weight, R.id.weight_calculator_countWeight));
		weight.onClickedConfirmbtn(null);
		assertEquals(3, shadowOf(weight).getResultCode());
	}

	/** A row of the given length, width 50 and height 40 for 2 pieces (all 1 for length 1), in a wooden box or not. */
	private static void addVolume(VolumeCalculatorActivity volume, String length, boolean woodBox) {
		// A length of "1" makes every dimension and the count 1.
		boolean unit = length.equals("1");
		type(volume, R.id.volume_calculator_length, length);
		type(volume, R.id.volume_calculator_width, unit ? "1" : "50");
		type(volume, R.id.volume_calculator_height, unit ? "1" : "40");
		type(volume, R.id.volume_calculator_piece, unit ? "1" : "2");
		((CheckBox) volume.findViewById(R.id.volume_calculator_isWoodBox)).setChecked(woodBox);
		volume.onAddbtnClicked(null);
	}
}
