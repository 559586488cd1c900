package com.cyrolia.puzzlesjigsaws;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
