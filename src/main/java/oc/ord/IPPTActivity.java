/*
 * Inflates activity_ippt when created and nothing more: no state, no input handling.
 */
package oc.ord;

import android.app.Activity;
import android.os.Bundle;

/**
 * IPPT screen, opened from the main screen's IPPT button.
 */
public class IPPTActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ippt);
	}
}
