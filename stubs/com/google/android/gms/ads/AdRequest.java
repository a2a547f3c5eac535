package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads, which no registry here serves: a request that nothing answers.
 */
public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
