package com.facebook.android;

/** Stand-in for the Facebook client's error answer. */
public class FacebookError extends RuntimeException {
}
