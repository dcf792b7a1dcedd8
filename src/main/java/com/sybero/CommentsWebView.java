/*
 * Opens the article link passed in the intent at its #comments anchor, inside a WebView with
 * JavaScript enabled. A plain WebViewClient keeps every followed link inside this view, and the
 * view's zoom controls are attached to the bottom of the window's content frame but hidden.
 */
package com.sybero;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class CommentsWebView extends Activity {
	String link;
	
	 private WebView webview;
	 private static final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(
	            ViewGroup.LayoutParams.FILL_PARENT,
	            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosewebview);
		// The link comes from the "link" extra, and the same string plus the anchor is both logged
		// and loaded.
		link = getIntent().getExtras().getString("link");
		Log.e("LINK",link+"#comments");
		
		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setJavaScriptEnabled(true); 

		webview.setWebViewClient(new WebViewClient());
		// The fragment makes the page scroll to its element with id comments once loaded.
		webview.loadUrl(link+"#comments");
		
		FrameLayout mContentView = (FrameLayout) getWindow().getDecorView()
        .findViewById(android.R.id.content);
        View zoom=webview.getZoomControls();
        mContentView.addView(zoom, ZOOM_PARAMS);
        // The controls are added with bottom gravity and then set GONE, so they take no space on
        // screen.
        zoom.setVisibility(View.GONE);
	}

	  class HelloWebViewClient extends WebViewClient {
	     @Override
	     public boolean shouldOverrideUrlLoading(WebView view, String url) {
	          view.loadUrl(url);
	          return true;
	     }
	}
}
