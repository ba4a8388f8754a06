/*
 * Shows one student's bus attendance for a chosen date on a map. onCreateView reads the student
 * details from the fragment arguments, fills the header, starts async map loading and launches a
 * TrackBusAttendance request that reports back through requestCompleted. The map and the result
 * can arrive in either order, and both paths end in drawRouteOnMap, which needs googleMap and
 * markers set. drawRouteOnMap places the school first, then the pickup points, and fits the camera
 * around them. The back key, handled in onResume, replaces this fragment, and location permission
 * decides whether the my-location layer is enabled.
 */
package com.torvobex.parent.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torvobex.parent.R;
import com.torvobex.parent.utils.CallBack;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;
import com.torvobex.parent.utils.RequestObject;
import com.torvobex.parent.utils.TrackBusAttendance;
import com.torvobex.parent.utils.VehicleLocationMarker;

import java.util.ArrayList;

public class MapAttendanceFragment extends Fragment implements CallBack, GoogleMap.OnMarkerDragListener, GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback {
    /**
     * Request code that checkPermission passes to requestPermissions and that
     * onRequestPermissionsResult matches; the value only has to be unique among this fragment's
     * permission requests.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 123;
    /**
     * One MarkerOptions is rebuilt for each entry in drawRouteOnMap. The title and snippet writes
     * at the end of each loop pass reach this object after addMarker has already been called with
     * it.
     */
    MarkerOptions marker;
    TextView student_title;
    TextView date_schoolbustracker;
    GoogleMap googleMap;
    LatLng lastbus, school;
    Circle myCircle;
    View rootView;
    Boolean requested_marker_status=false;
    ProgressBar progressBar;
    String studentName, admissionNumber, studentDate;
    String studentid;
    String imageurl_local;
    Context context;
    SharedPreferences preferences;
    JsonParsingURL jsonParsingURL;
    ArrayList<LatLng> markersList = new ArrayList<>();
    String customer_id, api_key;
    public ImageLoader imageLoader;
    /**
     * Comes from the "redirection" argument. It sets the action bar title in onCreateView and
     * chooses where the back key leads.
     */
    boolean redirection = false;
    /**
     * Filled by getSreenDimanstions from the window's display metrics.
     */
    private int height, width;
    /**
     * Set only in requestCompleted and null until the first non-null result. In drawRouteOnMap,
     * index 0 is drawn as the school, indexes 1 and 2 as pickup points with geofence circles, and
     * later indexes as plain markers.
     */
    private ArrayList<VehicleLocationMarker> markers;
    String change_response, switch_response;
    String finalPassvalue;
    /**
     * Taken from the driver of the entry at index 0 in drawRouteOnMap.
     */
    String Driver_name;
    LinearLayout linearscroll;
    String studentdate;
    /**
     * Raw geofence radius strings from default preferences; requestCompleted parses them into
     * pickup_geofence and school_geofence.
     */
    String customer_pickup_geofence;
    String customer_school_geofence;
    private static final int REQUEST_LOCATION_PERMISSION_CODE = 101;
    private static final String TAG = "MainActivity";
    private Marker currentLocationMarker;
    private GoogleApiClient googleApiClient;
    private GeofencingRequest geofencingRequest;
    private boolean isMonitoring = false;

    ArrayList<LatLng> pickup_points_directional_map = new ArrayList<LatLng>();


    private PendingIntent pendingIntent;
    private MarkerOptions markerOptions;
    /**
     * Circle radii in metres for drawRouteOnMap. A radius stays null if parsing fails; unboxing
     * the null inside the circle's try then throws, so that marker is still drawn but gets no
     * circle.
     */
    Double pickup_geofence;
    Double school_geofence;
    Marker marker_local;
    /**
     * Returns true only when there is an active network that is connected or connecting, and the
     * Wi-Fi or mobile network is also connected or connecting. An active network of any other type
     * therefore counts as offline.
     */
    public static boolean isConnected(Context context) {
        final ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connec.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {

            // Both per-type lookups may return null on devices without that radio, so each is
            // null-checked before use.
            NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting())) {

                return true;
            } else {
                return false;
            }
        } else {

            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity is used as the context for the image loader, preferences and
        // toasts. checkPermission also casts it to Activity.
        context = getActivity();
        imageLoader = new ImageLoader(context);
        rootView = inflater.inflate(R.layout.map_layout_for_attendance_new, container, false);
        jsonParsingURL = new JsonParsingURL();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Drawable customProgressBar = getResources().getDrawable(R.drawable.custom_progress_bar);
        progressBar = (ProgressBar) rootView.findViewById(R.id.simpleProgressBar);
        progressBar.setProgressDrawable(customProgressBar);
        // The indeterminate spinner is tinted by multiplying its drawable with a fixed colour.
        progressBar.getIndeterminateDrawable().setColorFilter(0xFF43B8D5, PorterDuff.Mode.MULTIPLY);
        // Stays hidden until webServiceCall makes it visible; every completion and failure path
        // hides it again.
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.bringToFront();
        // Requires non-null arguments. A missing "redirection" key reads as false, which gives the
        // calendar back path.
        redirection = getArguments().getBoolean("redirection");
        if (redirection) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setLogo(null);
            actionBar.setTitle(getActivity().getString(R.string.home_bus_route));
        }

        final ImageView student_photo = (ImageView) rootView.findViewById(R.id.student_photo_tv);
        student_title = (TextView) rootView.findViewById(R.id.student_schoolbustracker);
        date_schoolbustracker = (TextView) rootView.findViewById(R.id.date_schoolbustracker);

        // All three values are assigned before any logging, so an exception from a log call cannot
        // leave one of them unset.
        try {
            studentName = getArguments().getString("student_name");
            admissionNumber = getArguments().getString("admission_num");
            studentid = getArguments().getString("studentId");
            Log.v("studentidMapAtt:", studentid);
            Log.v("studentname:", studentName);
            Log.v("admis_num_mapattenfrag", admissionNumber
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The date is also stored under "sdate" in default preferences; commit writes it
        // synchronously before the view is returned.
        try {
            studentDate = getArguments().getString("student_date");
            Log.v("studentdate:", studentDate);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("sdate", studentDate);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        student_title.setText(studentName);
        date_schoolbustracker.setText(studentDate);
        try {
            imageurl_local = getArguments().getString("image_name_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            studentid = getArguments().getString("studentId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The photo URL is the JsonParsingURL.imageURL prefix followed by the file name from
            // the "image_name_url" argument.
            imageLoader.DisplayImage(jsonParsingURL.imageURL + imageurl_local, student_photo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Both values default to "0" when absent, so customer_id is non-null by the time
        // webServiceCall checks it.
        customer_id = preferences.getString("customer_id", "0");
        api_key = preferences.getString("api_key", "0");
        // The map fragment is a child declared in the inflated layout, so it is found through the
        // child fragment manager.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
        // Map setup and the network request start together; the order in which onMapReady and
        // requestCompleted arrive is not fixed, so whichever comes last draws the markers.
        mapFragment.getMapAsync(this);

        getSreenDimanstions();

        webServiceCall();


        return rootView;
    }
    @Override
    public void onPause() {
        super.onPause();

    }
    /**
     * Root view setup so the back key reaches the listener below.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus, or the back key event is not delivered
        // to its key listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up event is acted on, so one back press causes one fragment
                // replace; every other event returns false and is passed on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // A fragment opened through redirection returns to the notification list
                    // instead of the calendar.
                    if (redirection) {
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        NotificationFragment notificatonList = new NotificationFragment();
                        ft.replace(R.id.container_body, notificatonList);
                        ft.commit();
                        return true;
                    } else {
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = preferences.edit();
                        // The admission number is saved in preferences and also passed in the
                        // bundle. Note that CalenderFragment receives the name under
                        // "studentName", not the "student_name" key this fragment reads.
                        editor.putString("admissionNo", admissionNumber);
                        editor.commit();
                        CalenderFragment calender = new CalenderFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("studentName", studentName);
                        bundle.putString("image_name_url", imageurl_local);
                        bundle.putString("admissionNo", admissionNumber);
                        bundle.putString("studentId", studentid);
                        calender.setArguments(bundle);
                        ft.replace(R.id.container_body, calender);
                        ft.commit();
                        return true;
                    }

                }
                return false;
            }

        });
    }
    /**
     * Draws the markers on the map. Preconditions: googleMap and markers are non-null. After each
     * marker the camera is fitted to the bounds built so far, and after the loop to all of them.
     * With four entries, index 0 is the school with a school_geofence circle, indexes 1 and 2 are
     * pickup points with pickup_geofence circles, and index 3 is a pickup marker without a circle.
     */
    private void drawRouteOnMap() {
        Log.v("drawrouteonmap", "entered");
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (int i = 0; i < markers.size(); i++) {

            VehicleLocationMarker vehiclelocmarker = markers.get(i);
            Log.v("vehiclelocmarker:", String.valueOf(vehiclelocmarker));
            this.marker = new MarkerOptions();
            Log.v("marker0:", "entered");
            try {
                Log.v("try marker0", "entered");
                if (i == 0) {
                    this.marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon));
                    this.marker.title(vehiclelocmarker.getschoolname());
                    this.marker.position(vehiclelocmarker.getLatLng());


                    // The builder collects every position added so far, so each camera move
                    // includes all earlier markers.
                    builder.include(marker.getPosition());
                    googleMap.addMarker(marker);

                    try{

                    googleMap.addCircle(new CircleOptions().
                            center(vehiclelocmarker.getLatLng()).radius(school_geofence).
                            strokeColor(Color.argb(100, 170, 217, 245)).
                            fillColor(Color.argb(100, 170, 217, 245)).strokeWidth(4));}catch (Exception e){
                        e.printStackTrace();
                    }
                    LatLngBounds bounds = builder.build();
                    int screenWidth = 0;
                    screenWidth = getResources().getDisplayMetrics().widthPixels;
                    // The explicit-size overload fits the bounds into a square the width of the
                    // screen with 25 px padding.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, screenWidth, screenWidth, 25);
                    googleMap.moveCamera(cu);


                } else if(i>0 && i < 3){
                    Log.v("elseee", "entered");
                    this.marker.icon(vehiclelocmarker.getMarker_color());
                    this.marker.position(vehiclelocmarker.getLatLng());
                    this.marker.title(vehiclelocmarker.getPickup_point_name());
                    this.marker.snippet(vehiclelocmarker.getTime());

                    builder.include(marker.getPosition());
                    googleMap.addMarker(marker);

                    try{

                        googleMap.addCircle(new CircleOptions().
                                center(vehiclelocmarker.getLatLng()).radius(pickup_geofence).
                                strokeColor(Color.argb(100, 170, 217, 245)).
                                fillColor(Color.argb(100, 170, 217, 245)).strokeWidth(4));}catch (Exception e){
                        e.printStackTrace();
                    }
                    LatLngBounds bounds = builder.build();
                    int screenWidth = 0;
                    screenWidth = getResources().getDisplayMetrics().widthPixels;
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, screenWidth, screenWidth, 25);
                    googleMap.moveCamera(cu);

                    // The adapter is set again on every pass, but each copy builds the same view.
                    // Because it is set on the map, it applies to every marker, the school marker
                    // included.
                    googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            LayoutInflater inflater = (LayoutInflater)
                                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view = inflater.inflate(R.layout.info_window, null);
                            TextView date = (TextView) view.findViewById(R.id.date_tv);

                            TextView title = (TextView) view.findViewById(R.id.title_tv);
                            // Each marker gets a title before it is added, so getTitle is expected
                            // to be non-null here.
                            String map_title = marker.getTitle().toString();
                            Log.v("map_title:", String.valueOf(map_title));
                            try {
                                Log.v("try:", "entered");
                                // The school marker gets no snippet, so getSnippet returns null
                                // there. The resulting exception is caught and the date row is
                                // hidden.
                                String map_date = marker.getSnippet().toString();
                                date.setText(" " + map_date);
                                Log.v("map_date:", map_date);
                            }
                            catch (NullPointerException e)
                            {
                                Log.v("catch:", "entered");
                                date.setText("");
                                date.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                            title.setText(" " + map_title);
                            return view;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            // Returning null here is only reached if getInfoWindow returns null.
                            // Since getInfoWindow always returns a view, this custom frame
                            // replaces the default window.
                            return null;
                        }
                    });

                }
                else
                {
                    Log.v("elseee", "entered");
                    // Entries from index 3 on are drawn like pickup points but without a geofence
                    // circle.
                    this.marker.icon(vehiclelocmarker.getMarker_color());
                    this.marker.position(vehiclelocmarker.getLatLng());
                    this.marker.title(vehiclelocmarker.getPickup_point_name());
                    this.marker.snippet(vehiclelocmarker.getTime());

                    builder.include(marker.getPosition());
                    googleMap.addMarker(marker);

                    LatLngBounds bounds = builder.build();
                    int screenWidth = 0;
                    screenWidth = getResources().getDisplayMetrics().widthPixels;
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, screenWidth, screenWidth, 25);
                    googleMap.moveCamera(cu);

                    googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            LayoutInflater inflater = (LayoutInflater)
                                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view = inflater.inflate(R.layout.info_window, null);
                            TextView date = (TextView) view.findViewById(R.id.date_tv);

                            TextView title = (TextView) view.findViewById(R.id.title_tv);
                            String map_title = marker.getTitle().toString();
                            Log.v("map_title:", String.valueOf(map_title));
                            try {
                                Log.v("try:", "entered");
                                String map_date = marker.getSnippet().toString();
                                date.setText(" " + map_date);
                                Log.v("map_date:", map_date);
                            }
                            catch (NullPointerException e)
                            {
                                Log.v("catch:", "entered");
                                date.setText("");
                                date.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                            title.setText(" " + map_title);
                            return view;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            return null;
                        }
                    });

                }

            } catch (Exception e) {
                // Setting i to the size ends the loop at the next condition check. The statements
                // after this catch still run once more for the failing entry, with i equal to the
                // size.
                Log.v("catch marker0", "entered");

                // Stop the loop after a failing marker
                i = markers.size();
                e.printStackTrace();
            }
            // Entry at index 2 and later gets the title "vehicleInfo.id", while indexes 0 and 1
            // get vehicleInfo alone. This only changes the options object, not markers already on
            // the map.
            if(i>1) {
                this.marker.title(vehiclelocmarker.getVehicleInfo() + "." + vehiclelocmarker.getId());
            }else  {this.marker.title(vehiclelocmarker.getVehicleInfo());
            }if(i==0){  Driver_name = vehiclelocmarker.getVehicleDriver();
            }
            // The snippet has three lines: driver, time and place.
            this.marker.snippet(vehiclelocmarker.getVehicleDriver() + "\n" + vehiclelocmarker.getTime() + "\n" + vehiclelocmarker.getPlace());

        }


        // Final pass: hide the progress bar and fit the camera to every marker. With an empty list
        // the bounds builder has no points and build throws. The catch below hides the progress
        // bar in that case too.
        try {
            progressBar.setVisibility(View.INVISIBLE);

            try {
                SharedPreferences shared_pref = context.getSharedPreferences("Req_point", Activity.MODE_PRIVATE);
                Boolean zoom = shared_pref.getBoolean("status", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LatLngBounds bounds = builder.build();
            int screenWidth = 0;
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, screenWidth, screenWidth, 25);
            googleMap.moveCamera(cu);

            // This anonymous listener only logs the clicked marker's title. The fragment's own
            // onInfoWindowClick is not the listener registered here.
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    Log.e("marker.getTitle()", "" + marker.getTitle());
                }
            });
        } catch (Exception e) {
            progressBar.setVisibility(View.INVISIBLE);
            Log.e("exception", e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Sends the attendance request only when isConnected is true. Offline, a toast is shown and no
     * request starts, so markers stay null and the map stays empty.
     */
    private void webServiceCall() {
        if (isConnected(context)) {

            progressBar.setVisibility(View.VISIBLE);
            if (customer_id!=null) {
                Log.v("customerid not null:","entered");
                RequestObject requestObject = new RequestObject();
                requestObject.customer_id = customer_id;
                requestObject.api_key = api_key;
                SharedPreferences preferences;
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // The request object carries the date from the "studentdate" preference, while the
                // TrackBusAttendance constructor gets studentDate from the arguments.
                studentdate = preferences.getString("studentdate","");
                requestObject.studentid = studentid;
                requestObject.studentdate = studentdate;
                try {
                    // This fragment is passed as the CallBack, so results come back through
                    // requestCompleted. If construction or execute throws, the spinner is hidden
                    // here.
                    new TrackBusAttendance(context, requestObject, MapAttendanceFragment.this, customer_id, api_key, studentid,studentDate).execute();
                } catch (Exception e) {

                    progressBar.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                }
            } else {
                Log.v("else:","entered");
                try {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Reached only if customer_id is null, which the "0" default in onCreateView
                // prevents for a missing preference.
                Toast.makeText(context,getResources().getString(R.string.Please_logout_and_login_Again),Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void requestCompleted(Object Result) {
        if (Result != null) {
            // Assigning result object to Marker array list
            markers = (ArrayList<VehicleLocationMarker>) Result;
            Log.e("Marker size", "" + markers.size());
            try {
                customer_pickup_geofence = preferences.getString("customer_pickup_geofence", "");
                customer_school_geofence = preferences.getString("customer_school_geofence", "");

                pickup_geofence = Double.parseDouble(customer_pickup_geofence);
                school_geofence = Double.parseDouble(customer_school_geofence);

                Log.v("pickup_geofence", String.valueOf(pickup_geofence));
                Log.v("school_geofence", String.valueOf(school_geofence));
            }
            catch (Exception e){
                e.printStackTrace();
            }
            try {
                // The markers are drawn through googleMap, which is set only in onMapReady; if the
                // data arrives first, onMapReady draws them.
                if (googleMap != null)
                    drawRouteOnMap();
            } catch (Exception e) {

                progressBar.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }
        }
        else
        {
            // A null result draws nothing and only hides the spinner.
            try {
                progressBar.setVisibility(View.INVISIBLE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Estimates a zoom level that fits a circle. It scales 1.5 times the radius against 500 m,
     * starting from level 16 and going down one level per doubling. For radius 1000: 1500 / 500 =
     * 3, log2 3 ≈ 1.585, 16 - 1.585 = 14.415, truncated to 14. A radius of about 333.3 gives scale
     * 1 and level 16. A null circle gives 11.
     */
    public int getZoomLevel(Circle circle) {
        int zoomLevel = 11;
        if (circle != null) {

            double radius = circle.getRadius() + (circle.getRadius() / 2);
            double scale = radius / 500;
            zoomLevel =(int) (16 - Math.log(scale) / Math.log(2));
        }
        return zoomLevel;
    }

    @Override
    public void onMarkerDrag(Marker marker) {


    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    /**
     * The listener is registered in onMapReady. Of the three drag callbacks, only this one does
     * anything: it logs the position at drag start.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {
        Log.e("mypos", marker.getPosition().latitude + "###" + marker.getPosition().longitude);

    }
    private void getSreenDimanstions() {

        DisplayMetrics metrics = new DisplayMetrics();
        // Uses the default display of the activity's window, giving full screen pixels rather than
        // the map view's size.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

    }




    @Override
    public void onInfoWindowClick(Marker marker) {
        Toast.makeText(context, "Info window clicked", Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the map first, because checkPermission can lead to onRequestPermissionsResult, which
     * uses googleMap. The my-location layer is enabled now if permission is already held;
     * otherwise the permission callback enables it later. If the result arrived before the map,
     * requestCompleted is replayed with the stored list.
     */
    @Override

    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (checkPermission())
            this.googleMap.setMyLocationEnabled(true);
        this.googleMap.setOnMarkerDragListener(this);
        if (markers != null)
            requestCompleted(markers);
    }

    /**
     * Below Marshmallow, location permission is granted at install time, so the method returns
     * true. On newer versions it returns true only if permission is already granted. Otherwise it
     * starts a request, directly or after an explanation dialog, and returns false. The result
     * then arrives asynchronously in onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {

                    AlertDialog.Builder builder;
                    // The Material alert theme is used only on Lollipop and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(context);
                    }
                    builder.setCancelable(true);
                    builder.setTitle("Permission neeeded");
                    builder.setMessage("Location permission is required to show your current location!!!");
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //Prompt the user once explanation has been shown
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                        }
                    });

                    builder.create().show();


                } else {

                    // No explanation needed, we can request the permission.
                    requestPermissions(
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION);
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
     * The location request is made only from checkPermission, which is called only from onMapReady
     * after googleMap is set, so googleMap is non-null here.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            // The request code constant is the one checkPermission uses for the location request.
            case MY_PERMISSIONS_REQUEST_LOCATION:
                //If permission is cancelled the result array would be empty.
                Log.v("permReq","entered");
                // Cancelling the dialog yields an empty grantResults array, which the length check
                // treats as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        googleMap.setMyLocationEnabled(true);
                    }
                    //Permission granted
                    Log.v("permSec","entered");

                }
        }
    }

}
