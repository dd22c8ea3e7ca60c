package oc.ord;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.millennialmedia.InlineAd;
import com.millennialmedia.InterstitialAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMSDK;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Shared helpers for date arithmetic, the interstitial frequency counter and banner loading, used
 * by the activities.
 */
public class Common {
	
	/**
	 * Name of the preferences file that holds the user's dates, pay day, leave counts and the ad
	 * counter.
	 */
	public static final String PREFS = "ord_pref";
	/**
	 * Holiday dates are formatted in this zone so each shows the same calendar day whatever the
	 * device's own zone.
	 */
	public final static TimeZone GMT8 = TimeZone.getTimeZone("Asia/Singapore");
	
	/**
	 * Truncates to midnight in the calendar's own time zone. Callers rely on this so that the
	 * difference between two cleared dates is a whole number of days.
	 */
	public static void clearTime(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}
	
	/**
	 * Long division truncates toward zero before the conversion, so 129600000 ms (1.5 days) gives
	 * 1 and -129600000 ms gives -1.
	 */
	public static int millisToDays(long ms) {
		return (int) Math.ceil(ms / 86400000L);
	}
	
	/**
	 * Each call bumps a counter kept under "AD". Once it exceeds 15, an interstitial is requested
	 * and the counter resets. Starting from 0, sixteen calls raise it to 16 and the seventeenth
	 * requests the ad, so there is one request per seventeen calls.
	 */
	public static void adCounter(final Context that) {
		final SharedPreferences settings = that.getSharedPreferences(Common.PREFS, Context.MODE_PRIVATE);
		int counter = settings.getInt("AD", 0);
		
		if (counter > 15) {
			 /**
	         * Create interstitial instance from the context.
	         * - This may throw an exception so they should be caught
	         */
	        try {
	            final InterstitialAd interstitialAd = InterstitialAd.createInstance("YOUR_INTERSTITIAL_PLACEMENT_ID");

	            /*
	             * Setup the listener
	             */

	            InterstitialAd.InterstitialListener listener = new InterstitialAd.InterstitialListener() {

	                /**
	                 * Indicates successful retrieval of interstitial content.
	                 */
	            	@Override
	            	public void onLoaded(InterstitialAd interstitialAd) {
	            		// Loading is asynchronous, so the ad is shown from this callback rather
	            		// than right after load() returns.
	            		Log.i(TAG, "Interstitial Ad loaded.");

	                    // Shows the ad if ready
	                    if (interstitialAd.isReady()) {
	                        try {
	                            interstitialAd.show(that);
	                        }
	                        catch (MMException e) {
	                            Log.i(TAG, "Unable to show interstitial ad content, exception occurred");
	                            e.printStackTrace();
	                        }
	                    }
	                    else {
	                        Log.w(TAG, "Unable to show interstitial. Ad not loaded.");
	                    }
					}

	                /**
	                 * Indicates unsuccessful retrieval of interstitial content.
	                 */
	            	@Override
	            	public void onLoadFailed(InterstitialAd interstitialAd, InterstitialAd.InterstitialErrorStatus errorStatus) {
	                    Log.i(TAG, "Interstitial Ad load failed.");
					}

	                /**
	                 * Indicates the ad is being displayed full screen.
	                 */
	            	@Override
	            	public void onShown(InterstitialAd interstitialAd) {
	                    Log.i(TAG, "Interstitial Ad shown.");
					}

	                /**
	                 * Indicates the ad was not shown full screen.
	                 */
	            	@Override
	            	public void onShowFailed(InterstitialAd interstitialAd, InterstitialAd.InterstitialErrorStatus errorStatus) {
	                    Log.i(TAG, "Interstitial Ad show failed.");
					}

	                /**
	                 * Indicates the ad was closed and control returns to the application.
	                 */
	            	@Override
	            	public void onClosed(InterstitialAd interstitialAd) {
	                    Log.i(TAG, "Interstitial Ad closed.");
					}

	                /**
	                 * Indicates the ad was clicked by the user.
	                 */
	            	@Override
	            	public void onClicked(InterstitialAd interstitialAd) {
	                    Log.i(TAG, "Interstitial Ad clicked.");
					}

	                /**
	                 * Indicates that the ad would leave the application to perform an ad related action.
	                 */
	            	@Override
	            	public void onAdLeftApplication(InterstitialAd interstitialAd) {
	                    Log.i(TAG, "Interstitial Ad left application.");
					}

	                /**
	                 * Indicates that the ad has expired and can no longer be shown.
	                 */
	            	@Override
	            	public void onExpired(InterstitialAd interstitialAd) {
	                    Log.i(TAG, "Interstitial Ad expired.");
					}
	            };

	            /*
	             * Set the listener on the InterstitialAd instance to be notified
	             * when there is a change in the ad status.
	             */
	            interstitialAd.setListener(listener);

	            /*
	             * Load interstitial content; null metadata keeps the defaults.
	             */
	            if (interstitialAd != null) {
	                interstitialAd.load(that, null);
	            }
	        }
	        /*
	         * Catch any issues when creating the InterstitialAd instance.
	         */
	        catch (MMException e) {
	            Log.e(TAG, "Error creating interstitial ad", e);
	        }
	        // The reset also happens when creating the ad throws, so a failed attempt still waits
	        // a full cycle before the next try.
	        counter = 0;
		} else {
			counter++;
		}
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("AD", counter);
		// commit() writes synchronously, so the new count is stored before the next screen calls
		// this again.
		editor.commit();
		
	}
	
	/**
	 * month is zero-based as in Calendar.MONTH, so January is 0. The time fields are cleared to
	 * midnight.
	 */
	public static Calendar getCal(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DATE, day);
		clearTime(cal);
		return cal;
	}
	
	private static final String TAG = "MM-AD";
				
	/**
	 * Requests a banner into adContainer. The container is made visible only when a request
	 * succeeds.
	 */
	public static void loadBanner(final Activity that, final ViewGroup adContainer) {
		
        // Initialization runs on every call, before the inline instance below is created.
        MMSDK.initialize(that);

        /**
         * Create inline instance bound to the ad container.
         * - This may throw an exception so they should be caught
         */
        try {
            final InlineAd inlineAd = InlineAd.createInstance("YOUR_INLINE_PLACEMENT_ID", adContainer);

            /*
             * Setup the listener
             */
            InlineAd.InlineListener listener = new InlineAd.InlineListener() {

                /**
                 * Indicates successful retrieval of ad content.
                 */
                @Override
                public void onRequestSucceeded(InlineAd inlineAd) {
                    
                	// The listener may be called off the main thread, so the visibility change is
                	// posted to the UI thread.
                	that.runOnUiThread(new Runnable() {
                		
                		@Override
                		public void run() {
                			adContainer.setVisibility(View.VISIBLE);
                		}
                	});
                	
                	Log.i(TAG, "Inline Ad loaded.");
                }

                /**
                 * Indicates unsuccessful retrieval of ad content.
                 */
                @Override
                public void onRequestFailed(InlineAd ad, InlineAd.InlineErrorStatus errorStatus) {
                    Log.i(TAG, errorStatus.toString());
                }


                /**
                 * Indicates the user has clicked on the ad.
                 */
                @Override
                public void onClicked(InlineAd inlineAd) {
                    Log.i(TAG, "Inline Ad clicked.");
                }

                /**
                 * Indicates that the ad is starting a possible resize operation.
                 */
                @Override
                public void onResize(InlineAd inlineAd, int width, int height){
                    Log.i(TAG, "Inline Ad starting resize.");
                }

                /**
                 * Indicates that the ad has been resized.
                 */
                @Override
                public void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize){
                    Log.i(TAG, "Inline Ad resized.");
                }

                /**
                 * Indicates that the ad is expanding.
                 */
                @Override
                public void onExpanded(InlineAd inlineAd){
                    Log.i(TAG, "Inline Ad expanded.");
                }

                /**
                 * Indicates that the ad is collapsing.
                 */
                @Override
                public void onCollapsed(InlineAd inlineAd){
                    Log.i(TAG, "Inline Ad collapsed.");
                }

                /**
                 * Indicates that the ad has caused the user to leave the application.
                 */
                @Override
                public void onAdLeftApplication(InlineAd inlineAd){
                    Log.i(TAG, "Inline Ad left application.");
                }

            };

            /*
             * Set the listener on the InlineAd instance to be notified
             * when there is a change in the ad status.
             */
            inlineAd.setListener(listener);

            /*
             * Set the ad size, then send the ad request.
             */
            if (inlineAd != null) {
            	InlineAd.InlineAdMetadata inlineAdMetadata = new InlineAd.InlineAdMetadata().
	                    setAdSize(InlineAd.AdSize.BANNER);
                inlineAd.request(inlineAdMetadata);
            }
        }
        /*
         * Catch any issues when creating the InlineAd instance.
         */
        catch (MMException e) {
            Log.e(TAG, "Error creating inline ad", e);
        }
    }

}
