package com.sybero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.TimeZone;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;

import stub.feeds.FeedServer;

/** Base of the reader's tests: a feed server for each test and a wait that runs the main looper. */
public abstract class FeedTesting {
	protected FeedServer feeds;
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void startFeeds() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		feeds = FeedServer.start();
	}

	@After
	public void stopFeeds() {
		feeds.stop();
		TimeZone.setDefault(zone);
	}

	/** Runs the main looper until value gives something other than null or false. */
	protected static <T> T await(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 800; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.get();
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** The text of the TextView id in an activity or a view. */
	protected static String text(Object in, int id) {
		View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** An item published on 1 Jan 2024 at 09:mm UTC. */
	protected static String[] item(String title, int minute, String... more) {
		String[] item = new String[4 + more.length];
		item[0] = "title";
		item[1] = title;
		item[2] = "pubDate";
		item[3] = String.format("Mon, 01 Jan 2024 09:%02d:00 +0000", minute);
		System.arraycopy(more, 0, item, 4, more.length);
		return item;
	}
}
