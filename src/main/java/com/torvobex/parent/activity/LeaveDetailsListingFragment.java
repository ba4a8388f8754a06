/*
 * Shows one student's leave records as a list, with the student's name and photo above it, built
 * entirely from the arguments bundle the fragment was opened with. onCreateView reads nine
 * parallel string lists from that bundle and joins them by index into ModelclassLeaveListing rows
 * for LeaveDetailsListingAdapter. onResume installs a back-key handler that uses the bundle's
 * "redirection" flag to choose the destination. When the flag is false, it reopens
 * LeaveDetailsFragment for the same student, using the id, name and profile values carried in the
 * bundle.
 */
package com.torvobex.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvobex.parent.GCM.DataInsert;
import com.torvobex.parent.R;
import com.torvobex.parent.adapter.LeaveDetailsListingAdapter;
import com.torvobex.parent.adapter.StudentListAdapter;
import com.torvobex.parent.model.ModelclassLeaveListing;
import com.torvobex.parent.utils.ConnectionDetector;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;

import java.util.ArrayList;
import java.util.List;

public class LeaveDetailsListingFragment extends Fragment {
    String customer_id, api_key, u_name, latestDate;
    String jsonResponse;
    SharedPreferences datePreferences;
    Button homeBtn, menuBtn;
    Intent intent;
    TextView title;
    DataInsert dao;
    SharedPreferences preferences;
    JsonParsingURL jsonParsingURL = new JsonParsingURL();
    Typeface type;
    List<List<String>> loginDetails;
    Bitmap decodedImg;
    StudentListAdapter adapter;
    private ArrayList<String> institutionIDList;
    String deviceID;
    Context context;
    ImageLoader imageLoader = new ImageLoader(context);
    ConnectionDetector cd;
    String attendaceResponse;
    ImageView logo, imageView;
    Bitmap decodedByte;
    byte[] decodedString;
    SweetAlertDialog pDialog;
    int checkWhichButtonClicked;
    ListView studentsListView;
    String last_updated_date, absentDaysAPI;
    ArrayList<String> StudentNameList, absentList, stiudentImage, ImageArray, admissionNoList, studentsIDList;
    String studentName, admissionNo, studentImage, studentID;
    boolean isInternetPresent = false;
    boolean redirection = false;
    ArrayList<ModelclassLeaveListing> leaves = new ArrayList<>();
    String student_name, profile;
    ProgressBar progressBar;
    ArrayList<String> leave_apply_date_local = new ArrayList<String>();
    ArrayList<String> leave_id_local = new ArrayList<String>();
    ArrayList<String> from_date_local = new ArrayList<String>();
    ArrayList<String> to_date_local = new ArrayList<String>();
    ArrayList<String> reason_local = new ArrayList<String>();
    ArrayList<String> no_of_days_local = new ArrayList<String>();
    ArrayList<String> status_local = new ArrayList<String>();
    ArrayList<String> leave_type = new ArrayList<String>();
    ArrayList<String> leave_mode = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_leave_listing, container, false);
        context = getActivity();
        // The list view is held in this local variable, so the studentsListView field is not
        // assigned by this method.
        ListView studentsListView = (ListView) view.findViewById(R.id.attendanceListView);
        TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
        progressBar = (ProgressBar) view.findViewById(R.id.simpleProgressBar);
        ImageView imageView = (ImageView) view.findViewById(R.id.AVLI_driverImg);
        // The photo URL is the imageURL prefix plus the "profile" argument, so a profile value of
        // "a.jpg" loads imageURL + "a.jpg". getArguments() is dereferenced directly, so the
        // fragment must always be created with an arguments bundle.
        imageLoader.DisplayImage(jsonParsingURL.imageURL + getArguments().getString("profile"), imageView);
        name_tv.setText(getArguments().getString("student_name"));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Both values fall back to the string "0" when the key has never been stored.
        customer_id = preferences.getString("customer_id", "0");
        api_key = preferences.getString("api_key", "0");
        cd = new ConnectionDetector(context);
        // Bundle.getBoolean returns false for a missing key, so a caller that omits "redirection"
        // gets the LeaveDetailsFragment path on back.
        redirection = getArguments().getBoolean("redirection");
        // Bundle.getStringArrayList returns null for a missing key. A missing "leave_id_arraylist"
        // makes the loop below throw a NullPointerException.
        leave_id_local = getArguments().getStringArrayList("leave_id_arraylist");
        from_date_local = getArguments().getStringArrayList("leave_from_date_arraylist");
        to_date_local = getArguments().getStringArrayList("leave_to_date_arraylist");
        leave_apply_date_local = getArguments().getStringArrayList("leave_apply_date_arraylist");
        no_of_days_local = getArguments().getStringArrayList("leave_no_of_days_arraylist");
        reason_local = getArguments().getStringArrayList("leave_reason_arraylist");
        status_local = getArguments().getStringArrayList("leave_status_arraylist");
        leave_type = getArguments().getStringArrayList("leave_type_arraylist");
        leave_mode = getArguments().getStringArrayList("leave_mode_arraylist");
        leaves = new ArrayList<ModelclassLeaveListing>();
        // The row count comes from the leave-id list alone, and row k takes element k of every
        // list. With three ids, k runs 0..2, so each of the other eight lists needs at least three
        // entries or get(k) throws IndexOutOfBoundsException. Extra entries in the other lists are
        // ignored.
        for (int k = 0; k < leave_id_local.size(); k++) {
            leaves.add(new ModelclassLeaveListing(leave_id_local.get(k), from_date_local.get(k), to_date_local.get(k), leave_apply_date_local.get(k), no_of_days_local.get(k), reason_local.get(k), status_local.get(k), leave_type.get(k), leave_mode.get(k)));
        }
        LeaveDetailsListingAdapter leaveDetailsListingAdapter = new LeaveDetailsListingAdapter(context, R.layout.leave_listing_row, leaves);
        studentsListView.setAdapter(leaveDetailsListingAdapter);// setting the list adapter
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        ((AppCompatActivity) activity).getSupportActionBar();
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus, or it never receives key
        // events and the listener below never sees the back key. Doing this in onResume repeats it
        // each time the fragment returns to the foreground.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_UP is acted on, so one back press, which delivers both a down and an
                // up event, triggers a single navigation.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true in either branch consumes the back key, so the activity's
                    // default back handling does not also run.
                    if (redirection) {
                        Fragment fragment = new NotificationFragment();
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.container_body, fragment);
                        ft.commit();
                        return true;
                    } else {
                        Fragment fragment = new LeaveDetailsFragment();
                        // The student id, name and profile are copied from this fragment's own
                        // arguments so the previous screen can be rebuilt for the same student.
                        Bundle bundle = new Bundle();
                        bundle.putString("student_id", getArguments().getString("student_id"));
                        bundle.putString("student_name", getArguments().getString("student_name"));
                        bundle.putString("profile", getArguments().getString("profile"));
                        fragment.setArguments(bundle);
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.container_body, fragment);
                        ft.commit();
                        return true;
                    }
                }
                // Other keys, and the back key's ACTION_DOWN, return false so they continue
                // through normal key handling.
                return false;
            }
        });
    }

}
