/*
 * Holds app-wide static state: a shared image loader, a fixed list of feed addresses and the
 * currently selected HData entry, plus a logging helper.
 */
package com.util;

import android.content.Context;
import android.util.Log;

import com.sybero.parser.HData;

public class CommonObjects
{
	public static ImageLoader imageLoader = null;
    public static String[] xmlArray = new String[]{
        "http://news.example/feed/",
        "http://news.example/pakistan/feed/",
        "http://news.example/business/feed/",
        "http://news.example/world/feed/",
        "http://news.example/sports/feed/",
        "http://news.example/life-style/feed/",
        "http://news.example/magazine/feed/",
        "http://news.example/opinion/feed/",
        "http://news.example/magazine/feed/",
        "http://blogs.news.example/feed/"
    };

    public static HData selectData = null;
	
	public static void logException(String msg, Exception e)
	{
		Log.e("<<< Express EXP >>>", msg);

		e.printStackTrace();
	}
	
	public static void initialize(Context context)
	{
		// imageLoader stays null until this runs, so it must be called before any code uses the
		// loader.
		imageLoader = new ImageLoader(context);
	}
}
