package com.sybero;

import static com.sybero.CourierTesting.await;
import static com.sybero.CourierTesting.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends FeedTesting {
	@Test
	public void listsDateAndTitlesRefreshesAndOpensTheArticle() throws Exception {
		// Item dates are the feed date less the item's minutes: 10:00 less 30 gives 09:30.
		feeds.feed("/feed/", "Mon, 01 Jan 2024 10:00:00 +0000",
				item("Budget passed", 30, "author", "Staff Reporter (Ali)", "description", "<p>Taxes up-front</p>"));
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		ListView list = home.findViewById(R.id.homeList);
		ListAdapter first = await(() -> list.getAdapter());
		// The feed date is shown to the minute, without seconds or zone.
		assertEquals("Mon, 01 Jan 2024 10:00", text(home, R.id.datetext));
		View row = first.getView(0, null, list);
		assertEquals("Budget passed", text(row, R.id.text1));
		assertEquals("Mon, 01 Jan 2024 09:30", text(row, R.id.text3));

		// The refetched feed puts a newer story first, moving "Budget passed" to position 1.
		feeds.feed("/feed/", "Mon, 01 Jan 2024 11:00:00 +0000", item("Rain due", 50, "description", "<p>Clouds</p>"),
				item("Budget passed", 30, "author", "Staff Reporter (Ali)", "description", "<p>Taxes up-front</p>"));
		home.findViewById(R.id.refreshBtn).performClick();
		// A refresh sets a new adapter, so a different instance marks the reload as done.
		await(() -> list.getAdapter() != first);
		assertEquals("Mon, 01 Jan 2024 11:00", text(home, R.id.datetext));
		assertEquals("Rain due", text(list.getAdapter().getView(0, null, list), R.id.text1));

		// The gallery opens at the tapped position, 1 here.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(home).getNextStartedActivity();
		HomeDetail article = Robolectric.buildActivity(HomeDetail.class, detail).setup().get();
		assertEquals("Top News", text(article, R.id.headtext));
		assertEquals("Mon, 01 Jan 2024 09:30", text(article, R.id.datetext));
		Gallery gallery = article.findViewById(R.id.gallery1);
		assertEquals(1, gallery.getSelectedItemPosition());
		View page = gallery.getSelectedView();
		assertEquals("Budget passed", text(page, R.id.mainText));
		// Only the name in parentheses of "Staff Reporter (Ali)" is shown.
		assertEquals("Ali", text(page, R.id.authorText));
		// The hyphen of "up-front" is dropped; the text is compared trimmed.
		assertEquals("Taxes upfront", text(page, R.id.desText).trim());
	}

	@Test
	public void listsTheCachedFeedWhenTheFeedIsGone() throws Exception {
		feeds.feed("/feed/", "Mon, 01 Jan 2024 10:00:00 +0000",
				item("Minister's plan", 30, "author", "O'Brien", "description", "<p>50% & more</p>"));
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		ListView list = home.findViewById(R.id.homeList);
		ListAdapter fetched = await(() -> list.getAdapter());

		// With the feed gone, the refresh falls back to the stored stories.
		feeds.put("/feed/", null);
		home.findViewById(R.id.refreshBtn).performClick();
		await(() -> list.getAdapter() != fetched);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Minister's plan", text(row, R.id.text1));
		// Apostrophe, percent sign and ampersand come back from the store as typed.
		assertEquals("50% & more", text(row, R.id.text2));
		assertEquals("Mon, 01 Jan 2024 10:00", text(home, R.id.datetext));
		assertEquals("O'Brien", Home.dbList.get(0).getAuthor());
		list.performItemClick(null, 0, 0);
		// A story opened from the stored list carries 2 in "arraylist".
		assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("arraylist", 0));
	}

	@Test
	public void cachedArticleDatesTheStoryItTurnsToAfterTheFeedIsFetchedAgain() throws Exception {
		feeds.feed("/feed/", "Mon, 01 Jan 2024 10:00:00 +0000", item("Budget passed", 30, "description", "<p>Taxes</p>"),
				item("Rain due", 20, "description", "<p>Clouds</p>"));
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		ListView list = home.findViewById(R.id.homeList);
		ListAdapter fetched = await(() -> list.getAdapter());
		feeds.put("/feed/", null);
		home.findViewById(R.id.refreshBtn).performClick();
		// Kept so the next refresh can be told apart from this cached one.
		ListAdapter cached = await(() -> list.getAdapter() != fetched ? list.getAdapter() : null);
		list.performItemClick(null, 0, 0);
		// The intent is taken from the cached list before the feed is refetched; the article is
		// built from it only afterwards.
		Intent detail = shadowOf(home).getNextStartedActivity();

		feeds.feed("/feed/", "Mon, 01 Jan 2024 11:00:00 +0000", item("Fog", 50, "description", "<p>Grey</p>"),
				item("Snow", 40, "description", "<p>White</p>"));
		home.findViewById(R.id.refreshBtn).performClick();
		await(() -> list.getAdapter() != cached);
		HomeDetail article = Robolectric.buildActivity(HomeDetail.class, detail).setup().get();
		((Gallery) article.findViewById(R.id.gallery1)).setSelection(1);
		// Runs the gallery's selection callback, which sets the date text.
		shadowOf(Looper.getMainLooper()).idle();
		// The date is that of the cached "Rain due" (10:00 less 20), not the refetched "Snow" at
		// 10:20.
		assertEquals("Mon, 01 Jan 2024 09:20", text(article, R.id.datetext));
	}
}
