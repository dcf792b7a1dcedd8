package com.sybero.videos;

import static com.sybero.CourierTesting.await;
import static com.sybero.CourierTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.VideoView;

import com.sybero.FeedTesting;
import com.sybero.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends FeedTesting {
	static final String FEED = "/multimedia/videos/feed/", DATE = "Mon, 01 Jan 2024 10:00:00 +0000";

	@Test
	public void listsVideosAndPlaysTheChosenOne() throws Exception {
		// Item fields come as name, value pairs. The picture sits in the description's img tag,
		// and the video address in the enclosure.
		feeds.feed(FEED, DATE, item("Cup final", 5, "description", "<img src=\"http://img.example/c.jpg\"/>", "enclosure",
				"http://media.example/final.mp4"));
		Video video = Robolectric.buildActivity(Video.class).setup().get();
		GridView grid = video.findViewById(R.id.gridview);
		// Waits for the adapter instead of assuming that setup has set it.
		await(() -> grid.getAdapter());
		assertEquals("Cup final", text(grid.getAdapter().getView(0, null, grid), R.id.vidText));

		grid.performItemClick(null, 0, 0);
		PlayVideo play = Robolectric.buildActivity(PlayVideo.class, shadowOf(video).getNextStartedActivity()).setup().get();
		ShadowVideoView view = shadowOf((VideoView) play.findViewById(R.id.VideoView01));
		assertEquals("http://media.example/final.mp4", view.getVideoURIString());
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
	}

	@Test
	public void takesEachPictureBySourceAndSkipsOnlyAnUnreadableDescription() {
		feeds.feed(FEED, DATE, item("Cup final", 5, "description", "Highlights <img src=\"http://img.example/c.jpg\"/>"),
				item("Derby", 10, "description", "<img alt=\"Derby\" src=\"http://img.example/d.jpg\"/>"),
				item("Replay", 15, "description", "<p><img/></p>"));
		// The news.example host reaches the feed server only through the proxy it sets, and the
		// path must match FEED.
		List<VideoItemData> items = new VideoXmlPullFeedParser("http://news.example" + FEED).parse().get(0).getItemList();
		assertEquals(3, items.size());
		// The src is found even when another attribute comes before it.
		assertEquals("http://img.example/d.jpg", items.get(1).getImg());
		// An img without src gives a null picture, but the item is still listed: three items in
		// all.
		assertNull(items.get(2).getImg());
	}
}
