/*
 * Tests MainActivity's screen and holds helpers that the other test classes import: preference
 * access, day arithmetic, holiday lookups and a stored service record. Each test stores its dates
 * before building the activity, which reads them as it starts. Expectations come from the same
 * arrays and today's date, so they hold on any day while a listed holiday remains ahead.
 */
package oc.ord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The holidays are stored as Singapore midnights, so the tests run as a phone in Singapore. */
	@Before
	public void singaporeTime() {
		TimeZone.setDefault(Common.GMT8);
	}

	/**
	 * The app's own private file, so writes here reach the activity and the widget.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Common.PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Its results are compared with stored holiday values, so both must share the time of day that
	 * Common.clearTime leaves.
	 */
	static long daysFromToday(int days) {
		Calendar cal = Calendar.getInstance();
		Common.clearTime(cal);
		cal.add(Calendar.DATE, days);
		return cal.getTimeInMillis();
	}

	/** The holidays from today up to the day before ORD. */
	static int holidaysTo(long ordMS) {
		int n = 0;
		for (String date : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.holiday_dates)) {
			long ms = Long.parseLong(date);
			// Today's holiday counts and ORD's day does not, because of the >= and < bounds.
			if (ms >= daysFromToday(0) && ms < ordMS) n++;
		}
		return n;
	}

	/** The index of the first holiday after today. */
	static int nextHoliday(String[] dates) {
		int next = 0;
		while (Long.parseLong(dates[next]) <= daysFromToday(0)) next++;
		return next;
	}

	/** How a holiday's days to come end its date line. */
	static String daysLeft(String date) {
		// Whole days by integer division: a holiday three midnights ahead gives 259200000 /
		// 86400000 = 3, so the suffix is " ( 3 days )".
		return " ( " + (Long.parseLong(date) - daysFromToday(0)) / 86400000L + " days )";
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void store(long enlist, long ptp, long pop, long ord) {
		// A ptp of 0 is how SettingActivity saves a removed PTP date (see SettingActivityTest).
		prefs().edit().putLong("ENLIST", enlist).putLong("PTP", ptp).putLong("POP", pop).putLong("ORD", ord)
				.putFloat("LEAVE", 2.5f).putFloat("OFF", 1).putFloat("EXTRA", 0.5f).commit();
	}

	private static View open() {
		return Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
	}

	@Test
	public void countdown() {
		// Enlisted 365 days ago with 365 to go, so half the service is done, hence 50%; PTP is 10
		// days ahead.
		store(daysFromToday(-365), daysFromToday(10), daysFromToday(30), daysFromToday(365));
		View main = open();

		assertEquals("365", text(main, R.id.txt_daysToOrd));
		assertEquals("365", text(main, R.id.shareORD));
		assertEquals("10", text(main, R.id.txt_daysToPop));
		assertEquals(" Day(s) to PTP", text(main, R.id.txt_popinfo));
		assertEquals("50% DONE", text(main, R.id.txt_percent));
		int weekendsAndHolidays = Integer.parseInt(text(main, R.id.txt_weekends));
		// 365 days are 52 weeks plus one day, giving 104 weekend days, or 105 if that extra day
		// falls on a weekend.
		int weekends = weekendsAndHolidays - holidaysTo(daysFromToday(365));
		assertTrue("" + weekends, weekends == 104 || weekends == 105);
		assertEquals("" + (365 - weekendsAndHolidays - 3), text(main, R.id.txt_workdays));
		assertEquals("2.5", text(main, R.id.txt_leaves));
		assertEquals("1", text(main, R.id.txt_offs));
		assertEquals("0.5", text(main, R.id.txt_extras));

		LocalDate today = LocalDate.now(Common.GMT8.toZoneId());
		// Pay day is the 10th: before it, the count runs to this month's; otherwise to next
		// month's. From the 25th of a 31-day month that is 6 + 10 = 16.
		LocalDate payDay = today.withDayOfMonth(10);
		assertEquals("" + ChronoUnit.DAYS.between(today, today.getDayOfMonth() < 10 ? payDay : payDay.plusMonths(1)),
				text(main, R.id.txt_paydays));

		String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.holidays);
		String[] dates = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.holiday_dates);
		int next = nextHoliday(dates);
		assertEquals(names[next], text(main, R.id.txt_holiday));
		assertTrue(text(main, R.id.txt_holidate).endsWith(daysLeft(dates[next])));

		// The banner's container shows once the ad request succeeds.
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainAdContainer).getVisibility());
	}

	@Test
	public void popAfterPtpAndOrdReached() {
		// PTP was yesterday, so the second counter moves on to POP, 5 days away.
		store(daysFromToday(-10), daysFromToday(-1), daysFromToday(5), daysFromToday(700));
		View main = open();
		assertEquals("5", text(main, R.id.txt_daysToPop));
		assertEquals(" Day(s) to POP", text(main, R.id.txt_popinfo));

		// ORD at today's midnight leaves zero days, which the screen treats as ORD reached.
		store(daysFromToday(-730), daysFromToday(-100), daysFromToday(-90), daysFromToday(0));
		main = open();
		assertEquals("ORD!", text(main, R.id.txt_daysToOrd));
		assertEquals("CONGRATS!", text(main, R.id.txt_text1));
		assertEquals(0, main.findViewById(R.id.layout_pop).getLayoutParams().height);
	}

	@Test
	public void firstStartAsksForSettings() {
		// Nothing is stored, and Robolectric gives each test fresh preferences, so the activity
		// finds no record and starts SettingActivity by itself.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.btn_setting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void share() throws Exception {
		store(daysFromToday(-365), 0, daysFromToday(-270), daysFromToday(365));
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_share).performClick();

		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", share.getType());
		// EXTRA_STREAM is read back as a host file whose width must equal layout_share's, tying
		// the image to that layout.
		File png = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("ORD.png", png.getName());
		assertEquals(main.findViewById(R.id.layout_share).getWidth(), ImageIO.read(png).getWidth());
	}

	@Test
	public void ipptButtonOpensIppt() {
		store(daysFromToday(-365), 0, daysFromToday(-270), daysFromToday(365));
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_ippt).performClick();

		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(IPPTActivity.class.getName(), intent.getComponent().getClassName());
		Activity ippt = Robolectric.buildActivity(IPPTActivity.class, intent).setup().get();
		// The layout's root sits directly under android.R.id.content, so the root itself must be
		// the title TextView.
		TextView title = (TextView) ((ViewGroup) ippt.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("IPPT", title.getText().toString());
	}
}
