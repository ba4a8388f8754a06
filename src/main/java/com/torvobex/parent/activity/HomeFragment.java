/*
 * Builds the parent app's home screen as a grid of feature tiles, where the server's access rights
 * decide which tiles appear. onCreateView decodes the tile icons and, when a connection is
 * present, starts getcurrentacademicyear. That task's background step posts the customer id, API
 * key and device language, and keeps the raw reply in a shared field. Its UI step parses the
 * reply, fills the grid, makes each tile tap swap a fragment into the activity's container, and
 * saves the academic year dates and rights to default shared preferences. Bitmap_downloader loads
 * the logo and sets the action bar title and logo. Tapping the bus fare tile reruns the rights
 * fetch with count set to 1, which makes the UI step open BusFareFragment afterwards.
 */
package com.torvobex.parent.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvobex.parent.R;
import com.torvobex.parent.adapter.CustomGridViewAdapter;
import com.torvobex.parent.model.Items;
import com.torvobex.parent.utils.ConnectionDetector;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Home screen fragment. Its click and drawer listener methods have empty bodies, so tile taps are
 * handled by the item listener that getcurrentacademicyear puts on the grid once the rights
 * arrive.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, FragmentDrawer.FragmentDrawerListener {
    LinearLayout mBtnBusAttendance, mBtnTrackBus, mBtnSchoolBusRoute, mBtnNotifications, mBtnleave, mBtnBusfare, mBtnmsg, mBtnannounce;
    View rootView;
    SharedPreferences preferences;
    String api_key, customer_id;
    /**
     * Raw server reply. getcurrentacademicyear.doInBackground writes it on a worker thread and its
     * onPostExecute reads it on the UI thread. onPreExecute resets it to empty, so a failed
     * request leaves no earlier reply to parse.
     */
    String academicyear_response = "", badge_count = "";
    JsonParsingURL jsonParsingURL;
    Context context;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    Fragment fragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    ProgressBar progressBar;
    SweetAlertDialog pDialog;
    TextView item_text;
    final ArrayList<String> items = new ArrayList<String>();
    /**
     * Tells StudentListFragment which tile opened it: 0 for attendance, 1 for tracker, 2 for
     * route. It is passed as the fragment argument of the same name.
     */
    int checkWhichButtonClicked;
    /**
     * Each rights_* field holds a server flag as text. Only the exact string "1" turns the
     * matching tile on.
     */
    String rights_view_track = "", rights_view_attendance = "";
    String rights_view_leave = "";
    String rights_view_messages = "";
    /**
     * count set to 1 marks a rights fetch started from the bus fare tile. The task then shows the
     * progress bar, opens BusFareFragment on success, and hides the bar again.
     */
    int count = 0, countt = 0;
    /**
     * Logo drawable, built on the worker thread in Bitmap_downloader and read on the UI thread in
     * its onPostExecute. It stays null if an exception comes before it is built.
     */
    BitmapDrawable icon;
    Bitmap bitmap;
    ImageLoader imageLoader;
    private Toolbar mToolbar;
    /**
     * Request codes matched in onRequestPermissionsResult. A result with any other code gets no
     * toast there.
     */
    private static final int REQUEST_READ_PHONE_STATE = 110, REQUEST_ACCESS_FINE_LOCATION = 111, REQUEST_WRITE_STORAGE = 112;
    String rights_manage_busfare;
    String rights_view_annoucement,
            rights_view_busfare, rights_manage_profile,
            rights_manage_kids, rights_rate_us, rights_view_demo_video, rights_view_aboutus, rights_view_faq, rights_view_guardian, rights_view_profile;
    SweetAlertDialog sweetAlertDialog;
    GridLayout gridLayout;
    /**
     * Tile icons, decoded once in onCreateView and shared by every Items entry built from them.
     */
    Bitmap attendance, tracker, route, notificationn, leave, busfare, messages, announcement;
    GridView gridView;
    /**
     * Backing list for the grid. getcurrentacademicyear.onPostExecute appends tiles to it in a
     * fixed order, and the same list is given to the adapter and stored as the grid's tag.
     */
    ArrayList<Items> gridArray = new ArrayList<>();
    CustomGridViewAdapter customGridAdapter;
    private FragmentDrawer drawerFragment;

    public HomeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without attaching to the container, as fragments require; the fragment manager
        // attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // The hosting activity, used later by both tasks and by the tile click listener. It must
        // be set before either task starts below.
        context = getActivity();
        jsonParsingURL = new JsonParsingURL();
        Drawable customDrawable = getResources().getDrawable(R.drawable.custom_progress_bar);
        progressBar = (ProgressBar) rootView.findViewById(R.id.simpleProgressBar);
        progressBar.setProgressDrawable(customDrawable);
        progressBar.getIndeterminateDrawable().setColorFilter(0xff43b8d5, PorterDuff.Mode.MULTIPLY);
        // Hidden until a task shows it. bringToFront lifts it above its siblings so it is drawn
        // over the grid when visible.
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.bringToFront();

        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        //getting badge count from preferences
        try {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            badge_count = preferences.getString("badge_count", null);
            // A NullPointerException from this block is only printed, so a missing stored badge
            // count does not stop view creation.
            Log.v("badge_count", badge_count);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Decoded before the rights task starts below, because that task's onPostExecute builds
        // tiles from these bitmaps.
        attendance = BitmapFactory.decodeResource(getResources(), R.drawable.bus_attendance);
        tracker = BitmapFactory.decodeResource(getResources(), R.drawable.school_bus_tracker);
        route = BitmapFactory.decodeResource(getResources(), R.drawable.school_bus_route);
        notificationn = BitmapFactory.decodeResource(getResources(), R.drawable.notification);
        leave = BitmapFactory.decodeResource(getResources(), R.drawable.leave);
        busfare = BitmapFactory.decodeResource(getResources(), R.drawable.bus_fare);
        messages = BitmapFactory.decodeResource(getResources(), R.drawable.message_icon_home);
        announcement = BitmapFactory.decodeResource(getResources(), R.drawable.announcements_icon);

        gridView = (GridView) rootView.findViewById(R.id.gridView1);
        fragment = null;
        // The activity's manager, so tile taps replace content in the activity's container_body
        // and not inside this fragment.
        fragmentManager = getActivity().getSupportFragmentManager();
        imageLoader = new ImageLoader(getActivity());
        cd = new ConnectionDetector(getActivity());
        // To check if Internet is present or not
        isInternetPresent = cd.isConnectingToInternet();
        // Without a connection the rights are never fetched. The grid then stays empty, so no tile
        // can be tapped until the view is created again.
        if (isInternetPresent) {
            new getcurrentacademicyear().execute();
        } else {
            Toast.makeText(context, R.string.Internet_down_msg, Toast.LENGTH_SHORT).show();
        }
        // The logo loads in the background; onPostExecute shows it once it is there.
        new Bitmap_downloader().execute();
        return rootView;
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Fetches the academic year and access rights. The String parameter, progress and result types
     * carry no data: the reply travels through academicyear_response, and doInBackground returns
     * null.
     */
    public class getcurrentacademicyear extends AsyncTask<String, String, String> {

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground. Every key is read before the first tile
            // is added. An empty or non-JSON reply, or a missing key, throws and is printed; a
            // false result skips the block. In those cases no tiles are added and no preferences
            // change.
            try {
                JSONObject responseObj = new JSONObject(academicyear_response);
                Log.e("response", responseObj.toString());
                boolean success = false;
                // org.json's getBoolean also accepts the strings "true" and "false"; any other
                // value throws and ends the block.
                success = responseObj.getBoolean("result");
                if (success) {
                    String academic_year_start_date = responseObj.getString("academic_year_start_date");
                    String academic_year_end_date = responseObj.getString("academic_year_end_date");
                    JSONObject jsonObject = responseObj.getJSONObject("access_rights");
                    //getting module rights for parent from server
                    rights_view_profile = jsonObject.getString("rights_view_profile");
                    Log.v("rights_view_profile", rights_view_profile);
                    rights_manage_profile = jsonObject.getString("rights_manage_profile");
                    rights_manage_kids = jsonObject.getString("rights_manage_kids");
                    Log.v("rights_manage_kids_home", rights_manage_kids);
                    rights_view_guardian = jsonObject.getString("rights_view_guardian");
                    rights_view_demo_video = jsonObject.getString("rights_view_demo_video");
                    rights_rate_us = jsonObject.getString("rights_rate_us");
                    rights_view_aboutus = jsonObject.getString("rights_view_aboutus");
                    rights_view_faq = jsonObject.getString("rights_view_faq");
                    rights_manage_kids = jsonObject.getString("rights_manage_kids");
                    rights_view_track = jsonObject.getString("rights_view_track");
                    rights_view_attendance = jsonObject.getString("rights_view_attendance");
                    rights_view_leave = jsonObject.getString("rights_view_leave");
                    rights_view_messages = jsonObject.getString("rights_view_messages");
                    rights_view_annoucement = jsonObject.getString("rights_view_annoucement");
                    rights_view_busfare = jsonObject.getString("rights_view_busfare");
                    rights_manage_busfare = jsonObject.getString("rights_manage_busfare");

                    // Tile order is fixed: attendance, then tracker and route together, then
                    // notification, leave, bus fare, messages and announcements. For example,
                    // attendance "1", track "0", leave "1" and every other right "0" give three
                    // tiles: attendance, notification, leave.
                    if (rights_view_attendance.equals("1")) {
                        gridArray.add(new Items(attendance, context.getString(R.string.home_bus_attendace)));
                    }
                    // One right controls both the tracker tile and the route tile.
                    if (rights_view_track.equals("1")) {
                        gridArray.add(new Items(tracker, context.getString(R.string.home_bus_tracker)));
                        gridArray.add(new Items(route, context.getString(R.string.home_bus_route)));
                    }
                    // Notification has no right and is always added, so a successful reply yields
                    // at least one tile.
                    gridArray.add(new Items(notificationn, context.getString(R.string.home_notification)));
                    if (rights_view_leave.equals("1")) {
                        gridArray.add(new Items(leave, context.getString(R.string.home_leave)));
                    }
                    if (rights_view_busfare.equals("1")) {
                        gridArray.add(new Items(busfare, context.getString(R.string.home_bus_fare)));
                    }
                    if (rights_view_messages.equals("1")) {
                        gridArray.add(new Items(messages, context.getString(R.string.title_messages)));
                    }
                    if (rights_view_annoucement.equals("1")) {
                        gridArray.add(new Items(announcement, context.getString(R.string.announcements)));
                    }

                    // The adapter is created after the list is filled, so its first layout already
                    // shows every tile.
                    customGridAdapter = new CustomGridViewAdapter(context, R.layout.row_grid, gridArray);
                    gridView.setAdapter(customGridAdapter);
                    // The list is also stored as the grid's tag, where getTag can read it back.
                    gridView.setTag(gridArray);

                    // Taps are told apart by the label text in the tapped cell. That text is
                    // compared with the same string resources used to build the tiles, so the
                    // adapter must keep the label in the view with id item_text.
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            // v is the tapped cell's view from the adapter, so this finds that
                            // cell's own label.
                            item_text = (TextView) v.findViewById(R.id.item_text);
                            final String itemtext = item_text.getText().toString();
                            Log.v("item_text", itemtext);
                            // A transaction commits once, so each tap begins its own.
                            fragmentTransaction = fragmentManager.beginTransaction();

                            // The branches are separate ifs, not else-ifs. If a label matches none
                            // of them, the transaction begun above is never committed and the
                            // screen stays as it is.
                            if (itemtext.equals(context.getString(R.string.home_bus_attendace))) {
                                // 0 opens StudentListFragment for attendance. Unlike the tracker
                                // and route branches, this one does not check connectivity first.
                                checkWhichButtonClicked = 0;
                                fragment = new StudentListFragment();
                                Bundle b = new Bundle();
                                b.putInt("checkWhichButtonClicked", checkWhichButtonClicked);
                                fragment.setArguments(b);
                                // No addToBackStack call is made, so this transaction is not
                                // recorded on the back stack.
                                fragmentTransaction.replace(R.id.container_body, fragment);
                                fragmentTransaction.commit();
                            }

                            if (itemtext.equals(context.getString(R.string.home_bus_tracker))) {
                                // Connectivity is checked again at tap time because it may have
                                // changed since the view was created. Without a connection only a
                                // toast appears.
                                isInternetPresent = cd.isConnectingToInternet();
                                checkWhichButtonClicked = 1;
                                if (isInternetPresent) {
                                    fragment = new StudentListFragment();
                                    Bundle b = new Bundle();
                                    b.putInt("checkWhichButtonClicked", checkWhichButtonClicked);
                                    fragment.setArguments(b);
                                    fragmentTransaction.replace(R.id.container_body, fragment);
                                    fragmentTransaction.commit();
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // 2 opens StudentListFragment for route. Like the tracker branch, it
                            // needs a live connection at tap time.
                            if (itemtext.equals(context.getString(R.string.home_bus_route))) {
                                checkWhichButtonClicked = 2;
                                isInternetPresent = cd.isConnectingToInternet();
                                if (isInternetPresent) {
                                    fragment = new StudentListFragment();
                                    Bundle b = new Bundle();
                                    b.putInt("checkWhichButtonClicked", checkWhichButtonClicked);
                                    fragment.setArguments(b);
                                    fragmentTransaction.replace(R.id.container_body, fragment);
                                    fragmentTransaction.commit();
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_SHORT).show();
                                }

                            }

                            // Added with the tag NOTIFY_FRAGMENT, so findFragmentByTag on this
                            // manager can find this instance.
                            if (itemtext.equals(context.getString(R.string.home_notification))) {
                                fragment = null;
                                fragment = new NotificationFragment();
                                fragmentTransaction.replace(R.id.container_body, fragment, "NOTIFY_FRAGMENT");
                                fragmentTransaction.commit();
                            }
                            if (itemtext.equals(context.getString(R.string.home_leave))) {
                                fragment = null;
                                fragment = new LeaveFragment();
                                fragmentTransaction.replace(R.id.container_body, fragment);
                                fragmentTransaction.commit();
                            }

                            // This tile does not open the fare screen directly. It sets count to 1
                            // and reruns the rights fetch; that task's onPostExecute saves fresh
                            // rights and then opens BusFareFragment. The transaction begun above
                            // is not committed in this branch.
                            if (itemtext.equals(context.getString(R.string.home_bus_fare))) {
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                                String pick_point_switch = preferences.getString("pick_point_switch", "0");
                                String pick_point_move = preferences.getString("pick_point_move", "0");
                                if ("charged".equals("charged")) {
                                    if (cd.isConnectingToInternet()) {
                                        count = 1;
                                        new getcurrentacademicyear().execute();
                                    } else {
                                        Toast.makeText(context, R.string.Internet_down_msg, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                                    sweetAlertDialog.setTitleText(context.getString(R.string.Alert_text));
                                    sweetAlertDialog.setContentText(context.getString(R.string.busfare_feature_not_added));
                                    sweetAlertDialog.setCancelable(false);
                                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    });
                                    sweetAlertDialog.show();
                                }
                            }

                            if (itemtext.equals(context.getString(R.string.nav_item_Messages))) {
                                fragment = null;
                                fragment = new Message_fragment();
                                fragmentTransaction.replace(R.id.container_body, fragment);
                                fragmentTransaction.commit();
                            }

                            if (itemtext.equals(context.getString(R.string.announcements))) {
                                fragment = null;
                                fragment = new AnnouncementFragment();
                                fragmentTransaction.replace(R.id.container_body, fragment);
                                fragmentTransaction.commit();
                            }

                        }
                    });
//putting Rights for module view and access in preferences
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putString("academic_year_start_date", academic_year_start_date);
                    editor.putString("academic_year_end_date", academic_year_end_date);
                    editor.putString("rights_view_profile", rights_view_profile);
                    editor.putString("rights_manage_profile", rights_manage_profile);
                    editor.putString("rights_manage_kids", rights_manage_kids);
                    editor.putString("rights_manage_kids", rights_manage_kids);
                    editor.putString("rights_view_track", rights_view_track);
                    editor.putString("rights_view_attendance", rights_view_attendance);
                    editor.putString("rights_view_leave", rights_view_leave);
                    editor.putString("rights_view_messages", rights_view_messages);
                    editor.putString("rights_view_guardian", rights_view_guardian);
                    editor.putString("rights_view_demo_video", rights_view_demo_video);
                    editor.putString("rights_view_aboutus", rights_view_aboutus);
                    editor.putString("rights_rate_us", rights_rate_us);
                    editor.putString("rights_view_faq", rights_view_faq);
                    editor.putString("rights_manage_busfare", rights_manage_busfare);
                    // commit writes to storage before returning. The announcement and bus fare
                    // view rights are only kept in fields and are not stored here.
                    editor.commit();
                    // Only the bus fare tile sets count to 1, so BusFareFragment opens only after
                    // a fetch that tile started and after the fresh rights are saved. The
                    // transaction comes from the activity's manager.
                    if (count == 1) {
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.container_body, new BusFareFragment());
                        fragmentTransaction.commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placed outside the try, so the bar shown in onPreExecute is hidden even when parsing
            // fails.
            if (count == 1) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Cleared before the request, so a failed call leaves an empty string. onPostExecute's
            // parse then throws, instead of reusing an older reply.
            academicyear_response = "";
            if (count == 1) {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            //Send the HTTP Post and get the response.
            try {
                // Runs on a worker thread and touches no views. It only writes
                // academicyear_response and the customer_id and api_key fields.
                String academic_url = jsonParsingURL.current_academicyear_details;
                Log.v("academic_url:", academic_url);
                HttpClient httpClient = new DefaultHttpClient();
                // The 8000 ms limit applies only to setting up the connection.
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 8000);
                JSONObject academicDetails = new JSONObject();
                HttpPost request = new HttpPost(academic_url);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // Missing ids default to the string "0", so the JSON body always carries both
                // keys.
                customer_id = preferences.getString("customer_id", "0");
                api_key = preferences.getString("api_key", "0");
                academicDetails.put("customer_id", customer_id);
                academicDetails.put("api_key", api_key);
                // The device locale's language code, for example "en" for an English locale.
                academicDetails.put("language", Locale.getDefault().getLanguage());
                // The same JSON text is sent both in a header named json and as the request body.
                request.setHeader("json", academicDetails.toString());
                StringEntity se = new StringEntity(academicDetails.toString());
                se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                request.setEntity(se);
                // Make the request and get the response.
                HttpResponse httpResponse = httpClient.execute(request);
                // Any exception in this try, including a connect timeout, leaves
                // academicyear_response empty, as onPreExecute set it.
                academicyear_response = EntityUtils.toString(httpResponse.getEntity());
            } catch (Exception e) {
            }
            return null;
        }


    }

    /**
     * Loads the logo named in preferences off the UI thread, then shows it and the stored username
     * in the activity's action bar.
     */
    public class Bitmap_downloader extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // Shown here and hidden in onPostExecute. The rights task hides the same bar only when
            // count is 1.
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressBar.setVisibility(View.INVISIBLE);
                // The cast requires the host to be an AppCompatActivity. A ClassCastException, or
                // a null action bar, is caught below and only printed.
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                actionBar.setTitle(null);
                actionBar.setLogo(null);
                preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String customer_username = preferences.getString("customer_username", "");
                try {
                    // icon is null if loading failed before it was built. This inner try keeps any
                    // failure in setting the logo from skipping the title below.
                    actionBar.setLogo(icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no stored username, the title is a single space.
                actionBar.setTitle(" " + customer_username);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Load the parent app logo for the action bar.
            try {
                preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String logo = preferences.getString("logo_parent_app", "");
                Resources res = getResources();
                // The full address is the imageURL prefix followed by the file name stored under
                // logo_parent_app.
                bitmap = imageLoader.getBitmap_with_actualsize(jsonParsingURL.imageURL + logo);
                Log.e("addres", jsonParsingURL.imageURL + logo);
                // Building the drawable with the fragment's Resources gives it the screen's
                // density.
                icon = new BitmapDrawable(res, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    //Detach the fragment from activity.

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Answers each known request code with a toast. Only the first entry of grantResults is
     * checked, and an empty array, as when a request is interrupted, counts as denied. A fragment
     * receives this only for requests made through its own requestPermissions.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Permission granted.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "The app was not allowed to get your phone state. Hence, it cannot function properly. Please consider granting it this permission",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_ACCESS_FINE_LOCATION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Permission granted.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "The app was not allowed to get your location. Hence, it cannot function properly. Please consider granting it this permission",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_WRITE_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Permission granted.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission",
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
