package com.sybero.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sybero.FeedTesting;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Parsing of RSS channels and their items.
 */
@RunWith(RobolectricTestRunner.class)
public class HXmlPullFeedParserTest extends FeedTesting {
	@Test
	public void keepsTheItemsOwnFieldsOverMediaOnes() {
		// The first item has both plain and media: fields, and the plain ones win. The second item
		// has no author and must get null, not the first item's.
		feeds.feed("/feed/", "Mon, 01 Jan 2024 10:00:00 +0000",
				item("Story", 1, "media:title", "Caption", "description", "Body", "media:description", "Photo text", "author",
						"Desk", "enclosure", "http://img.example/e.jpg", "thumbnail", "http://img.example/t.jpg"),
				item("Next", 2));
		HData channel = new HXmlPullFeedParser("http://news.example/feed/").parse().get(0);
		assertEquals("Mon, 01 Jan 2024 10:00:00 +0000", channel.getBuildDate());
		assertEquals(2, channel.getItemList().size());
		HItemData story = channel.getItemList().get(0);
		assertEquals("Story", story.getTitle());
		assertEquals("Body", story.getDescription());
		assertEquals("http://img.example/e.jpg", story.getEnclosure());
		assertEquals("http://img.example/t.jpg", story.getThumbnail());
		assertNull(channel.getItemList().get(1).getAuthor());
	}

	@Test
	public void readsAChannelWithItsOwnPublicationDate() {
		// The channel and the item carry different dates. The item must keep its own 09:01, not
		// the channel's 10:00.
		feeds.put("/feed/", ("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Feed</title>"
				+ "<pubDate>Mon, 01 Jan 2024 10:00:00 +0000</pubDate><lastBuildDate>Mon, 01 Jan 2024 10:00:00 +0000</lastBuildDate>"
				+ "<item><title>Story</title><pubDate>Mon, 01 Jan 2024 09:01:00 +0000</pubDate></item></channel></rss>")
				.getBytes(StandardCharsets.UTF_8));
		HData channel = new HXmlPullFeedParser("http://news.example/feed/").parse().get(0);
		assertEquals("Mon, 01 Jan 2024 09:01:00 +0000", channel.getItemList().get(0).getPubDate());
	}
}
