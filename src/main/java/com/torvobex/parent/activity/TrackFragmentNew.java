/*
 * Shows one student's school bus on a Google Map. It fetches the route once, draws the bus,
 * school, trip start, pickup and trip end markers, then polls the bus position every few seconds
 * and animates the bus marker toward each reported point. onCreateView starts both the map load
 * and the route fetch; whichever of onMapReady and requestCompleted finds both the map and the
 * markers present calls drawRouteOnMap. drawRouteOnMap posts the Runnable run, each CurrentPosTask
 * reposts it, and the static flag Status_Class.MAP_COMPLETE_RUN_DECISION or onDestroyView ends
 * that loop. Directions API responses draw the road polylines and fill three parallel step lists,
 * from which an arrival time and distance are estimated.
 */
package com.torvobex.parent.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.ui.IconGenerator;
import com.torvobex.parent.R;
import com.torvobex.parent.utils.CallBack;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;
import com.torvobex.parent.utils.PathJSONParser;
import com.torvobex.parent.utils.RequestObject;
import com.torvobex.parent.utils.Status_Class;
import com.torvobex.parent.utils.TarckSingleVehicleCall;
import com.torvobex.parent.utils.VehicleLocationMarker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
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

public class TrackFragmentNew extends Fragment implements CallBack, OnMapReadyCallback, GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLongClickListener {
    /**
     * Full display width in pixels, set by getSreenDimanstions before the route fetch starts;
     * drawRouteOnMap passes it as the map size to newLatLngBounds.
     */
    private int width;
    //initialize tag variable for gps info
    private String TAG = "gps";
    /**
     * Full display height in pixels, the partner of width in the initial camera fit.
     */
    private int height;
    /**
     * Created in onCreateView and shared by the student photo, the custom info window image and
     * both trip logo tasks.
     */
    public ImageLoader imageLoader;
    SharedPreferences preferences;
    /**
     * Read from default preferences with "0" as the fallback; sent with the route request and with
     * every position poll.
     */
    String api_key;
    String customer_id;
    String imeiString;
    String apikeyString;
    /**
     * Both identify the student for the route request; admissionNumber is also sent as
     * "admission_num" on each poll.
     */
    String studentName, admissionNumber;
    String studentId;
    View rootView, white_forground_view;
    /**
     * Preference string; the estimate panel is shown only when it equals "true", so the default
     * "0" hides it on every poll.
     */
    String estimated_time_display;
    /**
     * Copied from the fragment arguments in onCreateView and written into the bottom-sheet text
     * views by requestCompleted.
     */
    String vehicle_num, veh_model_num, veh_type, vehicle_reg_num;
    String driver_namee, driver_numberr;
    Context context;
    String imageurl_local;
    String image_url;
    String logo_trip_end_point;
    String logo_trip_start_point;
    GoogleMap googleMap;
    ProgressBar progressBar;
    JsonParsingURL jsonParsingURL;
    ImageView driver_img_tv;
    public static final int REQUEST_CHECK_SETTINGS = 123;
    String Driver_name;
    TextView vehicle_number, vehicle_reg_number, vehicle_model_num, vehicle_type, driver_name, driver_number, student_title;
    /**
     * Holds the parsed body of the latest poll. doInBackground sets it on the worker thread and
     * onPostExecute reads it on the UI thread, because the task's own result value is always null.
     */
    JSONObject responseObject;
    /**
     * The route list from the route fetch. drawRouteOnMap reads it by index: 0 is the bus, 1 the
     * school, 2 the trip start, the last entry the trip end, and anything between them a pickup
     * point.
     */
    private ArrayList<VehicleLocationMarker> markers;
    /**
     * One MarkerOptions reused field-wide; drawRouteOnMap replaces it with a fresh instance on
     * each loop pass before configuring it.
     */
    MarkerOptions marker;
    ImageView call_btn;
    TextView estimated_msg_tv;
    RelativeLayout estimated_window;
    TextView driver_name_tv;

    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 123;
    /**
     * The only request code matched in onRequestPermissionsResult; it pairs with the
     * fragment-level request in checkPermissionLocation.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 120;
    private GoogleMap mMap;
    private GoogleApiClient googleApiClient;
    GoogleApiClient mGoogleApiClient;
    SweetAlertDialog pDialog;
    SweetAlertDialog sweetAlertDialog;
    Bitmap school_icon;
    LocationRequest mLocationRequest;
    int INTERVAL = 1000;
    int FASTEST_INTERVAL = 500;
    LatLng school;
    /**
     * Circle radii in metres, parsed from preference strings in requestCompleted. They stay null
     * when parsing fails; each addCircle call is inside its own try, so a null radius only skips
     * that circle.
     */
    Double pickup_geofence, school_geofence;
    String customer_pickup_geofence, customer_school_geofence;
    /**
     * Index i of this list and of Estimationtime_list and Estimation_Distance_for_show describe
     * the same Directions step: its start point, duration in seconds and distance in metres.
     * parse_for_estimationtime appends to all three for each response.
     */
    ArrayList<LatLng> Estimationtime_latlng_list = new ArrayList<>();
    ArrayList<Double> Estimationtime_list = new ArrayList<>();
    ArrayList<Double> Estimation_Distance = new ArrayList<>();
    /**
     * Rebuilt on every estimate with the distance from the student's pickup point to each step
     * start, so its indexes line up with the step lists.
     */
    ArrayList<Double> Estimation_Distance_for_pickup_point = new ArrayList<>();
    /**
     * The zoom for the first poll; CurrentPosTask then replaces it with the camera's current zoom
     * so a user's pinch zoom survives later polls.
     */
    float targetZoom = 18;
    boolean targetZoomachieved = false;
    ArrayList<Double> Estimation_Distance_for_show = new ArrayList<>();
    /**
     * Holds the bus marker at index 0; CurrentPosTask moves and relabels that marker on each poll.
     */
    ArrayList<Marker> vehiclemarker = new ArrayList<>();
    /**
     * One request body reused across polls; put replaces the same keys each time, so the body
     * never grows.
     */
    JSONObject positionRequest = new JSONObject();
    float heading_angle = 90;
    /**
     * Schedules run; onDestroyView removes its pending posts, which ends the polling loop.
     */
    Handler handler = new Handler();
    ArrayList<LatLng> markersList = new ArrayList<>();
    /**
     * Trip start, pickup points and trip end in route order, filled by drawRouteOnMap and split
     * into Directions requests by displayPredefinedMap.
     */
    ArrayList<LatLng> pickup_points_directional_map = new ArrayList<>();
    String origin;
    String destination;
    public static final int RequestPermissionCode = 1;
    /**
     * From preferences with "0" as the fallback; "excursion" makes getMapsApiDirectionsUrl route
     * from the second-to-last point of a chunk instead of its first.
     */
    String trip_type;
    /**
     * From the arguments; chooses where the back key leads, to the notification list when true or
     * the student list when false.
     */
    boolean redirection=false;
    LatLng lastbus;

    private BottomSheetBehavior mBottomSheetBehavior1;
    /**
     * The tap strip shown while the bottom sheet is collapsed; tapping it expands the sheet.
     */
    LinearLayout tapactionlayout;
    FloatingActionButton floatingActionButton;
    public TrackFragmentNew() {
        // Required empty public constructor
    }

    View bottomSheet;
    /**
     * One polling step. Online and with the flag true, it starts a single CurrentPosTask, whose
     * onPostExecute posts this Runnable again 4 s later. Online with the flag false, it drops any
     * pending posts and stops. Offline, it only retries the check every 8 s without sending a
     * request.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {

            if(isConnected(context)){
                Log.e("insidebfbj", "");
                try {
                    if(Status_Class.MAP_COMPLETE_RUN_DECISION){
                        try {
                            new CurrentPosTask().execute();
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }else{
                        try {
                            handler.removeCallbacks(run);
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }else {
                try {

                    // Offline retries keep the loop alive without a request, so polling resumes
                    // once wifi or mobile data returns.
                    handler.postDelayed(run, 8000);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    };
    String direction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        imageLoader = new ImageLoader(context);
        rootView = inflater.inflate(R.layout.activity_maps, container, false);
        // The flag is static and shared by every instance; setting it true here lets the first
        // posted run send a request.
        Status_Class.MAP_COMPLETE_RUN_DECISION = true;
        jsonParsingURL = new JsonParsingURL();
        // The bar is tinted and kept hidden until webServiceCall shows it for the route fetch.
        Drawable progressDrawable = getResources().getDrawable(R.drawable.custom_progress_bar);
        progressBar = (ProgressBar) rootView.findViewById(R.id.simpleProgressBar);
        progressBar.setProgressDrawable(progressDrawable);
        progressBar.getIndeterminateDrawable().setColorFilter(0xFF43B8D5, PorterDuff.Mode.MULTIPLY);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.bringToFront();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


// Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady may come later than requestCompleted: the route is then drawn by onMapReady.
        mapFragment.getMapAsync(this);


        tapactionlayout = (LinearLayout) rootView.findViewById(R.id.tap_action_layout);

        bottomSheet = rootView.findViewById(R.id.bottom_sheet1);
        mBottomSheetBehavior1 = BottomSheetBehavior.from(bottomSheet);
        // Peek height is in pixels, so the collapsed strip is 120 px tall on every screen density.
        mBottomSheetBehavior1.setPeekHeight(120);

// Initial state of the bottomSheet
        mBottomSheetBehavior1.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // The tap strip disappears while the sheet is expanded or being dragged and comes back
        // once it is collapsed; settling and hidden states leave its visibility unchanged.
        mBottomSheetBehavior1.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    tapactionlayout.setVisibility(View.VISIBLE);
                }
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    tapactionlayout.setVisibility(View.GONE);
                }

                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    tapactionlayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }

        });

        tapactionlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps only act from the collapsed state; an expanded sheet is closed by dragging.
                if (mBottomSheetBehavior1.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    mBottomSheetBehavior1.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        vehicle_number = (TextView) rootView.findViewById(R.id.vehicle_number);
        vehicle_reg_number = (TextView) rootView.findViewById(R.id.vehicle_reg_number);
        vehicle_model_num = (TextView) rootView.findViewById(R.id.vehicle_model_num);
        vehicle_type = (TextView) rootView.findViewById(R.id.vehicle_type);
        driver_name = (TextView) rootView.findViewById(R.id.driver_name);
        driver_number = (TextView) rootView.findViewById(R.id.driver_number);
        student_title = (TextView) rootView.findViewById(R.id.student_schoolbustracker);
        call_btn = (ImageView) rootView.findViewById(R.id.driver_call);


        trip_type = preferences.getString("trip_type", "0");
        estimated_time_display = preferences.getString("estimated_time_display", "0");

        Log.v("trip_type_track_frag", trip_type);

        // An absent key reads as "", so CurrentPosTask's direction.equals calls have a value.
        direction = preferences.getString("direction", "");
        // getArguments must be non-null here; a missing key gives null, which the text view shows
        // as empty.
        studentName = getArguments().getString("studentName");
        Log.i("studentName1", "" + studentName);
        student_title.setText(studentName);
        studentId = getArguments().getString("studentId");

        try {
            redirection = getArguments().getBoolean("redirection");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            vehicle_num = getArguments().getString("vehicle_num");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            vehicle_reg_num = getArguments().getString("vehicle_reg_num");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            veh_model_num = getArguments().getString("vehicle_model_num");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            veh_type = getArguments().getString("vehicle_type");
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Image path appended to jsonParsingURL.imageURL, both for the student photo here and for
        // every custom info window.
        imageurl_local = getArguments().getString("image_name_url");

        ImageView student_photo_tv = (ImageView) rootView.findViewById(R.id.student_photo_tv);

        try {

            imageLoader.DisplayImage(jsonParsingURL.imageURL + imageurl_local, student_photo_tv);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // admissionNumber must be set before webServiceCall, because the route request and every
        // poll send it.
        studentName = getArguments().getString("studentName");
        admissionNumber = getArguments().getString("admissionNo");

        imeiString = getArguments().getString("imei");
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        customer_id = preferences.getString("customer_id", "0");
        api_key = preferences.getString("api_key", "0");
        estimated_window = (RelativeLayout) rootView.findViewById(R.id.window_layout);
        estimated_msg_tv = (TextView) estimated_window.findViewById(R.id.msg_window);
        // Must run before the route is drawn, since drawRouteOnMap fits the camera to width and
        // height.
        getSreenDimanstions();
        // The route fetch starts here. Its result arrives through requestCompleted, and drawing it
        // (there or in onMapReady) starts the polling loop.
        webServiceCall();
        return rootView;
    }

    /**
     * Reads the full display metrics, not the fragment's own size, so the camera fit treats the
     * whole screen as the map area.
     */
    private void getSreenDimanstions() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.height = metrics.heightPixels;
        this.width = metrics.widthPixels;
    }

    /**
     * Returns true only when the active network is connected or connecting and the wifi or mobile
     * network also reports connected or connecting. Any other transport therefore counts as
     * offline, and run keeps waiting in 8 s steps.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting()))
                return true;
            else return false;
        } else
            return false;
    }

    /**
     * Finds the step start nearest the bus and the one nearest the pickup point in
     * Status_Class.point_lat and point_lon, then sums the durations and distances of the steps
     * between those two indexes, in either order. For example, with durations [60,120,90,30] s,
     * distances [400,800,500,200] m, the bus nearest index 1 and the pickup nearest index 3, steps
     * 1 and 2 give 210 s and 1300 m, shown as the clock time 3 min 30 s from now and 1.3 km.
     */
    private void show_estimation_time_towards_point(LatLng markerposition) {
        try {
            Estimation_Distance = new ArrayList<Double>();
            Estimation_Distance_for_pickup_point = new ArrayList<Double>();
            Log.e("list_lat", Estimationtime_latlng_list.toString());
            Log.e("list_time", Estimationtime_list.toString());
            Log.e("Estimation_Distance_for_show", Estimation_Distance_for_show.toString());
            // Both lists are rebuilt from scratch on each call, so their indexes always match the
            // step lists.
            for (int i = 0; i < Estimationtime_latlng_list.size(); i++) {
                Estimation_Distance.add(distance(markerposition.latitude, markerposition.longitude, Estimationtime_latlng_list.get(i).latitude, Estimationtime_latlng_list.get(i).longitude));
            }
            for (int i = 0; i < Estimationtime_latlng_list.size(); i++) {
                Estimation_Distance_for_pickup_point.add(distance(Double.parseDouble(Status_Class.point_lat), Double.parseDouble(Status_Class.point_lon), Estimationtime_latlng_list.get(i).latitude, Estimationtime_latlng_list.get(i).longitude));
            }

            Log.e("Distanceeeeee", Estimation_Distance.toString());
            // With empty step lists findMinIndex returns -1, the get calls below throw, and the
            // outer catch leaves the panel as it was.
            int mindistance = findMinIndex(Estimation_Distance);
            int mindistance_index_for_pickup_point = findMinIndex(Estimation_Distance_for_pickup_point);
            Log.e("index_of_pickup_point", "" + mindistance_index_for_pickup_point);
            Log.e("index", "" + mindistance);
            Log.e("value", "" + String.valueOf(Estimation_Distance.get(mindistance)));
            Log.e("valueEstimation_Distance_for_pickup_point", "" + String.valueOf(Estimation_Distance_for_pickup_point.get(mindistance_index_for_pickup_point)));
            // sum the step durations and distances between the bus and the pickup point
            Double show_duration = 0.0;
            Double show_distance = 0.0;
            // The loops are half-open, so the step at the later index is left out, and equal
            // indexes give zero time and distance.
            if ((mindistance >= mindistance_index_for_pickup_point)) {
                for (int i = mindistance_index_for_pickup_point; i < mindistance; i++) {
                    show_duration = show_duration + Estimationtime_list.get(i);
                    show_distance = show_distance + Estimation_Distance_for_show.get(i);
                }
            } else {
                for (int i = mindistance; i < mindistance_index_for_pickup_point; i++) {
                    show_duration = show_duration + Estimationtime_list.get(i);
                    show_distance = show_distance + Estimation_Distance_for_show.get(i);
                }

            }
            Calendar cal = Calendar.getInstance();
            // The duration is truncated to whole seconds before it is added to the current time.
            cal.add(Calendar.SECOND, show_duration.intValue());
            // 12-hour clock with seconds and an AM/PM marker, formatted in the device's default
            // locale.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
            Log.e("finalresultssss", sdf.format(cal.getTime()) + "#" + show_distance);
            estimated_window.setVisibility(View.VISIBLE);
            // At 1000 m and above the distance is shown in km as a plain Double, for example
            // 1234.0 m becomes 1.234; below that it is shown in metres.
            if (show_distance >= 1000) {
                Double show = show_distance / 1000;
                estimated_msg_tv.setText(context.getString(R.string.estimated_time) + sdf.format(cal.getTime()) + "\n " + context.getString(R.string.estimated_distance) + show + context.getString(R.string.km));
            } else {
                estimated_msg_tv.setText(context.getString(R.string.estimated_time) + sdf.format(cal.getTime()) + "\n " + context.getString(R.string.estimated_distance) + show_distance + context.getString(R.string.m));

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // distance in metres (spherical law of cosines, 1 arc-minute = 1852 m)
    private double distance(double lat1, double lng1, double lat2, double lng2) {
        // Takes the central angle in degrees, multiplies by 60 arc-minutes per degree and 1852 m
        // per arc-minute. Two points one degree of latitude apart on the same meridian give
        // acos(cos 1°) = 1°, so 60 × 1852 = 111,120 m.
        double theta = lng1 - lng2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1852;
        return dist;
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Returns the index of the first smallest element, because ties fail the strict comparison and
     * keep the earlier index; an empty list gives -1. For [5,2,2,7] the result is 1.
     */
    public static <T extends Comparable<T>> int findMinIndex(List<T> list) {
        if (list.isEmpty()) {
            return -1;
        }
        // Find the index of the min value
        ListIterator<T> iter = list.listIterator();
        T min = iter.next();
        // previousIndex right after next is the index of the element next just returned.
        int minIndex = iter.previousIndex();
        while (iter.hasNext()) {
            T cur = iter.next();
            if (cur.compareTo(min) < 0) {
                min = cur;
                minIndex = iter.previousIndex();
            }
        }

        return minIndex;
    }

    /**
     * Moves the marker in a straight lat/lng line from its current position to toPosition over
     * 3000 ms, redrawing every 16 ms and setting the rotation each frame. At t = 0.5 the marker
     * sits halfway between start and target. The 3 s duration matches the camera animation and
     * stays under the 4 s poll interval, so a move usually ends before the next one begins.
     */
    public void animateMarker(final Marker marker, final LatLng toPosition,
                              final boolean hideMarker, final float heading_angle) {

        // A local Handler per call, so each animation's frames are scheduled independently of the
        // polling handler.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = googleMap.getProjection();
        // The start position passes through the screen projection, so it is snapped to the pixel
        // where the marker is currently drawn.
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 3000;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                double lng = t * toPosition.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                marker.setRotation(heading_angle);
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    // Visibility is applied only once, after the final frame.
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
     * Clears the "driverinfo" file first, so requestCompleted reads only the name, contact and
     * image values stored after this point. Offline, it shows a toast and makes no retry, and the
     * progress bar is never shown.
     */
    private void webServiceCall() {
        SharedPreferences s = context.getSharedPreferences("driverinfo", context.MODE_PRIVATE);
        s.edit().clear().commit();
        if (isConnected(context)) {
            progressBar.setVisibility(View.VISIBLE);
            // A fallback of "0" from preferences is not null, so only a stored null reaches the
            // logout toast.
            if (customer_id != null) {

                RequestObject requestObject = new RequestObject();
                requestObject.api_key = api_key;
                requestObject.studentName = studentName;
                requestObject.admissionNumber = admissionNumber;
                requestObject.customer_id = customer_id;
                try {
                    new TarckSingleVehicleCall(context, requestObject, TrackFragmentNew.this, customer_id, api_key, studentName, admissionNumber).execute();
                } catch (Exception e) {
                    progressBar.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                }
            } else {
                try {
                    progressBar.setVisibility(View.INVISIBLE);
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
     * The my-location layer is enabled here only when permission is already granted; otherwise
     * checkPermissionLocation asks for it and onRequestPermissionsResult enables the layer once it
     * is granted.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (checkPermissionLocation()) {
            this.googleMap.setMyLocationEnabled(true);
        }
        // The route came before the map: it is drawn now.
        if (markers != null)
            requestCompleted(markers);
    }

    /**
     * Returns true below API 23, where permissions are granted at install, or when fine location
     * is already granted. Otherwise it shows a rationale dialog or requests directly, and returns
     * false. Fragment.requestPermissions sends the answer to this fragment's
     * onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean checkPermissionLocation() {
        int currentAPIVersion = android.os.Build.VERSION.SDK_INT;
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        alertBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
                    }
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("Location permission is necessary to get the current location!!!");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();

                    alert.show();

                } else {
                    requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Receives the route fetch result, or is re-entered from onMapReady with the stored markers. A
     * null result only hides the progress bar.
     */
    @Override
    public void requestCompleted(Object result) {

        if (result != null) {

            SharedPreferences pref = context.getSharedPreferences("driverinfo", this.context.MODE_PRIVATE);
            String drivername = pref.getString("name", "");
            Log.v("drivername_in_trackfragment", drivername);
            final String contact = pref.getString("contact", "");
            Log.v("contact_in_reqcomplete", contact);
            String imageurl = pref.getString("imageurl", "");

            if (contact != null) {
                Log.v("contact_not_null", "entered");
                try {
                    // Tapping call dials at once through ACTION_CALL when CALL_PHONE is granted.
                    // Otherwise the first tap only asks for the permission, and the user must tap
                    // again after granting it.
                    call_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.v("driver_number", contact);
                            if (checkPermission()) {
                                Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact));
                                context.startActivity(in);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            if (vehicle_number != null)
                vehicle_number.setText(vehicle_num);
            if (vehicle_reg_number != null)
                vehicle_reg_number.setText(vehicle_reg_num);
            if (vehicle_model_num != null)
                vehicle_model_num.setText(veh_model_num);
            if (vehicle_type != null)
                vehicle_type.setText(veh_type);
            if (driver_name != null)
                driver_name.setText(drivername);
            if (driver_number != null)
                driver_number.setText(contact);

            // The result must be an ArrayList of VehicleLocationMarker; any other type throws
            // ClassCastException here, outside the try blocks below.
            markers = (ArrayList<VehicleLocationMarker>) result;


            Log.e("Marker size", "" + markers.size());
            try {
                preferences = PreferenceManager.getDefaultSharedPreferences(this.context);

                customer_pickup_geofence = preferences.getString("customer_pickup_geofence", "");
                customer_school_geofence = preferences.getString("customer_school_geofence", "");
                // An empty or non-numeric preference throws NumberFormatException. The school
                // value is then not parsed either, and both keep their earlier values, which are
                // null on the first call.
                pickup_geofence = Double.parseDouble(customer_pickup_geofence);
                school_geofence = Double.parseDouble(customer_school_geofence);
                Log.v("pickup_geofence", String.valueOf(pickup_geofence));
                Log.v("school_geofence", String.valueOf(school_geofence));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Without the map yet, onMapReady draws the route.
                if (googleMap != null)
                    drawRouteOnMap();
            } catch (Exception e) {
                progressBar.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }
        } else {
            try {

                progressBar.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Adds one marker per route entry, rolled by index into bus, school, trip start, pickup points
     * and trip end, with circles around the school and the student's own pickup point. It then
     * starts the Directions requests, installs the info window, fits the camera to all points and
     * starts polling. Any exception in these steps hides the progress bar.
     */
    private void drawRouteOnMap() {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        PolylineOptions route_school = new PolylineOptions();
        route_school.geodesic(true);
        route_school.width(5f);

        PolylineOptions booked_route = new PolylineOptions();
        booked_route.geodesic(true);
        booked_route.width(5f);

        try {
            // With exactly three entries the last one takes the i == 2 branch, so it is marked as
            // the trip start and no trip-end marker is made.
            for (int i = 0; i < markers.size(); i++) {
                VehicleLocationMarker vl = markers.get(i);
                marker = new MarkerOptions();
                if (i == 0) {
                    try {
                        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_small));
                        marker.position(vl.getLatLng());
                        // lastbus starts at the first reported bus position; each successful poll
                        // replaces it.
                        lastbus = new LatLng(vl.getLatLng().latitude, vl.getLatLng().longitude);
                    } catch (Exception ex) {
                        // Setting i to the size makes this the loop's last pass.
                        i = markers.size();//to break the loop
                        ex.printStackTrace();
                    }
                } else if (i == 1) {

                    String logo = preferences.getString("logo_parent_app", "");
                    Resources resources = getResources();
                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon));
                    marker.position(vl.getLatLng());


                    try {
                        // The school circle uses school_geofence as its radius in metres.
                        googleMap.addCircle(new CircleOptions()
                                .center(vl.getLatLng())
                                .radius(school_geofence)
                                .strokeColor(Color.argb(100, 170, 217, 245))
                                .fillColor(Color.argb(100, 170, 217, 245))
                                .strokeWidth(4));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    school = vl.getLatLng();
                    Log.e("Marker", "pink");
                } else if (i == 2) {
                    // The trip start is the first point sent to the Directions requests. dest_lat
                    // and dest_lon are set here and replaced again by the last entry when the
                    // route has more than three entries.
                    pickup_points_directional_map.add(vl.getLatLng());
                    preferences = PreferenceManager.getDefaultSharedPreferences(context);

                    // The logo is put on the marker by Bitmap_downloader once loaded.
                    marker.position(vl.getLatLng());
                    school = vl.getLatLng();
                    Status_Class.dest_lat = Double.toString(vl.getLatLng().latitude);
                    Status_Class.dest_lon = Double.toString(vl.getLatLng().longitude);
                    Log.e("Marker", "pink");
                    builder.include(marker.getPosition());


                } else if (i > 2 && i < (markers.size() - 1)) {

                    pickup_points_directional_map.add(vl.getLatLng());
                    Log.e("blueeee", Status_Class.point_lat + ("####") + vl.getLatLng().latitude + "####" + Status_Class.point_lon + "####" + vl.getLatLng().longitude);
                    // The student's own point is found by exact text equality of Double.toString
                    // with the stored strings, so "12.5" matches but "12.50" does not. The match
                    // gets a blue label and a circle, and every other pickup point gets a green
                    // label.
                    if (Status_Class.point_lat.equals(Double.toString(vl.getLatLng().latitude))) {
                        Log.e("gotit", "");
                        if (Status_Class.point_lon.equals(Double.toString(vl.getLatLng().longitude))) {
                            Log.e("gotit", "");
                            IconGenerator iconFactory = new IconGenerator(context);
                            iconFactory.setStyle(IconGenerator.STYLE_BLUE);
                            iconFactory.setTextAppearance(R.style.iconGenText);
                            marker.icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon("" + (i - 2))));
                            try {
                                googleMap.addCircle(new CircleOptions()
                                        .center(vl.getLatLng())
                                        .radius(pickup_geofence)
                                        .strokeColor(Color.argb(100, 170, 217, 245))
                                        .fillColor(Color.argb(100, 170, 217, 245))
                                        .strokeWidth(4));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                            String transportation_type = preferences.getString("transportation_type", "free");
                            String pick_point_move = preferences.getString("pick_point_move", "0");
                            // The student's pickup marker becomes draggable only when the
                            // "pick_point_move" preference is "1"; onMarkerDragEnd keeps the
                            // dropped position in latitude and longitude.
                            if (pick_point_move.equals("1")) {
                                marker.draggable(true);
                            }
                        }
                    } else {
                        IconGenerator iconFactory = new IconGenerator(context);
                        iconFactory.setStyle(IconGenerator.STYLE_GREEN);
                        iconFactory.setTextAppearance(R.style.iconGenText);
                        marker.icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon("" + (i - 2))));
                    }
                    marker.position(vl.getLatLng());

                    builder.include(marker.getPosition());
                } else if (i == (markers.size() - 1)) {
                    pickup_points_directional_map.add(vl.getLatLng());


                    marker.position(vl.getLatLng());
                    school = vl.getLatLng();
                    Status_Class.dest_lat = Double.toString(vl.getLatLng().latitude);
                    Status_Class.dest_lon = Double.toString(vl.getLatLng().longitude);
                    Log.e("Marker", "pink");

                    builder.include(marker.getPosition());


                }

                // The custom info window uses the title, and treats a blank snippet as a request
                // for the default window.
                marker.title(vl.getVehicleInfo());

                // The bus entry's driver name is kept for the snippet that CurrentPosTask rewrites
                // on each poll.
                if (i == 0)
                    Driver_name = vl.getVehicleDriver();
                marker.snippet(vl.getVehicleDriver() + "\n" + vl.getTime() + "\n" + vl.getPlace());
                // Only the bus marker is kept, and CurrentPosTask updates it through
                // vehiclemarker.get(0). The trip start and end markers get their logos when loaded.
                if (i == 0)
                    vehiclemarker.add(googleMap.addMarker(marker));
                else if (i == 2)
                    new Bitmap_downloader(googleMap.addMarker(marker)).execute();
                else if (i == (markers.size() - 1))
                    new Bitmap_downloader_end(googleMap.addMarker(marker)).execute();
                else
                    googleMap.addMarker(marker);
                // Every marker, the bus and the school included, is added to the bounds used for
                // the first camera fit.
                builder.include(vl.getLatLng());
            }


            try {
                // Directions requests are made only when some point lies past the school entry.
                if (markers.size() > 2) {
                    displayPredefinedMap();
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressBar.setVisibility(View.INVISIBLE);
            }
            // build throws IllegalStateException if no point was included; the outer catch then
            // hides the progress bar and polling never starts.
            LatLngBounds bounds = builder.build();


            try {

                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {


                    @Override
                    public View getInfoWindow(Marker marker) {

                        int infowindow_value = 0;
                        try {
                            // A marker with no snippet throws here and is treated as length 0.
                            infowindow_value = marker.getSnippet().trim().length();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Returning null here makes the map fall back to getInfoContents, which
                        // also returns null, so the default info window is shown.
                        if (infowindow_value == 0) {
                            return null;
                        } else {
                            View view1 = ((LayoutInflater) getActivity().getBaseContext()
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                    R.layout.map_popup, null);

                            TextView title = ((TextView) view1.findViewById(R.id.title));

                            title.setText(marker.getTitle().toString());

                            TextView Distance = ((TextView) view1.findViewById(R.id.distance));

                            Distance.setText(marker.getSnippet());

                            ImageView img = ((ImageView) view1.findViewById(R.id.driver));
                            Log.e("valuessssssimage", jsonParsingURL.imageURL + imageurl_local);
                            // Every custom window shows the student photo, whichever marker was
                            // tapped.
                            imageLoader.DisplayImage(jsonParsingURL.imageURL + imageurl_local, img);
                            // Returning the view containing InfoWindow contents
                            return view1;
                        }
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        return null;
                    }
                });
                progressBar.setVisibility(View.INVISIBLE);

                // Fits all markers with 120 px padding, then starts the polling loop after one
                // second. Both steps are skipped if installing the info window or moving the
                // camera throws.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, 120));
                handler.postDelayed(run, 1000);

            } catch (Exception exception) {
                progressBar.setVisibility(View.INVISIBLE);
                Log.e("exception", exception.toString());
                exception.printStackTrace();
            }

        } catch (Exception e) {
            progressBar.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * Splits the route points into chunks of up to 23, and each chunk after the first starts with
     * the previous chunk's last point, so the drawn polylines join. With 30 points there are 2
     * loops: the first chunk holds points 0 to 22, and the second runs from 22 to 44, where reads
     * past 29 throw and are skipped, leaving points 22 to 29. Each chunk starts its own ReadTask,
     * so polylines appear as each response arrives.
     */
    private void displayPredefinedMap() {
        markersList = new ArrayList<LatLng>();
        ArrayList<LatLng> arraylist_check = new ArrayList<LatLng>();
        if (pickup_points_directional_map != null) {
            for (int i = 0; i < pickup_points_directional_map.size(); i++) {
                LatLng latlng = pickup_points_directional_map.get(i);
                markersList.add(latlng);
            }

            Log.e("finalvalueeeeees", markersList.toString());

            // split the points into chunks of 23 for the directions requests
            int sub_arraylist_item_count = 23;
            int loops = markersList.size() / sub_arraylist_item_count;
            Integer modolus_value = markersList.size() % sub_arraylist_item_count;

            if (modolus_value > 0) {
                loops = loops + 1;
            }

            Log.e("loops", "" + loops);
            int count = 0;
            int itemcountmap = 23;
            for (int j = 0; j < loops; j++) {
                ArrayList<LatLng> sub_array = new ArrayList<LatLng>();
                try {
                    for (int i = count; i < itemcountmap; i++) {

                        try {
                            sub_array.add(markersList.get(i));
                            Log.e(markersList.get(i).toString(), "each values");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // count advances even when a read fails, so the chunk window keeps its
                        // fixed width.
                        count++;
                    }
                    // Stepping back one makes the next chunk begin at this chunk's last point.
                    count = count - 1;
                    itemcountmap = count + 23;
                    Log.e(sub_array.toString(), "subvalues");
                    String url = null;
                    try {
                        url = getMapsApiDirectionsUrl(sub_array);
                    } catch (Exception ex) {
                        Toast.makeText(context, getResources().getString(R.string.try_after_some_time_text), Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                    // If building the URL threw, url is null. readUrl then throws, ReadTask
                    // returns "", and ParserTask parses that to nothing, so this chunk draws no
                    // line.
                    ReadTask downloadTask = new ReadTask();
                    downloadTask.execute(url);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        }
    }

    /**
     * Lists every point of the chunk as an ordered waypoint, since optimize:false keeps their
     * order, with "|" between points and none after the last. For points A, B, C it gives origin=A
     * and destination=C, or origin=B and destination=C on an excursion. It also stores origin and
     * destination in the fields. An excursion chunk needs at least two points, or the index -1
     * throws.
     */
    private String getMapsApiDirectionsUrl(List<LatLng> sub_array) {

        String waypoints = "waypoints=optimize:false|";


        for (int j = 0; j < sub_array.size(); j++) {
            if (sub_array.size() - 2 == j) {
                waypoints = waypoints + sub_array.get(j).latitude + ("," + sub_array.get(j).longitude) + "|";
            } else if (sub_array.size() - 1 == j) {
                waypoints = waypoints + sub_array.get(j).latitude + ("," + sub_array.get(j).longitude);
            } else {
                waypoints = waypoints + sub_array.get(j).latitude + ("," + sub_array.get(j).longitude) + "|";
            }
        }

        // Building the parameters to the web service
        String server_key = "key=" + context.getString(R.string.server_key);
        // The key comes from a string resource, and the log line below prints the URL with the key
        // masked.
        String parameters = waypoints + "&" + server_key + "&sensor=false";

        if (trip_type.equals("excursion")) {
            Log.v("trip_type_origin", "entered");
            origin = "origin=" + String.valueOf(sub_array.get(sub_array.size() - 2).latitude + "," + sub_array.get(sub_array.size() - 2).longitude);
            destination = "destination=" + String.valueOf(sub_array.get(sub_array.size() - 1).latitude + "," + sub_array.get(sub_array.size() - 1).longitude);
        } else {
            Log.v("else_trip_type", "entered");
            // With a single point, origin and destination are the same point.
            origin = "origin=" + String.valueOf(sub_array.get(0).latitude + "," + sub_array.get(0).longitude);
            destination = "destination=" + String.valueOf(sub_array.get(sub_array.size() - 1).latitude + "," + sub_array.get(sub_array.size() - 1).longitude);

        }
        String parameters_source = origin + "&" + destination + "&" + parameters;

        String output = "json";
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters_source;
        Log.e("URL", url.replace(server_key, "key=<hidden>"));
        return url;
    }


    /**
     * Loads the trip-start logo, falling back to a bundled flag when the load gives nothing, and
     * puts it on the trip-start marker, scaled to 100x100 px whether or not that matches its
     * aspect ratio. Each task keeps its own logo, as both tasks may load before either is shown.
     */
    public class Bitmap_downloader extends AsyncTask<String, String, String> {
        Marker trip_marker;
        Bitmap logo;

        Bitmap_downloader(Marker trip_marker) {
            this.trip_marker = trip_marker;
        }

        @Override
        protected void onPreExecute() {
            // Reads both trip logo names into the shared fields on the UI thread. A missing
            // preference leaves null, which the string concatenation turns into a path ending in
            // the text null.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            logo_trip_start_point = pref.getString("logo_trip_start_point", null);
            logo_trip_end_point = pref.getString("logo_trip_end_point", null);
            image_url = jsonParsingURL.domainURL;

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The bundled fallback is cast to BitmapDrawable, so it has to be a bitmap
                // resource.
                logo = imageLoader.getBitmap_with_actualsize(image_url + logo_trip_start_point);
                if (logo == null) {
                    Drawable vectorDrawable = getResources().getDrawable(R.drawable.flagone);
                    logo = ((BitmapDrawable) vectorDrawable).getBitmap();
                }

            } catch (Exception ex) {
                // After an exception the load is tried once more; if that still gives nothing, the
                // logo becomes the flagend resource.
                logo = imageLoader.getBitmap_with_actualsize(image_url + logo_trip_start_point);
                if (logo == null) {
                    Drawable vectorDrawable = getResources().getDrawable(R.drawable.flagend);
                    logo = ((BitmapDrawable) vectorDrawable).getBitmap();
                }
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Scaled to 100 × 100 px with filtering off, so the resized logo uses
            // nearest-neighbour pixels.
            if (logo != null)
                trip_marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(logo, 100, 100, false)));
        }
    }

    /**
     * Same as Bitmap_downloader but for the trip-end logo. If an exception is thrown, the marker
     * keeps the default pin.
     */
    public class Bitmap_downloader_end extends AsyncTask<String, String, String> {
        Marker trip_marker;
        Bitmap logo;

        Bitmap_downloader_end(Marker trip_marker) {
            this.trip_marker = trip_marker;
        }

        @Override
        protected void onPreExecute() {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // Reads only the end logo name; the start task also writes this field, so both tasks
            // set the same value.
            logo_trip_end_point = pref.getString("logo_trip_end_point", null);
            image_url = jsonParsingURL.domainURL;

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                logo = imageLoader.getBitmap_with_actualsize(image_url + logo_trip_end_point);
                if (logo == null) {
                    Drawable vectorDrawable = getResources().getDrawable(R.drawable.flagend);
                    logo = ((BitmapDrawable) vectorDrawable).getBitmap();
                }

            } catch (Exception ex) {
                // An exception leaves logo null, and onPostExecute then makes no change.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (logo != null)
                trip_marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(logo, 100, 100, false)));
        }
    }

    /**
     * Downloads one chunk's Directions JSON off the UI thread and returns "" on any failure, then
     * hands the text to ParserTask so parsing also runs off the UI thread.
     */
    private class ReadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            new ParserTask().execute(result);
        }
    }

    public class HttpConnection {
        /**
         * A plain GET that joins all lines without newlines, which is enough for JSON. Exceptions
         * from opening or reading are logged and give an empty string.
         */
        public String readUrl(String mapsApiDirectionsUrl) throws IOException {
            String data = "";
            InputStream istream = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(mapsApiDirectionsUrl);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                istream = urlConnection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(istream));
                StringBuffer sb = new StringBuffer();
                String line = "";
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                data = sb.toString();
                br.close();
            } catch (Exception e) {
                Log.d("Excptn while rding url", e.toString());
            } finally {
                istream.close();
                urlConnection.disconnect();
            }
            return data;
        }
    }

    /**
     * Parses one Directions response into lists of lat/lng string maps through PathJSONParser, and
     * feeds the same JSON to parse_for_estimationtime on the worker thread. It then draws the
     * route in red.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(
                String... jsonData) {
            Log.e("KKKKKKKKKKKKK", jsonData[0]);
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;
            try {
                jObject = new JSONObject(jsonData[0]);
                PathJSONParser parser = new PathJSONParser();
                // If PathJSONParser throws, parse_for_estimationtime is skipped and this chunk
                // adds nothing to the estimate lists.
                routes = parser.parse(jObject);
                parse_for_estimationtime(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points;
            PolylineOptions lineOptions = null;

            try {
                if (result != null) {
                    for (int i = 0; i < result.size(); i++) {
                        points = new ArrayList<>();
                        lineOptions = new PolylineOptions();
                        List<HashMap<String, String>> path = result.get(i);

                        for (int j = 0; j < path.size(); j++) {
                            HashMap<String, String> point = path.get(j);
                            // Each point map must hold "lat" and "lng" as numeric strings; a bad
                            // value throws, and the empty catch below drops the whole line.
                            double lat = Double.parseDouble(point.get("lat"));
                            double lng = Double.parseDouble(point.get("lng"));
                            LatLng position = new LatLng(lat, lng);

                            points.add(position);
                        }

                        lineOptions.addAll(points);
                        lineOptions.width(7f);
                        lineOptions.color(Color.RED);
                    }
                    // lineOptions is replaced on each loop pass, so only the last route in the
                    // result is added to the map.
                    if (lineOptions != null) {
                        googleMap.addPolyline(lineOptions);
                    }

                }
            } catch (Exception ex) {
            }
        }
    }


    /**
     * Walks routes, legs and steps, and for each step appends its start location, duration value
     * in seconds and distance value in metres. The three adds come last in each step, so a parse
     * failure adds nothing for that step, stops the walk and keeps the lists aligned.
     */
    public void parse_for_estimationtime(JSONObject jOBject) {
        try {
            JSONArray jRoutes = jOBject.getJSONArray("routes");
            String time_to_string = "";
            String distanceee = "";
            Integer time_in_seconds;

            /** Traversing all routes */
            for (int i = 0; i < jRoutes.length(); i++) {
                JSONArray jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");
                List path = new ArrayList<>();

                /** Traversing all legs */
                for (int j = 0; j < jLegs.length(); j++) {
                    JSONArray jSteps = ((JSONObject) jLegs.get(j)).getJSONArray("steps");
                    /** Traversing all steps */
                    for (int k = 0; k < jSteps.length(); k++) {
                        Integer time_in_umber = 0;
                        Double end_latitude = 0.0;
                        Double end_longitude = 0.0;
                        Double start_longitude = ((Double) ((JSONObject) ((JSONObject) jSteps.get(k)).get("start_location")).get("lng"));
                        Double start_latitude = ((Double) ((JSONObject) ((JSONObject) jSteps.get(k)).get("start_location")).get("lat"));

                        String get_value = "";
                        // duration.value must be an Integer in the parsed JSON, or this cast
                        // throws and the walk stops.
                        time_in_seconds = ((Integer) ((JSONObject) ((JSONObject) jSteps.get(k)).get("duration")).get("value"));
                        time_to_string = time_in_seconds.toString();
                        // The digit-only string is parsed back into the duration that is stored
                        // for the step.
                        String re = time_to_string.replaceAll("[^\\.0123456789]", "");
                        get_value = re;
                        Double calculated_value_point_value = Double.parseDouble(re);

                        JSONObject jobject_child = new JSONObject();
                        jobject_child = jSteps.getJSONObject(k);
                        Log.e("jsonObject", jobject_child.toString());
                        JSONObject jobject_dis = new JSONObject();
                        jobject_dis = jobject_child.getJSONObject("distance");
                        Log.e("jsonObject1", jobject_dis.toString());
                        distanceee = jobject_dis.getString("value");
                        Log.e("ss", distanceee);


                        Estimationtime_latlng_list.add(new LatLng(start_latitude, start_longitude));
                        Estimationtime_list.add(Double.parseDouble(get_value));
                        Estimation_Distance_for_show.add(Double.parseDouble(distanceee));
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void requestPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]
                {
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, RequestPermissionCode);
    }

    /**
     * Same flow as checkPermissionLocation, but for CALL_PHONE, and it requests through the
     * activity, so the answer goes to the activity instead of this fragment.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean checkPermission() {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CALL_PHONE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        alertBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
                    }
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("Call Phone permission is necessary to make a call!!!");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {

                            ActivityCompat.requestPermissions(
                                    (Activity) context,
                                    new String[]{Manifest.permission.CALL_PHONE}
                                    , MY_PERMISSIONS_REQUEST_CALL_PHONE
                            );
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions(
                            (Activity) context,
                            new String[]{Manifest.permission.CALL_PHONE}
                            , MY_PERMISSIONS_REQUEST_CALL_PHONE
                    );
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // Keeps the dropped marker position in the fields declared below.
        latitude = marker.getPosition().latitude;
        longitude = marker.getPosition().longitude;
    }

    private double latitude, longitude;

    /**
     * Restarts polling after 4 s only when the flag is false, that is after a server refusal or
     * after the flag was cleared elsewhere. It also installs a back-key handler on the root view.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("OnResume", "safafafa");
        if (!Status_Class.MAP_COMPLETE_RUN_DECISION) {
            Status_Class.MAP_COMPLETE_RUN_DECISION = true;
            try {
                handler.postDelayed(run, 4000);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The root view must hold focus in touch mode to receive key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Reacting only on key release gives one fragment replacement per press, and
                // returning true stops the activity's own back handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (redirection) {
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        Fragment fragment = new NotificationFragment();
                        fragmentTransaction.replace(R.id.container_body, fragment);
                        fragmentTransaction.commit();

                        return true;
                    } else {

                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        Fragment fragment = new StudentListFragment();
                        Bundle bundle = new Bundle();
                        // Opens the student list with checkWhichButtonClicked set to 1.
                        bundle.putInt("checkWhichButtonClicked", 1);
                        fragment.setArguments(bundle);
                        fragmentTransaction.replace(R.id.container_body, fragment);
                        fragmentTransaction.commit();
                        return true;
                    }

                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The polling loop ends with the view; a new view starts its own.
        handler.removeCallbacks(run);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        // A host that is not an AppCompatActivity, or that has no action bar, throws here and is
        // only logged.
        try {
            ((AppCompatActivity) activity).getSupportActionBar().hide();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onAttach(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the location request is handled. The permission is checked again because
        // setMyLocationEnabled needs it to be granted.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            Log.v("permReq", "entered");
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                }
                Log.v("permSec", "entered");
            }
        }
    }

    /**
     * Polls the bus's current position once. On success it moves the bus marker, recentres the
     * camera, and refreshes the estimate. If the server returns false, it stops polling and offers
     * a way back to the student list. It reposts the loop after 4 s while the screen is shown.
     */
    public class CurrentPosTask extends AsyncTask<String, String, String> {
        /**
         * The endpoint is read once when the task is created.
         */
        String URLforsingle_track = jsonParsingURL.trackSchoolRunning;

        @Override
        protected void onPreExecute() {

            try {
                Log.v("currentlocparent", URLforsingle_track);

                Log.e(apikeyString + imeiString + "valueeee", "fgfffffffff");
                // The same keys are overwritten on each poll; "flag" is always "1".
                positionRequest.put("customer_id", customer_id);
                positionRequest.put("flag", "1");
                positionRequest.put("api_key", api_key);
                positionRequest.put("admission_num", admissionNumber);

                // Sends the device's default language code, such as "en".
                positionRequest.put("language",Locale.getDefault().getLanguage());

                // The logged copy leaves out api_key.
                JSONObject loggedRequest = new JSONObject(positionRequest.toString());
                loggedRequest.remove("api_key");
                Log.e("currentlocparent_req", loggedRequest.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // Only the connection timeout, 10 s, is set.
                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000); //Timeout Limit
                HttpPost httppost = new HttpPost(URLforsingle_track);
                StringEntity se = new StringEntity(positionRequest.toString());
                httppost.setEntity(se);
                HttpResponse httpresponse = httpclient.execute(httppost);
                int statusCode = httpresponse.getStatusLine().getStatusCode();

                if (statusCode == HttpStatus.SC_OK) {
                    String responce = EntityUtils.toString(httpresponse.getEntity());
                    responseObject = new JSONObject(responce);

                    Log.e("currentlocparent_response", responseObject.toString());
                } else {
                    // A non-200 status is thrown and caught just below, which leaves
                    // responseObject as it was.
                    throw new Exception("Internet error " + statusCode);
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
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            if (responseObject != null) {
                markers = new ArrayList<>();
                try {
                    // A missing "result" key throws JSONException and shows the invalid-response
                    // toast; polling still continues.
                    if (responseObject.getBoolean("result")) {
                        JSONArray jsonArray = responseObject.getJSONArray("vehicle_current_position");
                        JSONObject jobject = new JSONObject();
                        // Only the first position entry is used.
                        jobject = jsonArray.getJSONObject(0);
                        String loc_current_time = jobject.getString("loc_current_time");
                        String reqformat_time = loc_current_time;
                        try {
                            // Turns "14:05:00" into "2:05PM"; a value that does not parse is shown
                            // as received.
                            Date dt = new SimpleDateFormat("HH:mm:ss").parse(loc_current_time);
                            reqformat_time = new SimpleDateFormat("h:mma").format(dt).toUpperCase();

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        loc_current_time = reqformat_time;

                        Double temp_latitude = jobject.getDouble("latitude");
                        float parsed = 0;
                        Log.v("temp_latitude", String.valueOf(temp_latitude));
                        Double temp_longitude = jobject.getDouble("longitude");
                        Log.v("temp_longitude", String.valueOf(temp_longitude));
                        Log.v("estimated_time_display", String.valueOf(estimated_time_display));
                        String heading_anglee = jobject.getString("heading_angle");
                        float rotation = 0;
                        try {
                            // An empty or non-numeric heading fails to parse and gives 0, while
                            // "45.5" rotates the marker by 45.5 degrees.
                            parsed = Float.parseFloat(heading_anglee);
                        } catch (NumberFormatException ex) {
                            parsed = 0;
                            ex.printStackTrace();
                        }
                        if (!heading_anglee.equals("")) {
                            rotation = parsed;
                        }
                        Log.v("heading_anglee", String.valueOf(rotation));

                        LatLng desiredLocation = new LatLng(temp_latitude, temp_longitude);
                        // The first poll zooms to 18 and marks the zoom as reached; later polls
                        // reuse the current camera zoom.
                        if (targetZoomachieved) {
                            targetZoom = googleMap.getCameraPosition().zoom;
                        } else {
                            targetZoomachieved = true;
                        }

                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(temp_latitude, temp_longitude))
                                .zoom(targetZoom)                   // Sets the zoom
                                .build();                   // Creates a CameraPosition from the builder
                        // The bus info window then shows the driver name and the time of the
                        // latest fix.
                        vehiclemarker.get(0).setSnippet(Driver_name + "\n" + loc_current_time);

                        // Uses the bus marker that drawRouteOnMap stored at index 0.
                        animateMarker(vehiclemarker.get(0), desiredLocation, false, rotation);
                        if (estimated_time_display.equals("true")) {
                            if (direction.equals("towards-school")) {
                                show_estimation_time_towards_point(desiredLocation);
                            } else if (direction.equals("excursion")) {
                                show_estimation_time_towards_point(desiredLocation);
                            } else {
                                show_estimation_time_towards_point(desiredLocation);
                            }
                        } else {
                            estimated_window.setVisibility(View.GONE);
                        }


                        Log.d("animate marker", "=animating");

                        lastbus = new LatLng(temp_latitude, temp_longitude);
                        // 3000 ms, the same as the marker animation, so the camera and the bus
                        // move together.
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 3000, null);
                    } else {
                        // Clearing the flag makes the next posted run stop the loop without
                        // sending a request, until onResume restarts it.
                        Status_Class.MAP_COMPLETE_RUN_DECISION = false;
                        String falsemessage = responseObject.getString("message");
                        try {
                            // On the first refusal there is no earlier dialog, and the exception
                            // is only logged.
                            sweetAlertDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText(context.getString(R.string.Alert_text));
                        sweetAlertDialog.setContentText(falsemessage);
                        // Not cancelable, so the only way out is the confirm button, which opens
                        // the student list with checkWhichButtonClicked set to 1.
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                Fragment fragment = new StudentListFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("checkWhichButtonClicked", 1);
                                fragment.setArguments(bundle);
                                fragmentTransaction.replace(R.id.container_body, fragment);
                                fragmentTransaction.commit();
                            }
                        });

                        sweetAlertDialog.show();

                    }
                } catch (JSONException e) {
                    // Bad JSON only shows a toast, and the loop below still reposts the next poll.
                    Toast.makeText(context, context.getString(R.string.InvalideResponse), Toast.LENGTH_SHORT).show();
                    Log.e("ERROR", (context.getString(R.string.InvalideResponse) + " " + e.getMessage()));
                }

            }
            Log.d("inside", "");
            try {
                // Polling is rescheduled whether the request succeeded, failed, or returned no
                // response, while the screen is still shown.
                if (getView() != null)
                    handler.postDelayed(run, 4000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }


}
