/*
 * Drives SettingActivity as a user would: it taps date labels and confirms the pickers they open.
 * It then checks what Save writes to preferences and which toasts the date and number checks show.
 * Expected milliseconds come from Common.getCal, the app's own day builder, so they match what it
 * stores.
 */
package oc.ord;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static oc.ord.MainActivityTest.prefs;
import static oc.ord.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/** Taps a date label and sets the date in the picker that it opens, as a user would. */
	private static void pick(Activity settings, int label, int year, int month, int day) {
		settings.findViewById(label).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, as in Calendar, hence the Calendar constants at the call sites.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the button left queued on the main looper, such as the dialog's dismissal,
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static long millis(int year, int month, int day) {
		return Common.getCal(year, month, day).getTimeInMillis();
	}

	@Test
	public void saveStoresThePickedSettings() {
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		pick(settings, R.id.txt_workdays, 2026, Calendar.JANUARY, 15);
		// Picking only enlistment fills in the POP label too, and Save later stores that POP
		// though it was never picked.
		assertEquals("14 Apr 2026", text(settings.getWindow().getDecorView(), R.id.txt_pop));
		pick(settings, R.id.txt_ptp, 2026, Calendar.FEBRUARY, 20);
		pick(settings, R.id.txt_ord, 2027, Calendar.NOVEMBER, 30);
		settings.findViewById(R.id.radio_12th).performClick();
		((TextView) settings.findViewById(R.id.txt_leave)).setText("3.5");
		((TextView) settings.findViewById(R.id.txt_extra)).setText("1");
		settings.findViewById(R.id.btn_save).performClick();

		SharedPreferences prefs = prefs();
		assertEquals(millis(2026, Calendar.JANUARY, 15), prefs.getLong("ENLIST", 0));
		assertEquals(millis(2026, Calendar.FEBRUARY, 20), prefs.getLong("PTP", 0));
		assertEquals(millis(2026, Calendar.APRIL, 14), prefs.getLong("POP", 0));
		assertEquals(millis(2027, Calendar.NOVEMBER, 30), prefs.getLong("ORD", 0));
		assertEquals(12, prefs.getInt("PAY", 0));
		assertEquals(3.5f, prefs.getFloat("LEAVE", 0), 0);
		assertEquals(1f, prefs.getFloat("EXTRA", 0), 0);
		assertEquals("Preferences Updated", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void checksRefuseBadDates() {
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.txt_ptp).performClick();
		assertEquals("Please state your enlistment date", ShadowToast.getTextOfLatestToast());

		pick(settings, R.id.txt_workdays, 2026, Calendar.JANUARY, 15);
		// PTP on the derived POP day is refused, so PTP must be strictly earlier than POP.
		pick(settings, R.id.txt_ptp, 2026, Calendar.APRIL, 14);
		assertEquals("PTP date must be earlier than POP/POC date!", ShadowToast.getTextOfLatestToast());
		// POP on the enlistment day is refused too, so POP must be strictly later; POP stays at
		// its derived value.
		pick(settings, R.id.txt_pop, 2026, Calendar.JANUARY, 15);
		assertEquals("POP/POC date must be later than enlistment date!", ShadowToast.getTextOfLatestToast());
		pick(settings, R.id.txt_ptp, 2026, Calendar.FEBRUARY, 20);
		// Removing PTP after a valid pick clears it: the label shows its prompt, and Save stores
		// 0.
		settings.findViewById(R.id.btn_removePTP).performClick();
		assertEquals("Please set your PTP date", text(settings.getWindow().getDecorView(), R.id.txt_ptp));

		((TextView) settings.findViewById(R.id.txt_leave)).setText(".");
		// A lone dot is no number, so Save stops before writing anything, and POP keeps the -1
		// default.
		settings.findViewById(R.id.btn_save).performClick();
		assertEquals("Leave, off and extra must be numbers!", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, prefs().getLong("POP", -1));
		((TextView) settings.findViewById(R.id.txt_leave)).setText("");
		// An empty field passes and is saved as 0, unlike the dot. POP is still the value derived
		// from enlistment, since the refused pick left it.
		settings.findViewById(R.id.btn_save).performClick();
		assertEquals(0, prefs().getLong("PTP", -1));
		assertEquals(millis(2026, Calendar.APRIL, 14), prefs().getLong("POP", 0));
		assertEquals(0f, prefs().getFloat("LEAVE", -1), 0);

		// Built afresh, with the record saved above already in preferences.
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.btn_backup).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Warning", shadowOf(warning).getTitle().toString());
		settings.findViewById(R.id.btn_cancel).performClick();
		assertTrue(settings.isFinishing());
	}
}
