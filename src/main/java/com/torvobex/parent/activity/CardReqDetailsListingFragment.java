/*
 * Shows one student's leave requests using only data passed in through the fragment arguments; no
 * network call is made. onCreateView reads nine parallel string lists from the arguments, joins
 * them index by index into ModelclassLeaveListing rows and binds the rows to the list. It also
 * shows the student name and a profile image loaded from imageURL plus the profile path. The back
 * key returns to the notification screen when the redirection argument is set; otherwise it
 * rebuilds LeaveDetailsFragment with the same student id, name and profile.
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

public class CardReqDetailsListingFragment extends Fragment{
    ProgressBar progressBar;
    Context context;
    SharedPreferences preferences;

    String customer_id,api_key,profile;
    String student_name;
    Typeface type;
    com.torvobex.parent.utils.ConnectionDetector cd;
    boolean isInternetPresent = false;
    Intent intent;
    List<List<String>> loginDetails;
    ArrayList<String> StudentNameList;
    ArrayList<String> ImageArray;
    ArrayList<String> admissionNoList;
    SharedPreferences datePreferences;
    Bitmap decodedImg;
    byte[] decodedString;
    Bitmap decodedByte;
    ImageView imageView;
    StudentListAdapter adapter;
    String admissionNo,deviceID;
    ArrayList<String> studentsIDList;
    private ArrayList<String> institutionIDList;
    int checkWhichButtonClicked;
    ListView studentsListView;
    TextView title;
    Button menuBtn,homeBtn;
    ArrayList<String> stiudentImage;
    String studentName,studentImage,studentID;
    SweetAlertDialog pDialog;
    ImageView logo;
    /**
     * Nine lists that are replaced in onCreateView by the argument lists with the same index
     * order; element i of each list describes the same leave.
     */
    ArrayList<String> status_local = new ArrayList<>();
    ArrayList<String> no_of_days_local = new ArrayList<>();
    ArrayList<String> reason_local = new ArrayList<>();
    ArrayList<String> from_date_local = new ArrayList<>();
    ArrayList<String> to_date_local = new ArrayList<>();
    ArrayList<String> leave_apply_date_local = new ArrayList<>();
    ArrayList<String> leave_id_local = new ArrayList<>();
    ArrayList<String> leave_type = new ArrayList<>();
    ArrayList<String> leave_mode = new ArrayList<>();
    boolean redirection = false;

    DataInsert dao;
    ArrayList<ModelclassLeaveListing> leaves = new ArrayList<com.torvobex.parent.model.ModelclassLeaveListing>();

    String absentDaysAPI;
    ArrayList<String> absentList;
    String u_name;

    String attendaceResponse,last_updated_date,latestDate;
    String jsonResponse;

    JsonParsingURL jsonParsingURL = new JsonParsingURL();
    ImageLoader imageLoader=new ImageLoader(context);

    public CardReqDetailsListingFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_leave_listing, container, false);
        context=getActivity();
        ListView leaveListView = (ListView) view.findViewById(R.id.attendanceListView);
        TextView name = (TextView) view.findViewById(R.id.name_tv);
        progressBar = (ProgressBar) view.findViewById(R.id.simpleProgressBar);
        ImageView profileImg=(ImageView)view.findViewById(R.id.AVLI_driverImg);
        // The image address is jsonParsingURL.imageURL followed directly by the "profile"
        // argument, with no separator added.
        imageLoader.DisplayImage(jsonParsingURL.imageURL+getArguments().getString("profile"),profileImg);

        name.setText(getArguments().getString("student_name"));

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        customer_id=sharedPreferences.getString("customer_id","0");
        api_key=sharedPreferences.getString("api_key","0");
        cd = new ConnectionDetector(context);
        // Unlike in the bus fare screen, the arguments are read here without a try, so this
        // fragment must always be created with arguments.
        redirection  = getArguments().getBoolean("redirection");


         // All nine lists must have at least as many elements as leave_id_arraylist, because the
         // loop below runs over its size. For example, with 3 ids and 2 reasons, the third row
         // throws IndexOutOfBoundsException.
         leave_id_local  = getArguments().getStringArrayList("leave_id_arraylist");
         from_date_local =getArguments().getStringArrayList("leave_from_date_arraylist");
        to_date_local = getArguments().getStringArrayList("leave_to_date_arraylist");
         leave_apply_date_local = getArguments().getStringArrayList("leave_apply_date_arraylist");
         no_of_days_local = getArguments().getStringArrayList("leave_no_of_days_arraylist");
         reason_local = getArguments().getStringArrayList("leave_reason_arraylist");
         status_local = getArguments().getStringArrayList("leave_status_arraylist");
        leave_type = getArguments().getStringArrayList("leave_type_arraylist");
        leave_mode = getArguments().getStringArrayList("leave_mode_arraylist");

        leaves = new ArrayList<com.torvobex.parent.model.ModelclassLeaveListing>();
        // Rows keep the order of the argument lists, and there is one row for each leave id; an
        // empty id list gives an empty list view.
        for (int i = 0;i<leave_id_local.size();i++) {
            ModelclassLeaveListing modelClassObj = new ModelclassLeaveListing(leave_id_local.get(i),from_date_local.get(i),to_date_local.get(i),leave_apply_date_local.get(i),no_of_days_local.get(i),reason_local.get(i),status_local.get(i)
            ,leave_type.get(i),leave_mode.get(i));
            leaves.add(modelClassObj);
        }
        LeaveDetailsListingAdapter adapter = new LeaveDetailsListingAdapter(context, R.layout.leave_listing_row, leaves );
        leaveListView.setAdapter(adapter);

        return view;

    }
    @Override
    public void onAttach(Activity activity) {
        android.support.v7.app.ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        super.onAttach(activity);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Focus is needed for the root view to receive the back key in the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v,int keyCode,KeyEvent event) {
                // Acts only when the back key is released. Returning true consumes it, and other
                // keys return false.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (redirection){
                        Fragment fragment = new NotificationFragment();
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                                .beginTransaction();
                        transaction.replace(R.id.container_body,fragment);
                        transaction.commit();
                        return true;
                    }else {
                        // Passes back the student id, name and profile taken from this fragment's
                        // own arguments, so the previous screen is rebuilt for the same student.
                        Fragment fragment = new LeaveDetailsFragment();
                        Bundle b = new Bundle();
                        b.putString("student_id", getArguments().getString("student_id"));
                        b.putString("student_name", getArguments().getString("student_name"));
                        b.putString("profile", getArguments().getString("profile"));
                        fragment.setArguments(b);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                                .beginTransaction();
                        transaction.replace(R.id.container_body, fragment);
                        transaction.commit();
                        return true;
                    }

                }
                return false;
            }
        });
    }



}
