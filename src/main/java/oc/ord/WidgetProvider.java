package oc.ord;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		final int N = appWidgetIds.length ;
		Calendar today = Calendar.getInstance();
		Common.clearTime(today);
		
		
		
		//Getting Shared Prefereces
		SharedPreferences settings = context.getSharedPreferences(Common.PREFS, Context.MODE_PRIVATE);
		
		long ordMS = settings.getLong("ORD", 0);
		double leave = settings.getFloat("LEAVE", 0);
		double off = settings.getFloat("OFF", 0);
		double extra = settings.getFloat("EXTRA", 0);
		
		// The difference is measured from today's cleared time. An unset ORD (0) gives a negative
		// count, so the widget shows "ORD".
		long diffMS = ordMS - today.getTimeInMillis();
		int daysToOrd = Common.millisToDays(diffMS);
		
		//Getting Holidays
		
		Resources res = context.getResources();
		String[] holiday_dates;
		int holidays = 0;
		holiday_dates = res.getStringArray(R.array.holiday_dates);
		
		// The early break assumes holiday_dates is sorted in ascending order. Holidays are counted
		// from today up to the day before ORD, the days that the weekend loop covers.
		for (int i = 0; i < holiday_dates.length; i++){
			long ms = Long.parseLong(holiday_dates[i]);

			if (ms >= today.getTimeInMillis() && ms < ordMS){
				holidays ++;
			}
			if (ms > ordMS){
				break;
			}
		}
		
		
		
		int weekends = 0;
		Calendar cal = Calendar.getInstance();
		// The loop counts weekend days over daysToOrd days starting with today at i = 0. cal keeps
		// the current time of day.
		for (int i = 0; i < daysToOrd; i++){
			if (i != 0){
				cal.add(Calendar.DATE, 1);
			}
			if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
				weekends ++;
			}
		}
		
		//Calculating values
		DecimalFormat df = new DecimalFormat("#.#");
		// For example, 100 days - 28 weekend days - 2 holidays - 5 leave - 1 off + 0.5 extra gives
		// 64.5, which is shown as "64.5".
		double workDays = daysToOrd-weekends-holidays-leave-off+extra;
		
		//Get Current DateTime
		SimpleDateFormat f = new SimpleDateFormat("dd MMM HH:mm");
		// The timestamp uses Common.GMT8 rather than the device time zone.
		f.setTimeZone(Common.GMT8);
		String update = f.format(Calendar.getInstance().getTime()); 
		
		
		

		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int i=0; i<N; i++) {
			
			int appWidgetId = appWidgetIds[i];
			
			// Create an Intent to launch MainActivity
			Intent intent = new Intent(context, MainActivity.class);
			// Request code 0 and the same intent give every widget instance the same
			// PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			
			// Get the layout for the App Widget and attach an on-click listener
			// to the main layout
			RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.widget);
			views.setOnClickPendingIntent(R.id.wid_MainLayout, pendingIntent);
			
			// txt_text1 is changed only when the ORD date has been reached or passed.
			if (daysToOrd <= 0){
				views.setTextViewText(R.id.wid_ord, "ORD");
				views.setTextViewText(R.id.txt_text1, "LOH!");
			
				
			}else{
				views.setTextViewText(R.id.wid_ord, daysToOrd+"");
			}
			
			views.setTextViewText(R.id.wid_workdays, df.format(workDays));
			views.setTextViewText(R.id.wid_weekends, (weekends+holidays)+"");
			views.setTextViewText(R.id.wid_last, "Last Updated: "+update);
			
			// Tell the AppWidgetManager to perform an update on the current app widget
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

}
