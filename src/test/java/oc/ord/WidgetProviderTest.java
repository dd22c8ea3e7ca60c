/*
 * Places WidgetProvider widgets through Robolectric's widget manager, which runs the provider and
 * hands back the resulting views. It checks the countdown for ORD 100 days away and for ORD today.
 * Only ORD and LEAVE are stored, so no enlistment, PTP or POP date is needed.
 */
package oc.ord;

import android.appwidget.AppWidgetManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.TimeZone;

import static oc.ord.MainActivityTest.daysFromToday;
import static oc.ord.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

	@Test
	public void placedWidgetShowsTheCountdown() {
		TimeZone.setDefault(Common.GMT8);
		MainActivityTest.prefs().edit().putLong("ORD", daysFromToday(100)).putFloat("LEAVE", 2).commit();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		View widget = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget));

		assertEquals("100", text(widget, R.id.wid_ord));
		assertEquals("To ORD!", text(widget, R.id.txt_text1));
		int weekendsAndHolidays = Integer.parseInt(text(widget, R.id.wid_weekends));
		int weekends = weekendsAndHolidays - MainActivityTest.holidaysTo(daysFromToday(100));
		// 100 days are 14 weeks plus 2 days: 28 weekend days, plus up to 2 more depending on the
		// weekday.
		assertTrue("" + weekends, weekends >= 28 && weekends <= 30);
		assertEquals("" + (98 - weekendsAndHolidays), text(widget, R.id.wid_workdays));
		assertTrue(text(widget, R.id.wid_last).startsWith("Last Updated: "));

		MainActivityTest.prefs().edit().putLong("ORD", daysFromToday(0)).commit();
		// A new widget is placed so that the provider runs again and reads the changed ORD.
		widget = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget));
		assertEquals("ORD", text(widget, R.id.wid_ord));
		assertEquals("LOH!", text(widget, R.id.txt_text1));
	}
}
