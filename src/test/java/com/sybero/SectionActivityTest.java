package com.sybero;

import static com.sybero.CourierTesting.await;
import static com.sybero.CourierTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.sybero.photos.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SectionActivityTest extends FeedTesting {
	@Test
	public void aChoiceStoresItsFeedAndOpensItsList() throws Exception {
		feeds.feed("/pakistan/feed/", "Mon, 01 Jan 2024 10:00:00 +0000", item("Floods recede", 10, "description", "x"));
		SectionActivity sections = Robolectric.setupActivity(SectionActivity.class);
		ListView list = sections.findViewById(R.id.homeList);
		// Position 1 of the section list is Pakistan.
		assertEquals("Pakistan", text(list.getAdapter().getView(1, null, list), R.id.label));
		list.performItemClick(null, 1, 1);
		SharedPreferences settings = sections.getSharedPreferences("settingFile", 0);
		// A choice stores its feed URL as "mlink" and its position as "mid" in "settingFile".
		assertTrue(settings.getString("mlink", "").endsWith("/pakistan/feed/"));
		assertEquals("1", settings.getString("mid", ""));
		assertTrue(sections.isFinishing());

		Intent next = shadowOf(sections).getNextStartedActivity();
		Home home = Robolectric.buildActivity(Home.class, next).setup().get();
		// Home takes its heading from the stored choice.
		assertEquals("Pakistan News", text(home, R.id.headtext));
		ListView items = home.findViewById(R.id.homeList);
		await(() -> items.getAdapter());
		assertEquals("Floods recede", text(items.getAdapter().getView(0, null, items), R.id.text1));
	}

	@Test
	public void slideshowsOpenPhotosAndKeepTheStoredFeed() {
		SectionActivity sections = Robolectric.setupActivity(SectionActivity.class);
		ListView list = sections.findViewById(R.id.homeList);
		// Position 11 is a slideshow: it opens Photo and stores no feed, so "mlink" stays at the
		// default.
		list.performItemClick(null, 11, 11);
		assertEquals(Photo.class.getName(), shadowOf(sections).getNextStartedActivity().getComponent().getClassName());
		assertEquals("none", sections.getSharedPreferences("settingFile", 0).getString("mlink", "none"));
	}
}
