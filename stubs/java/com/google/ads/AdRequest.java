package com.google.ads;

/** Stand-in for an ad request; it only holds the targeting given to it. */
public class AdRequest {
	/** Targeted gender. */
	public enum Gender {
		FEMALE
	}

	private Gender gender;

	public void setGender(Gender gender) {
		this.gender = gender;
	}
}
