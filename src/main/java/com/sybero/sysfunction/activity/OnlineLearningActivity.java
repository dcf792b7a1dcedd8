/*
 * Shows a web page for online learning in a WebView, with JavaScript, script-opened windows and
 * DOM storage turned on. The address comes from NetworkService when the screen is created, and the
 * back key steps back through the page history before it closes the screen.
 */
package com.sybero.sysfunction.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import unnamed.ServiceException;
import unnamed.NetworkService;

public class OnlineLearningActivity extends BasicActivity {

	private TextView titleView;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_learning);
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText("在线学习");
		webView = (WebView) findViewById(R.id.webview_online_learn);
		configureWebView(webView);
		// If fetching the address throws, the error is only printed and the initial value is
		// loaded as it is.
		String onlineLearn_url = "";
		try {
			onlineLearn_url = NetworkService.getOnlineLearningUrl();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		webView.loadUrl(onlineLearn_url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView(WebView target) {
		WebSettings webSettings = target.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		// Setting a client keeps link navigation inside this WebView; both overrides just pass
		// through to the default behaviour.
		target.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
	}

	/**
	 * Back steps through the WebView history and consumes the key. Any other key, and back with no
	 * history left, goes to super, so back then closes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return ((keyCode == KeyEvent.KEYCODE_BACK) && goBackIfPossible()) || super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true only when it stepped back a page, which tells onKeyDown the key was handled.
	 */
	private boolean goBackIfPossible() {
		if ((webView != null) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * Closes the screen at once, unlike the back key, which first steps back through the page
	 * history.
	 */
	public void onClickedReturnbtn(View view) {
		this.finish();
	}

}
