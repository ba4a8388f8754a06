/*
 * Shows one student's month of bus attendance, holidays, vacations, leaves and school events as a
 * grid, loading one month at a time from a server. onCreateView reads the student from the
 * fragment arguments, or from the local store on a redirected launch. It then picks the starting
 * month, moves it to the academic end date when outside the academic year, and starts
 * Attendance_list. The arrow buttons and taps on overflow cells move cal_month through
 * setNextMonth or setPreviousMonth, which also set input_mydate_for_jsoncall, and then start
 * another request. Attendance_list posts that date with credentials from the default shared
 * preferences and parses the reply on the UI thread. It writes trip and punch times back to
 * preferences, refills the static CalendarCollection.date_collection_arr, installs a new
 * CalendarAdapter, and re-enables the arrows or greys one out at the academic-year edges.
 */
package com.torvobex.parent.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvobex.parent.GCM.DataInsert;
import com.torvobex.parent.R;
import com.torvobex.parent.adapter.CalendarAdapter;
import com.torvobex.parent.model.CalendarCollection;
import com.torvobex.parent.utils.ExpandableHeightGridview;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be an AppCompatActivity, because onCreateView casts it to get the support
 * action bar. Its layout must also contain container_body, which the back key handler replaces.
 */
@SuppressWarnings("deprecation")
public class CalenderFragment extends Fragment {

    //To store SharedPreference parameters
    SharedPreferences preferences;
    //To store SharedPreference editor parameters
    SharedPreferences.Editor editor;
    //DataBase instance declared
    DataInsert dao;
    //Image loader object declared
    ImageLoader imageLoader;
    //Declaring sweet alert dialog
    SweetAlertDialog pDialog;
    //Initialising detail variables
    private String studentName, studentid;
    /**
     * Both are filled from each response in onPostExecute. attendance_status_flag is also written
     * to preferences, with an empty value stored as "0".
     */
    String message_response, attendance_status_flag;
    //Initialising Attendance response variable
    String attendance_response ;
    //Request codes for runtime permissions
    private static final int REQUEST_READ_PHONE_STATE = 110;
    private static final int REQUEST_ACCESS_FINE_LOCATION = 111;
    private static final int REQUEST_WRITE_STORAGE = 112;
    // Initialising detail variables
    Context context;
    /**
     * Supplies domainURL, which is prefixed to the student image name, and absent_days_url, which
     * is the endpoint each Attendance_list posts to.
     */
    JsonParsingURL jsonParsingURL;
    /**
     * Holds the response's "result" flag. As a field, it keeps the previous response's value when
     * a new response has no "result" key.
     */
    boolean result_boolean = false;
    /**
     * Weekend days as Calendar day-of-week numbers, from Sunday 1 to Saturday 7, filled by
     * conversion. It is replaced by a fresh list for every handled response and passed to each new
     * CalendarAdapter.
     */
    ArrayList<Integer> intvaluedays = new ArrayList<>();
    /**
     * An arrow tap disables both arrows, and only onPostExecute enables them again, so the arrows
     * cannot start a second request while one is running.
     */
    ImageButton previous, next;
    /**
     * Kept as a field so onPostExecute can look up tv_month inside the inflated layout after
     * onCreateView has returned.
     */
    View rootView;
    /**
     * Replaced by a new adapter at the end of every onPostExecute. It is null until the first
     * response has been handled, and refreshCalendar catches the resulting exception in that
     * window.
     */
    private CalendarAdapter cal_adapter;
    /**
     * Looked up only in onPostExecute, so the month header cannot be changed through this field
     * before the first response is handled.
     */
    private TextView tv_month;
    /**
     * cal_month is the displayed month. Each new CalendarAdapter receives it, the header is
     * formatted from it, and the academic-edge check compares against it. cal_month_copy is a
     * clone of the request date, taken before the academic range check.
     */
    public GregorianCalendar cal_month, cal_month_copy;
    //Custom grid view object variable declaration
    ExpandableHeightGridview gridview;
    //Declaring image views
    ImageView student_image;
    //Student title text view declared
    TextView student_title;
    //Internal data that are required for the activity
    String input_mydate_for_jsoncall, today, api_key, customer_id, image_name_url, admission_num, academic_year_start_date, academic_year_end_date, weekends[],redirected_date;
    /**
     * Read from the arguments. When true, the student details come from the local store and the
     * back key returns to NotificationFragment instead of the student list.
     */
    boolean redirection = false;
    // Receiving configuration params
    Configuration config;
    //Progress bar shown while loading attendance
    ProgressBar progressBar;
    //Variable to track pickup time
    String pickupTime=null;
    //Variable to track dropTime
    String dropTime = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The first Attendance_list is started before gridview and the listeners are set up. AsyncTask
     * delivers onPostExecute through the UI thread's message queue, so it runs only after this
     * method returns, by which time gridview and the arrows exist.
     */
    @SuppressLint("LongLogTag")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        //Inflating the root view
        rootView = inflater.inflate(R.layout.activity_calender,
                container, false);
        previous = (ImageButton) rootView.findViewById(R.id.ib_prev);
        next = (ImageButton) rootView.findViewById(R.id.Ib_next);
        //Getting device configuration
        config = getResources().getConfiguration();
        //JSON param passing object
        jsonParsingURL = new JsonParsingURL();
        // The bar is tinted by multiplying its indeterminate drawable with a fixed ARGB colour. It
        // stays invisible until onPreExecute shows it, and bringToFront keeps it drawn above the
        // grid.
        Drawable progressDrawable = getResources().getDrawable(R.drawable.custom_progress_bar);
        progressBar = (ProgressBar) rootView.findViewById(R.id.simpleProgressBar);
        progressBar.setProgressDrawable(progressDrawable);
        progressBar.getIndeterminateDrawable().setColorFilter(0xff43b8d5, PorterDuff.Mode.MULTIPLY);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.bringToFront();
        // These images are set again after every response in onPostExecute. There the last calls
        // leave previous with the left arrow and next with the right arrow, unless an academic
        // edge greys one of them.
        previous.setImageResource(R.drawable.right_arrow_white);
        next.setImageResource(R.drawable.left_arrow_white);

        // The activity context is reused for the image loader, the local store, preferences,
        // toasts and the string lookups in onPostExecute.
        context = getActivity();
        imageLoader = new ImageLoader(context);
        dao = new DataInsert(context);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setLogo(null);
        actionBar.setTitle(getActivity().getResources().getString(R.string.home_bus_attendace));
        // By default the request date is the device's current date in yyyy-MM-dd form; the 5th of
        // March becomes yyyy-03-05. d1 keeps the current time of day, which matters for the range
        // check below.
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = c.getTime();
        input_mydate_for_jsoncall = df.format(d1.getTime());
        // This read sits outside any try, so the fragment needs arguments that carry
        // "admissionNo". The value is sent with every request and, trimmed, is used for the store
        // lookups on a redirect.
        admission_num = getArguments().getString("admissionNo");
        Log.v("admission_num", admission_num);
        // Each missing argument is left as null. image_name_url and studentName are shown in the
        // header below, and studentid is stored when a grid cell is tapped.
        try {
            image_name_url = getArguments().getString("image_name_url");
            studentName = getArguments().getString("studentName");
            studentid = getArguments().getString("studentId");
            Log.v("studentid in calfragment", studentid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bundle.getBoolean returns false for a missing key, so a launch without "redirection" is
        // treated as a normal one.
        try {
            redirection = getArguments().getBoolean("redirection");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A redirected launch overrides the request date and the month shown with the given
            // date. Name, image and id come from the local store by admission number, not from the
            // arguments; id and admission number are stored as the chosen student, as the student
            // list does, for the day's map and attendance marks.
            if (redirection) {
                redirected_date = getArguments().getString("redirected_date");
                // Parsing and then formatting turns the argument into strict yyyy-MM-dd. If it is
                // null or does not parse, the block stops here, and today's date and the argument
                // values are kept.
                Date redirected_date_test = df.parse(redirected_date);
                input_mydate_for_jsoncall = df.format(redirected_date_test);
                d1 = redirected_date_test;
                image_name_url = dao.getImageOfStudentbyadmissionnumber(admission_num.trim());
                studentName = dao.getNameOfStudentbyadmissionnumber(admission_num.trim());
                // getLoginDetails is used as parallel columns: the position of the admission
                // number in list 1 selects the id in list 2. An unknown number gives indexOf -1,
                // get throws, and studentid stays as read from the arguments without the
                // preference write.
                List<List<String>> students = dao.getLoginDetails();
                studentid = students.get(2).get(students.get(1).indexOf(admission_num.trim()));
                // commit writes the chosen student synchronously before the screen is built. This
                // matches the keys "studentid" and "admission_num" that other screens read from
                // the default preferences.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("studentid", studentid).putString("admission_num", admission_num).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // customer_id defaults to "0" and the other values to empty strings. customer_id and
        // api_key go into every request body, and the academic dates bound both the starting month
        // and the edge check in onPostExecute.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        customer_id = preferences.getString("customer_id", "0");
        academic_year_start_date = preferences.getString("academic_year_start_date", "");
        academic_year_end_date = preferences.getString("academic_year_end_date", "");
        api_key = preferences.getString("api_key", "");
        // cal_month starts at the request date (the device date, or the redirected date). It is
        // replaced below by the academic end date when that date lies outside the academic year.
        cal_month = (GregorianCalendar) GregorianCalendar.getInstance();
        cal_month.setTime(d1);
        cal_month_copy = (GregorianCalendar) cal_month.clone();

        try {
            // If the stored academic dates are empty or malformed, parsing fails and cal_month
            // stays at the request date.
            Date first_acadamic_date = df.parse(academic_year_start_date);
            Date last_acadamic_date = df.parse(academic_year_end_date);
            Log.e("testvalueeeee", "" + academic_year_start_date + academic_year_end_date + input_mydate_for_jsoncall);
            // The check is inclusive, but it compares full timestamps. The parsed bounds sit at
            // midnight, while a non-redirected d1 carries the current time. So on the last
            // academic day itself d1 is after the end bound, and the branch below runs and lands
            // on the same month.
            boolean result = isWithinRange(d1, first_acadamic_date, last_acadamic_date);
            // The displayed month and the first request's date are moved together, so the first
            // request asks for the end month the grid shows.
            if (result == false) {
                Date sDate = df.parse(academic_year_end_date);
                GregorianCalendar gcal = new GregorianCalendar();
                gcal.setTime(sDate);
                cal_month = gcal;
                input_mydate_for_jsoncall = df.format(sDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            // AsyncTask.execute queues tasks on its default serial executor, so they run one after
            // another. doInBackground reads input_mydate_for_jsoncall when it starts, not when it
            // is queued, so a queued request uses the latest date set.
            new Attendance_list().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        student_title = (TextView) rootView.findViewById(R.id.student_title);
        student_image = (ImageView) rootView.findViewById(R.id.AVLI_driverImg);
        // The URL is domainURL followed by the image name. With a null image_name_url the string
        // concatenation ends in the text "null".
        imageLoader.DisplayImage(jsonParsingURL.domainURL + image_name_url, student_image);
        Log.i("studentName",""+studentName);
        student_title.setText(studentName);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshCalendar redraws the current adapter and header for the moved month at
                // once. The new data arrives later, when onPostExecute replaces the adapter and
                // re-enables both arrows.
                next.setEnabled(false);
                previous.setEnabled(false);
                setPreviousMonth();
                refreshCalendar();
                try {
                    new Attendance_list().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Mirrors the previous-arrow handler, moving one month forward instead. It takes the same
        // disable, refresh and fetch steps.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next.setEnabled(false);
                previous.setEnabled(false);
                setNextMonth();
                refreshCalendar();
                try {
                    new Attendance_list().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        gridview = (ExpandableHeightGridview) rootView.findViewById(R.id.gv_calendar);
        gridview.setExpanded(true);
        // Taps are handled only after the first adapter has been set in onPostExecute. Until then
        // the grid has no cells to click.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                Log.e("click", "yes");
                // day_string is a static list on CalendarAdapter, indexed by grid position. The
                // code below needs each entry to have at least three dash-separated parts, with
                // the day of the month last.
                String selectedGridDate = CalendarAdapter.day_string.get(position);
                Log.e("selectedGridDate", "" + selectedGridDate);
                Log.v("curr_date", input_mydate_for_jsoncall);
                // This compares the tapped cell with the request date. After any arrow navigation
                // that date is the 1st of the shown month, not the device date, so only the cell
                // for the 1st matches then.
                if (selectedGridDate.equals(input_mydate_for_jsoncall)) {
                    today = "yes";
                    Log.v("today_if", today);
                }
                // The tapped date, the student id and the current request date are committed
                // synchronously under fixed keys, before the adapter call at the end of this
                // handler.
                editor = preferences.edit();
                editor.putString("studentdate", selectedGridDate);
                editor.putString("studentid", studentid);
                editor.putString("input_mydate_for_jsoncall", input_mydate_for_jsoncall);
                editor.commit();
                String datearr[] = selectedGridDate.split("-");
                String date = datearr[2];
                // Leading zeros are stripped before parsing; "05" becomes "5" and gives 5, while
                // "10" is left unchanged.
                date = date.replaceFirst("^0*", "");
                int choosenDate = Integer.parseInt(date);
                // The first row can show trailing days of the previous month, and the last rows
                // can show leading days of the next one. A day above 10 near the top, or below 7
                // near the bottom, is taken as an overflow cell and the month is moved to it and
                // loaded. For example, the 30th at position 3 goes back one month.
                if (choosenDate > 10 && position < 8) {
                    // This path moves the month without disabling the arrows, so they stay enabled
                    // while this request runs.
                    setPreviousMonth();
                    refreshCalendar();
                    new Attendance_list().execute();
                } else if (choosenDate < 7 && position > 28) {
                    setNextMonth();
                    refreshCalendar();
                    new Attendance_list().execute();
                }
                ((CalendarAdapter) parent.getAdapter()).getPositionList(selectedGridDate, getActivity());
            }
        });
        return rootView;
    }

    /**
     * This moves cal_month forward one month, wrapping December to January of the next year on day
     * 1. It also updates the date sent with the next request. The day is first set to the 1st, so
     * a day like the 31st cannot roll over into the month after the new one.
     */
    protected void setNextMonth() {
        cal_month.set(GregorianCalendar.DAY_OF_MONTH, 1);
        // For GregorianCalendar the actual maximum month is December (11). So December of year Y
        // becomes January (0) of Y+1 on day 1, and any other month just adds one.
        if (cal_month.get(GregorianCalendar.MONTH) == cal_month
                .getActualMaximum(GregorianCalendar.MONTH)) {
            cal_month.set((cal_month.get(GregorianCalendar.YEAR) + 1),
                    cal_month.getActualMinimum(GregorianCalendar.MONTH), 1);
        } else {
            cal_month.set(GregorianCalendar.MONTH,
                    cal_month.get(GregorianCalendar.MONTH) + 1);
        }
        Log.e("cal_month", "" + cal_month);
        Date d1 = new Date(cal_month.getTime().getTime());
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        // After the move, the request date is the 1st of the new month, for example yyyy-04-01
        // after March. The next Attendance_list sends that date.
        input_mydate_for_jsoncall = df1.format(d1.getTime());
    }

    /**
     * Moves cal_month back one month on day 1 and sets input_mydate_for_jsoncall to that 1st.
     * January (0) of year Y wraps to December (11) of Y-1, so the request date ends in -12-01.
     * Setting the day to 1 first keeps, for example, the 31st from rolling into the wrong month.
     */
    protected void setPreviousMonth() {
        cal_month.set(GregorianCalendar.DAY_OF_MONTH, 1);
        if (cal_month.get(GregorianCalendar.MONTH) == cal_month
                .getActualMinimum(GregorianCalendar.MONTH)) {
            cal_month.set((cal_month.get(GregorianCalendar.YEAR) - 1),
                    cal_month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            cal_month.set(GregorianCalendar.MONTH,
                    cal_month.get(GregorianCalendar.MONTH) - 1);
        }
        Log.e("cal_month", "" + cal_month);
        Date d1 = new Date(cal_month.getTime().getTime());
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        input_mydate_for_jsoncall = df1.format(d1.getTime());
    }

    /**
     * Redraws the existing adapter and the header for the current cal_month. Before the first
     * response both cal_adapter and tv_month are null. The exception is then caught and printed,
     * and the grid is left unchanged until onPostExecute builds an adapter.
     */
    public void refreshCalendar() {
        try {
            cal_adapter.refreshDays();
            cal_adapter.notifyDataSetChanged();
            tv_month.setText(android.text.format.DateFormat.format("MMMM yyyy", cal_month));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a lowercase three-letter day name to a Calendar day-of-week number, "sun" 1 through
     * "fri" 6, and appends it to intvaluedays. Any other text falls to the last branch and adds 7,
     * including "sat", "Sun" or an empty string. A name that appears twice is added twice.
     */
    public void conversion(String day_char) {
        if (day_char.equals("sun")) {
            intvaluedays.add(1);
        } else if (day_char.equals("mon")) {
            intvaluedays.add(2);
        } else if (day_char.equals("tue")) {
            intvaluedays.add(3);
        } else if (day_char.equals("wed")) {
            intvaluedays.add(4);
        } else if (day_char.equals("thu")) {
            intvaluedays.add(5);
        } else if (day_char.equals("fri")) {
            intvaluedays.add(6);
        } else {
            intvaluedays.add(7);
        }
    }

    /**
     * Inclusive on both ends: a test date equal to the start or end instant counts as inside, and
     * only strictly earlier or later instants are outside.
     */
    boolean isWithinRange(Date testDate, Date startDate, Date endDate) {
        return !(testDate.before(startDate) || testDate.after(endDate));
    }

    /**
     * The view is made focusable and takes focus here so that its key listener receives the back
     * key. This is set on every resume, after the view exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Handle the back key to return to the previous screen
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is acted on. The back release replaces the container and
                // returns true, which consumes it, so the press is not passed on. The press itself
                // and other keys return false.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (redirection) {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.container_body, new NotificationFragment());
                            transaction.commit();
                        } else {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            Fragment studentDetailFragment = new StudentListFragment();
                            Bundle extras = new Bundle();
                            // The student list is opened with checkWhichButtonClicked set to 0.
                            // This is the only argument this screen gives it.
                            extras.putInt("checkWhichButtonClicked", 0);
                            studentDetailFragment.setArguments(extras);
                            transaction.replace(R.id.container_body, studentDetailFragment);
                            transaction.commit();
                        }
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
    }

    //Permission result handling starts here....//
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Permission granted.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "The app was not allowed to get your phone state. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_ACCESS_FINE_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Permission granted.", Toast.LENGTH_SHORT).show();
                } else {
                    requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_FINE_LOCATION);
                    Toast.makeText(context, "The app was not allowed to get your location. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_WRITE_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Permission granted.", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    //Permission result handling ends here....//

    public class Attendance_list extends AsyncTask<String, String, String> {
        /**
         * Each task posts the current request date once and rebuilds the whole month on the UI
         * thread. The work and the UI updates rely on the fragment's fields, not on execute()
         * parameters.
         */
        private String customer_api_key;
        private ProgressDialog pd;

        /**
         * Runs on the UI thread before the request. onPostExecute hides the bar again on success,
         * on failure and when parsing throws.
         */
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Returns the response body, or null when the request fails or the status is not 200.
         */
        @Override
        protected String doInBackground(String... params) {
            // The endpoint comes from JsonParsingURL. Only a connection timeout of 5000 ms is
            // configured on the client.
            String attendance_count_url = jsonParsingURL.absent_days_url;
            HttpClient client;
            try {
                client = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
                HttpPost post = new HttpPost(attendance_count_url);
                // The body is a JSON object such as
                // {"date":"yyyy-MM-dd","admission_num":…,"customer_id":…,"api_key":…,"language":"en"}.
                // The language is the two-letter code of the device's default locale.
                JSONObject request = new JSONObject();
                request.put("date", input_mydate_for_jsoncall);
                request.put("admission_num", admission_num);
                request.put("customer_id", customer_id);
                request.put("api_key", api_key);
                request.put("language", Locale.getDefault().getLanguage());
                StringEntity postingString = new StringEntity(request.toString());
                post.setEntity(postingString);
                HttpResponse response = client.execute(post);
                // Any status other than 200 throws into the general catch below, so the task
                // returns null, the same as a network or JSON failure.
                int status = response.getStatusLine().getStatusCode();
                // Checking for internet errors.
                if (status != HttpStatus.SC_OK) {
                    throw new Exception("Internet error " + status);
                } else {
                    HttpEntity responseEntity = response.getEntity();
                    String responseString = EntityUtils.toString(responseEntity);
                    // The body is also kept in attendance_response. The onPostExecute steps below
                    // read their own argument, not this field.
                    attendance_response = responseString;
                    Log.e("responseJsonObject", responseString.toString());
                    return responseString;
                }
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
        protected void onPostExecute(String result) {
            // Hidden first, so the bar disappears even when parsing below throws.
            progressBar.setVisibility(View.INVISIBLE);
            try {
                // result is this request's own body. On a failure it is null, reading it throws
                // and the outer catch shows the month empty, not an earlier month's data.
                JSONObject json = null;
                try{
                    // If the body is not valid JSON, json stays null. The first read from it then
                    // throws into the outer catch.
                    json = new JSONObject(result);
                }catch(JSONException e){
                    e.printStackTrace();
                }
                try {
                    // Each key is read in its own try. A missing key prints the error and leaves
                    // that field with the value from the previous response.
                    result_boolean = json.getBoolean("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.v("result_cal", String.valueOf(result_boolean));
                try {
                    message_response = json.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The shared preferences are fetched again and this editor collects the status
                // flag and trip times, which are committed together further down.
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
                editor = preferences.edit();
                try {
                    attendance_status_flag = json.getString("attendance_status_flag");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty flag is stored as "0", and a non-empty one is stored as received, under
                // "attendance_status_flag".
                if (attendance_status_flag.length() == 0) {
                    Log.v("flag_length", "null");
                    attendance_status_flag = "0";
                    Log.v("attendance_status_flag", attendance_status_flag);
                    editor.putString("attendance_status_flag", attendance_status_flag);
                } else {
                    Log.v("attendance_status_flag", attendance_status_flag);
                    editor.putString("attendance_status_flag", attendance_status_flag);
                }
                // The value may be an object or an array. As an object, its pickup and drop times
                // are stored, with "0" for any absent key, and the array read then fails. As an
                // array, the object read fails, and an empty array stores "0" for both. A missing
                // key or JSON null skips both and keeps the earlier stored times.
                if (!json.isNull("trip_start_time")) {
                    JSONObject trip_start_time_array1 = null;
                    try {
                        trip_start_time_array1 = json.getJSONObject("trip_start_time");
                        if(trip_start_time_array1.has("pickup")) {
                            try {
                                pickupTime = trip_start_time_array1.getString("pickup");
                                editor.putString("pickup_time", pickupTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            pickupTime = "0";
                            editor.putString("pickup_time", pickupTime);
                        }
                        if(trip_start_time_array1.has("drop")) {
                            try {
                                dropTime = trip_start_time_array1.getString("drop");
                                editor.putString("drop_time", dropTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            dropTime = "0";
                            editor.putString("drop_time", dropTime);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONArray trip_start_time_array = json.getJSONArray("trip_start_time");
                        if (trip_start_time_array.length() == 0) {
                            pickupTime = "0";
                            editor.putString("pickup_time", pickupTime);
                            dropTime = "0";
                            editor.putString("drop_time", dropTime);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Commits the status flag and any trip times in one synchronous write, before the
                // calendar data is built.
                editor.commit();
                // On success a fresh static collection and weekend list are built, so nothing from
                // an earlier month remains. The three fallbacks further down also build empty
                // ones.
                if (result_boolean == true) {
                    CalendarCollection.date_collection_arr = new ArrayList<CalendarCollection>();
                    intvaluedays = new ArrayList<>();
                    //Weekend starting
                    String weekend_day_name = null;
                    try {
                        // weekend_days is a comma-separated list of names. For example, "fri, sat"
                        // splits into "fri" and " sat", and after trimming conversion adds 6 and
                        // then 7.
                        weekend_day_name = json.getString("weekend_days").trim();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    weekends = weekend_day_name.split(",");
                    for (int i = 0; i < weekends.length; i++) {
                        Log.e("weekends[i]", weekends[i]);
                        conversion(weekends[i].toString().trim());
                    }
                    //Weekend end
                    //Attendance starting
                    JSONArray attendance_array = null;
                    try {
                        attendance_array = json.getJSONArray("attendance");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (attendance_array.length() != 0) {
                        for (int i = 0; i < attendance_array.length(); i++) {
                            JSONObject attendance_object = null;
                            try {
                                attendance_object = attendance_array.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String attendance_date = null;
                            try {
                                attendance_date = attendance_object.getString("date");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //Fetching PickUp punch in time
                            JSONObject pickup = null;
                            try {
                                pickup = attendance_object.getJSONObject("pickup");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String pickup_punch_in = null;
                            try {
                                pickup_punch_in = pickup.getString("punch_in_time");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.v("pickup_punch_in_time", pickup_punch_in);
                            // An empty punch-in time is first stored as the text "null". The later
                            // write in this same loop stores the received value under the same
                            // key, and each entry overwrites the previous one. So after the loop
                            // both punch keys hold the last entry's times.
                            if (pickup_punch_in.length() == 0) {
                                preferences = PreferenceManager.getDefaultSharedPreferences(context);
                                editor = preferences.edit();
                                editor.putString("pickup_punch_in_time", "null");
                                editor.commit();
                            } else {
                                preferences = PreferenceManager.getDefaultSharedPreferences(context);
                                editor = preferences.edit();
                                editor.putString("pickup_punch_in_time", pickup_punch_in);
                                editor.commit();
                            }
                            //Fetching drop punch out time
                            JSONObject drop = null;
                            try {
                                drop = attendance_object.getJSONObject("drop");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String drop_punch_out = null;
                            try {
                                drop_punch_out = drop.getString("punch_out_time");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.v("drop_punch_out_time", drop_punch_out);
                            preferences = PreferenceManager.getDefaultSharedPreferences(context);
                            editor = preferences.edit();
                            editor.putString("pickup_punch_in_time", pickup_punch_in);
                            editor.putString("drop_punch_out_time", drop_punch_out);
                            editor.commit();
                            // One attendance cell per entry. Its text is the pickup and drop
                            // objects serialised and joined by "#", and it is tagged with the
                            // attendance indicator string.
                            CalendarCollection.date_collection_arr.add(new CalendarCollection(attendance_date, pickup.toString()+"#"+drop.toString(), context.getString(R.string.attendance_indicator)));
                        }
                        preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        editor = preferences.edit();
                        // Records whether this month's response carried any attendance: "not_null"
                        // when there was at least one entry, and "null" for an empty array.
                        editor.putString("attendance_array", "not_null");
                        editor.commit();
                    } else if (attendance_array.length() == 0) {
                        preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        editor = preferences.edit();
                        editor.putString("attendance_array", "null");
                        editor.commit();
                    }
                    //Attendance ending
                    //Holiday starting
                    JSONArray holiday_array_shared = null;
                    try {
                        holiday_array_shared = json.getJSONArray("holidays");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Each holiday becomes one cell, holding the holiday's date and name and
                    // tagged with the holiday indicator.
                    if (holiday_array_shared.length() != 0) {
                        for (int i = 0; i < holiday_array_shared.length(); i++) {
                            JSONObject holiday_array_object = null;
                            try {
                                holiday_array_object = holiday_array_shared.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String holiday_name_object = null;
                            try {
                                holiday_name_object = holiday_array_object.getString("holiday_name");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String holiday_date_object = null;
                            try {
                                holiday_date_object = holiday_array_object.getString("holiday_date");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            CalendarCollection.date_collection_arr.add(new CalendarCollection(holiday_date_object, holiday_name_object, context.getString(R.string.holiday_indicator)));
                        }
                    }
                    //Holiday ending
                    //Vacation starting
                    JSONArray vacation_array_shared = null;
                    try {
                        vacation_array_shared = json.getJSONArray("vacation");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Each vacation is expanded into one cell per day from its start date to its
                    // end date, inclusive, all carrying the vacation name.
                    if (vacation_array_shared.length() != 0) {
                        for (int i = 0; i < vacation_array_shared.length(); i++) {
                            JSONObject vacation_object = null;
                            try {
                                vacation_object = vacation_array_shared.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String vacation_name = null;
                            try {
                                vacation_name = vacation_object.getString("vacation_name");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String vacation_start_date = null;
                            try {
                                vacation_start_date = vacation_object.getString("vacation_start_date");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String vacation_end_date = null;
                            try {
                                vacation_end_date = vacation_object.getString("vacation_end_date");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The loop steps from the start date's midnight by 1000*60*60*24 =
                            // 86,400,000 ms, a value that fits in an int. Start on the 10th and
                            // end on the 12th gives three dates, the 10th, 11th and 12th. An end
                            // date before the start adds none.
                            List<Date> dates = new ArrayList<Date>();
                            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = null;
                            Date endDate2 = null;
                            try {
                                date = df1.parse(vacation_start_date);
                                endDate2 = df1.parse(vacation_end_date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            long endtime2 = endDate2.getTime();
                            long curTime2 = date.getTime();
                            while (curTime2 <= endtime2) {
                                dates.add(new Date(curTime2));
                                curTime2 += 1000 * 60 * 60 * 24;
                            }
                            for (int j = 0; j <= dates.size() - 1; j++) {
                                String DateToStr = df1.format(dates.get(j));
                                Log.e("dateisssssss", "" + DateToStr);
                                CalendarCollection.date_collection_arr.add(new CalendarCollection(DateToStr, vacation_name, context.getString(R.string.vacation_indicator)));
                            }
                        }
                    }
                    //Vacation ending
                    //Leaves starting
                    JSONArray leaves_array_shared = null;
                    try {
                        leaves_array_shared = json.getJSONArray("leaves");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Leaves are expanded day by day in the same way. Each day's cell carries the
                    // whole leave object as JSON text, not just a name.
                    if (leaves_array_shared.length() != 0) {
                        for (int i = 0; i < leaves_array_shared.length(); i++) {
                            JSONObject leaves_array_object = null;
                            try {
                                leaves_array_object = leaves_array_shared.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String leave_from_date = null;
                            try {
                                leave_from_date = leaves_array_object.getString("leave_from_date");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String leave_to_date = null;
                            try {
                                leave_to_date = leaves_array_object.getString("leave_to_date");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            List<Date> dates = new ArrayList<Date>();
                            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = null;
                            Date endDate2 = null;
                            try {
                                date = df1.parse(leave_from_date);
                                endDate2 = df1.parse(leave_to_date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            long endtime2 = endDate2.getTime();
                            long curTime2 = date.getTime();
                            while (curTime2 <= endtime2) {
                                dates.add(new Date(curTime2));
                                curTime2 += 1000 * 60 * 60 * 24;
                            }
                            for (int j = 0; j <= dates.size() - 1; j++) {
                                String DateToStr = df1.format(dates.get(j));
                                Log.e("dateisssssss", "" + DateToStr);
                                CalendarCollection.date_collection_arr.add(new CalendarCollection(DateToStr, leaves_array_object.toString(), context.getString(R.string.leave_indicator)));
                            }
                        }
                    }
                    //Leaves ending
                    //School events starting
                    JSONArray school_evets_array_shared = null;
                    try {
                        school_evets_array_shared = json.getJSONArray("school_evets");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // School events are expanded day by day from their start date to their end
                    // date, each cell carrying the event name and the school events indicator.
                    if (school_evets_array_shared.length() != 0) {
                        for (int i = 0; i < school_evets_array_shared.length(); i++) {
                            JSONObject school_evets_array_object = null;
                            try {
                                school_evets_array_object = school_evets_array_shared.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String school_event_name = null;
                            try {
                                school_event_name = school_evets_array_object.getString("school_event_name");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String school_event_start_date = null;
                            try {
                                school_event_start_date = school_evets_array_object.getString("school_event_start_date");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String school_event_end_date = null;
                            try {
                                school_event_end_date = school_evets_array_object.getString("school_event_end_date");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            List<Date> dates3 = new ArrayList<Date>();
                            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                            Date date3 = null;
                            Date endDate3 = null;
                            try {
                                date3 = df1.parse(school_event_start_date);
                                endDate3 = df1.parse(school_event_end_date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            long endtime3 = endDate3.getTime();
                            long curTime3 = date3.getTime();
                            while (curTime3 <= endtime3) {
                                dates3.add(new Date(curTime3));
                                curTime3 += 1000 * 60 * 60 * 24;
                            }
                            for (int k = 0; k <= dates3.size() - 1; k++) {
                                String DateToStr1 = df1.format(dates3.get(k));
                                Log.e("schoolevents", "" + DateToStr1);
                                CalendarCollection.date_collection_arr.add(new CalendarCollection(DateToStr1, school_event_name, context.getString(R.string.school_events_indicator)));
                            }
                        }
                    }
                    //School events ending
                    Log.e("intvaluedays_if", "" + intvaluedays);
                    // A new adapter is built over the freshly filled static list, the weekend
                    // numbers and the student details. Installing it below replaces the grid the
                    // arrows refreshed earlier.
                    cal_adapter = new CalendarAdapter(context, cal_month, CalendarCollection.date_collection_arr, intvaluedays, image_name_url, studentName, getActivity());
                    preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    editor = preferences.edit();
                    editor.putString("image_name_url", image_name_url);
                    tv_month = (TextView) rootView.findViewById(R.id.tv_month);
                    tv_month.setText(android.text.format.DateFormat.format(
                            "MMMM yyyy", cal_month));
                    gridview.setAdapter(cal_adapter);
                } else {
                    Log.e("intvaluedays_else", "" + intvaluedays);
                    CalendarCollection.date_collection_arr = new ArrayList<CalendarCollection>();
                    intvaluedays = new ArrayList<>();
                    cal_adapter = new CalendarAdapter(context, cal_month, CalendarCollection.date_collection_arr, intvaluedays, image_name_url, studentName, getActivity());
                    tv_month = (TextView) rootView.findViewById(R.id.tv_month);
                    tv_month.setText(android.text.format.DateFormat.format("MMMM yyyy", cal_month));
                    gridview.setAdapter(cal_adapter);
                }
            } catch (Exception e) {
                Log.e("intvaluedays_catch", "" + intvaluedays);
                CalendarCollection.date_collection_arr = new ArrayList<CalendarCollection>();
                intvaluedays = new ArrayList<>();
                cal_adapter = new CalendarAdapter(context, cal_month, CalendarCollection.date_collection_arr, intvaluedays, image_name_url, studentName, getActivity());
                tv_month = (TextView) rootView.findViewById(R.id.tv_month);
                tv_month.setText(android.text.format.DateFormat.format("MMMM yyyy", cal_month));
                gridview.setAdapter(cal_adapter);
                e.printStackTrace();
            }
            // Both arrows are enabled here. The academic-edge checks below can then disable one of
            // them again.
            next.setEnabled(true);
            previous.setEnabled(true);
            CharSequence dicision_date = DateFormat.format("yyyy-MM-dd", cal_month);
            Log.e("dicision_date",""+dicision_date);
            // The year and month of the academic bounds and of cal_month are compared as split
            // text. For example, a start of yyyy-06-01 matches a shown month of yyyy-06 in the
            // same year.
            String get_start_date[] = academic_year_start_date.split("-");
            String get_end_date[] = academic_year_end_date.split("-");
            String get_calendar_date[] = dicision_date.toString().split("-");
            Configuration config = getResources().getConfiguration();
            previous.setImageResource(R.drawable.right_arrow_white);
            next.setImageResource(R.drawable.left_arrow_white);
            // These two calls run after the two above, so they set the images that remain:
            // previous shows the left arrow and next the right arrow.
            previous.setImageResource(R.drawable.left_arrow_white);
            next.setImageResource(R.drawable.right_arrow_white);
            // In the academic start month only the previous arrow is disabled and shown grey, and
            // in the end month only the next arrow is. If both bounds fall in the same month, the
            // start check wins and next stays enabled.
            if (get_start_date[0].equals(get_calendar_date[0]) && get_start_date[1].equals(get_calendar_date[1])) {
                previous.setEnabled(false);
                next.setEnabled(true);
                previous.setImageResource(R.drawable.right_arrow_grey);
                previous.setImageResource(R.drawable.left_arrow_grey);
            } else if (get_end_date[0].equals(get_calendar_date[0]) && get_end_date[1].equals(get_calendar_date[1])) {
                previous.setEnabled(true);
                next.setEnabled(false);
                next.setImageResource(R.drawable.left_arrow_grey);
                next.setImageResource(R.drawable.right_arrow_grey);
            }
            // The steps above run after the UI state has been restored, whatever the response.
            super.onPostExecute(result);
        }
    }
}
