package com.facebook.android;

/** Stand-in for the Facebook client's dialog failure. */
public class DialogError extends Throwable {
}
