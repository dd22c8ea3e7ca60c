/*
 * Lists upcoming holidays from two parallel resource arrays, names and epoch-millisecond dates,
 * each with the days left until it, and lets a checkbox hide those after the ORD date saved in
 * shared preferences. onCreate and checkedORD set the afterORD and ordMS fields that simpleArray
 * reads, and each toggle saves the checkbox state and rebuilds the list.
 */
package oc.ord;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class HolidaysActivity extends Activity {
	
	private ListView list;
	private SimpleAdapter adapter;
	private CheckBox checkORD;
	private boolean afterORD;
	private long ordMS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_holidays);
		
		checkORD = (CheckBox) findViewById(R.id.checkORD);
		SharedPreferences settings = getSharedPreferences(Common.PREFS, Context.MODE_PRIVATE);
		// The filter defaults to showing holidays past ORD; ORD reads 0 when never saved, so with
		// the box cleared the first holiday already passes it and the list comes out empty.
		afterORD = settings.getBoolean("SHOW_AFTER_ORD", true);
		ordMS = settings.getLong("ORD", 0);
		checkORD.setChecked(afterORD);
		
		list = (ListView) findViewById(R.id.list_holidays);
		simpleArray();
		
		ViewGroup adContainer = (ViewGroup) findViewById(R.id.holidaysAdContainer);
		Common.loadBanner(this, adContainer);
		Common.adCounter(this);
		
		adCount();
	}
	
	private void adCount() {
		// Uses a separate preferences file, not Common.PREFS; an absent COUNT starts at 12, so the
		// first call stores 13.
		SharedPreferences sp = getSharedPreferences("ORD", Context.MODE_PRIVATE);

        int count = sp.getInt("COUNT", 12);
        SharedPreferences.Editor editor = sp.edit();
        count = count + 1;
        editor.putInt("COUNT", count);

        // Commit the changes
        editor.commit();
	}

	private void simpleArray() {
		Calendar today = Calendar.getInstance();
		Calendar temp = Calendar.getInstance();
		int i;
		String[] from = {"name", "date"};
		int[] to = {R.id.txt_name, R.id.txt_date};
		ArrayList<HashMap<String,String>> fillMaps = new ArrayList<HashMap<String, String>>();
		
		Common.clearTime(today);
		Resources res = getResources();
		String[] holidays = res.getStringArray(R.array.holidays);
		String[] holiday_dates = res.getStringArray(R.array.holiday_dates);
		
		if(holidays.length != 0){
			// Scans at most the first 20 entries; holiday_dates must hold at least as many entries
			// as are scanned.
			for(i = 0;i< Math.min(holidays.length, 20);i++) {
				long ms = Long.parseLong(holiday_dates[i]);
				// millisToDays uses integer division before ceil, so the count truncates: a
				// holiday 36 hours past today's midnight gives 1.
				int days = Common.millisToDays(ms - today.getTimeInMillis());
				
				// Breaking rather than skipping relies on holiday_dates being ascending, since
				// later entries are never checked.
				if(!afterORD && ms > ordMS) {
					break; // No need to know what happens after ORD.
				}
				
				// Holidays falling today (0 days) or earlier are left out of the list.
				if (days > 0) {
					HashMap<String,String> map = new HashMap<String, String>();
					map.put("name", ""+holidays[i]);
					// The date is formatted in Singapore time, while today's midnight comes from
					// the device's default zone.
					SimpleDateFormat f = new SimpleDateFormat("E, dd MMM yyyy");
					f.setTimeZone(Common.GMT8);
					temp.setTimeInMillis(ms);
					map.put("date", f.format(temp.getTime())+" ( "+days+" days )");
					fillMaps.add(map);
				}
			}
		} else {
			// An empty holidays array produces two placeholder rows asking for an update instead
			// of an empty list.
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("name", "This app is outdated:");
			map.put("date", "Update can be found on the Google Play Store.");
			fillMaps.add(map);
			
			HashMap<String,String> map1 = new HashMap<String, String>();
			map1.put("name", "No more holidays...");
			map1.put("date", "... till it is updated.");
			fillMaps.add(map1);
		}

		adapter = new SimpleAdapter(this, fillMaps, R.layout.holiday_list_item, from, to);

		list.setAdapter(adapter);
	}
	
	public void checkedORD(View v) {
		SharedPreferences settings = getSharedPreferences(Common.PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		// The new state is saved first so the next onCreate restores it, then the list is rebuilt
		// with a fresh adapter.
		afterORD = checkORD.isChecked();
		editor.putBoolean("SHOW_AFTER_ORD", afterORD);
		editor.commit();
		
		simpleArray();
	}
	
	public void runCancel(View v) {
		finish();
	}

}
