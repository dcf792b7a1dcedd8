package com.google.ads;

/** Stand-in for an ad request; the targeting given to it goes nowhere, as no ad is shown. */
public class AdRequest {
	/** Targeted gender. */
	public enum Gender {
		FEMALE
	}

	/**
	 * The gender is dropped.
	 */
	public void setGender(Gender gender) {
	}
}
