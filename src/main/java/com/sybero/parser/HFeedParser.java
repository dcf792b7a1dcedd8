/*
 * Contract for feed parsers: parse returns the feed's channels as HData.
 */
package com.sybero.parser;

import java.util.List;

public interface HFeedParser {
	List<HData> parse();
}
