// Stand-in for the Google Mobile Ads SDK (an ad service, served by no registry we reach): hears how a load went.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
