/*
 * Shows the students stored for the logged-in account as rows of an expandable list, with the
 * action bar titled for leave. onCreateView reads preferences, creates the DataInsert store, and
 * then init loads four parallel lists from its login details. Only if a network is up does it run
 * Busleave, whose onPostExecute joins those lists into Modelclass_BusFare rows for LeaveAdapter.
 * Busleave does no background work, so every row comes from locally stored data and is built on
 * the main thread after the task completes. The back key always replaces this screen with
 * HomeFragment.
 */
package com.torvobex.parent.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvobex.parent.GCM.DataInsert;
import com.torvobex.parent.R;
import com.torvobex.parent.adapter.LeaveAdapter;
import com.torvobex.parent.adapter.StudentListAdapter;
import com.torvobex.parent.model.Modelclass_BusFare;
import com.torvobex.parent.utils.ConnectionDetector;
import com.torvobex.parent.utils.ExpandableLayoutListView;
import com.torvobex.parent.utils.JsonParsingURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LeaveFragment extends Fragment {
    String customer_id, api_key;
    SharedPreferences datePreferences;
    Button homeBtn, menuBtn;
    ExpandableLayoutListView expandableLayoutListView;
    Intent intent;
    TextView title;
    DataInsert dao;
    SharedPreferences preferences;
    JsonParsingURL jsonParsingURL;
    Typeface type;
    List<List<String>> loginDetails;
    Bitmap decodedImg;
    StudentListAdapter adapter;
    private ArrayList<String> institutionIDList;
    String deviceID;
    Context context;
    ConnectionDetector cd;
    String attendaceResponse, mCurrentDate, u_name, latestDate;
    ImageView logo, imageView;
    Bitmap decodedByte;
    byte[] decodedString;
    int checkWhichButtonClicked;
    ListView studentsListView;
    String last_updated_date, absentDaysAPI;
    ArrayList<String> StudentNameList, absentList, stiudentImage, ImageArray, admissionNoList, studentsIDList;
    String studentName, admissionNo, studentImage, studentID, jsonResponse;
    boolean isInternetPresent = false;
    ArrayList<String> absentArrayList = new ArrayList<>();
    ArrayList<String> studentClassArrayList = new ArrayList<>();
    ArrayList<String> leave_id = new ArrayList<String>();
    ArrayList<String> leave_reason = new ArrayList<String>();
    ArrayList<String> leave_student_id = new ArrayList<String>();
    ArrayList<String> leave_from_date = new ArrayList<String>();
    ArrayList<String> leave_to_date = new ArrayList<String>();
    ArrayList<String> leave_no_of_days = new ArrayList<String>();
    ArrayList<String> leave_apply_date = new ArrayList<String>();
    ArrayList<String> student_name = new ArrayList<String>();
    ArrayList<String> student_class = new ArrayList<String>();
    ArrayList<String> student_admission_num = new ArrayList<String>();
    ArrayList<String> student_profilepicture = new ArrayList<String>();
    ArrayList<String> leaveArrayList = new ArrayList<String>();
    ArrayList<Modelclass_BusFare> students = new ArrayList<>();
    JSONObject objJsonObject = new JSONObject();
    JSONObject responseObject = new JSONObject();

    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expandable_list, container, false);
        context = getActivity();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        customer_id = preferences.getString("customer_id", "0");
        api_key = preferences.getString("api_key", "0");
        cd = new ConnectionDetector(context);
        // dao must exist before init runs, because init reads the stored login details through it.
        dao = new DataInsert(context);
        jsonParsingURL = new JsonParsingURL();
        expandableLayoutListView = (ExpandableLayoutListView) view.findViewById(R.id.listview);
        // init has to run before Busleave executes, because onPostExecute reads the four lists
        // that init fills.
        init(view);
        try {
            // check for Internet status
            if (isConnected(context)) {
                // When offline, only the toast is shown and no adapter is ever set, so the list
                // stays empty.
                new Busleave().execute();
            } else {
                // Internet connection is not present
                // Ask user to connect to Internet
                Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception from the connectivity check or the task launch is printed and
            // swallowed, and the view is still returned.
            try {
                e.printStackTrace();
            } catch (Exception w) {
                w.printStackTrace();
            }
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast and the setLogo call require the host to be an AppCompatActivity with a support
        // action bar. The logo is cleared so that only the leave title shows.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.setLogo(null);
        actionBar.setTitle(getActivity().getString(R.string.home_leave));
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is taken in onResume so the root view receives key events. The listener then sends
        // back-key presses, on ACTION_UP only, to HomeFragment and consumes them.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Fragment fragment = new HomeFragment();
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
     * The four lists created here are replaced by the lists from dao.getLoginDetails(). Index 0
     * holds names, 1 admission numbers, 2 student ids and 3 images. The casts require the DAO to
     * return ArrayList instances at those four positions, or a ClassCastException is thrown.
     */
    private void init(View view) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        StudentNameList = new ArrayList<String>();
        admissionNoList = new ArrayList<String>();
        studentsIDList = new ArrayList<String>();
        institutionIDList = new ArrayList<String>();
        stiudentImage = new ArrayList<String>();
        ImageArray = new ArrayList<String>();
        studentsListView = (ListView) view.findViewById(R.id.attendanceListView);
        // This empty list is overwritten on the next line; only the DAO's result is used.
        loginDetails = new ArrayList<List<String>>();
        loginDetails = dao.getLoginDetails();
        StudentNameList = (ArrayList<String>) loginDetails.get(0);
        admissionNoList = (ArrayList<String>) loginDetails.get(1);
        studentsIDList = (ArrayList<String>) loginDetails.get(2);
        ImageArray = (ArrayList<String>) loginDetails.get(3);
        Log.d("student name lisy", "=" + StudentNameList);
    }

    /**
     * URL is read from jsonParsingURL when the task is constructed, so jsonParsingURL must already
     * be set; onCreateView assigns it before execute is called.
     */
    public class Busleave extends AsyncTask<String, String, String> {
        String URL = jsonParsingURL.busfareURI;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // No background work is done, and the null result passed to onPostExecute is not read.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            students = new ArrayList<Modelclass_BusFare>();
            // The row count follows admissionNoList, and row k takes element k of the other three
            // lists. With two students, row 1 pairs admissionNoList[1], StudentNameList[1],
            // ImageArray[1] and studentsIDList[1]. Each of those lists must be at least as long as
            // admissionNoList. The remaining five string fields are empty and the last three are
            // null.
            for (int k = 0; k < admissionNoList.size(); k++) {
                students.add(new Modelclass_BusFare(admissionNoList.get(k), StudentNameList.get(k), ImageArray.get(k), studentsIDList.get(k), "", "", "", "", "", null, null, null));
            }

            expandableLayoutListView.setAdapter(new LeaveAdapter(context, R.layout.view_row, students, getActivity()));

        }
    }

    /**
     * Returns false when there is no active network or it is neither connected nor connecting.
     * Otherwise it returns true only if the mobile or Wi-Fi network is connected or connecting. An
     * active network of any other type therefore yields false.
     */
    public static boolean isConnected(Context context) {

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
            return false;
        } else {
            // getNetworkInfo can return null for a type the device lacks, which is why both
            // results are null-checked before use.
            NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean internetFlag;
            if ((mobile != null && mobile.isConnectedOrConnecting()) || (networkInfo != null && networkInfo.isConnectedOrConnecting())) {
                internetFlag = true;
            } else {
                internetFlag = false;
            }
            return internetFlag;
        }
    }
}
