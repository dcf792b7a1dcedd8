package com.sybero;

import static com.sybero.CourierTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HomeDetailAdapterTest extends FeedTesting {
	private HomeDetail article;

	/** Opens the first of two stories and taps its share button. */
	@Before
	public void openShareDialog() throws Exception {
		// Each item's number is minutes before the feed date, so "Budget passed" is dated 09:30.
		// Only the first story has a thumbnail, which the no-picture email test relies on.
		feeds.feed("/feed/", "Mon, 01 Jan 2024 10:00:00 +0000",
				item("Budget passed", 30, "link", "http://news.example/budget/", "description", "<p>Taxes</p>", "thumbnail",
						"http://img.example/b.jpg"),
				item("Rain due", 20, "link", "http://news.example/rain/", "description", "<p>Clouds</p>"));
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		ListView list = home.findViewById(R.id.homeList);
		// The feed is read in the background, so wait until the list has an adapter.
		await(() -> list.getAdapter());
		list.performItemClick(null, 0, 0);
		article = Robolectric.buildActivity(HomeDetail.class, shadowOf(home).getNextStartedActivity()).setup().get();
		((Gallery) article.findViewById(R.id.gallery1)).getSelectedView().findViewById(R.id.share).performClick();
	}

	/**
	 * Taps a button in the last dialog shown (the share dialog opened before each test) and
	 * returns the screen it started.
	 */
	private Intent share(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		return shadowOf(article).getNextStartedActivity();
	}

	@Test
	public void twitterPageTweetsTheStory() {
		Intent intent = share(R.id.t);
		TwitterActivity twitter = Robolectric.buildActivity(TwitterActivity.class, intent).setup().get();
		String url = shadowOf((WebView) twitter.findViewById(R.id.twitterWeb)).getLastLoadedUrl();
		// The title is form-encoded in the tweet URL, with spaces as "+".
		assertTrue(url, url.contains("text=Budget+passed"));
	}

	@Test
	public void facebookStandInShowsTheStoryPost() {
		share(R.id.fb);
		String attachment = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The fb button shows an alert dialog whose message holds the post attachment as JSON,
		// with the story's name and picture.
		assertTrue(attachment, attachment.contains("\"name\":\"Budget passed\"") && attachment.contains("b.jpg"));
	}

	@Test
	public void emailCarriesTitleAndText() {
		// The mail intent comes wrapped in a chooser, under EXTRA_INTENT.
		Intent mail = share(R.id.email).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Budget passed", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Taxes"));
	}

	@Test
	public void emailOfAStoryWithoutAPictureAttachesNone() {
		Gallery gallery = article.findViewById(R.id.gallery1);
		// Builds the second story's page directly, so its share button opens a dialog for "Rain
		// due" instead of the first story.
		gallery.getAdapter().getView(1, null, gallery).findViewById(R.id.share).performClick();
		Intent mail = share(R.id.email).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Rain due", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertFalse(mail.hasExtra(Intent.EXTRA_STREAM));
	}

	/** A device's WebView gives zoom controls while zoom is on; Robolectric's gives none. */
	@Implements(WebView.class)
	public static class ZoomingWebView extends ShadowWebView {
		@Implementation
		protected View getZoomControls() {
			return new View(RuntimeEnvironment.getApplication());
		}
	}

	/**
	 * Only this test swaps in ZoomingWebView, so the comments page has a zoom controls view.
	 */
	@Test
	@Config(shadows = ZoomingWebView.class)
	public void commentsPageOpensTheStoryComments() {
		CommentsWebView comments = Robolectric.buildActivity(CommentsWebView.class, share(R.id.comment)).setup().get();
		// The comments page is the story link with "#comments" appended.
		assertEquals("http://news.example/budget/#comments",
				shadowOf((WebView) comments.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
