/*
 * Shows the parent's students, read from the local login store, in a list and opens a screen for
 * the tapped student according to the integer argument "checkWhichButtonClicked": attendance
 * calendar for 0, live tracking for 1, route for 2. onCreateView loads credentials from default
 * SharedPreferences, init fills parallel name, admission number, ID and image lists from
 * DataInsert, and the item click stores the chosen student in preferences. Mode 0 runs
 * getcurrentacademicyear, which posts to the academic-year endpoint and then swaps in
 * CalenderFragment. Mode 1 runs CurrentPosTask, which fetches vehicle details and swaps in
 * TrackFragmentNew, and mode 2 swaps in RouteFragmentNew with no request. The fields studentID,
 * admissionNo, studentName and studentImage are set on click and read later by the tasks when they
 * build the next fragment's arguments.
 */
package com.torvobex.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvobex.parent.GCM.DataInsert;
import com.torvobex.parent.R;
import com.torvobex.parent.adapter.StudentListAdapter;
import com.torvobex.parent.utils.ConnectionDetector;
import com.torvobex.parent.utils.JsonParsingURL;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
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
 * Every screen change here replaces the content of R.id.container_body, so this fragment, the
 * screens it opens and HomeFragment all share that one container in the host activity.
 */
public class StudentListFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * jsonResponse is reset to null before each tracking request, so onPostExecute can tell a
     * failed request from a received one.
     */
    String attendaceResponse, jsonResponse;
    String api_key, customer_id;
    String absentDaysAPI, deviceID, last_updated_date, u_name;
    Context context;
    JsonParsingURL jsonParsingURL;
    ConnectionDetector cd;
    boolean isInternetPresent = false;
    /**
     * StudentNameList, admissionNoList and studentsIDList, together with ImageArray, are parallel
     * lists indexed by list position; init replaces them with the lists returned by
     * dao.getLoginDetails().
     */
    ArrayList<String> StudentNameList, admissionNoList, absentList, studentsIDList, stiudentImage;
    String studentName, admissionNo;
    ProgressBar progressBar;
    ListView studentsListView;
    StudentListAdapter adapter;
    ArrayList<String> absentArrayList = new ArrayList<>();
    ArrayList<String> studentClassArrayList = new ArrayList<>();
    /**
     * Cleared in onPreExecute; if the request throws, it stays empty, parsing it in onPostExecute
     * throws a JSONException that is caught, and the screen does not change.
     */
    String academicyear_response = "";
    Intent intent;
    TextView title;
    Typeface type;
    Button homeBtn, menuBtn;
    ImageView logo;
    private ArrayList<String> institutionIDList;
    String mCurrentDate, latestDate;
    DataInsert dao;
    List<List<String>> loginDetails;
    private static final int PERMISSION_REQUEST_CODE = 200;
    SharedPreferences datePreferences;
    ImageView imageView;
    Bitmap decodedByte, decodedImg;
    byte[] decodedString;
    public static final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 123;
    /**
     * Read from the fragment arguments in both onAttach and onCreateView; a value other than 0, 1
     * or 2 leaves the title unchanged and makes a tap do nothing beyond saving the selection.
     */
    int checkWhichButtonClicked;
    String studentID, studentImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_attendance, container, false);
        context = getActivity();
        jsonParsingURL = new JsonParsingURL();

        Drawable drawable = getResources().getDrawable(R.drawable.custom_progress_bar);
        progressBar = (ProgressBar) view.findViewById(R.id.simpleProgressBar);
        progressBar.setProgressDrawable(drawable);
        progressBar.getIndeterminateDrawable().setColorFilter(0xff43b8d5, PorterDuff.Mode.MULTIPLY);
        // Hidden until a network task starts; bringToFront keeps it drawn above the list when it
        // appears.
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.bringToFront();
        // The caller must set arguments on this fragment, because getArguments() is dereferenced
        // directly; a missing key yields 0, which selects the attendance mode.
        checkWhichButtonClicked=getArguments().getInt("checkWhichButtonClicked");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // "0" is the stored default when no credentials have been saved yet.
        customer_id = pref.getString("customer_id", "0");
        api_key = pref.getString("api_key", "0");
        cd = new ConnectionDetector(context);
        dao = new DataInsert(context);
        // init must run before the adapter is built: it finds studentsListView and replaces the
        // lists that the adapter receives below.
        init(view);

        // The adapter gets the same list objects that the click handler indexes, so row i and
        // position i always refer to the same student; absentArrayList is passed empty.
        adapter = new StudentListAdapter(context, admissionNoList, StudentNameList, ImageArray, studentsIDList, absentArrayList);
        studentsListView.setAdapter(adapter);
        studentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes all four parallel lists, so they must be the same length or
                // this throws IndexOutOfBoundsException.
                studentID = studentsIDList.get(i);
                admissionNo = admissionNoList.get(i);
                studentName = StudentNameList.get(i);
                studentImage = ImageArray.get(i);
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("studentid", studentID);
                editor.putString("admission_num", admissionNo);
                editor.putString("student_name", studentName);
                editor.putString("student_image", studentImage);
                // commit() writes synchronously, so the selection is stored before any task or
                // next screen starts.
                editor.commit();
                if (checkWhichButtonClicked==0)
                {
                    // Connectivity is checked in each branch; without a connection only a toast
                    // appears, and the selection saved above remains.
                    if (cd.isConnectingToInternet()) {
                        new getcurrentacademicyear().execute();
                    } else {
                        Toast.makeText(context, R.string.Internet_down_msg, Toast.LENGTH_SHORT).show();
                    }
                }
                else if (checkWhichButtonClicked==1)
                {
                    if (cd.isConnectingToInternet()) {
                        new CurrentPosTask().execute();
                    } else {
                        Toast.makeText(context, context.getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
                    }
                }
                else if (checkWhichButtonClicked==2)
                {
                    if (cd.isConnectingToInternet()) {
                        // No request is made for the route; credentials and the clicked student's
                        // fields go straight to RouteFragmentNew as arguments.
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        RouteFragmentNew routeListFragment = new RouteFragmentNew();
                        Bundle bundle = new Bundle();
                        bundle.putString("studentName", studentName);
                        bundle.putString("studentId", studentID);
                        bundle.putString("admissionNo", admissionNo);
                        bundle.putString("image_name_url", studentImage);
                        bundle.putString("customer_id",customer_id);
                        bundle.putString("api_key",api_key);
                        routeListFragment.setArguments(bundle);
                        fragmentTransaction.replace(R.id.container_body,routeListFragment);
                        fragmentTransaction.commit();

                    } else {
                        Toast.makeText(context, context.getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Returns true only when coarse location, fine location and phone-call permissions are all
     * granted; any single one missing gives false.
     */
    private boolean checkPermissionLocCal() {
        int coarseLocation = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocation = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int callPhone = ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE);

        return coarseLocation == PackageManager.PERMISSION_GRANTED && fineLocation == PackageManager.PERMISSION_GRANTED && callPhone == PackageManager.PERMISSION_GRANTED;
    }

    ArrayList<String> ImageArray;
    SharedPreferences preferences;

    /**
     * Takes the first four lists from the login store, index 0 names, 1 admission numbers, 2
     * student IDs and 3 image values; the result must hold at least four entries, each an
     * ArrayList, or the get or cast throws.
     */
    private void init(View view) {

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        StudentNameList = new ArrayList<>();
        admissionNoList = new ArrayList<>();
        studentsIDList = new ArrayList<>();
        institutionIDList = new ArrayList<>();
        stiudentImage = new ArrayList<>();
        ImageArray = new ArrayList<>();
        studentsListView = (ListView) view.findViewById(R.id.attendanceListView);
        loginDetails = new ArrayList<>();
        loginDetails = dao.getLoginDetails();

        StudentNameList = (ArrayList<String>) loginDetails.get(0);
        admissionNoList = (ArrayList<String>) loginDetails.get(1);
        studentsIDList = (ArrayList<String>) loginDetails.get(2);
        ImageArray = (ArrayList<String>) loginDetails.get(3);
        Log.v("student image in studentlistfrag", String.valueOf(ImageArray));

        Log.d("student name in studlistfrag", ("=" + StudentNameList));
    }

    /**
     * Sets the action bar title from the mode before super.onAttach; the host must be an
     * AppCompatActivity with a support action bar, and arguments must already be set.
     */
    @Override
    public void onAttach(Activity activity) {

        final ActionBar actionBar =
                ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.show();
        actionBar.setLogo(null);
        checkWhichButtonClicked=getArguments().getInt("checkWhichButtonClicked");
        if(checkWhichButtonClicked==0) {
            actionBar.setTitle(getActivity().getString(R.string.home_bus_attendace));
        }
        else if (checkWhichButtonClicked==1)
        {
            actionBar.setTitle(getActivity().getString(R.string.home_bus_tracker));
        }
        else if (checkWhichButtonClicked==2)
        {
            actionBar.setTitle(getActivity().getString(R.string.home_bus_route));
        }
        super.onAttach(activity);
    }

    /**
     * Giving the root view focus lets it receive key events; a released back key replaces this
     * screen with HomeFragment, while key-down events return false so only the release triggers
     * the change.
     */
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        HomeFragment home = new HomeFragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.container_body, home);
                        fragmentTransaction.commit();
                        return true;
                    }
                    return false;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Fetches the academic year boundaries, stores them in preferences and opens the calendar for
     * the student chosen in the last click.
     */
    public class getcurrentacademicyear extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            academicyear_response = "";
            StudentListFragment.this.progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                JSONObject obj = new JSONObject(academicyear_response);
                Log.e("response", obj.toString());

                // Only a true "result" moves on; false leaves this screen in place, and a missing
                // key throws JSONException, which is caught the same way.
                if (obj.getBoolean("result")) {

                    String start_date =obj.getString("academic_year_start_date");
                    String end_date = obj.getString("academic_year_end_date");
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("academic_year_start_date",start_date);
                    editor.putString("academic_year_end_date",end_date);
                    editor.commit();

                    // getActivity() is used without a check, so the fragment must still be
                    // attached when the response arrives.
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    CalenderFragment calenderFragment = new CalenderFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("studentName", studentName);
                    bundle.putString("studentId", studentID);
                    bundle.putString("admissionNo", admissionNo);
                    bundle.putString("image_name_url", studentImage);
                    calenderFragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.container_body, calenderFragment);
                    fragmentTransaction.commit();
                }


            } catch (Exception e) {
                e.printStackTrace();


            }

            // Reached after success and after any parse failure alike, because the try block
            // catches every Exception.
            progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... args) {
            try {

                // Credentials are read again from preferences here, overwriting the fields set in
                // onCreateView with the currently stored values.
                String URL = jsonParsingURL.current_academicyear_details;

                HttpClient httpClient = new DefaultHttpClient();
                // Sets an 8000 ms limit on opening the connection only; reading the response has
                // no limit set here.
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 8000);
                JSONObject json = new JSONObject();
                HttpPost httpPost = new HttpPost(URL);
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                customer_id = pref.getString("customer_id", "0");
                api_key = pref.getString("api_key", "0");
                json.put("customer_id", customer_id);
                json.put("api_key", api_key);
                json.put("language", Locale.getDefault().getLanguage());
                // The same JSON is sent twice: once as a header named "json" and once as the
                // request body.
                httpPost.setHeader("json", json.toString());
                StringEntity entity = new StringEntity(json.toString());
                entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httpPost.setEntity(entity);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                academicyear_response = EntityUtils.toString(httpEntity);

            } catch (Exception e) {

            }
            // The response travels through academicyear_response rather than the return value, so
            // onPostExecute ignores its argument.
            return null;
        }
    }

    /**
     * Requests the vehicle assigned to the selected student's admission number and opens the live
     * tracking screen with its details.
     */
    public class CurrentPosTask extends AsyncTask<String, String, String> {


        public CurrentPosTask() {
        }

        @Override
        protected void onPreExecute() {
            jsonResponse = null;
            StudentListFragment.this.progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            HttpClient httpClient = new DefaultHttpClient();
            JSONObject json = new JSONObject();
            HttpPost httpPost = new HttpPost(jsonParsingURL.trackSchoolRunning);
            Log.d("url", ("=" + jsonParsingURL.trackSchoolRunning));

            try {

                // customer_id and api_key come from onCreateView, admissionNo from the last click,
                // and flag is always "1".
                json.put("customer_id", customer_id);
                json.put("admission_num", admissionNo);
                json.put("flag", "1");
                json.put("api_key", api_key);
                json.put("language", Locale.getDefault().getLanguage());
                httpPost.setHeader("json", json.toString());
                StringEntity entity = new StringEntity(json.toString());
                entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httpPost.setEntity(entity);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                jsonResponse = EntityUtils.toString(httpEntity);
                Log.e("CURRENT POS RESPONSE", jsonResponse);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            StudentListFragment.this.progressBar.setVisibility(View.INVISIBLE);
            // No response when the request failed; no view when the user left the list meanwhile
            if (jsonResponse == null || getView() == null) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                // The result is read as a string and compared ignoring case, so both a JSON
                // boolean true and the string "TRUE" select the success branch.
                String resultFlag = jsonObject.getString("result");
                Log.d("inside", "post");

                if (resultFlag.equalsIgnoreCase("true")) {

                    JSONObject list = jsonObject.getJSONObject("list");

                    String imei = list.getString("imei");
                    String vehicle_num = list.getString("vehicle_number");
                    String vehicle_reg_num = list.getString("vehicle_registration_no");
                    String vehicle_model_num = list.getString("vehicle_model_no");
                    String vehicle_type = list.getString("vehicle_type");
                    // heading_angle is optional: a missing key is caught, and like an empty value
                    // it falls back to "90"; for example {"heading_angle":"45"} passes "45" on,
                    // while {"heading_angle":""} passes "90".
                    String heading_angle="";

                    try {
                        heading_angle = list.getString("heading_angle");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (heading_angle.equals("")) {
                        heading_angle = "90";
                        Log.v("heading_angle:", heading_angle);
                    } else {
                        Log.v("heading_angle:", heading_angle);
                    }

                    // The tracking screen's arguments combine the clicked student's four fields
                    // with the five vehicle values from "list" and the resolved heading.
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    TrackFragmentNew trackFragment = new TrackFragmentNew();
                    Bundle bundle = new Bundle();
                    bundle.putString("studentName", studentName);
                    bundle.putString("studentId", studentID);
                    bundle.putString("admissionNo", admissionNo);
                    bundle.putString("image_name_url", studentImage);
                    bundle.putString("imei", imei);
                    bundle.putString("vehicle_num", vehicle_num);
                    bundle.putString("vehicle_reg_num", vehicle_reg_num);
                    bundle.putString("vehicle_model_num", vehicle_model_num);
                    bundle.putString("vehicle_type", vehicle_type);
                    bundle.putString("heading_angle", heading_angle);

                    trackFragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.container_body, trackFragment);
                    fragmentTransaction.commit();

                } else if (resultFlag.equalsIgnoreCase("false")) {
                    // message is required in this branch; if it is absent, JSONException is caught
                    // and no dialog appears.
                    final String msg = jsonObject.getString("message");
                    // The dialog uses the root view's context (the view was checked above).
                    SweetAlertDialog sDialog = new SweetAlertDialog(StudentListFragment.this.getView().getContext(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(context.getString(R.string.Alert_text));

                    // The title starts as the generic alert string and is replaced with the server
                    // message in onShow, once the dialog's title_text view exists; turning off
                    // single-line lets long messages wrap.
                    sDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        // setTextAlignment exists from API 17, which this annotation records for
                        // the listener.
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                        @Override
                        public void onShow(DialogInterface dialog) {
                            TextView titleView = (TextView) ((SweetAlertDialog) dialog).findViewById(R.id.title_text);
                            titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            titleView.setText(msg);
                            titleView.setSingleLine(false);
                        }
                    });
                    sDialog.show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
