/*
 * Checks Common.adCounter through shared preferences and Robolectric's captured log. Sixteen calls
 * only raise the stored AD count, and the seventeenth resets it and logs an interstitial as shown.
 */
package oc.ord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	@Test
	public void adCounterRequestsOneInterstitialEverySeventeenCalls() {
		for (int i = 0; i < 16; i++) {
			Common.adCounter(RuntimeEnvironment.getApplication());
		}
		assertEquals(16, MainActivityTest.prefs().getInt("AD", 0));
		assertTrue(ShadowLog.getLogsForTag("MM-AD").isEmpty());

		Common.adCounter(RuntimeEnvironment.getApplication());
		// The -1 default makes this fail if AD were deleted instead of reset to 0.
		assertEquals(0, MainActivityTest.prefs().getInt("AD", -1));
		assertEquals("Interstitial Ad shown.", ShadowLog.getLogsForTag("MM-AD").get(1).msg);
	}
}
