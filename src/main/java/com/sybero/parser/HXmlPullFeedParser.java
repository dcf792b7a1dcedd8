/*
 * Reads an RSS feed with Android's pull parser into channel records (HData), each carrying its
 * items. parse walks the events once. A channel start tag creates the channel record and a new
 * item list, and channel-level tags fill that record. An item start tag opens an item and turns on
 * the item-level flags. The matching end tags append the item to the list and the channel to the
 * result. Any failure, including network errors from the base stream, is rethrown as a
 * RuntimeException.
 */
package com.sybero.parser;

import android.util.Log;
import android.util.Xml;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class HXmlPullFeedParser extends HBaseFeedParser {
	
	public HXmlPullFeedParser(String feedUrl) {
	    super(feedUrl);
	}

	@Override
	public List<HData> parse() {
		List<HItemData> itemList = null;
		List<HData> feedList = null ;
		HData fObj = null;
		HItemData iObj = null;
		// The three check flags mean "inside an item"; medtitle and meddesc record whether the
		// item's first title or description has already been taken.
		boolean titlecheck = false;
		boolean linkcheck = false;
		boolean descheck = false;
		boolean medtitle = false;
		boolean meddesc = false;
		
		XmlPullParser parser = Xml.newPullParser();
		try {
			// A null encoding lets the parser take the charset from the XML declaration.
			parser.setInput(this.getInputStream(), null);
			int eventType = parser.getEventType();
			boolean done = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !done){
	            String name = null;
	            switch (eventType){
	                case XmlPullParser.START_DOCUMENT:
	                	feedList = new ArrayList<HData>();
	                    break;
	                case XmlPullParser.START_TAG:
	                	name = parser.getName();

	                	if (name.equalsIgnoreCase(channel)){
	                		fObj = new HData();
	                		itemList= new ArrayList<HItemData>();
	                	}else if(name.equalsIgnoreCase(buildDate)){
	                		// These channel-level setters assume a channel start tag came first,
	                		// since fObj only exists after one.
	                		fObj.setBuildDate(parser.nextText());
	                	}else if(name.equalsIgnoreCase(lang)){
	                		fObj.setLanguage(parser.nextText());
	                	}else if(name.equalsIgnoreCase(upPeriod)){
	                		fObj.setUpdatePeriod(parser.nextText());
	                	}else if(name.equalsIgnoreCase(upFrequency)){
	                		fObj.setUpdateFrequency(parser.nextText());
	                	}else if(name.equalsIgnoreCase(generator)){
	                		fObj.setGenerator(parser.nextText());
	                	}else if (name.equalsIgnoreCase(item)){
	                		// Starting an item re-arms all five flags, so the first title and
	                		// first description of each item are captured again.
	                		iObj = new HItemData();
	                		titlecheck = true;
	                		linkcheck = true;
	                        descheck = true;
	                        meddesc = false;
	                        medtitle = false;
	                	}else if(name.equalsIgnoreCase(pub) && linkcheck){
	                		// linkcheck is true only inside an item, so the channel's own date is skipped
	                		iObj.setPubDate(parser.nextText());
	                	}else if(name.equalsIgnoreCase(author)){
	                		// Author and guid have no inside-item check, so they go to the current
	                		// iObj wherever they appear after an item start.
	                		iObj.setAuthor(parser.nextText());
	                	}else if(name.equalsIgnoreCase(guid)){
	                		iObj.setGuid(parser.nextText());
	                	}else if(name.equalsIgnoreCase(enclosure)){
	                		// Enclosure and thumbnail store the element's first attribute,
	                		// whatever its name, rather than reading text.
	                		iObj.setEnclosure(parser.getAttributeValue(0));
	                	}else if(name.equalsIgnoreCase("thumbnail")){
	                		iObj.setThumbnail(parser.getAttributeValue(0));
	                	}else if (name.equalsIgnoreCase(title)){
	                		// only the first title inside an item is kept
	                		if(titlecheck && !medtitle) {
								iObj.setTitle(parser.nextText());
								Log.e("Title"	, iObj.getTitle() +" ");
								medtitle = true;
							}
	                	} else if (name.equalsIgnoreCase(link)){
	                		// The check skips the channel's own link, which comes before any item.
	                		if(linkcheck) {
								iObj.setLink(parser.nextText());
							}
	                	} else if (name.equalsIgnoreCase(description)) {
							// first description is the item text, later ones are media descriptions
							if(descheck && !meddesc) {
								iObj.setDescription(parser.nextText());
								meddesc = true;
							} else if(descheck && meddesc) {
								// Every later description in the same item overwrites the media
								// description. For descriptions A, B and C, the item ends with
								// description A and media description C.
								iObj.setMeddescription(parser.nextText());
							}
	                	}
		                break;
	                case XmlPullParser.END_TAG:
	                    name = parser.getName();
	                    // A channel is added only on its end tag, so a document cut off before the
	                    // channel closes returns an empty list.
	                    if (name.equalsIgnoreCase(channel) && fObj != null){
	                        fObj.setItemList(itemList);
	                        feedList.add(fObj);
	                    }
	                    if(name.equalsIgnoreCase(item)){
                            itemList.add(iObj);
                            titlecheck = false;
                            linkcheck = false;
                            descheck = false;
                            // Setting the media flags to true and the check flags to false makes
                            // titles, links and descriptions between items fall through without
                            // touching the previous item.
                            meddesc = true;
                            medtitle = true;
	                    }
	                    break;
	            }
	            // After nextText the parser sits on that element's end tag, so this advance skips
	            // it and the switch never sees end tags of text elements.
	            eventType = parser.next();
	        }
		} catch (Exception e) {
	        throw new RuntimeException(e);
	    }
		return feedList;
	}
}
