/*
 * Holds the editing state for the enlistment, PTP, POP and ORD dates, the payday and the leave,
 * off and extra day counts, all stored in the Common.PREFS shared preferences. Each resume reloads
 * these fields from preferences and rebuilds the views, and the date listeners change the fields
 * in memory. Nothing is stored until runSave commits it. Dates are millisecond timestamps where 0
 * means unset, and the PTP, POP and ORD pickers open only once an enlistment date exists. Choosing
 * the enlistment date also fills in default POP and ORD dates if those are unset.
 */
package oc.ord;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SettingActivity extends Activity {

	private static int ENLIST_ID = 0;
	private static int POP_ID = 1;
	private static int ORD_ID = 2;
	private static int PTP_ID = 3;
	private int dateType = 0;
	/**
	 * Any stored value other than 10 checks the 12th radio button in onResume.
	 */
	private int payDay = 10;
	
	/**
	 * A value of 0 means the date is unset: updateText leaves that label alone, and the pickers
	 * check enlistMS > 0.
	 */
	private long enlistMS = 0;
	private long popMS = 0;
	private long ordMS = 0;
	private long ptpMS = 0;
	/**
	 * Preferences hold these as floats; they are widened to double here.
	 */
	private double leave = 0;
	private double off = 0;
	private double extra =0;
	private TextView txt_leave, txt_off, txt_extra;
	
	Calendar today = Calendar.getInstance();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The layout is inflated again on every resume and the fields are reloaded from
		// preferences, so dates picked but not saved are lost whenever the activity comes back to
		// the foreground.
		setContentView(R.layout.activity_setting);
		

		// The Common.PREFS file and its key names are also read by WidgetProvider, so renaming a key
		// here breaks the widget.
		SharedPreferences settings = getSharedPreferences(Common.PREFS, Context.MODE_PRIVATE);
		enlistMS = settings.getLong("ENLIST", 0);
		ptpMS = settings.getLong("PTP", 0);
		popMS = settings.getLong("POP", 0);
		ordMS = settings.getLong("ORD", 0);
		payDay = settings.getInt("PAY", 10);
		leave = settings.getFloat("LEAVE", 0);
		off = settings.getFloat("OFF", 0);
		extra = settings.getFloat("EXTRA", 0);
		
		RadioButton r10 = (RadioButton) findViewById(R.id.radio_10th);
		RadioButton r12 = (RadioButton) findViewById(R.id.radio_12th);
		// Any payday other than 10 checks the 12th button.
		if (payDay == 10){
			r10.setChecked(true);
		}else{
			r12.setChecked(true);
		}
		// Shows at most one decimal digit, so 2.5 displays as "2.5" and 3.0 as "3".
		DecimalFormat df = new DecimalFormat("#.#");
		txt_leave = (TextView) findViewById(R.id.txt_leave);
		txt_off = (TextView) findViewById(R.id.txt_off);
		txt_extra = (TextView) findViewById(R.id.txt_extra);
		txt_leave.setText(df.format(leave));
		txt_off.setText(df.format(off));
		txt_extra.setText(df.format(extra));
		
		updateText();
		
		//Advertisement Stuff
		ViewGroup adCon = (ViewGroup) findViewById(R.id.settingsAdContainer);
		Common.loadBanner(this, adCon);
		Common.adCounter(this);
	}

	
	public void runSave(View v){
		
		SharedPreferences settings = getSharedPreferences(Common.PREFS, Context.MODE_PRIVATE);
	      SharedPreferences.Editor editor = settings.edit();
	      
	      //Dates
	      editor.putLong("ENLIST", enlistMS);
	      editor.putLong("PTP", ptpMS);
	      editor.putLong("POP", popMS);
	      editor.putLong("ORD", ordMS);
	      
	      
	      //Get Payday
	      int payDay = 10;
	      // This local payDay shadows the field, so the saved payday comes from the radio state
	      // and not from the value loaded in onResume.
	      RadioButton r12 = (RadioButton) findViewById(R.id.radio_12th);
			if (r12.isChecked()){
				payDay = 12;
			}
	     
	      editor.putInt("PAY", payDay);
	      
	      // If any field fails to parse, the method returns before commit, so none of the editor's
	      // changes are written, not even the dates.
	      try {
	      //Leave
	      if (txt_leave.getText().length() > 0){
	    	  // An empty field is stored as 0. Text such as "1.5" is parsed as a float.
	    	  editor.putFloat("LEAVE", Float.parseFloat(txt_leave.getText().toString()));
	      }else{
	    	  editor.putFloat("LEAVE", 0);
	      }
	      
	    //OFF
	      if (txt_off.getText().length() > 0){
	    	  editor.putFloat("OFF", Float.parseFloat(txt_off.getText().toString()));
	      }else{
	    	  editor.putFloat("OFF", 0);
	      }
	      
	    //Extra
	      if (txt_extra.getText().length() > 0){
	    	  editor.putFloat("EXTRA", Float.parseFloat(txt_extra.getText().toString()));
	      }else{
	    	  editor.putFloat("EXTRA", 0);
	      }
	      } catch (NumberFormatException e) {
	    	  Toast.makeText(getApplicationContext(), "Leave, off and extra must be numbers!",
	    			  Toast.LENGTH_LONG).show();
	    	  return;
	      }
	      
	      // commit writes synchronously before the activity finishes, so WidgetProvider reads the
	      // new values the next time it updates.
	      editor.commit();
	      
	      Toast.makeText(getApplicationContext(), "Preferences Updated",
	              Toast.LENGTH_SHORT).show();
	   // Close Activity
	      this.finish();
		
	
	}
	
	/**
	 * Finishes without writing anything, so every edit made since the last resume is dropped.
	 */
	public void runCancel(View v){
		
		
		this.finish();
	}
	
	public void removePTP(View v){
		ptpMS = 0;
		TextView txt = (TextView) findViewById(R.id.txt_ptp);
		// updateText skips zero timestamps, so the placeholder has to be set here. The cleared PTP
		// is only stored on the next save.
		txt.setText("Please set your PTP date");
	}
	
	public void runEnlist(View v){
		
		
		Calendar tempCal = Calendar.getInstance();
		// With no enlistment date set, the picker opens on the current date.
		if (enlistMS > 0){
			tempCal.setTimeInMillis(enlistMS);
		}
		
		// Calendar.MONTH is zero-based, the same as the month argument DatePickerDialog expects,
		// so no offset is needed.
		Dialog d = new DatePickerDialog(this, enlistListener, 
				tempCal.get(Calendar.YEAR),tempCal.get(Calendar.MONTH), 
				tempCal.get(Calendar.DATE));
		d.show();
	}
	
	public void runPtp(View v){
		// The picker opens on the stored PTP date, or on the enlistment date if PTP is unset.
		if (enlistMS > 0){
			Calendar tempCal = Calendar.getInstance();
			tempCal.setTimeInMillis(enlistMS);
			
			if (ptpMS > 0){
				tempCal.setTimeInMillis(ptpMS);
			}
			
			Dialog d = new DatePickerDialog(this, ptpListener, 
				tempCal.get(Calendar.YEAR),tempCal.get(Calendar.MONTH), 
				tempCal.get(Calendar.DATE));
			d.show();
		}else{
			Toast.makeText(getApplicationContext(), "Please state your enlistment date", 
					Toast.LENGTH_SHORT).show();
		}
	}
	
	public void runPop(View v){
		if (enlistMS > 0){
		Calendar tempCal = Calendar.getInstance();
		tempCal.setTimeInMillis(popMS);
		Dialog d = new DatePickerDialog(this, popListener, 
				tempCal.get(Calendar.YEAR),tempCal.get(Calendar.MONTH), 
				tempCal.get(Calendar.DATE));
		d.show();
		}else{
			Toast.makeText(getApplicationContext(), "Please state your enlistment date", 
					Toast.LENGTH_SHORT).show();
		}
	}
	
	public void runOrd(View v){
		if (enlistMS > 0){
		Calendar tempCal = Calendar.getInstance();
		tempCal.setTimeInMillis(ordMS);
		Dialog d = new DatePickerDialog(this, ordListener, 
				tempCal.get(Calendar.YEAR),tempCal.get(Calendar.MONTH), 
				tempCal.get(Calendar.DATE));
		d.show();
		}else{
			Toast.makeText(getApplicationContext(), "Please state your enlistment date", 
					Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private DatePickerDialog.OnDateSetListener enlistListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Calendar cal = Common.getCal(year, month, day);
			enlistMS = cal.getTimeInMillis();
			
			
			// The default POP date is the enlistment date plus 3 months minus one day; for
			// example, an enlistment on 15 Jan gives 14 Apr. Because this runs only while popMS is
			// 0, changing the enlistment later does not move a POP date already set.
			if (popMS == 0){
				Calendar temCal = Calendar.getInstance();
				temCal.setTimeInMillis(enlistMS);
				Common.clearTime(temCal);
				temCal.add(Calendar.MONTH, 3);
				temCal.add(Calendar.DAY_OF_MONTH, -1);
				popMS = temCal.getTimeInMillis();
			}
			
			if (ordMS == 0){
				Calendar temCal = Calendar.getInstance();
				temCal.setTimeInMillis(enlistMS);
				Common.clearTime(temCal);
				// The default ORD date is the enlistment date plus 2 years minus one day, so an
				// enlistment on 15 Jan gives 14 Jan two years later.
				temCal.add(Calendar.YEAR, 2);
				temCal.add(Calendar.DAY_OF_MONTH, -1);
				ordMS = temCal.getTimeInMillis();
			}
			
			updateText();
		}
	};
	

	private DatePickerDialog.OnDateSetListener ptpListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Calendar cal = Common.getCal(year, month, day);
			// A PTP date is accepted only if it lies strictly between the enlistment and POP
			// dates. A date on or after POP gets the first warning. A date on or before enlistment
			// gets the second.
			if (cal.getTimeInMillis() > enlistMS && cal.getTimeInMillis() < popMS){
				ptpMS = cal.getTimeInMillis();
			}else if (cal.getTimeInMillis() >= popMS){
				Toast.makeText(getApplicationContext(), "PTP date must be earlier than POP/POC date!", 
						Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getApplicationContext(), "PTP date must be later than enlistment date!", 
						Toast.LENGTH_LONG).show();
			}

			// This is called on rejection too, and then it simply redraws the unchanged labels.
			updateText();
		}
	};
	
	private DatePickerDialog.OnDateSetListener popListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Calendar cal = Common.getCal(year, month, day);
	
			// The only check is that the date is strictly after enlistment; POP is not compared
			// with PTP or ORD.
			if (cal.getTimeInMillis() > enlistMS){
				popMS = cal.getTimeInMillis();
			}else{
				Toast.makeText(getApplicationContext(), "POP/POC date must be later than enlistment date!", 
						Toast.LENGTH_LONG).show();
			}

			updateText();
		}
	};
	
	private DatePickerDialog.OnDateSetListener ordListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Calendar cal = Common.getCal(year, month, day);

			// As with POP, ORD needs only to be strictly after the enlistment date.
			if (cal.getTimeInMillis() > enlistMS){
				ordMS = cal.getTimeInMillis();
			}else{
				Toast.makeText(getApplicationContext(), "ORD/Distruption date must be later than enlistment date!", 
						Toast.LENGTH_LONG).show();
			}
			updateText();
		}
	};
	
	
	private void updateText(){
		// One Calendar is reused for all four labels. Each label sets its own time before
		// formatting, so earlier values do not carry over.
		Calendar cal = Calendar.getInstance();
		// Produces a two-digit day, a short month name and a four-digit year, for example "05 Mar"
		// followed by the year.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

		//Enlist
		TextView txt = (TextView) findViewById(R.id.txt_workdays);
		if (enlistMS != 0){
			cal.setTimeInMillis(enlistMS);
			txt.setText(dateFormat.format(cal.getTime()));
		}
		
		//PTP
		TextView txt1 = (TextView) findViewById(R.id.txt_ptp);
		if (ptpMS != 0){
			cal.setTimeInMillis(ptpMS);
			txt1.setText(dateFormat.format(cal.getTime()));
		}
		
		//POP
		TextView txt2 = (TextView) findViewById(R.id.txt_pop);
		if (popMS != 0){
			cal.setTimeInMillis(popMS);
			txt2.setText(dateFormat.format(cal.getTime()));
		}
		
		//ORD
		TextView txt3 = (TextView) findViewById(R.id.txt_ord);
		if (ordMS != 0){
			cal.setTimeInMillis(ordMS);
			txt3.setText(dateFormat.format(cal.getTime()));
		}
		

	
	}

	
	public void backup(View v){
		
		// Both dialog buttons share this one listener, and which tells BUTTON_POSITIVE apart from
		// BUTTON_NEGATIVE.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		            //Yes button clicked
		        
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		            //No button clicked
		            break;
		        }
		    }
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Warning")
		.setMessage("All unsaved data will be discarded. Do you wish to continue?")
			.setPositiveButton("Yes", dialogClickListener)
		    .setNegativeButton("No", dialogClickListener)
		    .show();
		
		
		
	}
	

}
