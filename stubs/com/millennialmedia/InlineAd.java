/*
 * Stand-in for the Millennial Media ad SDK, which no registry here serves. It makes no network
 * request: every banner request succeeds at once with no ad to put in the container.
 */
package com.millennialmedia;

import android.view.ViewGroup;

public class InlineAd {

	public interface InlineListener {
		void onRequestSucceeded(InlineAd inlineAd);

		void onRequestFailed(InlineAd inlineAd, InlineErrorStatus errorStatus);

		void onClicked(InlineAd inlineAd);

		void onResize(InlineAd inlineAd, int width, int height);

		void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize);

		void onExpanded(InlineAd inlineAd);

		void onCollapsed(InlineAd inlineAd);

		void onAdLeftApplication(InlineAd inlineAd);
	}

	public static class InlineErrorStatus {
	}

	public static class AdSize {
		public static final AdSize BANNER = new AdSize();
	}

	public static class InlineAdMetadata {
		public InlineAdMetadata setAdSize(AdSize adSize) {
			return this;
		}
	}

	private InlineListener listener;

	public static InlineAd createInstance(String placementId, ViewGroup adContainer) throws MMException {
		return new InlineAd();
	}

	public void setListener(InlineListener listener) {
		this.listener = listener;
	}

	public void request(InlineAdMetadata metadata) {
		// Calls back before request returns, on the caller's thread; the real SDK calls back only
		// after its network request ends.
		listener.onRequestSucceeded(this);
	}
}
