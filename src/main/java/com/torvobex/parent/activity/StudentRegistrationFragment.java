/*
 * Shows the students registered for the stored customer and user, and starts a new registration
 * after the user picks a school. onCreateView reads the credentials from the default
 * SharedPreferences, checks the network and starts RegisteredStudents. That task fills a request
 * object in onPreExecute, posts it in doInBackground, stores the reply in a shared field, and in
 * onPostExecute binds the parsed rows to the list. Once the list has loaded, the options menu
 * turns on, and its add action runs school_call, which fetches the schools into a spinner dialog.
 * Row clicks, the dialog's OK button and the Back key each replace the fragment in container_body.
 */
package com.torvobex.parent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvobex.parent.R;
import com.torvobex.parent.adapter.CustomAdapterStud;
import com.torvobex.parent.adapter.RegStudAdapter;
import com.torvobex.parent.model.Modelclass_RegStud;
import com.torvobex.parent.model.SpinnerModel;
import com.torvobex.parent.nationality.CountryCodePicker;
import com.torvobex.parent.utils.ConnectionDetector;
import com.torvobex.parent.utils.JsonParsingURL;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects a host AppCompatActivity whose layout has a container_body view. Each navigation here
 * replaces that container's fragment without adding a back-stack entry.
 */
public class StudentRegistrationFragment extends Fragment {
    public StudentRegistrationFragment() {
        // Required empty public constructor
    }

    TextView title;

    ListView listView;
    View rootView;
    ConnectionDetector cd;
    JsonParsingURL jsonParsingURL;
    Context context;
    /**
     * Set from the length of the fetched list. It starts at 0 and is never negative.
     */
    int student_list_size = 0;
    /**
     * Replaced with a new list on every load, so a reload never appends duplicate rows to an
     * earlier result.
     */
    ArrayList<Modelclass_RegStud> registeredStudents = new ArrayList<>();

    SweetAlertDialog pDialog;
    /**
     * Raw body of the last school-list request. It is a field so onPostExecute can read it, and a
     * request that throws leaves the previous run's value in place.
     */
    String schoolResponse = "";
    CustomAdapterStud adapter;
    /**
     * Written by the spinner listener in the school dialog and read by its OK button. Of these,
     * only added_person_id is passed on, as the school id.
     */
    String added_person_name = "", added_person_id = "", added_person_role = "", added_person_image = "";
    /**
     * Spinner rows for the school dialog, built from school_ids and name at matching indexes.
     */
    ArrayList<SpinnerModel> CustomListViewValuesArr = new ArrayList<SpinnerModel>();
ProgressBar progressBar;
    TextView output = null;
    String loginResponse = "";
    String teacherResponse = "";
    SharedPreferences datePreferences;
    SharedPreferences preferences;
    String add_msg_response = "";
    String added_person_subject = "";
    /**
     * Bus fare period values taken from busfare_periods in the school-list reply. If that object
     * is missing, the earlier values stay.
     */
    String Half_yearly;
    String yearly;
    ArrayList<String> message_id = new ArrayList<String>();
    ArrayList<String> message_from_id = new ArrayList<String>();
    ArrayList<String> message_to_id = new ArrayList<String>();
    ArrayList<String> message_subject = new ArrayList<String>();
    ArrayList<String> message_date_time = new ArrayList<String>();
    ArrayList<String> sender_name = new ArrayList<String>();
    ArrayList<String> receiver_name = new ArrayList<String>();
    ArrayList<String> profile_pic_sender = new ArrayList<String>();
    ArrayList<String> profile_pic_reciever = new ArrayList<String>();
    ArrayList<String> school_ids = new ArrayList<String>();
    ArrayList<String> name = new ArrayList<String>();
    ArrayList<String> user_role = new ArrayList<String>();
    ArrayList<String> profile_image = new ArrayList<String>();
    int checkWhichButtonClicked;
    /**
     * Read from the default SharedPreferences in onCreateView, each falling back to the string "0"
     * when the key is absent. They are sent with the student-list request.
     */
    String customer_id, api_key, user_id;
    private boolean hasHeaderAndFooter;
    private boolean isFastScroll;
    private int mDatasetUpdateCount;
    private boolean addPadding;
    private boolean isShadowVisible = true;
    ListView listview;
    RegStudAdapter custom_adapter;
    /**
     * Shared by the three stages of RegisteredStudents: onPreExecute fills objJsonObject on the UI
     * thread, doInBackground posts it and replaces responseObject, and onPostExecute reads
     * responseObject back.
     */
    JSONObject objJsonObject = new JSONObject();
    JSONObject responseObject = new JSONObject();

    String subject_for_add;
    Intent intent;
    CountryCodePicker countryCodePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Reuses the attendance screen layout; only its progress bar and attendanceListView are
        // looked up here.
        View rootView = inflater.inflate(R.layout.activity_attendance, container, false);

        context = getActivity();
        jsonParsingURL = new JsonParsingURL();
        Drawable progressDrawable = getResources().getDrawable(R.drawable.custom_progress_bar);
        progressBar = (ProgressBar) rootView.findViewById(R.id.simpleProgressBar);
        progressBar.setProgressDrawable(progressDrawable);

        // Tints the indeterminate drawable by multiplying it with an opaque colour. The bar starts
        // hidden and is shown only while a request runs.
        progressBar.getIndeterminateDrawable().setColorFilter(0xFF43B8D5, PorterDuff.Mode.MULTIPLY);
        progressBar.setVisibility(View.INVISIBLE);
        // Draws the bar above the list that shares its layout.
        progressBar.bringToFront();

        // Read once per view creation, so changed credentials take effect only when the view is
        // created again.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        customer_id = preferences.getString("customer_id", "0");
        api_key = preferences.getString("api_key", "0");
        user_id = preferences.getString("user_id", "0");

        cd = new ConnectionDetector(context);
        listview = (ListView) rootView.findViewById(R.id.attendanceListView);
        try {
            // The list is requested only when a mobile or Wi-Fi network is up. Otherwise a toast
            // is shown and the list stays empty, with no retry until the view is recreated.
            if (isConnected(context)) {
                new RegisteredStudents().execute();

            } else {
                Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Casts the host to AppCompatActivity and expects a support action bar. On each attach it
        // clears the logo and sets the title to the registered-students string.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.setLogo(null);
        actionBar.setTitle(getActivity().getString(R.string.nav_reg_stud));
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus to receive key events, so the listener
        // below can see the Back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release, so one press triggers one swap. Returning true
                // consumes Back so the activity does not handle it too, and HomeFragment replaces
                // this fragment.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Fragment fr = new HomeFragment();
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.container_body, fr);
                    ft.commit();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns true only when an active network is connected or connecting and the mobile or Wi-Fi
     * network is also connected or connecting; any other network type gives false. Example: on
     * Wi-Fi with mobile off, mobileOn fails its check, then wifiOn passes, so the result is true.
     */
    public static boolean isConnected(Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final android.net.NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();


        if (activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiOn = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileOn = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileOn != null && mobileOn.isConnectedOrConnecting()) {
                return true;
            } else {
                if (wifiOn != null && wifiOn.isConnectedOrConnecting()) return true;
            }

            return false;
        } else return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items already in the menu before inflating add_school, so only this screen's
        // actions show.
        menu.clear();
        inflater.inflate(R.menu.add_school, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_new_guardian:
                if (isConnected(context)) {
                    // The school is picked first: school_call's dialog opens the form with its id.
                    new school_call().execute();
                } else {
                    Toast.makeText(context, context.getString(R.string.Internet_down_msg), Toast.LENGTH_SHORT).show();
                }


                // Both branches return true, so the selection counts as handled even when offline.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Loads the registered students and binds them to listview. It must be started on the UI
     * thread because onPreExecute and onPostExecute touch views.
     */
    public class RegisteredStudents extends AsyncTask<String, String, String> {

        /**
         * Read when the task object is constructed, which needs jsonParsingURL to have been
         * created in onCreateView first.
         */
        String URL = jsonParsingURL.regStud_list_url;

        @Override
        protected void onPreExecute() {
            Log.v("studentRegUrl", URL);
            // New objects on each run, so a failed request leaves responseObject empty rather than
            // holding the previous run's data.
            objJsonObject = new JSONObject();
            responseObject = new JSONObject();
            try {
                progressBar.setVisibility(View.VISIBLE);
                try {
                    // The device locale's language code, such as en for English.
                    objJsonObject.put("language", Locale.getDefault().getLanguage());
                    objJsonObject.put("customer_id", customer_id);
                    objJsonObject.put("api_key", api_key);
                    objJsonObject.put("user_id", user_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                // Only the connection timeout is set, at 10 seconds; no limit is set here for
                // reading the reply.
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); //Timeout Limit
                HttpPost post = new HttpPost(URL);
                // The JSON text is sent as the raw POST body.
                StringEntity se = new StringEntity(objJsonObject.toString());

                post.setEntity(se);
                HttpResponse response = client.execute(post);

                /*Checking response */
                if (response != null) {
                    int status = response.getStatusLine().getStatusCode();
                    // Only a 200 reply is parsed. Any other status is thrown as an exception and
                    // caught below, which leaves responseObject as the empty object from
                    // onPreExecute.
                    if (status == HttpStatus.SC_OK) {
                        String responseString = EntityUtils.toString(response.getEntity());
                        responseObject = new JSONObject(responseString);
                        Log.e("responseJsonObject", responseObject.toString());

                    } else {
                        throw new Exception("Internet error " + status);
                    }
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
            // The result travels through responseObject, so onPostExecute ignores this return
            // value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            progressBar.setVisibility(View.INVISIBLE);
            boolean result = false;
            // A new list means a failed or empty reply shows an empty list rather than old rows.
            registeredStudents = new ArrayList<Modelclass_RegStud>();
            if (responseObject != null) {
                try {
                    // The server's message is shown on every reply that has one. Example: after a
                    // failed request responseObject is {}, so getString throws, no toast appears,
                    // result stays false and the list is left empty.
                    String message = responseObject.getString("message");
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    result = responseObject.getBoolean("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (result) {
                    try {
                        JSONArray jsonArray;
                        jsonArray = responseObject.getJSONArray("list");
                        // Counts every entry before any is parsed. If one entry fails, the loop
                        // stops but the students added before it are kept.
                        student_list_size = jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String tmp_student_id = jsonObject.getString("temp_student_id");
                            Log.v("tmp_student_id", tmp_student_id);
                            String tmp_student_name = jsonObject.getString("temp_student_student_name");
                            String tmp_student_admission_num = jsonObject.getString("temp_student_admission_num");
                            String tmp_student_studentphoto = jsonObject.getString("temp_student_studentphoto");

                            // Two positions are filled with empty strings because the list reply
                            // carries only an id, name, admission number and photo.
                            Modelclass_RegStud reg_model = new Modelclass_RegStud(tmp_student_id, tmp_student_name, "", tmp_student_admission_num, "", tmp_student_studentphoto);
                            registeredStudents.add(reg_model);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                custom_adapter = new RegStudAdapter(context, R.layout.view_row, registeredStudents);
                listview.setAdapter(custom_adapter);
                // Passes the clicked row's get_gaurdian_parent_id value to Registered_StudentView
                // under the key temp_student_id.
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                        Log.v("click_id", custom_adapter.getItem(position).get_gaurdian_parent_id());
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        Fragment fragment = new Registered_StudentView();
                        Bundle bundle = new Bundle();
                        bundle.putString("temp_student_id", custom_adapter.getItem(position).get_gaurdian_parent_id());
                        fragment.setArguments(bundle);
                        ft.replace(R.id.container_body, fragment);
                        ft.commit();
                    }
                });

                // student_list_size is never below 0, so any load that reaches this line turns on
                // the options menu, and with it the add action.
                if (student_list_size >= 0) {
                    setHasOptionsMenu(true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the schools for the stored customer, then shows a dialog with a spinner of them.
     * Confirming opens RegistrationFormFragment for the chosen school.
     */
    public class school_call extends AsyncTask<String, String, String> {
        JSONObject jsonObject = new JSONObject();

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... jsonStr) {

            try {

                String school_list_url = jsonParsingURL.school_list;
                Log.v("teacher_list", school_list_url);
                // Reads the credentials from SharedPreferences again on the worker thread, using
                // the same keys and defaults as the fields.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String customer_id = preferences.getString("customer_id", "0");
                String api_key = preferences.getString("api_key", "0");
                HttpClient httpClient = new DefaultHttpClient();
                // Connection timeout of 8 seconds.
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 8000);
                JSONObject objJsonObject = new JSONObject();
                HttpPost httpPost = new HttpPost(school_list_url);

                objJsonObject.put("customer_id", customer_id);
                objJsonObject.put("api_key", api_key);
                objJsonObject.put("language", Locale.getDefault().getLanguage());

                // The same JSON is sent both as a header named json and as the body.
                httpPost.setHeader("json", objJsonObject.toString());

                StringEntity se = new StringEntity(objJsonObject.toString());
                se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
                httpPost.setEntity(se);
                HttpResponse response = httpClient.execute(httpPost);
                // The body is read whatever the status code is. A failure before this line keeps
                // the previous schoolResponse.
                schoolResponse = EntityUtils.toString(response.getEntity());

                Log.e("LOGIN RESPONSE", "=" + schoolResponse);
                Log.d("response", "inside object method");
                jsonObject = new JSONObject(schoolResponse);

            } catch (Exception e) {

            }

            // Exceptions above are dropped without logging, so a failure shows up only as an
            // unchanged schoolResponse. On a first run nothing is stored and onPostExecute shows
            // nothing.
            return schoolResponse;
        }

        @Override
        protected void onPostExecute(final String result) {
            progressBar.setVisibility(View.INVISIBLE);
            try {
                // An empty or whitespace-only body gives no dialog and no message.
                if (schoolResponse.trim().length() > 0) {
                    // Fresh lists for each run keep the ids and names index-aligned.
                    // school_ids.get(i) must match name.get(i) when the spinner models are built.
                    school_ids = new ArrayList<String>();
                    name = new ArrayList<String>();
                    user_role = new ArrayList<String>();
                    profile_image = new ArrayList<String>();
                    Log.e("responseafafasf", schoolResponse);
                    JSONObject jsonObject = new JSONObject(schoolResponse);
                    // A missing result or message key throws a JSONException, caught at the end,
                    // so no dialog appears.
                    boolean success = jsonObject.getBoolean("result");
                    String message = jsonObject.getString("message");
                    if (success) {

                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject schoolObject = new JSONObject();
                            schoolObject = jsonArray.getJSONObject(i);
                            // Both lists grow by one per entry. An entry missing school_name
                            // throws after its id is added, and the whole dialog is skipped.
                            school_ids.add(schoolObject.getString("school_id"));
                            name.add(schoolObject.getString("school_name"));

                        }
                        try {
                            // busfare_periods is optional; if it is absent the error is only
                            // logged and the dialog still opens.
                            JSONObject objectBus = jsonObject.getJSONObject("busfare_periods");
                            Half_yearly=objectBus.getString("Half_yearly");
                            yearly=objectBus.getString("yearly");
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        // A new list per run, so rows from an earlier dialog are not shown again.
                        CustomListViewValuesArr = new ArrayList<SpinnerModel>();
                        for (int i = 0; i < school_ids.size(); i++) {

                            final SpinnerModel school = new SpinnerModel();

                            school.setName(name.get(i));
                            // Only the name and id are set on each row.
                            school.setId(school_ids.get(i));

                            CustomListViewValuesArr.add(school);
                        }
                        Dialog dialog;
                        // Cleared before each dialog so a choice from an earlier dialog does not
                        // carry into this one.
                        added_person_name = "";
                        added_person_id = "";
                        added_person_role = "";
                        added_person_image = "";
                        added_person_subject = "";
                        dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        LayoutInflater inflater = dialog.getLayoutInflater();
                        final View dialogView = inflater.inflate(R.layout.add_school_layout, null);
                        //set the view from XML inside the dialog
                        dialog.setContentView(dialogView);
                        // Touching outside does not close the dialog; its Cancel and OK buttons
                        // dismiss it.
                        dialog.setCanceledOnTouchOutside(false);
                        LinearLayout toplayout = (LinearLayout) dialog.findViewById(R.id.topbarLay);
                        Spinner spinner = (Spinner) toplayout.findViewById(R.id.spinner);
                        adapter = new CustomAdapterStud(getActivity(), R.layout.spinner_rows_stud, CustomListViewValuesArr);

                        spinner.setAdapter(adapter);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            // Called when a row becomes selected; it stores that school's fields
                            // for the OK button.
                            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                                // On selecting a spinner item
                                added_person_name = CustomListViewValuesArr.get(position).getName();
                                added_person_id = CustomListViewValuesArr.get(position).getId();
                                added_person_role = CustomListViewValuesArr.get(position).getrole();
                                added_person_image = CustomListViewValuesArr.get(position).getImage();

                            }

                            public void onNothingSelected(AdapterView<?> arg0) {
                            }

                        });

                        Button btcancel = (Button) dialog.findViewById(R.id.cancel_Button);
                        btcancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        final Button bt_add = (Button) dialog.findViewById(R.id.ok_Button);
                        bt_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The network is checked again when the user confirms. If offline,
                                // the dialog stays open and a toast is shown.
                                if (isConnected(context)) {
                                    try {
                                        dialog.dismiss();
                                        Fragment fr = new RegistrationFormFragment();
                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                        FragmentTransaction ft = fm.beginTransaction();
                                        ft.replace(R.id.container_body, fr);
                                        Bundle bundle = new Bundle();
                                        // added_person_id holds the id of the spinner row last
                                        // reported by onItemSelected.
                                        bundle.putString("school_id", added_person_id);
                                        bundle.putString("customer_id", customer_id);

                                        fr.setArguments(bundle);
                                        ft.commit();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(context, context.getString(R.string.Internet_down_msg), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        dialog.show();
                    } else {
                        // A false result shows the server's message instead of the dialog.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }


    }
}
