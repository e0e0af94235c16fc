/*
 * Holds one eagerly built shared instance whose getCacheFolder returns the wallpapers subfolder of
 * the app's cache directory, creating it first when absent, so callers always get a usable folder
 * path.
 */
package com.brisaTra.wallpapers;

import android.content.Context;

import java.io.File;

/**
 * The app's one shared instance: it knows the folder where downloaded wallpapers are cached.
 */
public class GlobalClass {
	private static final GlobalClass INSTANCE = new GlobalClass();

	public static GlobalClass instance() {
		return INSTANCE;
	}

	/** The wallpapers folder inside the app's cache directory, created when it is missing. */
	public File getCacheFolder(Context context) {
		File cacheFolder = new File(context.getCacheDir(), "wallpapers");
		cacheFolder.mkdirs();
		return cacheFolder;
	}
}
