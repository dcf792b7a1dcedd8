/*
 * Base for video feed parsers: it keeps the feed URL, opens a stream on it and names the RSS tags
 * that subclasses match.
 */
package com.sybero.videos;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

	public abstract class VideoBaseFeedParser implements VideoFeedParser 
	{
	
		private final URL feedUrl;
		protected VideoBaseFeedParser(String feedUrl){
		    // An invalid URL string fails at construction as a RuntimeException wrapping
		    // MalformedURLException.
		    try {
		      this.feedUrl = new URL(feedUrl);
		    } catch (MalformedURLException e) {
		      throw new RuntimeException(e);
		    }
		}
		protected InputStream getInputStream() {
		    try {
		      // Each call opens a new connection and returns its input stream; I/O errors are
		      // rethrown unchecked, so callers need no checked-exception handling.
		      return feedUrl.openConnection().getInputStream();
		    } catch (IOException e) {
		      throw new RuntimeException(e);
		    }
		}
		  
		 static final String channel= "channel";
		 static final String lang= "language";
		 static final String buildDate= "lastBuildDate";
		 static final String upPeriod= "updatePeriod";
		 static final String upFrequency= "updateFrequency";
		 static final String generator= "generator";
		 
		 static final String item= "item";
		 static final String title= "title";
		 static final String link= "link";
		 static final String guid= "guid";
		 static final String description= "description";
		 static final String enclosure= "enclosure";
		
	}
