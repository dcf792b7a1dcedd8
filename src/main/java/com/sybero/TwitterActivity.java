/*
 * Opens the web tweet intent in an in-app WebView, prefilled with the title and link from the
 * launching intent's extras. onCreate URL-encodes the title, builds the intent URL and loads it.
 * The nested client keeps every navigation inside the WebView, and it ends the activity with a
 * toast once a finished page URL contains "latest_status_id".
 */
package com.sybero;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TwitterActivity extends Activity {
	WebView twitterWeb;
	String tweet;
	String link;
	ProgressDialog myProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_layout);
		
		// The launching intent must carry extras; "title" and "link" are read without a null
		// check.
		Bundle extras = getIntent().getExtras();
		tweet =extras.getString("title");
		link =extras.getString("link");
		twitterWeb = (WebView) findViewById(R.id.twitterWeb);
		WebSettings settings = twitterWeb.getSettings();
		settings.setJavaScriptEnabled(true);
		twitterWeb.setWebViewClient(new TwitterWebViewClient());
		try {
			tweet = URLEncoder.encode(tweet, "UTF-8");
			
			String url ="https://twitter.com/intent/tweet?text="+tweet+", &url="+link+"&via=Daily Chronicle";
			twitterWeb.loadUrl(url);
			
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	private class TwitterWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String connectionUrl)
		{
			// Loading the URL here and returning true keeps each redirect inside this WebView
			// instead of handing it to an external browser.
			view.loadUrl(connectionUrl);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
		}
		@Override
		public void onPageFinished(WebView view, String connectionUrl)
		{
			super.onPageFinished(view, connectionUrl);
			// The finish check uses a substring of the URL, so any finished page whose URL carries
			// that marker counts as a posted tweet.
			if(connectionUrl.contains("latest_status_id"))
			{
				Toast.makeText(TwitterActivity.this, "Tweet Successful", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

}
