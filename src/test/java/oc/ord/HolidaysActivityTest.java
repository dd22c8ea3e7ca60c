/*
 * Opens the holiday list through the main screen's button, as a user would, after storing a record
 * with ORD on a coming holiday. It checks the rows against the holidays and holiday_dates arrays,
 * before and after checkORD is unticked.
 */
package oc.ord;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TimeZone;

import static oc.ord.MainActivityTest.daysFromToday;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HolidaysActivityTest {

	@Test
	public void listStopsAtOrdOnceUnticked() {
		// Set here since MainActivityTest's @Before runs only for that class.
		TimeZone.setDefault(Common.GMT8);
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String[] names = res.getStringArray(R.array.holidays);
		String[] dates = res.getStringArray(R.array.holiday_dates);
		int next = MainActivityTest.nextHoliday(dates);
		// ORD falls on the second holiday to come.
		MainActivityTest.store(daysFromToday(-365), 0, daysFromToday(-270), Long.parseLong(dates[next + 1]));

		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_holidays).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity holidays = Robolectric.buildActivity(HolidaysActivity.class, intent).setup().get();
		ListView list = (ListView) holidays.findViewById(R.id.list_holidays);

		// Rows run from the next holiday to at most the twentieth entry; with next = 3 and 25
		// names that is 20 - 3 = 17.
		assertEquals(Math.min(names.length, 20) - next, list.getAdapter().getCount());
		Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(0);
		assertEquals(names[next], first.get("name"));
		assertTrue(((String) first.get("date")).endsWith(MainActivityTest.daysLeft(dates[next])));

		holidays.findViewById(R.id.checkORD).performClick();
		// Two rows: the next holiday and the one at next + 1, which is ORD's own day, so the
		// holiday on ORD stays listed.
		assertEquals(2, list.getAdapter().getCount());
		assertFalse(MainActivityTest.prefs().getBoolean("SHOW_AFTER_ORD", true));
	}
}
