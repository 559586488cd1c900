package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the crash reporter, which is not rebuilt here: a key is written to the log instead
 * of being attached to crash reports.
 */
public class Crashlytics {

	public static void setInt(String key, int value) {
		Log.i("Crashlytics", key + "=" + value);
	}
}
