/*
 * Lazily builds one AppPrefrences and returns it to every caller; later contexts are ignored.
 */
package com.belvarix.laserlight;

import android.content.Context;

public class PrefsSingleton {

	public static AppPrefrences appPrefs = null;

	public static AppPrefrences getInstance(Context context) {
		if (appPrefs == null) {
			appPrefs = new AppPrefrences(context);
		}
		return appPrefs;
	}
}
