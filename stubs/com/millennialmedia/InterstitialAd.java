/*
 * Stand-in for the Millennial Media ad SDK, which no registry here serves. It makes no network
 * request: loading succeeds at once and showing reports the ad as shown, with nothing on screen.
 */
package com.millennialmedia;

import android.content.Context;

public class InterstitialAd {

	public interface InterstitialListener {
		void onLoaded(InterstitialAd interstitialAd);

		void onLoadFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);

		void onShown(InterstitialAd interstitialAd);

		void onShowFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);

		void onClosed(InterstitialAd interstitialAd);

		void onClicked(InterstitialAd interstitialAd);

		void onAdLeftApplication(InterstitialAd interstitialAd);

		void onExpired(InterstitialAd interstitialAd);
	}

	public static class InterstitialErrorStatus {
	}

	public static class InterstitialAdMetadata {
	}

	private InterstitialListener listener;
	private boolean loaded;

	public static InterstitialAd createInstance(String placementId) throws MMException {
		return new InterstitialAd();
	}

	public void setListener(InterstitialListener listener) {
		this.listener = listener;
	}

	public void load(Context context, InterstitialAdMetadata metadata) {
		loaded = true;
		listener.onLoaded(this);
	}

	/**
	 * Once loaded, this stays ready for good: the stub never expires an ad or calls onExpired, as
	 * the real SDK can.
	 */
	public boolean isReady() {
		return loaded;
	}

	public void show(Context context) throws MMException {
		listener.onShown(this);
	}
}
