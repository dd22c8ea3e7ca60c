/*
 * Stand-in for the Millennial Media ad SDK, which no registry here serves. It has no ad service
 * behind it, so initializing it sets nothing up.
 */
package com.millennialmedia;

import android.app.Activity;

public class MMSDK {

	public static void initialize(Activity activity) {
	}
}
