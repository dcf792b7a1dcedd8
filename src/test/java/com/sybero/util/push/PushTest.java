package com.sybero.util.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.sybero.CourierTesting;
import com.sybero.R;
import com.sybero.accept.imgback.ImgBackDao;
import com.sybero.login.activity.LoginActivity;
import com.sybero.system.activity.PushNoticeListActivity;
import com.sybero.system.activity.PushNoticeShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppHandlers;
import unnamed.DataManager;
import unnamed.PushMessageEntity;

/** Push notices and messages handed to the push stand-in, as the push service would deliver them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends CourierTesting {
	private Application app;

	@Before
	public void app() {
		app = RuntimeEnvironment.getApplication();
		// Cleared before each test so that a channel id left in this static by an earlier test
		// cannot satisfy a later one.
		AppHandlers.channelId = null;
	}

	private void push(Intent intent) {
		// Addressed to this package so that only the app's own receiver gets it. Idling the main
		// looper then runs the delivery, and whatever it posts, before the test looks.
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void notice(String title, String text) {
		push(new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICKED)
				.putExtra(FrontiaPushMessageReceiver.EXTRA_TITLE, title)
				.putExtra(FrontiaPushMessageReceiver.EXTRA_DESCRIPTION, text));
	}

	@Test
	public void aClickedNoticeIsStoredShownReadAndListed() throws Exception {
		notice("停运通知", "明日线路停运");
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(PushNoticeShowActivity.class.getName(), shown.getComponent().getClassName());
		// A clicked notice is stored unread (status 0). It turns to 1 only once the show screen
		// has opened it.
		assertEquals(0, new DataManager().queryPushMessEntity().get(0).getStatus());
		PushNoticeShowActivity show = Robolectric.buildActivity(PushNoticeShowActivity.class, shown).setup().get();
		assertEquals("停运通知", ((TextView) show.findViewById(R.id.tv_noticetitle)).getText().toString());
		assertEquals("明日线路停运", ((TextView) show.findViewById(R.id.tv_notic_content)).getText().toString());
		assertEquals(1, new DataManager().queryPushMessEntity().get(0).getStatus());

		PushNoticeListActivity list = Robolectric.buildActivity(PushNoticeListActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.lv_mynoticelist);
		// Lays the rows out so that getChildAt can reach them.
		shadowOf(rows).populateItems();
		assertEquals("停运通知", ((TextView) rows.getChildAt(0)).getText().toString());
		rows.getChildAt(0).performClick();
		Intent again = shadowOf(list).getNextStartedActivity();
		assertEquals("停运通知", ((PushMessageEntity) again.getSerializableExtra("other")).getTitle());
	}

	@Test
	public void aNoticeTitledDeleteRemovesTheNoticesOfThatTitle() {
		notice("停运通知", "明日线路停运");
		// The delete prefix followed by an earlier title removes that notice. The delete notice
		// itself is not stored, so the list ends empty.
		notice("删除停运通知", "");
		assertTrue(new DataManager().queryPushMessEntity().isEmpty());
	}

	@Test
	public void aNoticeWithDeleteInsideItsTitleIsKeptAndShown() {
		// Here the same word stands inside the title, not at its start, so the notice is stored
		// and shown like any other.
		notice("请删除旧版本", "升级到新版本");
		assertEquals(PushNoticeShowActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请删除旧版本", new DataManager().queryPushMessEntity().get(0).getTitle());
	}

	@Test
	public void aLongPressOnlyAsksToDeleteAndASecondConfirmFailsQuietly() {
		notice("停运通知", "明日线路停运");
		shadowOf(app).getNextStartedActivity();
		PushNoticeListActivity list = Robolectric.buildActivity(PushNoticeListActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.lv_mynoticelist);
		shadowOf(rows).populateItems();
		View row = rows.getChildAt(0);
		// Held for 1000 ms, the touch is a long press, and it must start no activity.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idleFor(1000);
		row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
		idleFor(0);
		assertNull(shadowOf(list).getNextStartedActivity());
		// The same row is asked for twice. The first confirm deletes the notice, and the second
		// finds nothing and ends in the failure toast rather than an error.
		row.performLongClick(); // the same row asked for twice, both confirmed
		for (int i = 0; i < 2; i++) {
			((AlertDialog) ShadowDialog.getShownDialogs().get(i)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idleFor(0);
		}
		assertTrue(new DataManager().queryPushMessEntity().isEmpty());
		assertEquals("删除失败", toast());
	}

	@Test
	public void aReturnMessageKeepsTheReturnedImageBilling() {
		push(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE,
				"{\\\"pushType\\\":\\\"RETURN\\\",\\\"pushMessage\\\":{\\\"wblcode\\\":\\\"123456789\\\",\\\"breasion\\\":\\\"照片不清\\\"}}"));
		assertEquals("照片不清", new ImgBackDao().refreshImgBackFromDB().get(0).getBreasion());
	}

	@Test
	public void theLoginScreenShowsTheBoundPushChannel() {
		// Delivers any pending bind broadcast so that the channel id is stored before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		String channel = app.getSharedPreferences("push_service", Context.MODE_PRIVATE).getString("channelId", null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(channel, ((TextView) login.findViewById(R.id.tv_login_pushid)).getText().toString());
	}
}
