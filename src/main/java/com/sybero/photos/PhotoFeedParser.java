/*
 * Contract for photo feed parsers: parse returns the feeds read, as FeedData.
 */
package com.sybero.photos;

import java.util.List;

public interface PhotoFeedParser {
  List<FeedData> parse();
}
