package com.sybero;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;

import stub.feeds.FeedServer;

/** Base of the reader's tests: a feed server for each test. */
public abstract class FeedTesting {
	protected FeedServer feeds;
	/**
	 * Captured when the test is created, before startFeeds changes it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void startFeeds() throws Exception {
		// UTC, so dates format the same on any machine; restored in stopFeeds.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		feeds = FeedServer.start();
	}

	@After
	public void stopFeeds() {
		feeds.stop();
		TimeZone.setDefault(zone);
	}

	/** An item published on 1 Jan 2024 at 09:mm UTC. */
	protected static String[] item(String title, int minute, String... more) {
		// Four slots for the title and pubDate pairs, then the extra name-value pairs as given.
		String[] item = new String[4 + more.length];
		item[0] = "title";
		item[1] = title;
		item[2] = "pubDate";
		// For example, minute 5 gives "09:05:00".
		item[3] = String.format("Mon, 01 Jan 2024 09:%02d:00 +0000", minute);
		System.arraycopy(more, 0, item, 4, more.length);
		return item;
	}
}
