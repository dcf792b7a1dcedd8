package com.sybero;

import static com.sybero.CourierTesting.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.photos.Photo;
import com.sybero.videos.Video;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExpressTribuneActivityTest extends FeedTesting {
	@Test
	public void splashOpensHomeListingTheServedFeed() throws Exception {
		// Published at 09:30 and 09:20 UTC; the feed itself is stamped 10:00.
		feeds.feed("/feed/", "Mon, 01 Jan 2024 10:00:00 +0000", item("First story", 30, "description", "<p>One</p>"),
				item("Second story", 20, "description", "<p>Two</p>"));
		ExpressTribuneActivity splash = Robolectric.setupActivity(ExpressTribuneActivity.class);
		// The splash starts Home once the feed has been read.
		Intent next = await(() -> shadowOf(splash).getNextStartedActivity());
		assertEquals(Home.class.getName(), next.getComponent().getClassName());

		Home home = Robolectric.buildActivity(Home.class, next).setup().get();
		ListView list = home.findViewById(R.id.homeList);
		// The adapter is set only after the feed arrives, so the test waits for it.
		await(() -> list.getAdapter());
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second item as served.
		TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.text1);
		assertEquals("Second story", title.getText().toString());
	}

	@Test
	public void firstStartOfflineListsNothingAndAsksForTheInternet() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(Home.class, Photo.class, Video.class)) {
			// Cleared, so each screen's own toast is checked and not an earlier one.
			ShadowToast.reset();
			Activity shown = Robolectric.buildActivity(screen).setup().get();
			// Home lists into homeList; the photo and video screens use gridview.
			AbsListView list = shown.findViewById(screen == Home.class ? R.id.homeList : R.id.gridview);
			assertEquals(0, await(() -> list.getAdapter()).getCount());
			assertEquals("Please make sure you are connected to the Internet", ShadowToast.getTextOfLatestToast());
		}
	}
}
