package com.sybero.photos;

import static com.sybero.CourierTesting.await;
import static com.sybero.CourierTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListAdapter;

import com.sybero.FeedTesting;
import com.sybero.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest extends FeedTesting {
	/**
	 * The feed path both tests serve.
	 */
	static final String FEED = "/multimedia/slideshows/feed/";

	@Test
	public void showsCachedSlideshowsAndTheirEnclosuresFullScreen() throws Exception {
		feeds.feed(FEED, "Mon, 01 Jan 2024 10:00:00 +0000",
				item("Harbour", 40, "link", "http://news.example/harbour/", "description", "<img src=\"http://img.example/h.jpg\"/>",
						"enclosure", "http://img.example/h1.jpg", "enclosure", "http://img.example/h2.jpg",
						"enclosure", "http://img.example/h3.jpg"),
				item("Hills", 20, "description", "<img src=\"http://img.example/k.jpg\"/>"));
		Photo photo = Robolectric.buildActivity(Photo.class).setup().get();
		GridView grid = photo.findViewById(R.id.gridview);
		ListAdapter fetched = await(() -> grid.getAdapter());
		assertEquals(2, fetched.getCount());
		// The build date is shown to the minute: "Mon, 01 Jan 2024 10:00:00 +0000" becomes "Mon,
		// 01 Jan 2024 10:00".
		assertEquals("Mon, 01 Jan 2024 10:00", text(photo, R.id.datetext));

		// With the feed gone, a refresh still yields a new adapter, filled from the items stored
		// on the first fetch.
		feeds.put(FEED, null);
		photo.findViewById(R.id.refreshBtn).performClick();
		await(() -> grid.getAdapter() != fetched);
		assertEquals("Hills", text(grid.getAdapter().getView(1, null, grid), R.id.vidText));
		// The picture is the src of the description's img tag. Hills has no enclosures, so its
		// list is empty.
		assertEquals("http://img.example/h.jpg", Photo.dbList.get(0).getImg());
		assertEquals(0, Photo.dbList.get(1).getEncList().size());

		grid.performItemClick(null, 0, 0);
		Enclouser full = Robolectric.buildActivity(Enclouser.class, shadowOf(photo).getNextStartedActivity()).setup().get();
		assertEquals("Harbour", text(full, R.id.titletext));
		// Harbour has three enclosures, and the first is shown.
		assertEquals("1 of 3", text(full, R.id.counttext));
		// Three steps right from 1 of 3 stop at 3 of 3. The posted updates need the looper idled
		// first.
		for (int i = 0; i < 3; i++)
			full.findViewById(R.id.right).performClick();
		shadowOf(full.getMainLooper()).idle();
		assertEquals("3 of 3", text(full, R.id.counttext));
	}

	@Test
	public void takesEachPictureBySourceAndSkipsOnlyAnUnreadableDescription() {
		// A description without an img keeps the item with a null picture. The src is still found
		// when alt comes first.
		feeds.feed(FEED, "Mon, 01 Jan 2024 10:00:00 +0000", item("Harbour", 40, "description", "<p>Boats<br></p>"),
				item("Hills", 20, "description", "<img alt=\"Hills\" src=\"http://img.example/k.jpg\"/>"));
		List<ItemData> items = new PhotoXmlPullParser("http://news.example" + FEED).parse().get(0).getItemList();
		assertEquals(2, items.size());
		assertNull(items.get(0).getImg());
		assertEquals("http://img.example/k.jpg", items.get(1).getImg());
	}
}
