package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Stand-in for the Facebook client's background request runner; it is only built here.
 */
public class AsyncFacebookRunner {
	/** Outcome of a request. */
	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	/**
	 * Keeps nothing, and unlike the real runner, it can send no request.
	 */
	public AsyncFacebookRunner(Facebook facebook) {
	}
}
