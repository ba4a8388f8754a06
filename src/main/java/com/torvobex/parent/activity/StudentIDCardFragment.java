/*
 * Lists the students tied to the stored login as an expandable list. onCreateView calls init,
 * which gets the context, the preferences and the list view, and then getValues, which reads
 * customer_id and api_key and loads four parallel student lists through DataInsert. init must run
 * first because getValues depends on the context and preferences it sets. When a network is up,
 * StudentsListAsync turns those lists into ModelClassStudent rows and attaches a StudIDAdapter;
 * when offline, only a toast appears and the list stays empty.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torvobex.parent.GCM.DataInsert;
import com.torvobex.parent.R;
import com.torvobex.parent.adapter.StudIDAdapter;
import com.torvobex.parent.model.ModelClassStudent;
import com.torvobex.parent.utils.ConnectionDetector;
import com.torvobex.parent.utils.ExpandableLayoutListView;
import com.torvobex.parent.utils.JsonParsingURL;

import java.util.ArrayList;
import java.util.List;

public class StudentIDCardFragment extends Fragment {
    ConnectionDetector cd;
    boolean isInternetPresent = false;
    ArrayList<String> student_name;
    ArrayList<String> admissionNoList, imageList;
    ArrayList<ModelClassStudent> modelClassStudents;
    ExpandableLayoutListView expandableLayoutListView;
    JsonParsingURL jsonParsingURL;
    Context context;
    Typeface type;
    TextView title;
    SharedPreferences preferences;
    String api_key, customer_id;
    ArrayList<String> studentsIDList;
    DataInsert dao;

    List<List<String>> loginDetails;
    String jsonResponse;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expandable_list, container, false);
        init(view);
        getValues();
        // Any exception from the connectivity check or from starting the task is printed, and the
        // inflated view is still returned.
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

    public void init(View view) {
        context = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        expandableLayoutListView = (ExpandableLayoutListView) view.findViewById(R.id.listview);
    }

    public void getValues() {
        // Both values default to "0" when the preference was never saved.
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
        // The login details are read as parallel lists by index: 0 holds names, 1 admission
        // numbers, 2 student ids and 3 images; fewer than four lists throws
        // IndexOutOfBoundsException, and the casts require each list to be an ArrayList.
        student_name = (ArrayList<String>) loginDetails.get(0);
        admissionNoList = (ArrayList<String>) loginDetails.get(1);
        studentsIDList = (ArrayList<String>) loginDetails.get(2);
        imageList = (ArrayList<String>) loginDetails.get(3);

    }


    /*Method to use know whether internet is connected or not.
    if internet is connected then it will return true.
    Otherwise it will return false
    */
    public static boolean isConnected(Context ctx) {
        // Returns true only when there is an active network that is connected or connecting, and
        // the mobile or wifi network is also connected or connecting; an active network of any
        // other type, with neither of those up, gives false.
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnectedOrConnecting()) {
            android.net.NetworkInfo wifi = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            android.net.NetworkInfo mobile = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null && mobile.isConnectedOrConnecting()
                    || (wifi != null && wifi.isConnectedOrConnecting()))
                return true;
            else
                return false;
        } else
            return false;
    }


    /**
     * doInBackground returns null without doing any work, so onPostExecute receives null and
     * builds the list on the UI thread purely from the lists loaded in getValues.
     */
    public class StudentsListAsync extends AsyncTask<String, String, String> {
        String URL = jsonParsingURL.studentIDCardLog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String jsonResponse) {
            modelClassStudents = new ArrayList<>();
            // The loop count comes from admissionNoList, so the other three lists must be at least
            // as long; with two admission numbers, two models are built, pairing the entries at
            // indexes 0 and 1.
            for (int i = 0; i < admissionNoList.size(); i++) {
                ModelClassStudent model = new ModelClassStudent(student_name.get(i), admissionNoList.get(i), imageList.get(i), studentsIDList.get(i));
                modelClassStudents.add(model);
            }
            // The adapter gets both the fragment's context and its host activity, and replaces any
            // adapter already on the list.
            StudIDAdapter adapter = new StudIDAdapter(context, R.layout.view_row, modelClassStudents, getActivity());
            expandableLayoutListView.setAdapter(adapter);
            super.onPostExecute(jsonResponse);
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }
    }

}
