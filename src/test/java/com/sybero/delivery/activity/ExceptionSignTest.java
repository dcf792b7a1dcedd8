package com.sybero.delivery.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.sybero.R;
import com.sybero.sysfunction.activity.DeliveryGridActivity;

import java.io.File;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DateUtils;
import unnamed.DeliveryTaskService;
import unnamed.SignService;

@RunWith(RobolectricTestRunner.class)
public class ExceptionSignTest extends DeliveryTesting {
	@Before
	public void setUp() throws Exception {
		// Triples of dictionary type, code and name: two sign situations and two send-back reasons
		// for the spinners below.
		dicts("PKP_SIGN_SITUATION", "NORMAL_SIGN", "正常签收", "PKP_SIGN_SITUATION", "UNNORMAL_BREAK", "异常-破损",
				"PKP_PULLBACK_REASON", "OTHER", "其他", "PKP_PULLBACK_REASON", "OTHER_TIME_DELIVERY", "另约时间派送");
		login("D01");
		// Two pieces give labels 0001 and 0002 and arrive sheet 12345678901. The task goes to the
		// server before the query pulls it in.
		task("123456789", 2, "receiptType", "NONE", "isVal", "N");
		new DeliveryTaskService().queryDeryTaskListFromNet();
	}

	/** Starts the activity with the Intent, and hands its result back to the caller. */
	private static <T extends Activity> T answer(Activity caller, Intent open, Class<T> type, java.util.function.Consumer<T> use) throws Exception {
		// open is the Intent the caller started. back hands the result to the caller only once the
		// called activity is finishing.
		T called = start(type, open);
		use.accept(called);
		await(() -> called.isFinishing());
		back(called, caller);
		return called;
	}

	@Test
	public void exceptionSignWithAPhotoChosenPreviewedAndRemoved() throws Exception {
		// Adds a photo to the media store, so the photo grid has an entry after the camera.
		media(barcodePhoto("123456789").getPath());

		ExceptionSignActivity sign = open(DeliveryGridActivity.class, 1);
		// Scanning the arrive sheet loads the two-piece task. A label scanned before a cause is
		// chosen is refused.
		scan(sign, "12345678901");
		assertEquals("共2件", text(sign, R.id.excpSign_scanPieces));
		scan(sign, "1234567890001D01");
		assertEquals("请选择异常原因！", toast());
		select(sign, R.id.sp_exception_exceptionCause, 2);
		assertEquals(View.VISIBLE, sign.findViewById(R.id.exception_photo).getVisibility());
		scan(sign, "1234567890001D01");
		scan(sign, "1234567890002D01");

		View overall = sign.findViewById(R.id.exception_photo_overall);
		overall.performClick();
		answer(sign, nextStarted(sign), PhotoSelectActivity.class, select -> {
			GridView grid = select.findViewById(R.id.photo_select_grid);
			// Position 0 is the camera entry, the only one the NoMedia test sees, so position 1 is
			// the photo added above.
			grid.getAdapter().getView(1, null, grid).performClick();
			select.findViewById(R.id.photo_select_ok).performClick();
		});
		overall.performLongClick();
		Intent preview = nextStarted(sign);
		String chosen = preview.getStringExtra("photo");
		assertEquals(true, new File(chosen).length() > 0);
		answer(sign, preview, PhotoShowActivity.class, show -> {
			show.findViewById(R.id.photo_show_remove).performClick();
			clickDialog(DialogInterface.BUTTON_POSITIVE);
		});
		// The preview removed the photo, so nothing is chosen and a second preview is refused.
		overall.performLongClick();
		assertEquals("请选择一张图片后再进行预览", toast());

		click(sign, "确定");
		// Zero photos is under four, so the sign goes on only after this confirmation.
		assertEquals("您上传的图片小于4张,是否继续签收？", message());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		await(() -> sign.isFinishing());
		JsonObject taken = delivery.signOf("12345678901");
		assertEquals("DERY_04", taken.get("operateCode").getAsString());
		assertEquals("异常-破损", taken.get("excpReason").getAsString());
		assertEquals("UNNORMAL_BREAK", taken.get("signStatus").getAsString());
		// Both labels were scanned, so both pieces are signed.
		assertEquals(2, taken.get("pieces").getAsInt());
	}

	@Test
	public void everyPieceRefusedIsToBeSentBackInstead() throws Exception {
		ExceptionSignActivity sign = open(DeliveryGridActivity.class, 1);
		scan(sign, "12345678901");
		((Spinner) sign.findViewById(R.id.sp_exception_exceptionCause)).setSelection(2);
		click(sign, "拒收");
		scan(sign, "1234567890001D01");
		scan(sign, "1234567890002D01");
		click(sign, "确定");
		assertEquals("流水号全部为拒收状态，请派送拉回！", toast());
		// When every piece is refused, nothing is signed.
		assertEquals(null, delivery.signOf("12345678901"));
	}

	@Test
	public void sendBackNeedsARemarkForOtherAndKeepsTheNextDeliveryDate() throws Exception {
		ExceptionSignSendBackActivity back = open(DeliveryGridActivity.class, 2);
		scan(back, "12345678901");
		Spinner cause = back.findViewById(R.id.sp_exception_exceptionCause);
		cause.setSelection(1);
		// Lets the spinner's selection callback, posted to the looper, run before the view is
		// checked.
		idleFor(0);
		assertEquals(View.VISIBLE, back.findViewById(R.id.ll_senddate).getVisibility());
		// Position 0 is the OTHER reason, which needs a remark.
		cause.setSelection(0);
		idleFor(0);
		click(back, "确定");
		EditText remark = back.findViewById(R.id.sp_exception_EditText_1);
		assertEquals("异常原因为其他的必须填写备注原因哦!", remark.getError().toString());
		remark.setText("客户不在");
		click(back, "确定");
		await(() -> back.isFinishing());
		assertEquals("提交成功 !", toast());
		JsonObject taken = delivery.signOf("12345678901");
		assertEquals("DERY_05", taken.get("operateCode").getAsString());
		assertEquals("OTHER", taken.get("excpReason").getAsString());
		assertEquals("客户不在", taken.get("remark").getAsString());
		String tomorrow = DateUtils.convertDateToStringYMD(DateUtils.getDateAfter(new Date(), 1));
		// Only the first ten characters, the yyyy-MM-dd date, are compared; whatever follows is
		// ignored.
		assertEquals(tomorrow, taken.get("nextDeliverTime").getAsString().substring(0, 10));
	}

	@Test
	public void aKeptReasonPhotoStaysWhenTheSignOpensFromTheTask() throws Exception {
		String[] kept = new String[10];
		// Slot 2 of the ten kept photo paths is set; the rest stay null.
		kept[2] = barcodePhoto("123456789").getPath();
		new SignService().saveExceptionSignPhoto("123456789", kept);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ExceptionSignActivity.class).putExtra("sheelNo", "12345678901");
		// Pausing the activity opened straight from the task must leave the kept photo in place.
		Robolectric.buildActivity(ExceptionSignActivity.class, open).setup().pause();
		assertEquals(kept[2], new SignService().queryExceptionSignPhoto("123456789")[2]);
	}

	/** A media store that answers no query, as without the storage permission. */
	public static class NoMedia extends Media {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns a null cursor rather than an empty one.
			return null;
		}
	}

	@Test
	public void thePhotoChoiceOpensWithOnlyTheCameraWhenTheMediaStoreGivesNothing() {
		Robolectric.setupContentProvider(NoMedia.class, MediaStore.AUTHORITY);
		PhotoSelectActivity select = start(PhotoSelectActivity.class, new Intent(RuntimeEnvironment.getApplication(), PhotoSelectActivity.class));
		assertEquals(1, ((GridView) select.findViewById(R.id.photo_select_grid)).getAdapter().getCount());
	}
}
