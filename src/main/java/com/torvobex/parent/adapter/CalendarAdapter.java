/*
 * Backs a month-view calendar grid and the dialogs opened from its cells. The constructor reads
 * pickup time, drop time and an attendance flag from default SharedPreferences, collects the
 * month's weekend dates, and calls refreshDays to fill the static day_string list with one
 * yyyy-MM-dd string per grid cell, spilling into the neighbouring months to complete whole weeks.
 * getView then colours each cell from that list, CalendarCollection.date_collection_arr and the
 * weekend dates. getPositionList, called with a tapped date, opens event, leave or attendance
 * dialogs whose confirm buttons run AttendanceMark, which posts to the server and reloads
 * CalenderFragment.
 */
package com.torvobex.parent.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvobex.parent.R;
import com.torvobex.parent.activity.CalenderFragment;
import com.torvobex.parent.activity.MapAttendanceFragment;
import com.torvobex.parent.model.CalendarCollection;
import com.torvobex.parent.model.Modelclass_BusFare;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves one grid cell per entry of the static day_string list, inflating R.layout.cal_item for
 * each. It also implements the permission-result callback, but acts only on
 * MY_PERMISSIONS_REQUEST_LOCATION.
 */
public class CalendarAdapter extends BaseAdapter   implements ActivityCompat.OnRequestPermissionsResultCallback{
	/**
	 * FragmentActivity used for the fragment transactions in openMap and onPostExecute and for
	 * requestPermission; context is used for views, dialogs and preferences.
	 */
	private FragmentActivity contexts;
	/**
	 * Request code used only by requestPermission; onRequestPermissionsResult has no case for it,
	 * so results for it are not acted on here.
	 */
	private static final int PERMISSION_REQUEST_CODE = 200;
	/**
	 * Request code used by checkPermission; a granted result with it makes
	 * onRequestPermissionsResult open the map.
	 */
	public static final int MY_PERMISSIONS_REQUEST_LOCATION = 123;
	private Context context;
	/**
	 * Starts as a clone of month and is moved back one month by getMaxP; only its day count is
	 * read.
	 */
	public GregorianCalendar pmonth; // calendar instance for previous month
	/**
	 * Walking cursor that refreshDays places on the first grid cell's date and advances one day
	 * per cell.
	 */
	public GregorianCalendar pmonthmaxset;
	/**
	 * Clone of the passed calendar taken before its day is reset to 1, so it keeps the caller's
	 * day of month; it yields curentDateString.
	 */
	private GregorianCalendar selectedDate;
	/**
	 * yyyy-MM-dd strings of the displayed month's dates whose weekday is in weekends_list; filled
	 * by the constructor and read by setweekends.
	 */
	public ArrayList<String> weekends_days_list = new ArrayList<String>();
	public ArrayList<CalendarCollection> date_collection_arr;
	/**
	 * Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday, that count as weekend
	 * days.
	 */
	public ArrayList<Integer> weekends_list;
	/**
	 * Grid metrics set by refreshDays: mnthlength is the cell count, firstDay the 1-based weekday
	 * of the 1st, maxP the previous month's day count and calMaxP the previous-month day just
	 * before the first cell; getView also reads firstDay.
	 */
	int mnthlength;
	int firstDay;
	int lastWeekDay;
	int leftDays;
	int maxP;
	int maxWeeknumber;
	int calMaxP;
	/**
	 * Same object as month, so once the constructor sets day 1 it holds the first of the displayed
	 * month; getView compares it with today.
	 */
	GregorianCalendar monthCalendar_local;
	private Calendar month; // calendar instance for current month
	/**
	 * Static, so every adapter instance shares one list, and whichever adapter last ran
	 * refreshDays decides what all of them count and show.
	 */
	public static List<String> day_string; // days shown in calender

	JSONObject objectJson;
	String api_key;
	String student_name;
	/**
	 * curentDateString is selectedDate as yyyy-MM-dd; getView gives every cell with another date a
	 * white background.
	 */
	String itemvalue, curentDateString;
	DateFormat df;
	String event_date;
	String attendance_array;
	Button map_Button;
	Button attendance_button;
	Button cancel_Button;
	SharedPreferences.Editor editor;
	SharedPreferences preferences;
	String custID;
	String student_id;
	ProgressDialog progressDialog;
	String admission_num;
	SweetAlertDialog sweetAlertDialog;
	ImageLoader imageLoader = new ImageLoader(context);
	/**
	 * Today's date as yyyy-MM-dd, taken at construction; getPositionList treats a tapped date
	 * equal to it as today.
	 */
	String input_mydate_for_jsoncall;
	String today;
	/**
	 * Request body for AttendanceMark, created once per adapter and filled again by each
	 * onPreExecute, so keys not overwritten keep values from an earlier run.
	 */
	JSONObject objJson_upade_Object = new JSONObject();
	/**
	 * Last parsed server reply; starts as an empty object and is replaced only when a reply body
	 * parses.
	 */
	JSONObject update_responseObject = new JSONObject();
	/**
	 * Pickup JSON parsed from the latest attendance entry handled by getPositionList; null when
	 * parsing failed.
	 */
	JSONObject pickupJson;
	String input_mydate_for_jsoncall_adapter;
	private ArrayList<String> items;
	private View previousView;
	JsonParsingURL jsonParsingURL;
	/**
	 * Shared by getPositionList and AttendanceMark: whichever dialog getPositionList assigned last
	 * is the one onPostExecute dismisses.
	 */
	Dialog dialog;
	ArrayAdapter<Modelclass_BusFare> arrayAdapter;
	String drop_time;
	int flag=0;
	/**
	 * Status posted by AttendanceMark: getPositionList sets 4 on its attendance branch and 1 on
	 * its left-from-home branch, and the most recent assignment is what gets sent.
	 */
	int status_flag;
	/**
	 * Value of the preference attendance_status_flag; getPositionList rereads it on every call and
	 * compares it with "0", "1" and "4".
	 */
	String attendance_status_flag="";
    /**
     * 1 when the pickup time is less than 30 minutes after the moment the constructor ran, which
     * includes a pickup time already passed; computed once, so it stays fixed while the adapter
     * lives.
     */
    int time_flag=0;
	int time_flag_drop=0;
	/**
	 * Pickup and drop punch details from the tapped day's attendance JSON; getPositionList empties
	 * all eight at the start of each call so a previous tap's values never show.
	 */
	String pickup_punch_in_time="";
	String pickup_punch_in_location="";
	String pickup_punch_out_time="";
	String pickup_punch_out_location="";
	String drop_punch_in_time="";
	String drop_punch_in_location="";
	String drop_punch_out_time="";
	String drop_punch_out_location="";
	String trip_start_time="";
	/**
	 * Parsed with the HH:mm:ss pattern in the constructor and compared with "0" in
	 * getPositionList.
	 */
	String pickup_time=null;

	public CalendarAdapter(Context context, GregorianCalendar monthCalendar,
			ArrayList<CalendarCollection> date_collection_arr, ArrayList<Integer> weekends_list,String image_name_url,String student_name) {
	}
	
	/**
	 * Order matters: preferences are read before the time comparison, weekend dates are gathered
	 * before month is reset, and day_string must be a fresh list before refreshDays clears it. The
	 * passed monthCalendar is changed in place, its day set to 1.
	 */
	@SuppressLint("LongLogTag")
    public CalendarAdapter(Context context, GregorianCalendar monthCalendar,ArrayList<CalendarCollection> date_collection_arr, ArrayList<Integer> weekends_list, String image_name_url, String student_name, FragmentActivity contexts) {
		this.context = context;
		this.contexts = contexts;
		this.image_name_url_local = image_name_url;
		this.student_name = student_name;
		this.monthCalendar_local=monthCalendar;
		Log.e("weekendsssssss",""+weekends_list);

		this.date_collection_arr = date_collection_arr;
		this.weekends_list = weekends_list;
		Calendar c = Calendar.getInstance();
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        input_mydate_for_jsoncall_adapter = df1.format(c.getTime().getTime());

		// get current time
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
		// Formatting now as HH:mm:ss and parsing it back puts now and the pickup time on the same
		// epoch day, so their difference measures only time of day.
		String currentTime= dateFormat.format(new Date());
		Log.v("currentTime",currentTime);

		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		try {

			// A missing pickup time becomes "0", as the drop time below: getPositionList then
			// offers no "left from home".
			pickup_time = preferences.getString("pickup_time", "0");
			Log.v("pickup_time",pickup_time);
		}catch (NullPointerException e){
			e.printStackTrace();
		}

		try {

			drop_time = preferences.getString("drop_time", "0");
			Log.v("drop_time",drop_time);
		}catch (NullPointerException e){
			e.printStackTrace();
		}
		//HH converts hour in 24 hours format (0-23)
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

		Date d1 = null;
		Date d2 = null;

		try {

			d1 = format.parse(currentTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// pickup time in milliseconds, 0 when it cannot be parsed
		long pickupMillis = 0;
		try {
			// A pickup_time of "0" does not match HH:mm:ss, throws ParseException and leaves
			// pickupMillis at 0; the left-from-home prompt is then blocked anyway by the "0" check
			// in getPositionList.
			d2 = format.parse(pickup_time);
			pickupMillis = d2.getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			e.printStackTrace();
		}

		// drop time
		try {

			format.parse(drop_time);

		} catch (ParseException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			e.printStackTrace();
		}

		// in milliseconds
		long diff = pickupMillis - d1.getTime();

		Log.v("checkTime",String.valueOf(diff));

		// diffMinutes keeps only the minutes below a whole hour and is only logged: a diff of
		// 5,400,000 ms (90 minutes) gives 90 % 60 = 30.
		long diffMinutes = diff / (60 * 1000) % 60;
		Log.v("min", String.valueOf(diffMinutes));

		// Any diff below 1,800,000 ms sets time_flag, negative values included. Example: now
		// 07:10:00 and pickup 07:30:00 give 1,200,000 ms, so time_flag = 1; now 06:00:00 gives
		// 5,400,000 ms, so time_flag = 0.
		if (diff < TimeUnit.MINUTES.toMillis(30)) {
			Log.v("diff","inside30");
			time_flag=1;
		} else {
			Log.v("diff","outside30");
			time_flag=0;
		}

		// get attendance_status_flag
		try {

			attendance_status_flag = preferences.getString("attendance_status_flag", "0");
			Log.v("attendance_status_flag_ada",attendance_status_flag);
		}catch (NullPointerException e){
			e.printStackTrace();
		}

		Calendar c1 = Calendar.getInstance();
		SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
		// getPositionList compares this string with the tapped cell's string, so both must use
		// yyyy-MM-dd.
		input_mydate_for_jsoncall = df2.format(c1.getTime().getTime());
		try {

			// student_id defaults to "0" when none is stored; AttendanceMark sends it as it is and
			// both fragments receive it.
			student_id = preferences.getString("studentid", "0");
		}catch (NullPointerException e){
			e.printStackTrace();
		}
		jsonParsingURL = new JsonParsingURL();

		int currentMonth = monthCalendar.get(GregorianCalendar.MONTH);
		int year = monthCalendar.get(GregorianCalendar.YEAR);

		// collect every date of the month that falls on a weekend day
		Calendar calendar = new GregorianCalendar(year, currentMonth, 1);
		// Visits each day of the displayed month once from the 1st and stops when adding a day
		// rolls into the next month. Example: a 30-day month starting on a Monday with
		// weekends_list {1, 7} yields 8 dates, the 6th, 7th, 13th, 14th, 20th, 21st, 27th and
		// 28th.
		do {
			int day = calendar.get(Calendar.DAY_OF_WEEK);
			if (is_weekend(day,calendar)) {
				SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
				final String currentDateTimeString = dateFormat1.format(calendar.getTime());
				weekends_days_list.add(currentDateTimeString);
			}

			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		while (calendar.get(Calendar.MONTH) == currentMonth);

		// A new list is needed because refreshDays starts by clearing it; any older adapter
		// instance now reads this new list too.
		CalendarAdapter.day_string = new ArrayList<String>();

		// Changes the default locale for the whole process, which affects every later
		// SimpleDateFormat built without an explicit locale.
		Locale.setDefault(Locale.US);

		month = monthCalendar;
		// The clone must come before the set call below so selectedDate keeps the caller's day of
		// month.
		selectedDate = (GregorianCalendar) monthCalendar.clone();
		this.context = context;
		// refreshDays and getMaxP rely on month sitting on day 1: firstDay is the weekday of the
		// 1st, and stepping pmonth back one month from day 1 never overflows into a following
		// month.
		month.set(GregorianCalendar.DAY_OF_MONTH, 1);
		this.items = new ArrayList<String>();
		df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		curentDateString = df.format(selectedDate.getTime());
		refreshDays();
	}

	/**
	 * Pads one-character entries with a leading zero in place, so the caller's list changes too:
	 * "5" becomes "05" and "12" is left as it is.
	 */
	public void setItems(ArrayList<String> items) {
		for (int i = 0; i != items.size(); i++) {
			if (items.get(i).length() == 1) {
				items.set(i, "0" + items.get(i));
			}
		}
		this.items = items;
	}

	public int getCount() {
		return day_string.size();
	}

	public Object getItem(int position) {
		return day_string.get(position);
	}

	/**
	 * Every cell reports id 0, so ids do not tell cells apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	// create a new view for each item referenced by the Adapter
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Painting runs in a fixed order: month membership sets gray or black, then event colours,
		// weekend colours and past-day colouring; setweekends and the past-day step recolour only
		// text still Color.BLACK, so event colours win over both.
		View v = convertView;

		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.cal_item, null);

		}
		// dayView is a field shared across calls; during this call it points at the cell being
		// built.
		dayView = (TextView) v.findViewById(R.id.date);

		// separates daystring into parts.
		String[] separatedDate = day_string.get(position).split("-");

		// taking last part of date. ie; 2
		String gridvalue = separatedDate[2].replaceFirst("^0*", "");
		// checking whether the day is in current month or not.
		if ((Integer.parseInt(gridvalue) > 1) && (position < firstDay)) {
			// setting offdays to gray color.
			dayView.setTextColor(Color.GRAY);
			// A day above 1 at a position before firstDay can only be a previous-month spill-over,
			// since the 1st sits at position firstDay - 1. Example: firstDay = 4 puts the previous
			// month's 29th, 30th and 31st at positions 0 to 2, all gray.
			dayView.setClickable(false);
			dayView.setFocusable(false);
		} else if ((Integer.parseInt(gridvalue) < 7) && (position > 28)) {
			// Past position 28 only the fifth and sixth weeks remain, so a day below 7 there
			// belongs to the next month. Example: a 31-day month starting at position 3 ends at
			// position 33, and position 34 shows the next month's 1 in gray.
			dayView.setTextColor(Color.GRAY);
			dayView.setClickable(false);
			dayView.setFocusable(false);
		} else {
			// setting curent month's days in black color.
			dayView.setTextColor(Color.BLACK);
		}

		// Only the cell matching curentDateString keeps the layout's own background.
		if (!day_string.get(position).equals(curentDateString)) {
			v.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		dayView.setText(gridvalue);

		// create date string for comparison
		String date = day_string.get(position);

		if (date.length() == 1) {
			date = "0" + date;
		}
		String monthStr = "" + (month.get(GregorianCalendar.MONTH) + 1);
		if (monthStr.length() == 1) {
			monthStr = "0" + monthStr;
		}

		// setEventView must run before setweekends: a date that is both an event and a weekend
		// keeps its event colour because setweekends acts only on Color.BLACK text.
		setEventView(v, position, dayView);

		setweekends(v, position, dayView);

		// Set current date color as blue

		Log.e("monthCalendar_local", monthCalendar_local.toString());
		// monthCalendar_local is the same object as month, already on day 1, so local_date below
		// is the first day of the displayed month.
		Date date_monthcal = new Date(monthCalendar_local.getTime().getTime());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		final String local_date = sdf.format(date_monthcal.getTime());
		Log.e("local_date", local_date.toString());

		SimpleDateFormat sdf_os = new SimpleDateFormat("yyyy-MM-dd");
		final String local_current_date = sdf_os.format(new Date());
		Log.e("local_current_date", local_current_date);

		String[] localcal_date = local_date.split("-");
		String[] local_date_current = local_current_date.split("-");

		// Only year and month take part in the choice below; the day parts are ignored.
		int local_year = Integer.parseInt(localcal_date[0]);
		int local_month = Integer.parseInt(localcal_date[1]);
		int present_year = Integer.parseInt(local_date_current[0]);
		int present_month = Integer.parseInt(local_date_current[1]);


		// Three cases: for the current month only days from the 1st through today are marked
		// #4183D7; for an earlier month of this year or any month of an earlier year every
		// still-black cell is marked; a later month gets no marking.
		if (local_year == present_year && local_month == present_month) {

			    //List of dates based on your start and end dates
				List<Date> dates = new ArrayList<Date>();

				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date startDate = null;
				Date endDate = null;
				try {
					startDate = format.parse(local_date);
				    endDate = format.parse(local_current_date);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Steps one 24-hour interval at a time from the 1st to today inclusive. Example:
				// when today is the 5th, the list holds the 1st to the 5th, five dates.
				long interval = 1000 * 60 * 60 * 24; // 1 day in millis
				long endTime = endDate.getTime() ;
				long curTime = startDate.getTime();
				while (curTime <= endTime) {
					dates.add(new Date(curTime));
					curTime += interval;
				}
				Log.e(dates.toString(),"datesssssvaluesss");
				for (int i = 0; i < dates.size(); i++) {
					Date lDate = dates.get(i);
					String ds = format.format(lDate);
					// The Color.BLACK check leaves cells already coloured by events or weekends as
					// they are.
					if (day_string.size()>position && day_string.get(position).equals(ds)) {
										if (dayView.getCurrentTextColor() == Color.BLACK) {
											dayView.setTextColor(Color.parseColor("#4183D7"));
										}// setting curent month's days in blue color.
					}
				}


			} else if (local_year == present_year && local_month < present_month) {
				if (dayView.getCurrentTextColor() == Color.BLACK) {
					dayView.setTextColor(Color.parseColor("#4183D7"));
				}
		} else if(local_year < present_year){
			if (dayView.getCurrentTextColor() == Color.BLACK) {
				dayView.setTextColor(Color.parseColor("#4183D7"));
			}
		}

		return v;
	}

	/**
	 * Records view as previousView only when pos lies inside day_string and its date differs from
	 * curentDateString; the view is returned unchanged.
	 */
	public View setSelected(View view, int pos) {
		if (day_string.size()>pos) {
			if (!day_string.get(pos).equals(curentDateString)) {
				previousView = view;
			}
		}


		return view;
	}

	/**
	 * Rebuilds the shared day_string grid from month, which must be on day 1. Example: a 31-day
	 * month whose 1st is a Wednesday (firstDay = 4) after a 31-day month spans 5 weeks, so
	 * mnthlength = 35; calMaxP = 31 - 3 = 28 and the first cell is the previous month's 29th.
	 */
	public void refreshDays() {
		// clear items
		items.clear();
		day_string.clear();
		Locale.setDefault(Locale.US);
		// pmonth starts as a copy of month so getMaxP can move it back without changing month
		// itself.
		pmonth = (GregorianCalendar) month.clone();
		// month start day. ie; sun, mon, etc
		firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);
		// finding number of weeks in current month.
		maxWeeknumber = month.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);
		// allocating maximum row number for the gridview.
		mnthlength = maxWeeknumber * 7;
		// getMaxP must run after pmonth is cloned, since it moves pmonth, and before calMaxP is
		// computed.
		maxP = getMaxP(); // previous month maximum day 31,30....
		calMaxP = maxP - (firstDay - 1);// calendar offday starting 24,25 ...
		pmonthmaxset = (GregorianCalendar) pmonth.clone();

		// When the 1st is a Sunday (firstDay = 1), calMaxP equals maxP and day maxP + 1 rolls
		// over, through GregorianCalendar's lenient handling, to the 1st of the displayed month,
		// so the grid starts with no spill-over days.
		pmonthmaxset.set(GregorianCalendar.DAY_OF_MONTH, calMaxP + 1);
		// Each date is formatted before advancing, so the first cell is day calMaxP + 1 itself;
		// DATE additions roll across month and year ends.
		for (int n = 0; n < mnthlength; n++) {
			itemvalue = df.format(pmonthmaxset.getTime());
			pmonthmaxset.add(GregorianCalendar.DATE, 1);
			day_string.add(itemvalue);
		}
	}

	/**
	 * Moves pmonth to the previous month and returns that month's day count. January goes to the
	 * last month of the previous year; any other month has MONTH decremented, which cannot
	 * overflow because pmonth is on day 1. Example: for a March the result is February's 28 or 29.
	 */
	private int getMaxP() {
		int maxP;
		if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) {
			pmonth.set((month.get(GregorianCalendar.YEAR) - 1), month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			pmonth.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) - 1);
		}
		maxP = pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

		return maxP;
	}

	TextView dayView;

	/**
	 * Colours one cell from each entry of the static CalendarCollection.date_collection_arr whose
	 * date equals the cell's date; the instance field date_collection_arr is not read here.
	 * Entries apply in list order and some react to colours left by earlier ones, so order can
	 * change the result: leave then attendance ends with text #26A65B and no background, while
	 * attendance then leave keeps #26A65B and adds texview_design_leave.
	 */
	public void setEventView(View v, int pos, TextView txt) {

		int len = CalendarCollection.date_collection_arr.size();
		Log.e("sizelen",""+len);
		for (int i = 0; i < len; i++) {

			CalendarCollection cal_obj = CalendarCollection.date_collection_arr
					.get(i);
			Log.e("cal_obj.type",""+cal_obj.event_type);
			String event_type=cal_obj.event_type;

			// Holiday (#ff0000) and vacation (#E87E04) paint only a still-black cell, so they
			// never replace another event's colour.
			if (event_type.equals(context.getString(R.string.holiday_indicator))) {
				//Holiday-Red
				String date = cal_obj.date;
				if (day_string.size()>pos) {
					if (day_string.get(pos).equals(date)) {
						if (txt.getCurrentTextColor() == Color.BLACK) {
							txt.setTextColor(Color.parseColor("#ff0000"));
						}
					}
				}

			}else if(event_type.equals(context.getString(R.string.vacation_indicator))){
				// Vacation -Orange
				String date = cal_obj.date;
				if (day_string.size()>pos) {
					if (day_string.get(pos).equals(date)) {
						if (txt.getCurrentTextColor() == Color.BLACK) {
							txt.setTextColor(Color.parseColor("#E87E04"));
						}
					}
				}



			} else if (event_type.equals(context.getString(R.string.leave_indicator))) {
                //Leave --Purple
                String date = cal_obj.date;
				if (day_string.size()>pos) {
					if (day_string.get(pos).equals(date)) {
						// An attendance colour (#26A65B) or school-event colour (#ed6e89) already
						// on the cell is kept, and texview_design_leave is set as the background
						// behind it.
						int color1 = Color.parseColor("#ed6e89"); //Red
						int color2 = Color.parseColor("#26A65B"); //Green
						// setting leave date days in purple color.
						if (txt.getCurrentTextColor() == Color.BLACK) {
							txt.setTextColor(Color.parseColor("#663399"));
                        } else if (txt.getCurrentTextColor() == color1) {
                            txt.setBackgroundResource(R.drawable.texview_design_leave);
                            txt.setTextColor(Color.parseColor("#ed6e89"));
                        }else if (txt.getCurrentTextColor() == color2) {
                            txt.setBackgroundResource(R.drawable.texview_design_leave);
                            txt.setTextColor(Color.parseColor("#26A65B"));
                        }
                    }
                }
            }
            else if (event_type.equals(context.getString(R.string.attendance_indicator))) {
            // Present -Green
			Log.v("flag1","enter");
            String date = cal_obj.date;
			if (day_string.size()>pos) {
				if (day_string.get(pos).equals(date)) {
					int color = Color.parseColor("#ed6e89"); //Red
					int color1 = Color.parseColor("#663399"); //Leave- Purple
					// Attendance replaces the leave colour #663399 with #26A65B but keeps a
					// school-event #ed6e89, only adding the texview_design background there.
					if (txt.getCurrentTextColor() == Color.BLACK) {
						txt.setTextColor(Color.parseColor("#26A65B"));
					}else if(txt.getCurrentTextColor() == color1){
						txt.setTextColor(Color.parseColor("#26A65B"));
					}else if (txt.getCurrentTextColor() == color) {
						txt.setBackgroundResource(R.drawable.texview_design);
						txt.setTextColor(Color.parseColor("#ed6e89"));
					}
				}
			}
		}else if (event_type.equals(context.getString(R.string.school_events_indicator))) {
            // event -red
            String date = cal_obj.date;
			if (day_string.size()>pos) {
				if (day_string.get(pos).equals(date)) {
					int color1 = Color.parseColor("#26A65B"); //Green
					int color3 = Color.parseColor("#663399"); //Leave- Purple
					// A school event overrides attendance and leave colours with #ed6e89, adding
					// texview_design over attendance or texview_design_leave over leave as the
					// background.
					if (txt.getCurrentTextColor() == Color.BLACK) {
						txt.setTextColor(Color.parseColor("#ed6e89"));
					}else if(txt.getCurrentTextColor() == color1){
						txt.setBackgroundResource(R.drawable.texview_design);
						txt.setTextColor(Color.parseColor("#ed6e89"));
					}else if(txt.getCurrentTextColor() == color3){
						txt.setBackgroundResource(R.drawable.texview_design_leave);
						txt.setTextColor(Color.parseColor("#ed6e89"));
					}
				}
			}
		}
	}
}

	/**
	 * Handles a tap on date: each CalendarCollection entry for that date opens a dialog, a
	 * punch-details dialog for attendance, a leave-details dialog for leave and a SweetAlertDialog
	 * for any other type. After the loop, when the date is today, no pickup punch-in was found and
	 * a pickup time is configured, it may offer the left-from-home prompt or report that leaving
	 * was already marked.
	 */
	public void getPositionList(final String date, final Activity activ) {
		int len = CalendarCollection.date_collection_arr.size();
		// Emptying all punch fields first means a date without an attendance entry leaves
		// pickup_punch_in_time empty, which lets the today check after the loop apply.
		pickup_punch_in_time = pickup_punch_in_location = pickup_punch_out_time = pickup_punch_out_location = drop_punch_in_time = drop_punch_in_location = drop_punch_out_time = drop_punch_out_location = "";
		attendance_status_flag = preferences.getString("attendance_status_flag", "0");
		// Built on every tap but shown only by the attendance branch; the left-from-home branch
		// replaces the field with its own dialog.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dailog_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.hide();
		map_Button= (Button) dialog.findViewById(R.id.map_Button);
		attendance_button= (Button) dialog.findViewById(R.id.attendance_button);
		cancel_Button= (Button) dialog.findViewById(R.id.cancel_Button);

				for (int i = 0; i < len; i++) {
					CalendarCollection cal_obj = CalendarCollection.date_collection_arr.get(i);
					 event_date = cal_obj.date;
					String event_message=cal_obj.event_message;
					String event_type=cal_obj.event_type;
					Log.v("event_type_ada",event_type);
					// Several entries can share one date and each match opens its own dialog, so a
					// day with both an event and a leave shows two.
					if(date.equals(event_date)) {
						if (event_type.equals(context.getString(R.string.attendance_indicator))) {
							Log.e("event_message", event_message);
							// pickup details before '#', drop details after it
							String[] pickupAndDrop = event_message.split("#");
							Log.e("event_message", pickupAndDrop[0]);
							// event_message must hold the pickup JSON and the drop JSON joined by
							// '#': without '#', reading index 1 throws
							// ArrayIndexOutOfBoundsException, which nothing in this method
							// catches.
							Log.e("event_message2", pickupAndDrop[1]);
							JSONObject dropJson = null;

							// Each field is read in its own try, so a missing key, or a null
							// dropJson after a parse failure, leaves only that field at the empty
							// string set at the start.
							try {
								dropJson = new JSONObject(pickupAndDrop[1]);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								drop_punch_in_time = dropJson.getString("punch_in_time");
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								drop_punch_in_location = dropJson.getString("punch_in_location");
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								// drop_punch_out_time reaches preferences only when the key was
								// read, since the put follows getString inside the same try.
								drop_punch_out_time = dropJson.getString("punch_out_time");
								preferences = PreferenceManager.getDefaultSharedPreferences(context);
								editor = preferences.edit();
								editor.putString("drop_punch_out_time", drop_punch_out_time);
								editor.commit();

							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								drop_punch_out_location = dropJson.getString("punch_out_location");
							} catch (Exception e) {
								e.printStackTrace();
							}

							pickupJson = null;

							try {
								pickupJson = new JSONObject(pickupAndDrop[0]);
								Log.v("jsonObject1",String.valueOf(pickupJson));
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								pickup_punch_in_time = pickupJson.getString("punch_in_time");

								Log.v("pickup_punch_in_time", pickup_punch_in_time);
								// An empty pickup punch-in is stored as the literal string "null"
								// in preferences while the field stays empty for the today check
								// after the loop.
								if (pickup_punch_in_time.length()==0) {

									preferences = PreferenceManager.getDefaultSharedPreferences(context);
									editor = preferences.edit();
									editor.putString("pickup_punch_in_time", "null");
									editor.commit();
									pickup_punch_in_time="";
								} else {

									preferences = PreferenceManager.getDefaultSharedPreferences(context);
									editor = preferences.edit();
									editor.putString("pickup_punch_in_time", pickup_punch_in_time);
									editor.commit();
									pickup_punch_in_time = pickupJson.getString("punch_in_time");

								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							try {
								pickup_punch_in_location = pickupJson.getString("punch_in_location");
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								pickup_punch_out_time = pickupJson.getString("punch_out_time");
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								pickup_punch_out_location = pickupJson.getString("punch_out_location");
							} catch (Exception e) {
								e.printStackTrace();
							}

							  dialog.show();

											cancel_Button.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													Log.v("dialoggg", "closee");
													dialog.dismiss();
												}
											});
								// Unless the stored flag is "4", status_flag becomes 4 and the
								// view-location button is shown; the reached-home button
								// additionally needs the date to be today and a drop time other
								// than "0".
								if (!attendance_status_flag.equals("4")) {
									status_flag=4;

									// View Location Button Visible
									map_Button = (Button) dialog.findViewById(R.id.map_Button);
									cancel_Button = (Button) dialog.findViewById(R.id.cancel_Button);
									map_Button.setVisibility(View.VISIBLE);
									map_Button.setText(context.getString(R.string.viewlocation));

										if (date.equals(input_mydate_for_jsoncall)) {  // Reached home match to current date
											if (!drop_time.equals("0")) {
												attendance_button = (Button) dialog.findViewById(R.id.attendance_button);
												attendance_button.setVisibility(View.VISIBLE);
												attendance_button.setText(context.getString(R.string.reached_home));

												attendance_button.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														// Confirming runs AttendanceMark, which sends
														// status_flag as it stands when onPreExecute runs;
														// the left-from-home branch after the loop may have
														// changed it to 1 during the same call.
														sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
														sweetAlertDialog.setTitleText(context.getString(R.string.mark_attendance));
														sweetAlertDialog.setContentText(context.getString(R.string.mark_the_attendance));
														sweetAlertDialog.setCancelable(false);
														sweetAlertDialog.showCancelButton(true);
														sweetAlertDialog.setCancelText(context.getString(R.string.no));
														sweetAlertDialog.setConfirmText(context.getString(R.string.yes));
														sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
															@Override
															public void onClick(SweetAlertDialog sDialog) {
																new AttendanceMark().execute();

																sDialog.dismiss();

															}

														});
														sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
															@Override
															public void onClick(SweetAlertDialog sDialog) {

																sDialog.dismiss();
															}

														});
														sweetAlertDialog.show();
													}
												});

												TextView pickup_in_time = (TextView) dialog.findViewById(R.id.pickup_in_time);
												TextView pickup_in_location = (TextView) dialog.findViewById(R.id.pickup_in_location);
												TextView pickup_out_time = (TextView) dialog.findViewById(R.id.pickup_out_time);
												TextView pickup_out_location = (TextView) dialog.findViewById(R.id.pickup_out_location);

												TextView drop_in_time = (TextView) dialog.findViewById(R.id.drop_in_time);
												TextView drop_in_location = (TextView) dialog.findViewById(R.id.drop_in_location);
												TextView drop_out_time = (TextView) dialog.findViewById(R.id.drop_out_time);
												TextView drop_out_location = (TextView) dialog.findViewById(R.id.drop_out_location);

												ImageView studentImg = (ImageView) dialog.findViewById(R.id.studentImg);
												TextView student_name_tv = (TextView) dialog.findViewById(R.id.student_schoolbus_name_tv);
												student_name_tv.setText(student_name);
												LinearLayout topbarLay7=(LinearLayout)dialog.findViewById(R.id.topbarLay7);
												LinearLayout topbarLay1=(LinearLayout)dialog.findViewById(R.id.topbarLay1);
												// Pick u In Time
												try {
													if (pickup_punch_in_time.length() > 0) {
														pickup_in_time.setText(pickup_punch_in_time);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												try {
													// Pick u In location
													if (pickup_punch_in_location.length() > 0) {
														pickup_in_location.setText(pickup_punch_in_location);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												try {
													// Pick u Out Time
													if (pickup_punch_out_time.length() > 0) {
														pickup_out_time.setText(pickup_punch_out_time);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												try {

													// Pick u Out location
													if (pickup_punch_out_location.length() > 0) {
														pickup_out_location.setText(pickup_punch_out_location);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}

												if(pickup_punch_in_time.length() == 0 && pickup_punch_out_time.length() == 0){
													topbarLay1.setVisibility(View.GONE);
												}
												try {
													if (drop_punch_in_time.length() > 0 || drop_punch_out_time.length() > 0){
														topbarLay7.setVisibility(View.VISIBLE);

												// Drop Down In Time
												try {
													if (drop_punch_in_time.length() > 0) {
														drop_in_time.setText(drop_punch_in_time);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												try {
													// Drop u In location
													if (drop_punch_in_location.length() > 0) {
														drop_in_location.setText(drop_punch_in_location);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												try {
													// Drop Down Out Time
													if (drop_punch_out_time.length() > 0) {
														drop_out_time.setText(drop_punch_out_time);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												try {

													// Drop Down Out location
													if (drop_punch_out_location.length() > 0) {
														drop_out_location.setText(drop_punch_out_location);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
												} catch (Exception e) {
													e.printStackTrace();
												}
												//Image_name_url
												imageLoader.DisplayImage(jsonParsingURL.imageURL+image_name_url_local,studentImg);
												cancel_Button.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View view) {
														Log.v("dismiss","ok");
														dialog.dismiss();
													}
												});

											}
										}
								}

									// From here the code runs for every attendance entry, whatever
									// the flag and date: the map button always gets a listener
									// that closes this dialog and opens MapAttendanceFragment,
									// while its visibility is set only in the branch above.
									map_Button= (Button) dialog.findViewById(R.id.map_Button);
									map_Button.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Log.v("map:","clicked");
											dialog.dismiss();
											openMap();
										}
									});

									TextView pickup_in_time = (TextView) dialog.findViewById(R.id.pickup_in_time);
									TextView pickup_in_location = (TextView) dialog.findViewById(R.id.pickup_in_location);
									TextView pickup_out_time = (TextView) dialog.findViewById(R.id.pickup_out_time);
									TextView pickup_out_location = (TextView) dialog.findViewById(R.id.pickup_out_location);
									TextView drop_in_time = (TextView) dialog.findViewById(R.id.drop_in_time);
									TextView drop_in_location = (TextView) dialog.findViewById(R.id.drop_in_location);
									TextView drop_out_time = (TextView) dialog.findViewById(R.id.drop_out_time);
									TextView drop_out_location = (TextView) dialog.findViewById(R.id.drop_out_location);
									ImageView studentImg = (ImageView) dialog.findViewById(R.id.studentImg);
									TextView student_name_tv = (TextView) dialog.findViewById(R.id.student_schoolbus_name_tv);
									student_name_tv.setText(student_name);
									LinearLayout topbarLay7=(LinearLayout)dialog.findViewById(R.id.topbarLay7);
									LinearLayout topbarLay1=(LinearLayout)dialog.findViewById(R.id.topbarLay1);
									// Pick u In Time
									try {
										if (pickup_punch_in_time.length() > 0) {
											pickup_in_time.setText(pickup_punch_in_time);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									try {
										// Pick u In location
										if (pickup_punch_in_location.length() > 0) {
											pickup_in_location.setText(pickup_punch_in_location);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									try {
										// Pick u Out Time
										if (pickup_punch_out_time.length() > 0) {
											pickup_out_time.setText(pickup_punch_out_time);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									try {

										// Pick u Out location
										if (pickup_punch_out_location.length() > 0) {
											pickup_out_location.setText(pickup_punch_out_location);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

									// The pickup section is hidden when neither pickup time was
									// found, and the drop section is made visible when either drop
									// time was.
									if(pickup_punch_in_time.length() == 0 && pickup_punch_out_time.length() == 0){
										topbarLay1.setVisibility(View.GONE);
									}
									try {
										if (drop_punch_in_time.length() > 0 || drop_punch_out_time.length() > 0){
											topbarLay7.setVisibility(View.VISIBLE);

											// Drop Down In Time
											try {
												if (drop_punch_in_time.length() > 0) {
													drop_in_time.setText(drop_punch_in_time);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											try {
												// Drop u In location
												if (drop_punch_in_location.length() > 0) {
													drop_in_location.setText(drop_punch_in_location);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											try {
												// Drop Down Out Time
												if (drop_punch_out_time.length() > 0) {
													drop_out_time.setText(drop_punch_out_time);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											try {

												// Drop Down Out location
												if (drop_punch_out_location.length() > 0) {
													drop_out_location.setText(drop_punch_out_location);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									//Image_name_url
									imageLoader.DisplayImage(jsonParsingURL.imageURL+image_name_url_local,studentImg);

									dialog.show();

						} else {
							if (event_type.equals(context.getString(R.string.leave_indicator))) {
								// Setting the flag to "8" here keeps the "left from home" and
								// "already left" prompts below from firing after a leave dialog
								// (each tap reads the stored flag again).
								attendance_status_flag = "8";
								final Dialog leaveDialog = new Dialog(context);
								leaveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								leaveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
								leaveDialog.setContentView(R.layout.leavedetailsdialog);
								leaveDialog.setCanceledOnTouchOutside(true);
								Button ok_Button = (Button) leaveDialog.findViewById(R.id.ok_Button);
								ok_Button.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										leaveDialog.dismiss();
									}
								});
								TextView id_text = (TextView) leaveDialog.findViewById(R.id.id_text);
								TextView apply = (TextView) leaveDialog.findViewById(R.id.apply);
								TextView from_date = (TextView) leaveDialog.findViewById(R.id.from_date);
								TextView to_date = (TextView) leaveDialog.findViewById(R.id.to_date);
								TextView no_of = (TextView) leaveDialog.findViewById(R.id.no_of);
								TextView reason = (TextView) leaveDialog.findViewById(R.id.reason);
								TextView mode_tv = (TextView) leaveDialog.findViewById(R.id.mode_tv);
								ImageView studentImg = (ImageView) leaveDialog.findViewById(R.id.studentImg);
								imageLoader.DisplayImage(jsonParsingURL.imageURL + image_name_url_local, studentImg);
								TextView student_name_tv = (TextView) leaveDialog.findViewById(R.id.student_schoolbus_name_tv);
								student_name_tv.setText(student_name);
								try {
									// Leave details come from event_message parsed as one JSON
									// object; all reads share one try, so a missing key stops the
									// fields after it from being filled.
									JSONObject leaveJson = new JSONObject(event_message);
									id_text.setText(leaveJson.getString("leave_id"));
									apply.setText(leaveJson.getString("leave_apply_date"));
									from_date.setText(leaveJson.getString("leave_from_date"));
									to_date.setText(leaveJson.getString("leave_to_date"));
									no_of.setText(leaveJson.getString("leave_no_of_days"));
									reason.setText(leaveJson.getString("leave_reason"));
									mode_tv.setText(leaveJson.getString("leave_mode"));
								} catch (Exception e) {
									e.printStackTrace();
								}
								leaveDialog.show();
							} else {
								// Any other event type shows the type with "!" appended as title
								// and the raw event_message as text.
								new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
										.setTitleText(event_type + "!")
										.setContentText(event_message)
										.show();
							}
							Log.e("vlueee", event_type + event_message);
						}
					}
				}

						// Runs once after the loop: for today's date with no pickup punch-in and a
						// pickup time other than "0", the stored flag picks the prompt. "0" with
						// time_flag = 1 offers left-from-home, "0" with time_flag = 0 shows
						// nothing, "1" reports leaving already marked, and any other value, such
						// as "4" or the "8" set on leave, shows nothing more.
						if(date.equals(input_mydate_for_jsoncall) && pickup_punch_in_time.length() == 0 && !pickup_time.equals("0")) {
							if (attendance_status_flag.equals("0")) {
								// Mark as present is showing

								if (time_flag == 1) {
									// Setting 1 here overrides any 4 set by the attendance branch
									// earlier in the same call.
									status_flag=1;
									Log.v("issue", "enter");
									// Reassigning the shared dialog field makes this the dialog
									// that AttendanceMark's onPostExecute dismisses.
									dialog = new Dialog(context);
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
									dialog.setContentView(R.layout.dailogg_layout);
									dialog.setCanceledOnTouchOutside(true);
									dialog.show();
									map_Button = (Button) dialog.findViewById(R.id.map_Button);
									TextView student_name_tv = (TextView) dialog.findViewById(R.id.student_schoolbus_name_tv);
									student_name_tv.setText(student_name);
									//Image_name_url
									ImageView studentImg = (ImageView) dialog.findViewById(R.id.studentImg);

									imageLoader.DisplayImage(jsonParsingURL.imageURL + image_name_url_local, studentImg);

									dialog.show();
									map_Button.setText(R.string.left_from_home);
									map_Button.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Log.v("left_home", "button");
											sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
											sweetAlertDialog.setTitleText("Mark Attendance");
											sweetAlertDialog.setContentText("Do you want to mark the attendance?");
											sweetAlertDialog.setCancelable(false);
											sweetAlertDialog.showCancelButton(true);
											sweetAlertDialog.setCancelText("No");
											sweetAlertDialog.setConfirmText("yes");
											sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
												@Override
												public void onClick(SweetAlertDialog sDialog) {

													new AttendanceMark().execute();
													sDialog.dismiss();

												}

											});
											sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
												@Override
												public void onClick(SweetAlertDialog sDialog) {

													sDialog.dismiss();
												}

											});
											sweetAlertDialog.show();
										}

									});
									Button cancel_button = (Button) dialog.findViewById(R.id.cancel_Button);
									cancel_button.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											Log.v("today", "cancel");
											dialog.dismiss();
										}
									});
								}

						} else if(attendance_status_flag.equals("1")&& pickup_punch_in_time.isEmpty()){
								// mark as present is already done
								sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
								sweetAlertDialog.setTitleText("Attendance");
								sweetAlertDialog.setContentText(context.getString(R.string.already_leftfromhome));
								sweetAlertDialog.setCancelable(false);
								sweetAlertDialog.showCancelButton(true);
								sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {

										sDialog.dismiss();
									}

								});
								sweetAlertDialog.show();
							}

					}

		}

	String image_name_url_local;

	/**
	 * Replaces container_body with MapAttendanceFragment, passing the student's name, image name
	 * and id plus the studentdate and admission_num preference values, which are null when not
	 * stored. contexts must be a FragmentActivity whose layout has container_body; no back-stack
	 * entry is added here.
	 */
	private void openMap() {
		FragmentTransaction ft = contexts.getSupportFragmentManager().beginTransaction();
		final Fragment contentFragment = new MapAttendanceFragment();
		Bundle bundle = new Bundle();
		bundle.putString("student_name", student_name);
		bundle.putString("image_name_url", image_name_url_local);
		bundle.putString("studentId", student_id);
		SharedPreferences preferences_date = PreferenceManager.getDefaultSharedPreferences(context);
		String date = preferences_date.getString("studentdate", null);
		String admission=preferences_date.getString("admission_num",null);
		Log.v("date in adapter:",""+date);
		bundle.putString("student_date", date);
		bundle.putString("admission_num",admission);
		contentFragment.setArguments(bundle);
		ft.replace(R.id.container_body, contentFragment);
		ft.commit();
	}

	/**
	 * Returns true at once below API 23 or when either location permission is granted. Otherwise
	 * it requests ACCESS_FINE_LOCATION with MY_PERMISSIONS_REQUEST_LOCATION, after a rationale
	 * dialog when the system asks for one, and returns false without waiting for the answer.
	 * context must be an Activity, since it is cast for the request.
	 */
	@TargetApi(16)
	public boolean checkPermission() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED){
				if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)) {
					AlertDialog.Builder builder;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
					} else {
						builder = new AlertDialog.Builder(context);
					}
					builder.setCancelable(true);
					builder.setTitle("Permission necessary");
					builder.setMessage("Location is necessary to display map!!!");
					builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

						@Override
						@TargetApi(16)
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions((Activity) context, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
									MY_PERMISSIONS_REQUEST_LOCATION);
						}
					});

					AlertDialog alert = builder.create();
					alert.show();
				} else {
					// No explanation needed, we can request the permission.
					ActivityCompat.requestPermissions((Activity) context, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
							MY_PERMISSIONS_REQUEST_LOCATION);
				}
				return false;
			}
			else
			{
				return true;
			}
		}else {
			return true;
		}
	}

	/**
	 * Asks through contexts rather than context, for both location permissions at once.
	 */
	private void requestPermission() {
		ActivityCompat.requestPermissions(contexts, new String[] {Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
	}

	/**
	 * True exactly when day, a Calendar.DAY_OF_WEEK value, is in weekends_list.
	 */
	Boolean is_weekend(int day, Calendar calendar){
		Boolean result = false;
		if(weekends_list.contains(day)){
			result = true;
		}

		return result;
	}

    /**
     * Paints the cell #cb0bee when its date is one of the month's weekend dates and the text is
     * still Color.BLACK, so gray spill-over days and event days keep their colour; spill-over
     * dates never match anyway, since the list holds only the displayed month.
     */
    public void setweekends(View v, int pos, TextView txt) {

        int len = weekends_days_list.size();

        for (int i = 0; i < len; i++) {
            String date = weekends_days_list.get(i);
            if (day_string.size()>pos) {
                if (day_string.get(pos).equals(date)) {
                    if (txt.getCurrentTextColor() == Color.BLACK) {
                        txt.setTextColor(Color.parseColor("#cb0bee"));
                    }
                }
            }
        }

    }

	/**
	 * Acts only on MY_PERMISSIONS_REQUEST_LOCATION with a granted first result, opening the map
	 * and showing a toast; an empty grantResults, meaning the request was cancelled, and any other
	 * request code do nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_LOCATION: {
				Log.v("permReq","entered");
				// If request is cancelled, the result arrays are empty.

				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Log.v("permSec","entered");

					openMap();
					Toast.makeText(context, "Permission Granted", Toast.LENGTH_LONG).show();

				}
				return;
			}
		}
	}

    /**
     * Posts one attendance mark: onPreExecute shows a progress dialog and fills
     * objJson_upade_Object on the UI thread, doInBackground sends it, and onPostExecute reads the
     * reply from update_responseObject rather than from its parameter, which is always null.
     */
    public class AttendanceMark extends AsyncTask<String, String, String> {
		/**
		 * Read once when the task object is created, from the adapter's jsonParsingURL.
		 */
		String attendanceMark_URL = jsonParsingURL.attendanceMark;

		@Override
		protected void onPreExecute() {

			try {
				// Not cancelable by the user; only onPostExecute dismisses it.
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(context.getResources().getString(R.string.Processing));
				progressDialog.setCancelable(false);
				progressDialog.show();
				Log.v("attendance_url", attendanceMark_URL);
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				String customer_id = prefs.getString("customer_id", null);
				String api_key = prefs.getString("api_key", null);

				Log.v("s_id", student_id);
				String user_id = prefs.getString("user_id", null);
				Log.d(customer_id+"valueeeee", "");
				Calendar c = Calendar.getInstance();
				System.out.println("Current time => " + c.getTime());

				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String formattedDate = df.format(c.getTime());
				// formattedDate have current date
				Log.v("currentdate_manifest",formattedDate);

				objJson_upade_Object.put("customer_id", customer_id);
				objJson_upade_Object.put("api_key", api_key);
				// status_flag is put only when it is 1 or 4; with any other value the key keeps
				// whatever an earlier run put, or is absent on the first run.
				if(status_flag==1){
				    objJson_upade_Object.put("status_flag",1);
					Log.v("status_flag","1");
                }else if(status_flag==4){
					objJson_upade_Object.put("status_flag",4);
					Log.v("status_flag","4");
                }
				objJson_upade_Object.put("student_id", student_id);
				// date is the device's date at sending time, not the tapped cell; both prompts
				// that start this task are shown only for today's date.
				objJson_upade_Object.put("date", formattedDate);
				objJson_upade_Object.put("app_type","parent");
				objJson_upade_Object.put("user_id", user_id);

				final String language = Locale.getDefault().getLanguage();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				HttpClient Client = new DefaultHttpClient();
				//Timeout Limit
				int timeoutConnection = 10000;
				// Only the connect timeout is limited, to 10,000 ms; no read timeout is set here.
				HttpConnectionParams.setConnectionTimeout(Client.getParams(), timeoutConnection);
				String SetServerString = "";

				// Create Request to server and get response
				HttpPost httppost = new HttpPost(attendanceMark_URL);
				StringEntity s = new StringEntity(objJson_upade_Object.toString(), HTTP.UTF_8);
				s.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

				httppost.setEntity(s);
				HttpResponse response = Client.execute(httppost);
				int status = response.getStatusLine().getStatusCode();
				// Any status other than 200 is thrown and caught below like any other failure,
				// leaving update_responseObject as it was.
				if (status != HttpURLConnection.HTTP_OK) {
					throw new Exception("Internet error " + status);
				}
				SetServerString = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);

				update_responseObject = new JSONObject(SetServerString);
				Log.e("update_responseObject", update_responseObject.toString());

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String responseObject) {
			progressDialog.dismiss();

				// update_responseObject starts as an empty object and is only replaced by a parsed
				// one, so this check passes; after a failed first request getBoolean throws
				// JSONException on the empty object and no toast, dismissal or reload follows.
				if (update_responseObject != null) {

					try {
						// result must be present for the rest to run, but its value does not
						// change what follows: the message is shown and the calendar reloaded
						// either way.
						Boolean result = update_responseObject.getBoolean("result");

						String message = update_responseObject.getString("message");

						Log.v("message",message);
						preferences = PreferenceManager.getDefaultSharedPreferences(context);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("message", message);
						// attendance_id is saved as the student id, not as an id from the reply.
						editor.putString("attendance_id",student_id);
						editor.commit();


						Toast.makeText(context, message, Toast.LENGTH_LONG).show();

						// Closes whichever dialog getPositionList last stored in the shared field.
						dialog.dismiss();

						// open calendar_fragment fragment
						FragmentTransaction ft = contexts.getSupportFragmentManager().beginTransaction();
						// Replaces container_body with a new CalenderFragment; its bundle keys are
						// studentName and admissionNo, where openMap uses student_name and
						// admission_num.
						final Fragment contentFragment = new CalenderFragment();
						Bundle bundle = new Bundle();
						bundle.putString("studentName", student_name);
						bundle.putString("image_name_url", image_name_url_local);
						bundle.putString("studentId", student_id);
						SharedPreferences preferences_date = PreferenceManager.getDefaultSharedPreferences(context);
						String date = preferences_date.getString("studentdate", null);
						String admission=preferences_date.getString("admission_num",null);
						Log.v("date in adapter:",""+date);
						bundle.putString("student_date", date);
						bundle.putString("admissionNo",admission);
						contentFragment.setArguments(bundle);
						ft.replace(R.id.container_body, contentFragment);
						ft.commit();

					} catch (JSONException e) {
						e.printStackTrace();
					}

			}

			Log.d("inside", "");
		}
	}

}
