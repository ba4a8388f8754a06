/*
 * Shows a student's bus routes as PICKUP and DROP pages, draws route data on a Google map, and
 * lets a parent ask for a pickup point to be moved or switched. onCreateView reads the student's
 * details from the arguments and starts RouteBasedTask, whose reply decides which child fragments
 * the ViewPagerAdapter pages through. drawRouteOnMap turns the markers handed to requestCompleted
 * into map markers, and displayPredefinedMap sends the school and stop positions in chunks through
 * ReadTask and then ParserTask, which draws the polyline. Dragging a marker and confirming starts
 * change_location_call, and switch_marker_call rebuilds the screen when the server accepts a new
 * pickup point. The tasks share the pDialog progress dialog, the response string fields and the
 * static values in Status_Class.
 */
package com.torvobex.parent.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.ui.IconGenerator;
import com.torvobex.parent.R;
import com.torvobex.parent.model.Modelclass_pickup;
import com.torvobex.parent.utils.CallBack;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;
import com.torvobex.parent.utils.PathJSONParser;
import com.torvobex.parent.utils.RequestObject;
import com.torvobex.parent.utils.ResponseObject;
import com.torvobex.parent.utils.Status_Class;
import com.torvobex.parent.utils.VehicleLocationMarker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
 * Acts as the CallBack that receives vehicle markers, as the marker drag listener that turns a
 * drag into a change request, and as a tab change listener that only logs.
 */
public class RouteFragmentNew extends Fragment implements CallBack,GoogleMap.OnMarkerDragListener,TabHost.OnTabChangeListener {
    View rootView;
    String route_name,change_response,switch_response;
    SweetAlertDialog pDialog;
    GoogleMap googleMap;
    MarkerOptions marker;
    /**
     * Rebuilt by displayPredefinedMap with the school first and then every stored stop, so that
     * chunks of it can be sent to the directions service.
     */
    ArrayList<LatLng> markersList = new ArrayList<>();
    /**
     * Filled by drawRouteOnMap with the stop positions from marker index 2 on; nothing here clears
     * it, so each new draw adds to the points already stored.
     */
    ArrayList<LatLng> pickup_points_directional_map = new ArrayList<LatLng>();
    /**
     * school comes from marker index 1 and lastbus from marker index 0 in drawRouteOnMap.
     */
    LatLng school,lastbus;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    ViewPagerAdapter adapter;
    private int height, width;
    /**
     * Set in requestCompleted; drawRouteOnMap reads index 0 as the bus, index 1 as the school and
     * every later index as a numbered stop.
     */
    private ArrayList<VehicleLocationMarker> markers;
    private TabLayout tabLayout;
    public ImageLoader imageLoader;
    /**
     * The red "requested new pickup" marker; change_location_call creates it on the first accepted
     * request and only moves it on later ones.
     */
    Marker marker_local;

    public ViewPager viewPager;
    /**
     * Held by the fragment rather than the adapter; ViewPagerAdapter reads it in getItem and
     * getCount, and RouteBasedTask appends pages to it through the adapter.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Turns true once the red requested marker exists, so later accepted changes move that marker
     * instead of adding another.
     */
    Boolean requested_marker_status = false;
    String customer_id,api_key,admissionNumber,Driver_name,finalPassvalue,studentName,imageurl_local;
    /**
     * Read from the arguments in onCreateView; it chooses the action bar title and which fragment
     * the back key returns to.
     */
    boolean redirection = false;
    JsonParsingURL jsonParsingURL;
    /**
     * Request body and reply for RouteBasedTask; onPreExecute replaces both with new objects
     * before each request.
     */
    JSONObject objJsonObject = new JSONObject();
    JSONObject responseObject = new JSONObject();
    Context context;
    TextView student_title;

    /**
     * Compared with "1" in RouteBasedTask to decide whether request pages are added when the
     * server rejects the route lookup.
     */
    String settings_share_location_parent;

    //tabs
    String drop_value = null;
    ArrayList<Modelclass_pickup> pickupPoints = new ArrayList<>();
    /**
     * count keeps its value between loop passes and between replies; a requested_points length
     * other than 1 or 2 leaves the earlier value in place.
     */
    int count = 0;
    int countzero = 0;

    /**
     * Returns true only when the active network is connected or connecting and the mobile or wifi
     * network is too; an active network of another type gives false, as does no active network.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ActiveNetwork = cm.getActiveNetworkInfo();
        if (null != ActiveNetwork && ActiveNetwork.isConnectedOrConnecting())
        {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null && mobile.isConnectedOrConnecting())
                return true;
            else if (wifi != null && wifi.isConnectedOrConnecting())
                return true;
            else
                return false;
        }
        else
            return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is kept as the context for dialogs, preferences and the background tasks,
        // so this fragment must be attached when onCreateView runs.
        context = getActivity();
        imageLoader = new ImageLoader(context);
        rootView = inflater.inflate(R.layout.track_vehicle_new, container, false);
        jsonParsingURL = new JsonParsingURL();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        // Clears the stored route_name each time the view is built.
        editor.putString("route_name",null);
        editor.commit();

        // Each argument is read in its own try, so a missing Bundle or key loses only that one
        // value and the rest still load.
        try {
            customer_id = getArguments().getString("customer_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            api_key = getArguments().getString("api_key");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            admissionNumber = getArguments().getString("admissionNo");
            // The field is assigned before the log call, so if logging a null value throws,
            // admissionNumber is still set.
            Log.v("admission_num in rutfragnew",admissionNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (isConnected(context))
            {
                new RouteBasedTask().execute();
            } else {
                Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        //tabs
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Sets up the adapter with no pages; RouteBasedTask adds PICKUP, DROP or request pages
        // once its reply arrives.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setSelectedTabIndicatorColor(R.color.blue_btn_bg_color);

        // Unlike the reads above, this line is not in a try, so the fragment needs an arguments
        // Bundle here.
        redirection = getArguments().getBoolean("redirection");

        if (redirection) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setLogo(null);
            actionBar.setTitle(getActivity().getString(R.string.home_bus_route));
        }

        ImageView student_photo_img = (ImageView) rootView.findViewById(R.id.student_photo_tv);

        student_title = (TextView) rootView.findViewById(R.id.student_schoolbusroute);
        try
        {
            studentName = getArguments().getString("studentName");
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            imageurl_local = getArguments().getString("image_name_url");
            Log.v("imageurl check:",imageurl_local);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        student_title.setText(studentName);
        try {
            // The photo URL is the base imageURL joined with the name from the arguments; a
            // missing name is joined as the text "null".
            imageLoader.DisplayImage(jsonParsingURL.imageURL + imageurl_local, student_photo_img);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // From here on customer_id and api_key hold the stored login values, or null if none are
        // stored; switch_marker_call passes these on to the next RouteFragmentNew.
        customer_id = preferences.getString("customer_id", null);
        api_key = preferences.getString("api_key", null);

        return rootView;

    }
    /**
     * Sets custom views on tabs 0 and 1, so it may only run once both tabs exist; getTabAt gives
     * null for a missing index.
     */
    private void createTabIcons() {

        TextView tabOne = (TextView) LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        tabOne.setText("PICKUP");
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.speaker_config_rect, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        tabTwo.setText("DROP");
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.speaker_config_rect, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    private void setupViewPager(final ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        try{
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The stored "drop" flag is only read for logging; it does not change which pages the
            // adapter gets.
            drop_value = preferences.getString("drop",null);
            if(drop_value != null) {
                if (!drop_value.equals("yes")) {
                    Log.v("drop", "nil");
                }
            }
        }catch (NullPointerException e)
        {
            e.printStackTrace();
            Log.v("drop_null_exception","enter");
        }

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes focus so that key events reach the listener set below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key release, so one back press leads to one fragment
                // replacement.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // A screen reached by redirection goes back to NotificationFragment; otherwise
                    // to StudentListFragment, with checkWhichButtonClicked set to 2.
                    if (redirection) {
                        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                        Fragment fragment = new NotificationFragment();
                        trans.replace(R.id.container_body, fragment);
                        trans.commit();
                        return true;
                    } else {
                        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                        Fragment fragment = new StudentListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("checkWhichButtonClicked", 2);
                        fragment.setArguments(bundle);
                        trans.replace(R.id.container_body, fragment);
                        trans.commit();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Adds a marker for the school and each stop from the markers list; the bus entry at index 0
     * supplies the driver name and lastbus but is not drawn.
     */
    private void drawRouteOnMap() {
        // Only stop positions are added to builder; the school and bus are left out.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        PolylineOptions options = new PolylineOptions();
        options.geodesic(true);
        options.width(5);

        PolylineOptions rectOptions = new PolylineOptions();
        rectOptions.geodesic(true);
        rectOptions.width(5);

        for (int i = 0; i < markers.size(); i++) {
            VehicleLocationMarker markerData = markers.get(i);
            marker = new MarkerOptions();

            // Index 0 is the bus: its position is copied into lastbus.
            if (i == 0) {
                try {
                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus));
                    marker.position(markerData.getLatLng());
                    lastbus = new LatLng(markerData.getLatLng().latitude,markerData.getLatLng().longitude);
                } catch (Exception e) {
                    // Setting i to the list size stops the loop after this pass; the rest of this
                    // pass still runs, with i equal to the size.
                    i = markers.size();
                    e.printStackTrace();
                }

            }  else if (i == 1){

                // Index 1 is the school; its coordinates are also kept as strings in
                // Status_Class.dest_lat and dest_lon.
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon));
                marker.position(markerData.getLatLng());
                school = markerData.getLatLng();
                Status_Class.dest_lat = Double.toString(markerData.getLatLng().latitude);
                Status_Class.dest_lon = Double.toString(markerData.getLatLng().longitude);
                Log.e("Marker","pink");
            } else {
                // Every index from 2 on is a stop, added to the list that displayPredefinedMap
                // later routes through.
                pickup_points_directional_map.add(markerData.getLatLng());

                Log.e("blueeee", Status_Class.point_lat + "####" + markerData.getLatLng().latitude + "####" + Status_Class.point_lon + "####" + markerData.getLatLng().longitude);

                // numbered stop marker
                IconGenerator iconFactory = new IconGenerator(context);
                iconFactory.setStyle(IconGenerator.STYLE_GREEN);
                iconFactory.setTextAppearance(R.style.iconGenText);
                // Stops are numbered from 1: index 2 gets the label "1", index 5 the label "4".
                marker.icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon("" + (i - 1))));
                marker.position(markerData.getLatLng());
                builder.include(marker.getPosition());

            }

            // Stop titles add "." and the marker id to the vehicle info; the bus and school use
            // the vehicle info alone.
            if (i > 1)
                marker.title(markerData.getVehicleInfo() + "." + markerData.getId());
            else
                marker.title(markerData.getVehicleInfo());

            if (i == 0) {
                Driver_name = markerData.getVehicleDriver();
            }
            marker.snippet(markerData.getVehicleDriver() + "\n" + markerData.getTime() + "\n" + markerData.getPlace());
            // The bus marker at index 0 is skipped, so only the school and stops appear on the map
            // from this method.
            if (i != 0)
                googleMap.addMarker(marker);
        }

    }

    /**
     * Shows a progress dialog when online; without a customer_id it dismisses the dialog again and
     * asks the user to log in again.
     */
    private void webServiceCall() {
        if (isConnected(context)) {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#3498db"));
            pDialog.getProgressHelper().setBarWidth(4);
            pDialog.setTitleText(getActivity().getString(R.string.laoding_text));
            pDialog.setCancelable(false);
            pDialog.show();

            if (customer_id != null) {
                RequestObject requestObject = new RequestObject();
                requestObject.api_key = api_key;
                requestObject.studentName = studentName;
                requestObject.admissionNumber = admissionNumber;
                requestObject.customer_id = customer_id;
            } else {
                try {
                    pDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(context, getResources().getString(R.string.Please_logout_and_login_Again), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Pages are the fragments in the outer mFragmentList, with titles kept in the same order in
     * mFragmentTitleList.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private final List<String> mFragmentAdmissionList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Reads the outer list, so pages added through addFragment or addFragmentAdm show up
            // after notifyDataSetChanged.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);

        }

        /**
         * Like addFragment, but also hands the Bundle to the new fragment as its arguments before
         * it is shown.
         */
        public void addFragmentAdm(Fragment fragment, String title, Bundle bundle) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
            fragment.setArguments(bundle);

        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The title list grows in step with the fragment list, so a position valid for getItem
            // is valid here too.
            return mFragmentTitleList.get(position);
        }

    }

    @Override
    public void requestCompleted(Object object) {
        if (object != null) {
            markers = (ArrayList<VehicleLocationMarker>) object;
            Log.e("Marker size", markers.size() + "");
        } else {
            try {
                pDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Takes the plain average of each coordinate: (10, 20) and (12, 24) give (11, 22).
     */
    private LatLng midPoint(double lat1, double lon1, double lat2, double lon2) {

        double latS = (lat1 + lat2) / 2;
        double lonS = (lon1 + lon2) / 2;
        return new LatLng(latS, lonS);
    }

    /**
     * Works out a bearing with atan2; Math.sin and Math.cos read the given values as radians.
     */
    private double angleBteweenCoordinate(double lat1, double long1, double lat2, double long2) {

        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        // Adding 360 before the modulo moves the result into 0 to under 360; subtracting from 360
        // then mirrors it, so an atan2 result of 90 degrees comes out as 270.
        brng = (brng + 360) % 360;
        brng = 360 - brng;

        return brng;
    }

    /**
     * Sends the school and stops to the directions service in chunks of up to 23 points, one
     * ReadTask per chunk.
     */
    private void displayPredefinedMap() {

        markersList = new ArrayList<>();
        ArrayList<LatLng> sublist = new ArrayList<>();

        // school is whatever drawRouteOnMap last stored, so that method must run first for the
        // route to start at the school.
        markersList.add(school);
        if (pickup_points_directional_map != null) {
            for (int i = 0; i < pickup_points_directional_map.size(); i++) {
                markersList.add(pickup_points_directional_map.get(i));
            }

            Log.e("finalvalueeeeees", markersList.toString());

            // split the points into chunks of 23 for the directions requests
            int loops = markersList.size() / 23;
            // The remainder test always holds, so loops is one more than the quotient: 30 points
            // give 2 chunks and 46 give 3.
            if (markersList.size() % 23 >= 0) {
                loops++;
            }
            Log.e("loops", loops + "");
            int start = 0;
            int end = 23;
            // Each chunk begins at the last point of the one before: the first covers indexes 0 to
            // 22, then start is 22 and end 45, so the next covers 22 to 44 and the drawn pieces
            // join.
            for (int i = 0; i < loops; i++) {

                ArrayList<LatLng> subobjects = new ArrayList<>();
                for (int j = start; j < end; j++) {
                    // Indexes past the list end throw and are caught, so the last chunk holds only
                    // the points that exist; start still advances on those passes.
                    try {
                        subobjects.add(markersList.get(j));
                        Log.e(markersList.get(j) + "", "each values");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    start++;
                }
                start = start - 1;
                end = start + 23;

                Log.e(subobjects.toString(), "subvalues");
                String url = null;
                try {
                    url = getMapsApiDirectionsUrl(subobjects);
                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.try_after_some_time_text), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                // Each chunk has its own ReadTask and ParserTask chain, so the pieces may reach
                // the map in any order.
                ReadTask downloadTask = new ReadTask();
                downloadTask.execute(url);
            }

        }
    }

    /**
     * Every point, first and last included, goes into the waypoints list joined by "|" with none
     * after the last; for three points this gives "lat0,lng0|lat1,lng1|lat2,lng2". The list must
     * not be empty.
     */
    private String getMapsApiDirectionsUrl(List<LatLng> subobjects) {


        String waypoints = "waypoints=optimize:false|";
        for (int i = 0; i < subobjects.size(); i++) {
            // The second-to-last branch and the general branch add the same text; only the last
            // point is written without a trailing "|".
            if (subobjects.size() - 2 == i) {
                waypoints += subobjects.get(i).latitude + ","
                        + subobjects.get(i).longitude + "|";
            } else if (subobjects.size() - 1 == i) {
                waypoints += subobjects.get(i).latitude + ","
                        + subobjects.get(i).longitude;

            } else {
                waypoints += subobjects.get(i).latitude + ","
                        + subobjects.get(i).longitude + "|";
            }
        }

        // The API key comes from the server_key string resource.
        String key = "key=" + context.getString(R.string.server_key);
        String parameters = waypoints + "&" + key + "&sensor=false";


        // Origin and destination are the first and last points of the chunk.
        String str_origin = "origin="
                + (String.valueOf(subobjects.get(0).latitude + ","
                + subobjects.get(0).longitude));
        String str_dest = "destination="
                + (String.valueOf(subobjects.get(subobjects.size() - 1).latitude
                + "," + subobjects.get(subobjects.size() - 1).longitude));

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/directions/"
                + output + "?" + str_origin + "&" + str_dest + "&"
                + parameters;
        Log.e("URL", url);
        return url;
    }

    public class HttpConnection {
        /**
         * Reads the whole reply and joins its lines with no separator; a failure while connecting
         * or reading is logged and returns an empty string.
         */
        public String readUrl(String mapsApiDirectionsUrl) throws IOException {

            String data = "";
            InputStream iStream = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(mapsApiDirectionsUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                iStream = urlConnection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        iStream));

                StringBuffer sb = new StringBuffer();

                String line = "";
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                data = sb.toString();
                br.close();

            } catch (Exception e) {
                Log.d("Excptn while rding url",
                        e.toString());
            } finally {
                iStream.close();
                urlConnection.disconnect();

            }
            return data;
        }
    }

    /**
     * Downloads one directions URL in the background and passes the text on to a ParserTask.
     */
    private class ReadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {
            // Any failure leaves data empty, and the empty string still goes on to the parser.
            String data = "";
            try {
                HttpConnection http = new HttpConnection();
                data = http.readUrl(url[0]);
                Log.e("DATA", data);
            } catch (Exception e) {
                Log.e("ReadTask Async", e.toString());
            }
            return data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            ParserTask parserTask = new ParserTask();

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);

        }
    }

    /**
     * A class to parse the JSON string and get the decoded polyline in JSON
     * array format.
     */
    private class ParserTask extends
            AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(
                String... jsonData) {

            // Stays null when the text is not JSON, which includes the empty string from a failed
            // download.
            List<List<HashMap<String, String>>> routes = null;
            Log.e("KKKKKKKKKKKKK", jsonData[0]);
            try {
                // Creates the json object from a JSON string
                JSONObject jObject = new JSONObject(jsonData[0]);

                PathJSONParser parser = new PathJSONParser();
                // PathJSONParser returns each route as a list of points, each point a map holding
                // "lat" and "lng" strings.
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {


            List<LatLng> points = new ArrayList<LatLng>();
            PolylineOptions options = null;
        /* Traversing all routes*/
            try{
            // options is replaced for each route, so only the last route's line is drawn.
            for (int i = 0; i < result.size(); i++) {
                points = new ArrayList<LatLng>();
                options = new PolylineOptions();
                List<HashMap<String, String>> path = result.get(i);
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    // Parses the string coordinates each point map holds under "lat" and "lng".
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);

                }
                options.addAll(points);
                options.width(7);
                options.color(Color.RED);
            }

            // A null result throws inside the try and is caught by the empty handler, so nothing
            // is drawn for that chunk.
            if (options != null) {
                googleMap.addPolyline(options);
            }
            }catch (Exception e)
        {

        }
        }
    }


    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        Log.e("mypos", marker.getPosition().latitude + "###" + marker.getPosition().longitude);
    }

    @Override
    public void onMarkerDragEnd(final Marker marker) {

        SweetAlertDialog sweetalert = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.Change_Location))
                .setContentText(context.getString(R.string.Change_pickup))
                .setCancelText(context.getString(R.string.no))
                .setConfirmText(context.getString(R.string.yes))
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        // Status_Class.point_lat and point_lon hold the current pickup point as
                        // strings; both must parse as numbers.
                        marker.setPosition(new LatLng(Double.parseDouble(Status_Class.point_lat), Double.parseDouble(Status_Class.point_lon)));
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        if (isConnected(context)) {
                            // Emptied first so that a failed request leaves an empty reply, which
                            // onPostExecute then ignores.
                            change_response = "";
                            try {
                                new change_location_call(marker).execute();
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } else
                            Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
                    }
                });
        sweetalert.show();

    }

    /**
     * Posts a proposed pickup position and, when the server accepts it, shows a red requested
     * marker there and returns the dragged marker to the current pickup point.
     */
    public class change_location_call extends AsyncTask<String, String, String> {
        JSONObject jsonObject = new JSONObject();
        LatLng pos;
        Marker my_marker;
        public change_location_call(Marker marker) {
            this.my_marker = marker;
            // The position is taken when the task is built, so it is the point where the drag
            // ended.
            pos = marker.getPosition();
        }

        @Override
        protected void onPostExecute(String feed) {
            // pDialog here is the one set up in onPreExecute, unless another task has replaced the
            // shared field since.
            pDialog.dismiss();

            try {
                // An empty reply, from a failure or a non-answer, skips all map changes.
                if(change_response.trim().length()> 0) {
                    Log.e("responseafafasf", change_response);

                    JSONObject rec_data;
                    rec_data = new JSONObject(change_response);

                    Boolean status = rec_data.getBoolean("result");
                    String message = rec_data.getString("message");

                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                    if (status) {
                        // With a red marker already shown it is moved to the new place; otherwise
                        // one is made, in both cases the dragged marker returns to the current
                        // pickup point.
                        if(requested_marker_status) {
                            marker_local.setPosition(my_marker.getPosition());
                            my_marker.setPosition(new LatLng(Double.parseDouble(Status_Class.point_lat), Double.parseDouble(Status_Class.point_lon)));

                        }else {
                            requested_marker_status = true;
                            MarkerOptions requestedMarker = new MarkerOptions();
                            requestedMarker.title(context.getString(R.string.requested_new_pickup));
                            IconGenerator iconFactory = new IconGenerator(context);

                            iconFactory.setStyle(IconGenerator.STYLE_RED);
                            iconFactory.setTextAppearance(R.style.iconGenText);
                            requestedMarker.icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon()));

                            requestedMarker.position(my_marker.getPosition());
                            marker_local = googleMap.addMarker(requestedMarker);
                            my_marker.setPosition(new LatLng(Double.parseDouble(Status_Class.point_lat), Double.parseDouble(Status_Class.point_lon)));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(feed);

        }

        @Override
        protected void onPreExecute() {
            // Writes the shared pDialog field, which onPostExecute then dismisses.
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#20bedb"));
            pDialog.getProgressHelper().setBarWidth(4);
            pDialog.setTitleText(context.getResources().getString(R.string.laoding_text));
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(final String... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected String doInBackground(String... params) {
            try {


                String change_loc = jsonParsingURL.change_loc;

                SharedPreferences preferences = PreferenceManager
                        .getDefaultSharedPreferences(context);

                // Login values come from preferences, with "0" when a key is absent.
                String customer_id = preferences.getString("customer_id", "0");
                String api_key = preferences.getString("api_key", "0");
                String user_id=preferences.getString("user_id", "0");

                HttpClient httpclient = new DefaultHttpClient();

                // Sets only the connect timeout, 8000 ms; reading the reply is not limited by this
                // setting.
                HttpConnectionParams.setConnectionTimeout(
                        httpclient.getParams(), 8000);

                JSONObject eachrecord = new JSONObject();
                HttpPost httpPost = new HttpPost(change_loc);
                eachrecord.put("customer_id", customer_id);
                eachrecord.put("api_key", api_key);
                eachrecord.put("admission_num", admissionNumber);
                eachrecord.put("route_id", Status_Class.route_id);
                eachrecord.put("latitude",pos.latitude);
                eachrecord.put("longitude", pos.longitude);
                eachrecord.put("language", Locale.getDefault().getLanguage());
                // The same JSON text is sent as a "json" header and as the request body.
                httpPost.setHeader("json", eachrecord.toString());
                StringEntity se = new StringEntity(eachrecord.toString());
                se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
                httpPost.setEntity(se);

                HttpResponse response = httpclient.execute(httpPost);
                // The reply goes to the outer change_response, where onPostExecute reads it on the
                // main thread.
                change_response = EntityUtils.toString(response.getEntity());
                Log.e("LOGIN RESPONSE", "=" + change_response);
                Log.d("response", "inside object method");
                jsonObject = new JSONObject(change_response);
            } catch (Exception e) {

            }
            return change_response;
        }

    }

    /**
     * Asks the server to switch the student to the given pickup point. On success the screen is
     * rebuilt with a new RouteFragmentNew, handed customer_id and api_key for its first request.
     */
    public class switch_marker_call extends AsyncTask<String, String, String> {
        JSONObject jsonObject = new JSONObject();
        /**
         * The pickup point id sent to the server as pickup_point_id.
         */
        String value_local;
        public switch_marker_call(String value) {
            value_local = value;
        }

        @Override
        protected void onPostExecute(String feed) {
            pDialog.dismiss();

            try {
                // switch_response is not emptied before the request, so the null check covers a
                // first request that failed.
                if(switch_response != null && switch_response.trim().length()> 0) {
                    Log.e("responseafafasf", switch_response);

                    JSONObject rec_data;
                    rec_data = new JSONObject(switch_response);

                    Boolean status = rec_data.getBoolean("result");
                    String message = rec_data.getString("message");

                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                    if (status) {
                        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                        // The new screen gets no redirection value, so getBoolean reads false and
                        // the back key there leads to the student list.
                        Fragment fragment = new RouteFragmentNew();
                        Bundle bundle = new Bundle();
                        bundle.putString("studentName",studentName);
                        bundle.putString("customer_id",customer_id);
                        bundle.putString("admissionNo",admissionNumber);
                        bundle.putString("api_key",api_key);
                        bundle.putString("image_name_url",imageurl_local);
                        fragment.setArguments(bundle);
                        trans.replace(R.id.container_body, fragment);
                        trans.commit();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(feed);

        }

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#20bedb"));
            pDialog.getProgressHelper().setBarWidth(4);
            pDialog.setTitleText(context.getResources().getString(R.string.laoding_text));
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(final String... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected String doInBackground(String... params) {
            try {


                String switch_loc = jsonParsingURL.switch_loc;

                SharedPreferences preferences = PreferenceManager
                        .getDefaultSharedPreferences(context);

                // Like change_location_call, login values come from preferences with "0" when
                // absent.
                String customer_id = preferences.getString("customer_id", "0");
                String api_key = preferences.getString("api_key", "0");

                HttpClient httpclient = new DefaultHttpClient();

                HttpConnectionParams.setConnectionTimeout(
                        httpclient.getParams(), 8000);

                JSONObject eachrecord = new JSONObject();
                HttpPost httpPost = new HttpPost(switch_loc);
                eachrecord.put("customer_id", customer_id);
                eachrecord.put("api_key", api_key);
                eachrecord.put("admission_num", admissionNumber);
                eachrecord.put("route_id", Status_Class.route_id);
                eachrecord.put("pickup_point_id",value_local);
                eachrecord.put("language", Locale.getDefault().getLanguage());
                httpPost.setHeader("json", eachrecord.toString());
                StringEntity se = new StringEntity(eachrecord.toString());
                se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
                httpPost.setEntity(se);

                HttpResponse response = httpclient.execute(httpPost);
                // Stored in the outer switch_response field for onPostExecute.
                switch_response = EntityUtils.toString(response.getEntity());
                Log.e("LOGIN RESPONSE", "=" + switch_response);
                Log.d("response", "inside object method");
                jsonObject = new JSONObject(switch_response);
            } catch (Exception e) {

            }
            return switch_response;
        }

    }


    /**
     * Moves the marker in a straight line over 3000 ms, updating about every 16 ms, then shows or
     * hides it.
     */
    public void animateMarker(final Marker marker, final LatLng toPosition,
                              final boolean hideMarker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = googleMap.getProjection();
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        // The start point is passed through the screen projection and back before it is used.
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 3000;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // t is the fraction of the 3000 ms used: after 1500 ms t is 0.5 and the marker
                // sits halfway between start and target.
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                double lng = t * toPosition.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t)
                        * startLatLng.latitude;

                marker.setPosition(new LatLng(lat, lng));

                // Posts the same Runnable again while time remains; once t reaches 1 the loop
                // stops and visibility is set.
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Stores the display's pixel height and width in height and width.
     */
    private void getSreenDimanstions() {

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        width = dm.widthPixels;


    }

    /**
     * Only logs which tab id, "0" or "1", was chosen.
     */
    @Override
    public void onTabChanged(String tabId) {

        if("0".equals(tabId)){
            Log.v("tabid:","0");

        }
        if("1".equals(tabId)){
            Log.v("tabid:","1");

        }



    }

    /**
     * Asks the server for the student's route data and, from the reply, adds the PICKUP and DROP
     * pages or the request pages, or shows the server message.
     */
    public class RouteBasedTask extends AsyncTask<String, String, String> {

        /**
         * The URL is read when the task is built, so jsonParsingURL must be set first, as
         * onCreateView does.
         */
        String URL = jsonParsingURL.routeBasedStudent;
        @Override
        protected void onPreExecute() {
            // New objects each run, so a failed request leaves an empty reply rather than an
            // earlier one.
            objJsonObject = new JSONObject();
            responseObject = new JSONObject();
            Log.v("url in rutfragnew:",URL);

            try {
                objJsonObject.put("customer_id",customer_id);
                objJsonObject.put("api_key",api_key);
                objJsonObject.put("admission_num",admissionNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); //Timeout Limit
                HttpResponse response;
                HttpPost post = new HttpPost(URL);
                post.setEntity(new StringEntity(objJsonObject.toString()));
                response = client.execute(post);
                int status = response.getStatusLine().getStatusCode();
                // Any status other than 200 throws into the catch below and leaves responseObject
                // empty.
                if (status == HttpStatus.SC_OK) {
                    responseObject = new JSONObject(EntityUtils.toString(response.getEntity()));
                        Log.e("response_rutfragnew", "" + responseObject.toString());

                } else {
                    throw new Exception("Internet error " + status);
                }
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            } catch (ClientProtocolException cpe) {
                cpe.printStackTrace();
            } catch (JSONException je) {
                je.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns null; the result is handed over through responseObject.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            pickupPoints = new ArrayList<>();
            // An empty reply passes this check; getString and getBoolean then throw, leaving msg
            // null and res false, so the error branch runs.
            if (responseObject != null) {
                String msg = null;
                boolean res = false;
                try {
                    msg = responseObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    res = responseObject.getBoolean("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (res) {
                    //PROCEED
                    try {
                        ResponseObject ro = new ResponseObject();

                        // A reply with pickup_route_points gets a PICKUP page and stores "pickup"
                        // as "yes".
                        if(responseObject.has("pickup_route_points")){
                            adapter.addFragment(new OneFragment(), "PICKUP");
                            adapter.notifyDataSetChanged();
                            Log.v("rutfragnew_pickroute","available");
                            preferences = PreferenceManager.getDefaultSharedPreferences(context);
                            editor = preferences.edit();
                            editor.putString("pickup", "yes");
                            editor.commit();

                            JSONArray pickup_points = new JSONArray();
                            pickup_points = responseObject.getJSONArray("pickup_route_points");

                            // Every pass writes into the same ro, so after the loop it holds only
                            // the last pickup point.
                            for (int i = 0; i < pickup_points.length(); i++) {
                                JSONObject pick_ob = new JSONObject();
                                pick_ob = pickup_points.getJSONObject(i);

                                Double latitude;
                                Double longitude;
                                String pickup_point;
                                String point_id;

                                latitude = pick_ob.getDouble("pickup_point_latitude");
                                longitude = pick_ob.getDouble("pickup_point_longitude");
                                pickup_point = pick_ob.getString("pickup_point");
                                point_id = pick_ob.getString("pickup_point_id");

                                ro.latitude = latitude;
                                ro.longitude = longitude;
                                ro.pickup_point = pickup_point;
                                ro.point_id = point_id;
                            }

                            // A missing "pickup" object throws here and ends the try, so the drop
                            // part is skipped too.
                            JSONObject pickup = responseObject.getJSONObject("pickup");
                            Status_Class.point_name = pickup.getString("pickup_point");
                            if(pickup.has("route_name")) {
                                Status_Class.route_name = pickup.getString("route_name");
                                route_name = pickup.getString("route_name");
                                Log.v("route_name_checking:", route_name);
                            }
                        }else{
                            Log.v("pickup_route_values:","no");
                        }

                        // A reply with a drop object gets a DROP page after PICKUP and stores
                        // "drop" as "yes".
                        if(responseObject.has("drop")){
                            preferences = PreferenceManager.getDefaultSharedPreferences(context);
                            editor = preferences.edit();
                            editor.putString("drop", "yes");
                            editor.commit();
                            adapter.addFragment(new TwoFragment(), "DROP");
                            adapter.notifyDataSetChanged();
                            JSONObject drop = responseObject.getJSONObject("drop");
                            Status_Class.point_name_drop = drop.getString("pickup_point");
                            if(drop.has("route_name")) {
                                Status_Class.route_name_drop = drop.getString("route_name");
                                Log.v("route_name_checking:", drop.getString("route_name"));
                            }
                        }else{
                            // Uses the editor from onCreateView or from the pickup step above to
                            // store "drop" as "no".
                            editor.putString("drop", "no");
                            editor.commit();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    // When the lookup fails, each requested point becomes a request page if the
                    // setting is "1", and the server message is shown.
                    try {
                        settings_share_location_parent = responseObject.getString("settings_share_location_parent");
                        Log.v("settings_share_location_parent",settings_share_location_parent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONArray requested_points = null;
                    try {
                        requested_points = responseObject.getJSONArray("requested_points");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String routing_triptype = null;
                    try {
                        if (requested_points != null) {
                        // Each requested point gets its own Bundle with its coordinates, trip type
                        // and the student's details.
                        for (int i = 0; i < requested_points.length(); i++) {
                            JSONObject jsonObject = requested_points.getJSONObject(i);
                            routing_triptype = jsonObject.getString("routing_triptype");
                            String routing_latitude = jsonObject.getString("routing_latitude");
                            String routing_longitude = jsonObject.getString("routing_longitude");

                            Bundle bundle = new Bundle();
                            bundle.putString("routing_latitude",routing_latitude);
                            bundle.putString("routing_longitude",routing_longitude);
                            bundle.putString("admission_num",admissionNumber);
                            bundle.putString("routing_triptype",routing_triptype);
                            bundle.putString("studentName",studentName);
                            bundle.putString("customer_id",customer_id);
                            bundle.putString("admissionNo", admissionNumber);
                            bundle.putString("api_key", api_key);
                            bundle.putString("image_name_url", imageurl_local);

                            Log.v("count:", String.valueOf(count));
                            // count records how many requests exist, 2 or 1, and goes into every
                            // page's Bundle.
                            if(requested_points.length() == 2){
                                Log.v("req_point_count","enter");
                                count = 2;
                            }else if(requested_points.length() == 1){
                                Log.v("req_point_count_one","enter");
                                count = 1;
                            }
                            bundle.putInt("count",count);
                            // Pickup requests open BusRouteRequestFragment and drop requests
                            // BusRouteRequestFragmentDrop; any other trip type adds no page.
                            if("1".equals(settings_share_location_parent)) {
                                if (routing_triptype.equals("pickup")) {
                                    bundle.putString("routing_triptype", routing_triptype);
                                    adapter.addFragmentAdm(new BusRouteRequestFragment(), routing_triptype, bundle);
                                } else if (routing_triptype.equals("drop")) {
                                    bundle.putString("routing_triptype", routing_triptype);
                                    adapter.addFragmentAdm(new BusRouteRequestFragmentDrop(), routing_triptype, bundle);

                                }
                            }

                            adapter.notifyDataSetChanged();
                        }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // With no requested points and sharing allowed, one empty
                    // BusRouteRequestFragment page is added, with triptype "null" and count
                    // countzero.
                    if(requested_points != null && requested_points.length() == 0 && "1".equals(settings_share_location_parent)){
                        Log.v("requested_point","null");
                        Bundle bundle = new Bundle();
                        bundle.putString("routing_triptype", "null");
                        bundle.putString("admission_num",admissionNumber);
                        bundle.putString("studentName",studentName);
                        bundle.putString("customer_id",customer_id);
                        bundle.putString("admissionNo", admissionNumber);
                        bundle.putString("api_key", api_key);
                        bundle.putString("image_name_url", imageurl_local);
                        bundle.putInt("count",countzero);
                        preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        editor.putInt("count",countzero);
                        editor.commit();
                        // routing_triptype is still null here because the loop ran no pass, so
                        // this page has a null title.
                        adapter.addFragmentAdm(new BusRouteRequestFragment(), routing_triptype,bundle);
                        adapter.notifyDataSetChanged();
                    }

                    // The server message is shown in every failure case, after any request pages
                    // were added.
                    SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sDialog.setTitleText(context.getString(R.string.Alert_text))
                            .setContentText(msg);
                    sDialog.setCancelable(false);
                    sDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            Log.v("onshow","entered");
                            // Once the dialog is shown, its content text is centred and laid out
                            // over two lines, three at most.
                            SweetAlertDialog dialog = (SweetAlertDialog) dialogInterface;
                            TextView textView = (TextView) dialog.findViewById(R.id.content_text);
                            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            textView.setSingleLine(false);
                            textView.setMaxLines(3);
                            textView.setLines(2);
                        }
                    });
                    sDialog.show();


                }
            }
        }
    }
}
