/*
 * Shared base for feed parsers: it holds the RSS element names that subclasses match against and a
 * feed URL fixed at construction. The constructor turns a malformed URL into an unchecked
 * exception. getInputStream opens a new connection on every call and wraps I/O failures the same
 * way, so a subclass should call it once per parse.
 */
package com.sybero.parser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class HBaseFeedParser implements HFeedParser{
	
	/*
	 * 
	 * 
	 * RSS FEED KEYS
	 * 
	 */
	
	static final String channel = "channel";
	
	// Channel Data
	static final String link = "link";
	static final String title = "title";
	static final String description = "description";
	static final String lang = "language";
	static final String generator = "generator";
	static final String buildDate = "lastBuildDate";
	static final String upPeriod = "updatePeriod";
	static final String upFrequency = "updateFrequency";
	
	// Item Data
	static final String item = "item";
	static final String pub = "pubDate";
	static final String author = "author";
	static final String guid = "guid";
	static final String enclosure = "enclosure";
	
	
	private final URL feedUrl;
	protected HBaseFeedParser (String feedUrl){
		try {
			this.feedUrl = new URL(feedUrl);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Each call opens a new connection and returns its stream; closing that stream is left to the
	 * caller.
	 */
	protected InputStream getInputStream(){
		try {
			return feedUrl.openConnection().getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
