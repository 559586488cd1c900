package com.google.analytics.tracking.android;

/**
 * Stand-in for the analytics field names that the game sets.
 */
public class Fields {

	public static final String SCREEN_NAME = "&cd";
}
