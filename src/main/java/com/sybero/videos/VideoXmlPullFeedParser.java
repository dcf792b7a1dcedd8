/*
 * Reads an RSS-style video feed from the inherited input stream with a pull parser and turns it
 * into a list of VideoData channels, each holding its VideoItemData entries. One loop walks the
 * events: start tags of known elements copy their text or attribute into the current channel or
 * item, and end tags of channel and item add the finished object to its list. Each item's
 * description is also parsed as markup to pick out an image source, and any failure is rethrown
 * unchecked.
 */
package com.sybero.videos;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VideoXmlPullFeedParser extends VideoBaseFeedParser
{
	public VideoXmlPullFeedParser(String feedUrl)
    {
		super(feedUrl);
	}
	
	@Override
	public List<VideoData> parse()
    {
		VideoData fObj = null;
		List<VideoData> feedList = null;
		List<VideoItemData> itemList = null;
		// These flags are true only between an item's start and end tags, so title, link and
		// description elements at channel level are not written into any item.
		boolean titlecheck = false;
		boolean linkcheck = false;
		boolean descheck = false;
		XmlPullParser xml = Xml.newPullParser();

		try
        {
			// A null encoding leaves the parser to detect the encoding from the stream itself.
			xml.setInput(this.getInputStream(),null);
            int eventType = xml.getEventType();
            boolean finished = false;
            VideoItemData iObj = null;
    		
			while (eventType != XmlPullParser.END_DOCUMENT && !finished)
			{
			    switch(eventType)
                {
    				case XmlPullParser.START_DOCUMENT:
    					// Start-document is the parser's first event, so the result list exists
    					// before any tag is handled.
    					feedList = new ArrayList<VideoData>();
    					break;

				    case XmlPullParser.START_TAG:
					    String tagname = xml.getName();

					    if (tagname.equalsIgnoreCase("channel"))
                        {						    
						    // Each channel start begins a fresh object and item list, and the
						    // channel fields below go to the most recent one.
						    fObj = new VideoData();
						    itemList = new ArrayList<VideoItemData>();
					    }
					
					    else if (tagname.equalsIgnoreCase("lastBuildDate"))
                        {
						    // move to next element
						    fObj.setBuildDate(xml.nextText());
					    }

					    else if (tagname.equalsIgnoreCase("language"))
                        {
						    fObj.setLanguage(xml.nextText());
					    }
					
					    else if (tagname.equalsIgnoreCase("updatePeriod"))
                        {
						    fObj.setUpdatePeriod(xml.nextText());
					    }
					
					    else if (tagname.equalsIgnoreCase("updateFrequency"))
                        {
						    fObj.setUpdateFrequency(xml.nextText());
					    }
					
					    else if (tagname.equalsIgnoreCase("generator"))
                        {
						    fObj.setGenerator(xml.nextText());
					    }
					    
					    else if (tagname.equalsIgnoreCase("item"))
                        {
						    iObj = new VideoItemData();
						    titlecheck = true;
						    linkcheck = true;
						    descheck = true;
					    }
					
					    else if (tagname.equalsIgnoreCase("guid"))
                        {
                            iObj.setGuid(xml.nextText());
                        }
					
					    else if (tagname.equalsIgnoreCase("enclosure"))
                        {
                            // Takes the value of the enclosure's first attribute, whatever its
                            // name.
                            iObj.setEnclouser(xml.getAttributeValue(0));
                        }

					    else if (tagname.equalsIgnoreCase("title"))
                        {
                            if (titlecheck)
                            {
								iObj.setTitle(xml.nextText());
                            }
					    }
					
					    else if (tagname.equalsIgnoreCase("link"))
                        {
                            if (linkcheck)
                            {
								iObj.setLink(xml.nextText());
                            }
					    }
                        else if (tagname.equalsIgnoreCase("description"))
                        {
							if (descheck)
                            {
								// nextText() consumes the element's text and leaves the parser on
								// its end tag, so that end tag never reaches the END_TAG case.
								iObj.setDescription(xml.nextText());
								
								// scan the description markup for an image source
								XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				                XmlPullParser xpp = factory.newPullParser();
				                
				                // The description text is parsed again as markup; text that is not
				                // well-formed makes next() throw, which ends only the search for its image.
				                xpp.setInput( new StringReader ( iObj.getDescription() ) );
				                try {
					                int eType = xpp.getEventType();
				                
					                while (eType != XmlPullParser.END_DOCUMENT)
					                {
					                	if(eType == XmlPullParser.START_TAG)
					                	{
					                		// Unlike the outer tags, this name match is
					                		// case-sensitive, and each img found overwrites the
					                		// previous value, so the last img's src wins; an img
					                		// without src sets null.
					                		if("img".equals(xpp.getName()))
					                		{
					                			iObj.setImg(xpp.getAttributeValue(null, "src"));
					                		}
					                	}
				                	
					                	eType = xpp.next();
					                }
				                } catch (XmlPullParserException e) {
				                }
				                
							}
                        }
					
					    break;

				case XmlPullParser.END_TAG:

                    String name = xml.getName();

                    if (name.equalsIgnoreCase("channel") && fObj != null)
                    {
						// Items collected since this channel started are attached before the
						// channel joins the result.
						fObj.setItemList(itemList);
					    feedList.add(fObj);
                    }

					if (name.equalsIgnoreCase("item") && iObj != null)
                    {
						// The item is added only at its end tag, after its child elements have
						// filled it.
						itemList.add(iObj);
						titlecheck = false;
						linkcheck = false;
						descheck = false;
					}
					break;

				default:
					break;
				}
				
				eventType = xml.next();
			}

		}
        catch (Exception e)
        {
			// Any checked parser or I/O error surfaces as an unchecked exception carrying the
			// original as its cause.
			throw new RuntimeException(e);
		}

		return feedList;
	}
}
