/*
 * Shows the current user's students in a list, fetched with a JSON POST and handed to
 * StudentCashlessAdapter. onCreateView calls init, then getValues, and then starts
 * StudentsListAsync only if isConnected finds a Wi-Fi or mobile link; otherwise it shows a toast.
 * The task reads fragment fields (preferences, customer_id, api_key, jsonParsingURL), so both
 * setup methods must run first. The background step stores the raw reply in request_response.
 * onPostExecute then parses that field into students and sets a new adapter on the ListView.
 */
package com.torvobex.parent.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvobex.parent.GCM.DataInsert;
import com.torvobex.parent.R;
import com.torvobex.parent.adapter.StudentCashlessAdapter;
import com.torvobex.parent.model.ModelClassStudent;
import com.torvobex.parent.utils.ConnectionDetector;
import com.torvobex.parent.utils.JsonParsingURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

public class StudentPurchaseFragment extends Fragment {
    Context context;
    SharedPreferences preferences;
    /**
     * Filled from default shared preferences in getValues, with "0" when a key is absent; deviceID
     * is never assigned here.
     */
    String customer_id, api_key, deviceID;
    ListView studentList;
    StudentCashlessAdapter cashlessAdapter;
    Typeface type;
    TextView title;
    JsonParsingURL jsonParsingURL;
    ConnectionDetector cd;
    boolean isInternetPresent = false;
    String studentImage, studentName, admissionNo, studentID;
    ArrayList<String> admissionNoList, studentsIDList, imageList;
    List<List<String>> loginDetails;
    /**
     * Starts as the empty string and is written only by doInBackground after an HTTP 200, so a
     * second run without success keeps the earlier reply.
     */
    String request_response = "";
    /**
     * Each map holds five string entries: student_name, student_admission_num,
     * student_profilepicture, student_id and balance_amount.
     */
    ArrayList<HashMap<String, String>> students;
    DataInsert dao;
    ArrayList<String> student_name;
    ArrayList<ModelClassStudent> modelClassStudents;
    String jsonResponse;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_student_purchase, container, false);
        // The order matters: getValues reads preferences and context, which init sets, and the
        // task needs the values getValues loads.
        init(view);
        getValues();
        try {
            if (isConnected(context)) {
                new StudentsListAsync().execute();
            } else {
                Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }

        return view;
    }

    /**
     * Loads credentials and the locally stored login details. getLoginDetails must return at least
     * four inner lists, and each must be an ArrayList, or the get calls or casts below throw and
     * onCreateView fails.
     */
    public void getValues() {
        customer_id = preferences.getString("customer_id", "0");
        api_key = preferences.getString("api_key", "0");
        cd = new ConnectionDetector(context);
        dao = new DataInsert(context);
        loginDetails = new ArrayList<>();
        student_name = new ArrayList<>();
        admissionNoList = new ArrayList<>();
        studentsIDList = new ArrayList<>();
        imageList = new ArrayList<>();
        loginDetails = dao.getLoginDetails();
        jsonParsingURL = new JsonParsingURL();
        loginDetails = new ArrayList<>();
        loginDetails = dao.getLoginDetails();
        // The positions are fixed: 0 names, 1 admission numbers, 2 student IDs, 3 image
        // references.
        student_name = (ArrayList<String>) loginDetails.get(0);
        admissionNoList = (ArrayList<String>) loginDetails.get(1);
        studentsIDList = (ArrayList<String>) loginDetails.get(2);
        imageList = (ArrayList<String>) loginDetails.get(3);
    }


    public void init(View view) {
        // The hosting activity becomes the context for preferences, toasts and the adapter.
        context = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        studentList = (ListView) view.findViewById(R.id.studentList);
    }

    public class StudentsListAsync extends AsyncTask<String, String, String> {

        String URL = jsonParsingURL.studentIDCardLog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Read when the request is sent rather than in getValues, again with "0" as the
            // fallback.
            String user_id = preferences.getString("user_id", "0");
            try {
                String URL = jsonParsingURL.purchaseStudentList;
                HttpClient httpClient = new DefaultHttpClient();
                // Only the connect timeout is set, at 5000 ms (5 seconds); reading the response
                // has no limit set here.
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
                JSONObject jsonObject = new JSONObject();
                HttpPost post = new HttpPost(URL);
                jsonObject.put("customer_id", customer_id);
                jsonObject.put("language", "en");
                jsonObject.put("user_id", user_id);
                jsonObject.put("api_key", api_key);
                // The same JSON text travels twice, once as a "json" header and once as the
                // request body.
                post.setHeader("json", jsonObject.toString());
                StringEntity se = new StringEntity(jsonObject.toString());
                se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
                post.setEntity(se);
                HttpResponse httpResponse = httpClient.execute(post);
                // A 200 reply's body is kept in the shared field, and onPostExecute parses that
                // field; after a server error or a failed request it stays empty. The return value
                // is always null.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    request_response = EntityUtils.toString(httpResponse.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // If the request failed (the response is empty), the response is not JSON, or
                // "result" is missing, the user is told. students may then be null, or left from
                // an earlier run, when it reaches the adapter.
                JSONObject jsonObject = new JSONObject(request_response);
                Log.e("response", jsonObject.toString());

                // A reply with "result": false gives an empty students list, so the adapter shows
                // no rows.
                boolean result = jsonObject.getBoolean("result");
                students = new ArrayList<>();
                if (result) {
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    // Every element must carry all five keys. If one is missing, getString throws
                    // partway through, and the rows already added still reach the adapter after
                    // the toast.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> student = new HashMap<>();
                        student.put("student_name", jsonArray.getJSONObject(i).getString("student_name"));
                        student.put("student_admission_num", jsonArray.getJSONObject(i).getString("student_admission_num"));
                        student.put("student_profilepicture", jsonArray.getJSONObject(i).getString("student_profilepicture"));
                        student.put("student_id", String.valueOf(jsonArray.getJSONObject(i).getString("student_id")));
                        student.put("balance_amount", String.valueOf(jsonArray.getJSONObject(i).getString("balance_amount")));
                        students.add(student);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, context.getString(R.string.Something_went_wrong), Toast.LENGTH_LONG).show();
            }

            // A new adapter replaces any earlier one on each completed run.
            cashlessAdapter = new StudentCashlessAdapter(context, students);
            studentList.setAdapter(cashlessAdapter);
            super.onPostExecute(s);
        }
    }

    /**
     * Reports true only when an active network exists and the Wi-Fi or the mobile network is
     * connected or connecting. For example, an active Ethernet link with both of those down
     * returns false. When neither check passes, the method reaches the false at the end.
     */
    public static boolean isConnected(final Context context) {
        final ConnectivityManager connectivityManager = ( ConnectivityManager ) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if ( activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting() ) {
            final android.net.NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
            if ( wifiNetwork != null && wifiNetwork.isConnectedOrConnecting() ) {
                return true;
            }

            final android.net.NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
            if ( mobileNetwork != null && mobileNetwork.isConnectedOrConnecting() ) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

}
