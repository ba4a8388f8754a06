/*
 * Shows one student's leave records, picked either by a month from the academic year or directly
 * by a date passed in the arguments. With the "redirection" argument true, onCreateView starts a
 * Leave_details request at once for the month ending on the given "date". Otherwise it counts the
 * months between the stored academic year start and end, fills a grid with month and year labels,
 * and a tap on a cell requests that month. Leave_details builds the JSON body in onPreExecute and
 * posts it in the background, keeping the reply in responseObject. onPostExecute then copies each
 * leave into the parallel list fields and passes them in a Bundle to LeaveDetailsListingFragment.
 * The back key returns to LeaveFragment.
 */
package com.torvobex.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvobex.parent.R;
import com.torvobex.parent.adapter.LeaveMonthsShowingAdapter;
import com.torvobex.parent.adapter.StudentListAdapter;
import com.torvobex.parent.model.ModelclassLeaveShowingMonths;
import com.torvobex.parent.utils.ConnectionDetector;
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

public class LeaveDetailsFragment extends Fragment {

    Context context;
    JsonParsingURL jsonParsingURL;
    Typeface type;
    /**
     * True when the arguments ask for the leave listing of a given date instead of the month grid;
     * it is passed on unchanged to the listing fragment.
     */
    boolean redirection = false;
    JSONObject objJsonObject;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute; it is not reset
     * between requests.
     */
    JSONObject responseObject;
    String student_name, student_id, studentName;
    String customer_id;
    String api_key;

    /**
     * Parallel lists: index i in every list describes the same leave, appended in the order of the
     * reply's "list" array.
     */
    ArrayList<String> leave_type = new ArrayList<String>();
    ArrayList<String> leave_mode = new ArrayList<String>();

    ArrayList<String> leave_id = new ArrayList<String>();
    ArrayList<String> leave_reason = new ArrayList<String>();
    ArrayList<String> leave_student_id = new ArrayList<String>();
    ArrayList<String> leave_from_date = new ArrayList<String>();
    ArrayList<String> leave_to_date = new ArrayList<String>();
    ArrayList<String> leave_no_of_days = new ArrayList<String>();
    ArrayList<String> leave_apply_date = new ArrayList<String>();
    ArrayList<String> student_class = new ArrayList<String>();
    ArrayList<String> student_admission_num = new ArrayList<String>();
    ArrayList<String> student_profilepicture = new ArrayList<String>();
    ArrayList<String> leave_status = new ArrayList<String>();

    String profile, admissionNo;
    Intent intent;
    SharedPreferences preferences;
    TextView title;

    String[] months_array;
    GridView gridView;
    TextView student_title;
    ImageView student_photo;
    ImageLoader imageLoader;
    ProgressBar progressBar;
    String jsonResponse;
    StudentListAdapter adapter;
    View rootView;
    ConnectionDetector cd;
    List<ModelclassLeaveShowingMonths> modelclassLeaveShowingMonths;
    SweetAlertDialog pDialog;
    SharedPreferences datePreferences;
    int checkWhichButtonClicked;

    public LeaveDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = this.getActivity();
        jsonParsingURL = new JsonParsingURL();
        months_array = new String[]{getActivity().getString(R.string.jan), getActivity().getString(R.string.feb), getActivity().getString(R.string.mar), getActivity().getString(R.string.apr), getActivity().getString(R.string.may_), getActivity().getString(R.string.jun),
                getActivity().getString(R.string.jul), getActivity().getString(R.string.aug), getActivity().getString(R.string.sep), getActivity().getString(R.string.oct), getActivity().getString(R.string.nov), getActivity().getString(R.string.dec)};
        imageLoader = new ImageLoader(context);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        customer_id = preferences.getString("customer_id", "0");
        api_key = preferences.getString("api_key", "0");

        // getArguments() must be set by the caller; a fragment created without arguments throws
        // here.
        redirection = getArguments().getBoolean("redirection");
        student_id = getArguments().getString("student_id");
        student_name = getArguments().getString("student_name");
        profile = getArguments().getString("profile");

        // In this branch the progress bar must be assigned before execute(), because execute()
        // runs onPreExecute synchronously on this thread and that makes the bar visible.
        if (redirection) {
            /*Inflate leave listing layout and load the leaves for the given date*/
            String modified_date = getArguments().getString("date");
            rootView = inflater.inflate(R.layout.layout_leave_listing, container, false);

            Drawable progressDrawable = getResources().getDrawable(R.drawable.custom_progress_bar);
            progressBar = (ProgressBar) rootView.findViewById(R.id.simpleProgressBar);
            progressBar.setProgressDrawable(progressDrawable);
            progressBar.getIndeterminateDrawable().setColorFilter(0xff43b8d5, PorterDuff.Mode.MULTIPLY);
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.bringToFront();

            new Leave_details(modified_date).execute();

        } else {
            /*Inflate the grid of months of the academic year*/
            rootView = inflater.inflate(R.layout.leave_month_showing_gridview, container, false);
            gridView = (GridView) rootView.findViewById(R.id.leavemonthshowing_View);

            student_title = (TextView) rootView.findViewById(R.id.studenttitle_details);
            student_title.setText(student_name);
            student_photo = (ImageView) rootView.findViewById(R.id.student_photo_tv);
            // The photo URL is the parser's domainURL followed by the relative path from the
            // "profile" argument.
            imageLoader.DisplayImage(jsonParsingURL.domainURL + profile, student_photo);

            // These names the local preferences declared above, not the field; the dates must be
            // yyyy-MM-dd, and an empty or malformed value makes the month count 0 and leaves the
            // grid empty.
            String sStartDate = preferences.getString("academic_year_start_date", "");
            String sEnddate = preferences.getString("academic_year_end_date", "");
            Log.e("mydatessssss", sStartDate + sEnddate);
            int no_of_months = find_months_and_years(sStartDate, sEnddate);
            Log.e("monthscount", "" + no_of_months);
            addMonthDetails(no_of_months, sStartDate, sEnddate);
        }

        // Runs for both branches and rebinds progressBar from the inflated root, hiding it until a
        // request starts.
        Drawable progressDrawable = getResources().getDrawable(R.drawable.custom_progress_bar);
        progressBar = (ProgressBar) rootView.findViewById(R.id.simpleProgressBar);
        progressBar.setProgressDrawable(progressDrawable);
        progressBar.getIndeterminateDrawable().setColorFilter(0xff43b8d5, PorterDuff.Mode.MULTIPLY);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.bringToFront();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.setLogo(null);
        actionBar.setTitle(getActivity().getString(R.string.leave_details));
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // The root view takes focus so its key listener sees the back key; acting only on
        // ACTION_UP handles a press once.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Fragment fragment = new LeaveFragment();
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.container_body, fragment);
                    ft.commit();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * m is a zero-based Calendar month, which matches the index of months_array used by the grid
     * click; the result is the month's last day as yyyy/MM/dd, e.g. month 1 of a leap year gives
     * day 29.
     */
    private static String getDate(int m, int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, m);
        // getActualMaximum is read after YEAR and MONTH are set so February reflects leap years.
        // The day is set to the 1st first, so that today's day (e.g. the 31st) cannot roll the
        // month over.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        // getTime() resolves the fields set above into one instant, which the formatter renders.
        Date currMonLastDay = cal.getTime();
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy/MM/dd");
        return formatter1.format(currMonLastDay);
    }

    /**
     * Returns true only when an active network is connected or connecting and the Wi-Fi or mobile
     * network also is; any other network type yields false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = conMgr.getActiveNetworkInfo();
        if (activeNetworkInfo != null
                && activeNetworkInfo.isConnectedOrConnecting()) {
            //if connected with internet
            NetworkInfo networkInfo_WIFI = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo networkInfo_MOBILE = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((networkInfo_MOBILE != null && networkInfo_MOBILE.isConnectedOrConnecting())
                    || (networkInfo_WIFI != null && networkInfo_WIFI.isConnectedOrConnecting())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Counts months inclusively from the start month to the end month, ignoring days. For a start
     * in June of year Y and an end in March of Y+1: 1*12 + 2 (March, zero-based) = 14, minus 5
     * (June) = 9, plus 1 gives 10. A parse failure returns 0.
     */
    private int find_months_and_years(String sStartDate, String sEnddate) {
        int months = 0;
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date startdate, enddate;
        try {
            startdate = myFormat.parse(sStartDate);
            enddate = myFormat.parse(sEnddate);
            Calendar cal1 = new GregorianCalendar();
            cal1.setTime(startdate);
            Calendar cal2 = new GregorianCalendar();
            cal2.setTime(enddate);
            int months_and_years = (cal2.get(Calendar.YEAR) - cal1.get(Calendar.YEAR)) * 12 + cal2.get(Calendar.MONTH);
            months = months_and_years - cal1.get(Calendar.MONTH) + 1;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return months;
    }

    /**
     * count 0 or less leaves the grid without adapter or listener. Only the start year and month
     * are used; end_date's parts are read but do not bound the loop.
     */
    private void addMonthDetails(int count, String start_date, String end_date) {
        if (count > 0) {
            String[] startDate = start_date.split("-");
            String[] endDate = end_date.split("-");
            String start_month = startDate[1];
            String end_month = endDate[1];
            String start_year = startDate[0];
            String end_year = endDate[0];
            ArrayList<String> monthsForGridview = new ArrayList<String>();
            ArrayList<String> yearForGridview = new ArrayList<String>();

            int year = Integer.parseInt(start_year);
            int j = Integer.parseInt(start_month);
            int i = Integer.parseInt(start_month) + count;
            // Walks count consecutive month numbers from the start month. With start month 6 and
            // count 10, i1 runs 6 to 15, and i1 % 12 gives 6..11, then 0 (mapped to 12), 1, 2, 3,
            // so the labels run from June through March.
            for (int i1 = j; i1 < i; i1++) {
                int month = i1 % 12;
                if (month == 0) {
                    month = 12;
                }
                monthsForGridview.add(months_array[month - 1]);
                yearForGridview.add(Integer.toString((year)));
                // The year advances after the December label is added, so the cells after it carry
                // the next year; the label is compared with the current R.string.dec text, the
                // same source months_array was built from.
                if (months_array[month - 1].toString().equals(context.getString(R.string.dec).toString())) {
                    year = year + 1;
                }
            }
            Log.e("monthsForGridview", monthsForGridview.toString());
            Log.e("yearForGridview", yearForGridview.toString());

            // One model per grid cell, pairing the label at index j1 with the year at the same
            // index.
            modelclassLeaveShowingMonths = new ArrayList<ModelclassLeaveShowingMonths>();
            for (int j1 = 0; j1 < monthsForGridview.size(); j1++) {

                ModelclassLeaveShowingMonths modelclassLeaveYearwise = new ModelclassLeaveShowingMonths(monthsForGridview.get(j1), yearForGridview.get(j1));
                modelclassLeaveShowingMonths.add(modelclassLeaveYearwise);
            }
            LeaveMonthsShowingAdapter leaveMonthsShowingAdapter = new LeaveMonthsShowingAdapter(context, R.layout.list_item, modelclassLeaveShowingMonths);
            gridView.setAdapter(leaveMonthsShowingAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    // Recovers the zero-based month index by matching the tapped cell's label
                    // against months_array; each matching label starts a request for that month's
                    // last day.
                    for (int t = 0; t < months_array.length; t++) {
                        if (months_array[t].toString().equals(modelclassLeaveShowingMonths.get(position).getMonth().toString())) {
                            String date = getDate(t, Integer.parseInt(modelclassLeaveShowingMonths.get(position).getYear().toString()));
                            // getDate returns yyyy/MM/dd; the slashes become dashes so
                            // Leave_details can split on "-", e.g. a February cell in a leap year
                            // becomes year-02-29.
                            final String modified_date = date.replaceAll("/", "-");
                            try {
                                // The check runs before each request; without a network only a
                                // toast is shown and no task starts.
                                if (isConnected(context)) {
                                    new Leave_details(modified_date).execute();
                                } else {
                                    Toast.makeText(context, context.getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * An inner class so the task can read and fill the fragment's fields; each instance handles
     * one month, given by the last day of the range.
     */
    public class Leave_details extends AsyncTask<String, String, String> {
        /**
         * The URL is read from jsonParsingURL when the task is created, so jsonParsingURL must
         * already be assigned (onCreateView does this first).
         */
        String URL = jsonParsingURL.leave_details;
        String leave_end_date;

        Leave_details(String leave_end_date) {
            this.leave_end_date = leave_end_date;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // leave_end_date must be yyyy-MM-dd; the range start is the first day of the same
            // month, e.g. year-02-29 gives year-02-01.
            String[] sDate = leave_end_date.split("-");
            String sStartDate = sDate[0] + "-" + sDate[1] + "-01";
            objJsonObject = new JSONObject();
            try {
                objJsonObject.put("customer_id", customer_id);
                objJsonObject.put("api_key", api_key);
                objJsonObject.put("student_id", student_id);
                objJsonObject.put("leave_start_date", sStartDate);
                objJsonObject.put("leave_end_date", leave_end_date);
                // The language is read when the task starts, so a later locale change affects only
                // later requests.
                String language = Locale.getDefault().getLanguage();
                objJsonObject.put("language", language);
                Log.e("objJsonObjectvaluees", objJsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                HttpClient httpclient = new DefaultHttpClient();
                // Only the connection timeout is set (10 seconds); reading the response has no
                // limit here.
                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000);
                HttpPost httppost = new HttpPost(URL);
                httppost.setEntity(new StringEntity(objJsonObject.toString()));
                HttpResponse response = httpclient.execute(httppost);
                int httpresponseCode = response.getStatusLine().getStatusCode();
                // Only status 200 is parsed; any other status is thrown, and every failure is
                // caught and logged, which leaves responseObject unchanged and returns null.
                if (httpresponseCode == HttpStatus.SC_OK) {
                    String responsestr = EntityUtils.toString(response.getEntity());
                    responseObject = new JSONObject(responsestr);
                    Log.e("responseJsonObject", responseObject.toString());
                } else {
                    throw new Exception("Internet error " + httpresponseCode);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is always null; onPostExecute relies on the responseObject field
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            // The bar is hidden before the response is checked, so it also disappears when the
            // request failed.
            progressBar.setVisibility(View.INVISIBLE);
            if (responseObject != null) {
                String message = null;
                try {
                    // The server's "message" is toasted whether or not "result" is true; a missing
                    // key only skips the toast.
                    message = responseObject.getString("message");
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                boolean result = false;
                try {
                    // A missing or non-boolean "result" leaves this false, so nothing is parsed
                    // and no navigation happens.
                    result = responseObject.getBoolean("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result && getActivity() != null) {
                    JSONArray leaveArray = new JSONArray();
                    try {
                        leaveArray = responseObject.getJSONArray("list");
                        int j;
                        // Each entry appends one value to every parallel list; a missing key ends
                        // the loop through the catch below, and navigation still follows with what
                        // was read.
                        for (j = 0; j < leaveArray.length(); j++) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject = leaveArray.getJSONObject(j);
                            // student_name and profile are overwritten by each entry, so the last
                            // entry's values are passed on.
                            student_name = jsonObject.getString("student_name");
                            profile = jsonObject.getString("profile_pic");
                            leave_id.add(jsonObject.getString("leave_id"));
                            leave_reason.add(jsonObject.getString("leave_reason"));
                            leave_student_id.add(jsonObject.getString("leave_student_id"));
                            leave_from_date.add(jsonObject.getString("leave_from_date"));
                            leave_to_date.add(jsonObject.getString("leave_to_date"));
                            leave_no_of_days.add(jsonObject.getString("leave_no_of_days"));
                            leave_apply_date.add(jsonObject.getString("leave_apply_date"));
                            student_class.add(jsonObject.getString("student_class"));
                            student_admission_num.add(jsonObject.getString("student_admission_num"));
                            leave_status.add(jsonObject.getString("leave_status"));
                            leave_type.add(jsonObject.getString("leave_type"));
                            leave_mode.add(jsonObject.getString("leave_mode"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // getActivity() is null if the fragment was detached while the request ran
                    // (checked above), and then nothing is opened.
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // The listing receives the parallel lists under the keys below, where index i
                    // in each list is the same leave.
                    Fragment fragment = new LeaveDetailsListingFragment();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("leave_id_arraylist", leave_id);
                    bundle.putStringArrayList("leave_from_date_arraylist", leave_from_date);
                    bundle.putStringArrayList("leave_to_date_arraylist", leave_to_date);
                    bundle.putStringArrayList("leave_apply_date_arraylist", leave_apply_date);
                    bundle.putStringArrayList("leave_no_of_days_arraylist", leave_no_of_days);
                    bundle.putStringArrayList("leave_reason_arraylist", leave_reason);
                    bundle.putStringArrayList("leave_status_arraylist", leave_status);
                    bundle.putStringArrayList("leave_type_arraylist", leave_type);
                    bundle.putStringArrayList("leave_mode_arraylist", leave_mode);
                    bundle.putString("student_name", student_name);
                    bundle.putString("student_id", student_id);
                    bundle.putString("profile", profile);
                    // redirection is forwarded so the next screen gets the same flag this one was
                    // opened with.
                    bundle.putBoolean("redirection", redirection);
                    fragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.container_body, fragment);
                    fragmentTransaction.commit();
                }
            }
        }
    }

}
