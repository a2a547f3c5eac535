/*
 * Wraps one interstitial ad. setup starts loading it, isReady reports whether loading has
 * finished, and show displays it, so callers check isReady before calling show.
 */
package com.prironex.photobackgroundchanger;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class BackPressHelper {

	private final InterstitialAd interstitialAd;

	public BackPressHelper(Activity activity) {
		interstitialAd = new InterstitialAd(activity);
	}

	public void setup() {
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public boolean isReady() {
		return interstitialAd.isLoaded();
	}

	public void show() {
		interstitialAd.show();
	}
}
