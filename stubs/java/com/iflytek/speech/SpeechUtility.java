package com.iflytek.speech;

import android.content.Context;

/**
 * Plain stand-in for the iFlytek speech SDK's SpeechUtility (a speech service that is not rebuilt
 * here): it has no speech component to offer, so the component address is empty.
 */
public class SpeechUtility {

	private SpeechUtility() {
	}

	public static SpeechUtility getUtility(Context context) {
		return new SpeechUtility();
	}

	/** Address of the speech component's download; none here. */
	public String getComponentUrl() {
		return "";
	}
}
