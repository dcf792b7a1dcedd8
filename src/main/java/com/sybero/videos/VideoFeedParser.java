/*
 * Contract for video feed parsers: parse returns the feeds read, as VideoData.
 */
package com.sybero.videos;

import java.util.List;

public interface VideoFeedParser {
  List<VideoData> parse();
}
