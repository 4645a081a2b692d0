package com.dexati.adclient;

import android.app.Application;

/**
 * Stand-in for the maker's ad client, which is not served anywhere: no ad is ever ready, and
 * show() shows nothing.
 */
public class AdMobManager {

	public static boolean isReady(Application application) {
		return false;
	}

	public static void show() {
	}
}
