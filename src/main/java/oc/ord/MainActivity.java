/*
 * Computes and shows days to ORD, to POP or PTP and to the next pay day, the share of service
 * done, and the weekends, holidays and work days left, from dates and leave figures saved in
 * shared preferences. onResume reloads the preferences, re-inflates the layout and runs the
 * calculate methods in a fixed order, because later ones read fields that earlier ones set:
 * daysToOrd, holidays and weekends. It then pushes the same figures to the home-screen widget and
 * loads the ads. Button handlers open the settings, IPPT and holiday screens or share a snapshot
 * image.
 */
package oc.ord;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends Activity {
	
	/**
	 * Epoch milliseconds reloaded from preferences on each resume; 0 means not saved.
	 */
	private long enlistMS, ptpMS, popMS, ordMS;
	int count;
	SharedPreferences sp;
	/**
	 * leave, off and extra are stored as floats and may be fractional, such as half days; workDays
	 * is derived from them.
	 */
	private double leave, off, extra, workDays;
	/**
	 * Day counts derived in onResume; daysToOrd goes negative after ORD.
	 */
	private int payDay, daysToOrd, daysToPop, weekends, holidays;
	private Calendar today;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.enlistMS = 0;
		this.ptpMS    = 0;
		this.popMS    = 0;
		this.ordMS    = 0;
		this.leave    = 0;
		this.off 	  = 0;
		this.extra 	  = 0;
		this.workDays = 0;
		this.payDay   = 0;
		this.daysToOrd= 0;
		this.daysToPop= 0;
		this.weekends = 0;
		this.holidays = 0;
	}
	
	@Override
	protected void onResume() {
		SharedPreferences settings = getSharedPreferences(Common.PREFS, Context.MODE_PRIVATE);
		enlistMS = settings.getLong("ENLIST", 0);
		
		// Opens the settings screen when no enlistment date is saved, but the rest of onResume
		// still runs with the zero defaults.
		if (enlistMS == 0) {
			Intent i = new Intent(this, SettingActivity.class);
			startActivity(i);
		}
		
		ptpMS        = settings.getLong("PTP", 0);
		popMS        = settings.getLong("POP", 0);
		ordMS        = settings.getLong("ORD", 0);
		// Pay day defaults to the 10th of the month.
		payDay       = settings.getInt("PAY", 10);
		leave		 = settings.getFloat("LEAVE", 0);
		off			 = settings.getFloat("OFF", 0);
		extra		 = settings.getFloat("EXTRA", 0);
		super.onResume();
		
		// The layout is inflated here rather than in onCreate, so every resume rebuilds the views
		// before the calculations look them up.
		setContentView(R.layout.activity_main);
		today = Calendar.getInstance();
		Common.clearTime(today);
		
		// Order matters: progress, weekends, work days and the widget need daysToOrd; weekends
		// shows holidays plus weekends and work days subtracts both, so calculateHoliday must run
		// before those two.
		calculateORD();
		calculatePOP();
		calculateProgress();
		calculateHoliday();
		calculateWeekends();
		calculateWorkDays();
		calculatePayDays();
		calculateAddition();
		
		ViewGroup adContainer = (ViewGroup) findViewById(R.id.mainAdContainer);
		Common.loadBanner(this, adContainer);
		Common.adCounter(this);
		
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget);
		Intent intent = new Intent(this, MainActivity.class);

		// Tapping the widget's main layout reopens this activity.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
		        intent, 0);
		views.setOnClickPendingIntent(R.id.wid_MainLayout, pendingIntent);
		DecimalFormat df = new DecimalFormat("#.#");
		SimpleDateFormat f = new SimpleDateFormat("dd MMM HH:mm");
		f.setTimeZone(Common.GMT8);
		// Records when the widget was last refreshed, shown in Singapore time.
		Calendar now = Calendar.getInstance();
		String update = f.format(now.getTime());
		if(daysToOrd <= 0){
			views.setTextViewText(R.id.wid_ord, "ORD");
			views.setTextViewText(R.id.txt_text1, "LOH!");
		} else {
			views.setTextViewText(R.id.wid_ord, ""+daysToOrd);
			views.setTextViewText(R.id.txt_text1, "To ORD!");
		}
		
		views.setTextViewText(R.id.wid_workdays, df.format(workDays));
		// The widget shows weekends and holidays as one figure, as the main screen does.
		views.setTextViewText(R.id.wid_weekends, ""+(weekends+holidays));
		views.setTextViewText(R.id.wid_last, "Last Updated: "+update);
		
		ComponentName thisWidget = new ComponentName(this,
		        WidgetProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(this);

		// Replaces the views of every widget instance belonging to WidgetProvider at once.
		manager.updateAppWidget(thisWidget, views);

	}
	
	private void calculateORD() {
		
		TextView txt = (TextView)findViewById(R.id.txt_daysToOrd);
		// today is cleared to midnight, so an ORD stored at midnight gives whole days, e.g.
		// 864000000 ms ahead yields 10.
		long diffMS = ordMS - today.getTimeInMillis();
		
		daysToOrd = Common.millisToDays(diffMS);
		
		// Zero or negative days show ORD! with a congratulation; exactly one day uses the singular
		// label; otherwise the layout's own label stays.
		if (daysToOrd <= 0) {
			txt.setText("ORD!");
			((TextView)findViewById(R.id.txt_text1)).setText("CONGRATS!");
		} else if (daysToOrd == 1) {
			txt.setText("1");
			((TextView)findViewById(R.id.txt_text1)).setText("Day to ORD");
		} else {
			txt.setText(""+daysToOrd);
		}
		// The share view gets the raw count, including negative values after ORD.
		txt = (TextView)findViewById(R.id.shareORD);
		txt.setText(""+daysToOrd);
	}


	
	private void calculatePOP() {
		
		TextView txt = (TextView)findViewById(R.id.txt_daysToPop);
		boolean isPOP = true;
		long diffMS = popMS - today.getTimeInMillis();
		
		// While the PTP date is today or later, the countdown targets PTP; once it has passed, it
		// targets POP.
		if (ptpMS >= today.getTimeInMillis()) {
			isPOP = false;
			diffMS = ptpMS - today.getTimeInMillis();
		}
		
		daysToPop = Common.millisToDays(diffMS);
		
		RelativeLayout layout_pop = (RelativeLayout) findViewById(R.id.layout_pop);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_pop.getLayoutParams();
		// A bottom margin of 8 dp converted to pixels, e.g. 16 px at density 2.
		params.setMargins(0,0,0,(int)(8* getResources().getDisplayMetrics().density));
		
		// A target already past collapses the POP row to zero height and margin.
		if (daysToPop < 0) {
			params.setMargins(0,0,0,0);
			params.height = 0;
		} else if (daysToPop == 0) {
			// On the day itself the number is blanked and the label announces the event instead.
			txt.setText("");
			txt = (TextView)findViewById(R.id.txt_popinfo);
			if (isPOP)
				txt.setText("POP LOH!");
			else
				txt.setText("PTP LOH!");
		} else {
			txt.setText(""+daysToPop);
			TextView txt1 = (TextView) findViewById(R.id.txt_popinfo);
			if(isPOP)
				txt1.setText(" Day(s) to POP");
			else
				txt1.setText(" Day(s) to PTP");
		}
	}

	private void calculateProgress() {
		ArcProgress arc = (ArcProgress)findViewById(R.id.arc_progress);

		TextView txt = (TextView)findViewById(R.id.txt_percent);
		
		// Total service length in days, from enlistment to ORD.
		long diffMS = ordMS - enlistMS;
		
		diffMS = Common.millisToDays(diffMS);
		
		// With 730 days in total and 365 left, (730 - 365) / 730 * 100 gives 50; after ORD
		// daysToOrd is negative, so the value passes 100.
		double percent = (double) (diffMS - daysToOrd) / diffMS * 100;
		
		// The cast truncates, so 49.9 shows as 49 on the arc while the text reads 49.9%.
		arc.setProgress((int) percent);
		
		DecimalFormat df = new DecimalFormat("#.##");
		txt.setText(df.format(percent)+"% DONE");
	}
	
	private void calculateWeekends() {
		int weekends=0;
		TextView txt = (TextView) findViewById(R.id.txt_weekends);
		// Starts at the current time, not midnight; only the weekday is read.
		Calendar cal = Calendar.getInstance();
		
		// Walks daysToOrd days starting with today itself, since i == 0 checks today without
		// advancing: a Saturday with daysToOrd 2 counts Saturday and Sunday as 2, and a
		// non-positive daysToOrd counts none.
		for (int i = 0; i < daysToOrd; i++) {
			if (i != 0) {
				cal.add(Calendar.DAY_OF_WEEK, 1);
			}
			if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
					|| cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				weekends++;
			}
		}
		this.weekends = weekends;
		txt.setText(""+(holidays+weekends));
	}
	
	private void calculateWorkDays() {
		DecimalFormat df = new DecimalFormat("#.#");

		TextView txt = (TextView) findViewById(R.id.txt_workdays);
		
		// 100 days left, 28 weekend days, 3 holidays, 5.5 leave, 2 off and 1 extra give 62.5;
		// "#.#" rounds to one decimal.
		workDays = daysToOrd - weekends - holidays - leave - off + extra;
		txt.setText(df.format(workDays));
	}
	
	private void calculatePayDays() {
		TextView txt = (TextView) findViewById(R.id.txt_paydays);
		
		Calendar cal = Calendar.getInstance();
		Common.clearTime(cal);
		
		// Once this month's pay day is reached, count to next month's
		if (cal.get(Calendar.DATE) >= payDay)
			cal.add(Calendar.MONTH, 1);
		// With payDay 10 on the 10th, the month step above makes this next month's 10th; Calendar
		// is lenient by default, so a pay day past the month's last day rolls into the following
		// month.
		cal.set(Calendar.DATE, payDay);
		// Both calendars sit at midnight, so the difference is whole days.
		long diffMS = cal.getTimeInMillis() - today.getTimeInMillis();
		
		txt.setText(""+Common.millisToDays(diffMS));
	}

	private void calculateAddition() {
		DecimalFormat df = new DecimalFormat("#.#");

		TextView txt = (TextView) findViewById(R.id.txt_leaves);
		txt.setText(df.format(leave));
		
		TextView txt1 = (TextView) findViewById(R.id.txt_offs);
		txt1.setText(df.format(off));
		
		TextView txt2 = (TextView) findViewById(R.id.txt_extras);
		txt2.setText(df.format(extra));
	}

	private void calculateHoliday() {
		this.holidays = 0;
		Calendar temp = Calendar.getInstance();
		Resources res = getResources();
		TextView txt_holiday = (TextView) findViewById(R.id.txt_holiday);
		TextView txt_holidate = (TextView) findViewById(R.id.txt_holidate);
		boolean found = false;
		String[] holidays = res.getStringArray(R.array.holidays);
		String[] holiday_dates = res.getStringArray(R.array.holiday_dates);
		
		// Shows the first holiday after today and counts those from today up to the day before
		// ORD, as calculateWeekends does. The break assumes holiday_dates is in ascending order.
		for (int i = 0; i < holidays.length; i++) {
				
			long ms = Long.parseLong(holiday_dates[i]);

			// The comparison is strict, so a holiday stamped at today's midnight is not shown. It is
			// counted below if it falls before ORD.
			if (ms > today.getTimeInMillis()) {
				if (!found) {
					txt_holiday.setText(holidays[i]);
					int days = Common.millisToDays(ms - today.getTimeInMillis());

					SimpleDateFormat f = new SimpleDateFormat("E, dd MMM yyyy");
					f.setTimeZone(Common.GMT8);
					temp.setTimeInMillis(ms);
					txt_holidate.setText(f.format(temp.getTime()) + " ( "+ days + " days )");
					found = true;
				}
				
				// The break comes after the display step, so the first upcoming holiday is shown
				// even when it is on or after ORD, yet it is not counted.
				if(ms >= ordMS) {
					break; // No need to know what happens after ORD.
				}
			}
			if (ms >= today.getTimeInMillis() && ms < ordMS) {
				this.holidays++;
			}
		}
	}
	
	/**
	 * Each run handler takes the clicked View and opens its screen with a plain intent.
	 */
	public void runSetting(View v) {
		Intent i = new Intent(this, SettingActivity.class);
		startActivity(i);
	}

	public void runIPPT(View v) {
		Intent i = new Intent(this, IPPTActivity.class);
		startActivity(i);
	}
	
	public void runShare(View v) throws IOException {
		
		// Renders layout_share into a bitmap through the view's drawing cache.
		View frameLayout = findViewById(R.id.layout_share);
		frameLayout.setDrawingCacheEnabled(true);
		frameLayout.buildDrawingCache();
		Bitmap cache =  frameLayout.getDrawingCache();
		
		String path = Environment.getExternalStorageDirectory().toString();
  		OutputStream fOut = null;
  		// Writes ORD.png at the external storage root, replacing the file from any earlier share;
  		// PNG is lossless, so quality 100 changes nothing, and a write error propagates as
  		// IOException.
  		File file = new File(path, "ORD.png");
  		  fOut = new FileOutputStream(file);

  		  cache.compress(Bitmap.CompressFormat.PNG, 100, fOut);
          fOut.flush();
          fOut.close();
          
          MediaStore.Images.Media.insertImage(getContentResolver(),file.getAbsolutePath(),file.getName(),file.getName());
          Intent share = new Intent(Intent.ACTION_SEND);
          share.setType("image/png");
          share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+file.getAbsolutePath()));
          startActivity(Intent.createChooser(share, "Share"));
	}
	
	public void runHolidays(View v) {
		Intent i = new Intent(this, HolidaysActivity.class);
		startActivity(i);
	}
}
