/*
 * Reads an RSS photo feed from the URL in one pull-parser pass into a list of FeedData, one per
 * channel, each holding its ItemData and their enclosures. Channel tags fill the current feed and
 * item tags fill the current item. Each item's description is parsed a second time to pull out an
 * img source. A channel, item or enclosure is added to its list only at its end tag, and any
 * failure is rethrown unchecked.
 */
package com.sybero.photos;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PhotoXmlPullParser extends PhotoBaseParser
{

	public PhotoXmlPullParser(String feedUrl) 
	{
		super(feedUrl);
	}

	@Override
	public List<FeedData> parse()
	{
		FeedData fObj=null;
		ItemData iObj=null;
		EnclouserData eObj=null;
		List<FeedData> feedList=null;
		List<ItemData> itemList=null;
		List<EnclouserData> encList=null;
		
		// These flags are true only between an item's start and end tags, so the channel's own
		// title, link and description are skipped rather than written to an item.
		boolean titlecheck=false;
		boolean linkcheck=false;
		boolean descheck=false;
		
		XmlPullParser parser = Xml.newPullParser();
		try
		{
			parser.setInput(this.getInputStream(), null);
			int eventType = parser.getEventType();
			boolean done = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !done)
			{
				String name = null;
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						feedList = new ArrayList<FeedData>();
						break;
					case XmlPullParser.START_TAG:
						name = parser.getName();
						// Tag names are matched case-insensitively; a channel start tag begins a
						// new feed with a fresh item list.
						if (name.equalsIgnoreCase(channel))
						{
							fObj = new FeedData();
							itemList=new ArrayList<ItemData>();
						} 
						else if (name.equalsIgnoreCase(lang))
						{
							// nextText reads the element's text and leaves the parser on its end
							// tag, which the loop's next() then steps past without handling.
							fObj.setLanguage(parser.nextText());
						} 
						else if (name.equalsIgnoreCase(buildDate))
						{
							fObj.setBuildDate(parser.nextText());
						} 
						else if (name.equalsIgnoreCase(upPeriod))
						{
							fObj.setUpdatePeriod(parser.nextText());
						} 
						else if (name.equalsIgnoreCase(upFrequency))
						{
							fObj.setUpdateFrequency(parser.nextText());
						}
						else if (name.equalsIgnoreCase(generator))
						{
							fObj.setGenerator(parser.nextText());
						} 
						else if (name.equalsIgnoreCase(item))
						{
							iObj = new ItemData();
							titlecheck=true;
							linkcheck=true;
							descheck=true;
							encList=new ArrayList<EnclouserData>();
						}
						 else if (name.equalsIgnoreCase(guid))
						{
							iObj.setGuid(parser.nextText());
						}
						else if (name.equalsIgnoreCase(enclosure))
						{
							eObj=new EnclouserData();
							// Takes the value of the enclosure's first attribute, whatever its
							// name; the object joins the item's enclosure list when the enclosure
							// end tag is reached.
							eObj.setEnclouser(parser.getAttributeValue(0));
						}
						else if (name.equalsIgnoreCase(title)) 
						{
							if(titlecheck)
							{
								iObj.setTitle(parser.nextText());
							}
						}
						else if (name.equalsIgnoreCase(link))
						{
							if(linkcheck)
							{
								iObj.setLink(parser.nextText());
							}
						}
						else if (name.equalsIgnoreCase(description))
						{
							
							if(descheck)
							{
								iObj.setDescription(parser.nextText());
								// The description text goes to a separate parser that looks for
								// img tags; each one found replaces the last, so with two images
								// the second src is kept.
								XmlPullParserFactory factory = XmlPullParserFactory.newInstance();	
								XmlPullParser xpp = factory.newPullParser();
								xpp.setInput( new StringReader(iObj.getDescription()) );
								try {
									int eventType2 = xpp.getEventType();
									while (eventType2 != XmlPullParser.END_DOCUMENT) {
									 if(eventType2 == XmlPullParser.START_TAG) {
									     if ("img".equals(xpp.getName()))
									     {
									       iObj.setImg(xpp.getAttributeValue(null, "src"));
									     }
									   }
									 eventType2 = xpp.next();
									}
								} catch (XmlPullParserException e) {
									// a description that is not well-formed markup ends the search for its image
								}
							}
						}
						break;
						
					case XmlPullParser.END_TAG:
						name = parser.getName();
						if (name.equalsIgnoreCase(channel) && fObj != null)
						{
							fObj.setItemList(itemList);
							feedList.add(fObj);
						} 
						
						if (name.equalsIgnoreCase(item) && iObj != null)
					    {
							iObj.setEncList(encList);
							itemList.add(iObj);
							titlecheck=false;
							linkcheck=false;
							descheck=false;
					    }
						if (name.equalsIgnoreCase(enclosure)){
							encList.add(eObj);
						}
						break;
				}
				eventType = parser.next();
			}
		} 
		catch (Exception e)
		{
			   throw new RuntimeException(e);
		}
		return feedList;
	}

}
