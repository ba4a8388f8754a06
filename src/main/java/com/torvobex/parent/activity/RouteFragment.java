/*
 * Shows a student's school bus route on a Google map and lets the parent switch to another pickup
 * point or drag their own stop to a new place. onCreateView reads the student from the fragment
 * arguments, starts the vehicle request through TarckSingleVehicleCall and asks for the map.
 * requestCompleted and onMapReady meet in drawRouteOnMap, which places the school and numbered
 * pickup markers and then has displayPredefinedMap split the school-plus-pickups list into chunks.
 * ReadTask and ParserTask turn each chunk into a Directions API polyline. Info window taps and
 * marker drags open confirm dialogs that start switch_marker_call or change_location_call, which
 * post JSON to the server and report back through the shared response strings and the shared
 * progress dialog pDialog.
 */
package com.torvobex.parent.activity;

import android.content.Context;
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
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own vehicle-request callback, marker drag listener and map-ready callback;
 * onTabChanged has an empty body.
 */
public class RouteFragment extends Fragment implements CallBack, GoogleMap.OnMarkerDragListener, TabHost.OnTabChangeListener,OnMapReadyCallback {
    public ImageLoader imageLoader;
    private static final String TAG = "FragmentTabs";
    public static final String TAB_NUMBERS = "numbers";
    public static final String TAB_WORDS = "words";
    JsonParsingURL jsonParsingURL;
    View rootView;
    private TabHost mTabHost;
    /**
     * Position of the bus, copied from the first vehicle entry each time the route is drawn.
     */
    LatLng lastbus;
    private int mCurrentTab;
    /**
     * Vehicle answer from TarckSingleVehicleCall. It stays null until requestCompleted gets a
     * non-null result, and onMapReady uses that to tell whether the answer arrived before the map.
     */
    private ArrayList<VehicleLocationMarker> markers;
    String customer_id;
    String api_key;
    /**
     * Taken from the driver field of the first vehicle entry in drawRouteOnMap.
     */
    String Driver_name;
    MarkerOptions marker;
    TextView student_title;
    String studentName;
    String admissionNumber;
    SharedPreferences preferences;
    Context context;
    TabLayout tabLayout;

    ViewPager viewPager;
    /**
     * Raw body of the last switch request, written on the worker thread of switch_marker_call and
     * read in its onPostExecute. Callers reset it to an empty string before a request, so an empty
     * value means no answer arrived.
     */
    String switch_response;
    /**
     * Raw body of the last move request, filled by change_location_call; the confirm handler in
     * onMarkerDragEnd clears it first.
     */
    String change_response;
    /**
     * School position, taken from the second vehicle entry; displayPredefinedMap puts it first in
     * every route request.
     */
    LatLng school;
    // the child's own stop, draggable when pick_point_move is "1"; a drag puts it back here
    LatLng own_stop;

    /**
     * Pixel height and width of the display, filled by getSreenDimanstions before the request
     * starts.
     */
    private int height;
    private int width;

    TabWidget tabWidget;
    /**
     * School followed by every pickup point in server order, rebuilt on each displayPredefinedMap
     * call.
     */
    ArrayList<LatLng> markersList = new ArrayList<>();

    /**
     * Progress dialog shared by the route load and both server tasks. Each task's onPreExecute
     * replaces the reference with a new dialog, so a later dismiss acts on the dialog created
     * last.
     */
    SweetAlertDialog pDialog;
    GoogleMap googleMap;
    /**
     * Point id of the pickup whose custom info window was built most recently; the switch confirm
     * dialogs send this value.
     */
    String selected_point_id;
    /**
     * True once requested_pickup_marker exists on the map, either restored from the Req_point
     * preferences or created after a successful move. change_location_call then moves that marker
     * instead of adding a second one.
     */
    Boolean requested_marker_status = false;

    Marker requested_pickup_marker;
    /**
     * Pickup point positions in server order, cleared and refilled by drawRouteOnMap and read by
     * displayPredefinedMap.
     */
    ArrayList<LatLng>
            pickup_points_directional_map = new ArrayList<>();
    /**
     * Path part of the student photo URL, appended to jsonParsingURL.imageURL and passed on when
     * the fragment rebuilds itself.
     */
    String image_name_url;
    Button button_pickup;
    Button button_drop;

    /**
     * Read from the "redirection" argument; it decides the action bar title and which fragment the
     * back key opens.
     */
    boolean redirection = false;

    public RouteFragment() {
        // Required empty public constructor
    }

    /**
     * Returns true only when an active network is connected or connecting and, in addition, the
     * mobile or the Wi-Fi network info reports connected or connecting. Mobile is checked first
     * and Wi-Fi only when mobile is absent or down. A null active network, or neither type up,
     * gives false. Being static, it is also called from the dialog and button listeners with the
     * stored context.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (null != activeNetwork && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null) {
                if (mobile.isConnectedOrConnecting()) {
                    return true;
                } else if (wifi != null && wifi.isConnectedOrConnecting())
                    return true;
            } else if (wifi != null && wifi.isConnectedOrConnecting())

                return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance and its fields across configuration changes such as rotation;
        // onCreateView still runs again for each new view, which is why markers is reset there.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        context = getActivity();

        // The loader is bound to the activity context taken just above, so the fragment must be
        // attached when the view is created.
        imageLoader = new ImageLoader(context);

        rootView = inflater.inflate(R.layout.track_vehicle, container, false);

        jsonParsingURL = new JsonParsingURL();

        // getArguments() must not be null here, because this read sits outside any try; a missing
        // "redirection" key reads as false.
        redirection = getArguments().getBoolean("redirection");

        // Only a redirected entry clears the action bar logo and sets the bus route title; the
        // cast needs the host to be an AppCompatActivity.
        if (redirection) {
            ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
            ab.setLogo(null);
            ab.setTitle(getActivity().getString(R.string.home_bus_route));
        }
        ImageView student_photo = (ImageView) rootView.findViewById(R.id.student_photo_tv);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);

        // Both tabs only carry a label; no selection listener is attached in this method.
        tabLayout.addTab(tabLayout.newTab().setText("ListView"));
        tabLayout.addTab(tabLayout.newTab().setText("MapView"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        int count = preferences.getInt("count", 0);
        button_pickup = (Button) rootView.findViewById(R.id.button_pickup);
        button_drop = (Button) rootView.findViewById(R.id.button_drop);

        student_title = (TextView) rootView.findViewById(R.id.student_schoolbusroute);

        try {

            // A missing key leaves studentName null; the wrapping try only logs a trace, so view
            // setup goes on.
            studentName = getArguments().getString("studentName");
            ;

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            admissionNumber = getArguments().getString("admissionNo");
            ;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            image_name_url = getArguments().getString("image_name_url");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The title shows whatever name came in the arguments; it is not refreshed after a pickup
        // switch because the fragment is rebuilt instead.
        student_title.setText(studentName);


        try {
            // When no image URL argument is given, image_name_url stays null and the URL string
            // ends in "null". Any exception from the loader is caught.
            imageLoader.DisplayImage(jsonParsingURL.imageURL + image_name_url, student_photo);


        } catch (Exception e) {
            e.printStackTrace();
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Missing credentials read as "0"; both values go into the vehicle request built in
        // webServiceCall.
        customer_id = preferences.getString("customer_id", "0");
        api_key = preferences.getString("api_key", "0");

        // The map fragment is looked up in the child fragment manager because it is declared
        // inside this fragment's own layout, not the activity's.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.mapFragment);
        // The map arrives asynchronously in onMapReady. The route is drawn by whichever of the
        // map and the vehicle answer comes last; a kept answer from before a rotation is not
        // drawn again on the new map.
        markers = null;
        mapFragment.getMapAsync(this);

        // Screen size is read before the request starts; webServiceCall then shows the progress
        // dialog that drawRouteOnMap or requestCompleted dismisses.
        getSreenDimanstions();
        webServiceCall();
        return rootView;
    }

    /**
     * Calls setup() before any addTab, as TabHost requires, and adds the words tab before the
     * numbers tab; mTabHost must already be assigned.
     */
    private void setupTabs() {
        mTabHost.setup();
        mTabHost.addTab(newTab(TAB_WORDS, R.string.tab_words, R.id.tab_1));
        mTabHost.addTab(newTab(TAB_NUMBERS, R.string.tab_numbers, R.id.tab_2));
    }

    /**
     * Builds one tab spec whose indicator is the tabone layout with its text set from labelId and
     * whose content is the view with id tabContentId. The tabs container is passed as parent only
     * for layout parameters; attachToRoot is false, so TabHost attaches the indicator itself.
     */
    private TabHost.TabSpec newTab(String tag, int labelId, int tabContentId) {
        Log.d(TAG, "buildTab(): tag=" + tag);
        View indicator = LayoutInflater.from(getActivity()).inflate(R.layout.tabone,
                (ViewGroup) rootView.findViewById(android.R.id.tabs), false);
        ((TextView) indicator.findViewById(R.id.text)).setText(labelId);
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);

        tabSpec.setIndicator(indicator);
        tabSpec.setContent(tabContentId);
        return tabSpec;
    }


    @Override
    public void onTabChanged(String tabId) {
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();


        // The root view has to be focusable in touch mode and hold focus to receive key events, so
        // the back key reaches the listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-up of BACK is handled; the key-down returns false and passes on, so
                // one press navigates once.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    // A redirected entry goes back to NotificationFragment in the same container,
                    // and true marks the key as consumed.
                    if (redirection) {
                        FragmentTransaction t = RouteFragment.this.getActivity().getSupportFragmentManager().beginTransaction();
                        Fragment mFrag = new NotificationFragment();
                        t.replace(R.id.container_body, mFrag);
                        t.commit();

                        return true;
                    }
                    // handle back button's click listener
                    FragmentTransaction t = RouteFragment.this.getActivity().getSupportFragmentManager().beginTransaction();
                    // Otherwise the student list replaces this fragment in container_body,
                    // receiving the argument set below.
                    Fragment mFrag = new StudentListFragment();
                    Bundle args = new Bundle();

                    args.putInt("checkWhichButtonClicked", 2);

                    mFrag.setArguments(args);
                    t.replace(R.id.container_body, mFrag);

                    t.commit();
                    return true;
                }

                return false;
            }
        });
    }


    /**
     * Must run on the main thread with googleMap and markers both set. It walks the vehicle
     * entries once, adds markers for every entry except the bus, collects pickup points for the
     * route and for the camera bounds, then installs the info window adapter and the click
     * listener that drive the pickup switch.
     */
    private void drawRouteOnMap() {

        int i = 0;
        // Clearing first keeps a repeated draw from appending the previous pickup points.
        pickup_points_directional_map.clear();

        // Only pickup points are added to these bounds, so the camera frames the stops. With no
        // pickup point, build() below throws IllegalStateException; the outer catch then dismisses
        // the dialog and the info window click listener is not installed.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        PolylineOptions line = new PolylineOptions();
        line.geodesic(true);
        line.width(5);


        PolylineOptions polylineOptions_marker_pick = new PolylineOptions();
        polylineOptions_marker_pick.geodesic(true);
        polylineOptions_marker_pick.width(5);


        // first entry is the bus, second the school, the rest are pickup points
        for (i = 0; i < markers.size(); i++) {
            VehicleLocationMarker temp = markers.get(i);
            marker = new MarkerOptions();

            // The bus entry: its icon and position are set and its coordinates are copied into
            // lastbus.
            if (i == 0) {
                try {

                    marker.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.bus));
                    marker.position(temp.getLatLng());

                    lastbus = new LatLng(temp.getLatLng().latitude, temp.getLatLng().longitude);
                } catch (Exception e) {

                    // If the bus entry fails, setting i to the size makes the loop stop after this
                    // pass, so no school or pickup entry is processed.
                    i = markers.size();
                    e.printStackTrace();

                }


            } else if (i == 1) {
                // The school entry, with its own icon.
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon));

                marker.position(temp.getLatLng());

                school = temp.getLatLng();

                // These strings are matched later against Double.toString of tapped marker
                // positions, so a marker counts as the school only when both coordinates format
                // identically.
                Status_Class.dest_lat = Double.toString(temp.getLatLng().latitude);
                Status_Class.dest_lon = Double.toString(temp.getLatLng().longitude);

                Log.e("Marker", "pink");
            } else {

                // Every entry from index 2 on is a pickup point; its position joins the route list
                // in the order the server sent it.
                pickup_points_directional_map.add(temp.getLatLng());

                Log.e("blueeee", Status_Class.point_lat + "####" + temp.getLatLng().latitude + "####" + Status_Class.point_lon + "####" + temp.getLatLng().longitude);
                IconGenerator generator = new IconGenerator(context);
                generator.setStyle(IconGenerator.STYLE_GREEN);
                generator.setTextAppearance(R.style.iconGenText);

                // The label is i - 1, so the first pickup, at index 2, shows 1 and the entry at
                // index 5 shows 4.
                marker.icon(BitmapDescriptorFactory.fromBitmap(generator.makeIcon(i - 1 + "")));
                marker.position(temp.getLatLng());
                // The pickup whose coordinates equal Status_Class.point_lat and point_lon as
                // strings is the child's own stop. It becomes draggable only when pick_point_move
                // is "1", and own_stop is recorded only in that case.
                if (preferences.getString("pick_point_move", "0").equals("1") && Status_Class.point_lat.equals(Double.toString(temp.getLatLng().latitude))
                        && Status_Class.point_lon.equals(Double.toString(temp.getLatLng().longitude))) {
                    marker.draggable(true);
                    own_stop = temp.getLatLng();
                }


                builder.include(marker.getPosition());

            }

            // Pickup titles end with "." and the point id, so the info window code can split off
            // the id after the last dot; bus and school titles carry no id.
            if (i > 1) {
                marker.title(temp.getVehicleInfo() + "." + temp.getId());
            } else {
                marker.title(temp.getVehicleInfo());
            }
            if (i == 0) {
                Driver_name = temp.getVehicleDriver();
            }
            // The snippet holds driver, time and place on three lines.
            marker.snippet(temp.getVehicleDriver() + "\n" + temp.getTime() + "\n" + temp.getPlace());

            // Index 0, the bus, is skipped here; it only supplies lastbus and Driver_name.
            if (i != 0) {
                googleMap.addMarker(marker);
            }
        }
        try {
            // More than two entries means at least one pickup point, so the route request has a
            // stop after the school.
            if (markers.size() > 2) {
                displayPredefinedMap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {


                @Override
                public View getInfoWindow(final Marker marker) {


                    Log.e("Status_Class.point_lat", Status_Class.point_lat);
                    Log.e("Status_Class.point_lon", Status_Class.point_lon);

                    // The own stop, matched on both coordinate strings, gets the default window
                    // through the null below.
                    if (Status_Class.point_lat.equals(Double.toString(marker.getPosition().latitude))) {
                        Log.e("gotit", "");
                        if (Status_Class.point_lon.equals(Double.toString(marker.getPosition().longitude))) {

                            return null;
                        } else

                        {
                            String point_id = "";
                            Log.e(marker.getTitle().toString(), "fyahgfyhafyhayhjf");
                            int titlelength = 1;
                            try {

                                // Example: title "Route A.17" splits into "Route A" and "17",
                                // giving titlelength 2 and point_id "17"; a title with no dot
                                // gives length 1 and the whole title as point_id.
                                String arr[] = marker.getTitle().toString().split("[.]");

                                titlelength = arr.length;

                                point_id = arr[arr.length - 1];

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.e(titlelength + "", "gfhjagf");

                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                            String snap_check = preferences.getString("transportation_type", "free");
                            String pick_point_switch = preferences.getString("pick_point_switch", "0");
                            String changable = preferences.getString("pick_point_move", "0");
                            if (pick_point_switch.equals("1")) {
                                // A title without a dot carries no point id, so the default window
                                // is used.
                                if (titlelength == 1) {

                                    return null;
                                } else {
                                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                                    // Inflated without a parent because the map renders the
                                    // returned view itself. Taps on the shown window reach the
                                    // OnInfoWindowClickListener installed below, which reads
                                    // selected_point_id.
                                    final View popup = inflater.inflate(R.layout.info_switch, null);

                                    TextView header = (TextView) popup.findViewById(R.id.title_tv);
                                    header.setText(marker.getTitle().toString());
                                    Button switch_button = (Button) popup.findViewById(R.id.buton);


                                    // selected_point_id is a shared field. Whichever info window was
                                    // built last decides the id that the confirm dialog in
                                    // onInfoWindowClick sends.
                                    selected_point_id = point_id;

                                    switch_button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Log.e("sagfhgj", "");

                                            if (isConnected(context)) {
                                                switch_response = "";

                                                try {
                                                    new switch_marker_call(selected_point_id);
                                                } catch (Exception e) {
                                                    e.printStackTrace();

                                                }

                                            } else {
                                                Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();

                                            }
                                        }
                                    });


                                    return popup;
                                }
                            } else {
                                return null;
                            }
                        }

                    } else {

                        // A marker whose latitude differs from the own stop takes the same path as
                        // the branch above: split the title, and show the switch window only when
                        // pick_point_switch is "1" and an id was found.
                        int titlelength = 1;

                        Log.e(marker.getTitle().toString(), "headertitle");

                        String point_id = "";
                        try {

                            String arr[] = marker.getTitle().toString().split("[.]");
                            titlelength = arr.length;
                            point_id = arr[arr.length - 1];

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        Log.e(titlelength + "", "gfhjagf");
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        String snap_check = preferences.getString("transportation_type", "free");
                        String pick_point_switch = preferences.getString("pick_point_switch", "0");
                        String changable = preferences.getString("pick_point_move", "0");
                        if (pick_point_switch.equals("1")) {
                            if (titlelength == 1) {

                                return null;
                            } else {
                                LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                                final View popup = inflater.inflate(R.layout.info_switch, null);
                                TextView header = (TextView) popup.findViewById(R.id.title_tv);
                                header.setText(marker.getTitle().toString());
                                Button switch_button = (Button) popup.findViewById(R.id.buton);
                                // As above, building this window records its point id for the
                                // confirm dialog.
                                selected_point_id = point_id;

                                switch_button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Log.e("sagfhgj", "");

                                        if (isConnected(context)) {
                                            switch_response = "";

                                            try {
                                                new switch_marker_call(selected_point_id);


                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();

                                        }

                                    }
                                });


                                return popup;
                            }
                        } else {
                            return null;
                        }
                    }

                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });

            // Markers and adapter are in place, so the progress dialog from webServiceCall is
            // closed here.
            pDialog.dismiss();


            try {

                // A previously requested pickup is kept in the private Req_point preferences; when
                // its status is true a red marker is restored at the stored position.
                SharedPreferences prefs = context.getSharedPreferences("Req_point", context.MODE_PRIVATE);
                Boolean status_req = prefs.getBoolean("status", false);
                if (status_req) {
                    // Missing coordinates default to empty strings, which Double.parseDouble
                    // rejects with NumberFormatException; the catch below then skips the red
                    // marker and leaves requested_marker_status false.
                    LatLng requsted_lat = new LatLng(Double.parseDouble(prefs.getString("pickup_point_latitude", "")), Double.parseDouble(prefs.getString("pickup_point_longitude", "")));

                    MarkerOptions requested_marker = new MarkerOptions();
                    requested_marker.title(context.getString(R.string.requested_new_pickup));
                    IconGenerator generator = new IconGenerator(context);
                    generator.setStyle(IconGenerator.STYLE_RED);
                    generator.setTextAppearance(R.style.iconGenText);
                    requested_marker.icon(BitmapDescriptorFactory.fromBitmap(generator.makeIcon()));
                    requested_marker.position(requsted_lat);


                    requested_pickup_marker = googleMap.addMarker(requested_marker);
                    requested_marker_status = true;


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            LatLngBounds bounds = builder.build();
            int screenWidth = 0;
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            screenWidth = displaymetrics.widthPixels;
            // The camera fits the bounds into a square whose side is the screen width, with 25
            // pixels of padding, for example 1080 by 1080 on a 1080-pixel-wide screen. Passing an
            // explicit size lets this run before the map view has been laid out.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, screenWidth, screenWidth, 25);
            googleMap.animateCamera(cu);

            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    Log.e("marker.getTitle()", marker.getTitle() + "");
                    // A marker that shares only the school's latitude falls into the else branch
                    // and still offers the switch.
                    if (Status_Class.dest_lat.equals(Double.toString(marker.getPosition().latitude))) {
                        if (Status_Class.dest_lon.equals(Double.toString(marker.getPosition().longitude))) {

                        } else {

                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                            String snap_check = preferences.getString("transportation_type", "free");
                            String pick_point_switch = preferences.getString("pick_point_switch", "0");
                            String changable = preferences.getString("pick_point_move", "0");
                            if (pick_point_switch.equals("1")) {
                                // Connectivity is checked before showing the dialog and again on
                                // confirm, since the network can drop while the dialog is open.
                                if (isConnected(context)) {
                                    switch_response = "";


                                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText(context.getString(R.string.switch_location))
                                            .setContentText(context.getString(R.string.Change_pickup))
                                            .setCancelText(context.getString(R.string.no))
                                            .setConfirmText(context.getString(R.string.yes))
                                            .showCancelButton(true)
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {


                                                    sDialog.cancel();
                                                }
                                            })
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(final SweetAlertDialog sDialog) {
                                                    sDialog.cancel();

                                                    if (isConnected(context)) {
                                                        change_response = "";

                                                        try {
                                                            Log.e("dfhdfh", selected_point_id);
                                                            // This sends whatever id selected_point_id holds from
                                                            // the most recently built info window.
                                                            new switch_marker_call(selected_point_id).execute();


                                                        } catch (Exception e) {
                                                            e.printStackTrace();

                                                        }
                                                    } else {
                                                        Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();

                                                    }

                                                }
                                            })
                                            .show();
                                } else {
                                    Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();

                                }
                            }
                        }
                    } else if (Status_Class.point_lat.equals(Double.toString(marker.getPosition().latitude))) {
                        if (Status_Class.point_lon.equals(Double.toString(marker.getPosition().longitude))) {

                        } else {

                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                            String snap_check = preferences.getString("transportation_type", "free");
                            String pick_point_switch = preferences.getString("pick_point_switch", "0");
                            String changable = preferences.getString("pick_point_move", "0");
                            if (pick_point_switch.equals("1")) {
                                if (isConnected(context)) {
                                    switch_response = "";

                                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText(context.getString(R.string.switch_location))
                                            .setContentText(context.getString(R.string.Change_pickup))
                                            .setCancelText(context.getString(R.string.no))
                                            .setConfirmText(context.getString(R.string.yes))
                                            .showCancelButton(true)
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {


                                                    sDialog.cancel();
                                                }
                                            })
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(final SweetAlertDialog sDialog) {
                                                    sDialog.cancel();
                                                    if (isConnected(context)) {
                                                        change_response = "";

                                                        try {
                                                            Log.e("dfhdfh", selected_point_id);
                                                            new switch_marker_call(selected_point_id).execute();


                                                        } catch (Exception e) {
                                                            e.printStackTrace();

                                                        }
                                                    } else {
                                                        Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();

                                                    }

                                                }
                                            })
                                            .show();
                                } else {
                                    Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();

                                }
                            }
                        }
                    } else if (marker.getTitle().toString().trim().equals(context.getString(R.string.requested_new_pickup))) {

                    } else {
                        // Any other marker, such as a pickup at another latitude, offers the
                        // switch when pick_point_switch is "1".
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        String snap_check = preferences.getString("transportation_type", "free");
                        String pick_point_switch = preferences.getString("pick_point_switch", "0");
                        String changable = preferences.getString("pick_point_move", "0");
                        if (pick_point_switch.equals("1")) {
                            if (isConnected(context)) {
                                switch_response = "";
                                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(context.getString(R.string.switch_location))
                                        .setContentText(context.getString(R.string.Change_pickup))
                                        .setCancelText(context.getString(R.string.no))
                                        .setConfirmText(context.getString(R.string.yes))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {


                                                sDialog.cancel();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(final SweetAlertDialog sDialog) {
                                                sDialog.cancel();
                                                if (isConnected(context)) {
                                                    change_response = "";
                                                    try {
                                                        Log.e("dfhdfh", selected_point_id);
                                                        new switch_marker_call(selected_point_id).execute();


                                                    } catch (Exception e) {
                                                        e.printStackTrace();

                                                    }
                                                } else {
                                                    Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();

                                                }

                                            }
                                        })
                                        .show();
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();

                            }
                        }
                    }

                }
            });


        } catch (Exception e) {
            // Any failure in this block still dismisses the progress dialog so the screen is not
            // left blocked.
            pDialog.dismiss();
            Log.e("exception",e.toString());
            e.printStackTrace();
        }

    }


    /**
     * Starts the vehicle request for this student. The progress dialog cannot be cancelled and
     * stays up until requestCompleted or drawRouteOnMap dismisses it; offline, only a toast is
     * shown and no request is made.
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
                try {

                    // TarckSingleVehicleCall receives this fragment as its CallBack, so the result
                    // comes back through requestCompleted.
                    new TarckSingleVehicleCall(context, requestObject, this, customer_id, api_key, studentName, admissionNumber).execute();
                } catch (Exception e) {

                    // If the task cannot start, the dialog is closed here because no callback will
                    // come.
                    pDialog.dismiss();
                    e.printStackTrace();
                }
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

    @Override
    public void requestCompleted(Object result) {

        if (result != null) {
            // Unchecked cast: the result is taken as a list of VehicleLocationMarker in server
            // order, bus first, school second.
            markers = (ArrayList<VehicleLocationMarker>) result;
            Log.e("Marker size", "" + markers.size());
            try {
                if (googleMap != null) {
                    drawRouteOnMap();
                }
            } catch (Exception e) {
                try {
                    pDialog.dismiss();
                } catch (Exception g) {
                    g.printStackTrace();
                }
                e.printStackTrace();
            }
        } else {
            try {
                pDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Plain average of both coordinates, for example (10, 20) and (30, 40) give (20, 30).
     */
    private LatLng midPoint(double lat1, double long1, double lat2,
                            double long2) {
        return new LatLng((lat1 + lat2) / 2, (long1 + long2) / 2);
    }

    /**
     * Applies the atan2 bearing formula to the arguments exactly as passed to Math.sin and
     * Math.cos, converts the angle to degrees and normalizes it with (b + 360) % 360 into [0,
     * 360). It returns 360 minus that, so the result lies in (0, 360]: a normalized 90 becomes 270
     * and 0 becomes 360.
     */
    private double angleBteweenCoordinate(double lat1, double long1, double lat2,
                                         double long2) {
        double dLon = long2 - long1;
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2)
                - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        brng = (brng + 360) % 360;

        return 360 - brng;
    }


    /**
     * Posts a pickup point switch for this student to the switch_loc endpoint. The point id is
     * fixed at construction. execute() runs onPreExecute and onPostExecute on the main thread and
     * doInBackground on a worker thread.
     */
    public class switch_marker_call extends AsyncTask<String, String, String> {

        JSONObject jsonObject = new JSONObject();
        String pickup_point_id;

        public switch_marker_call(String pickup_point_id) {

            this.pickup_point_id = pickup_point_id;

        }

        @Override
        protected void onPostExecute(String result) {
            // Closes the dialog that onPreExecute created.
            pDialog.dismiss();
            try {

                // An empty response, as left by a failed request, only closes the dialog.
                if (switch_response.trim().length() > 0) {
                    Log.e("responseafafasf", switch_response);

                    // The body must carry a boolean "result" and a string "message"; a missing key
                    // throws JSONException, which is caught after the dialog is gone.
                    JSONObject jsonObj = new JSONObject(switch_response);
                    boolean result_boolean = jsonObj.getBoolean("result");
                    String message = jsonObj.getString("message");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                    // On success the screen is rebuilt with a new RouteFragment for the same
                    // student, so the switched pickup loads from the server. The redirection
                    // argument is not passed and reads as false there.
                    if (result_boolean) {

                        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();

                        Fragment mFrag = new RouteFragment();
                        Bundle args = new Bundle();

                        args.putString("studentName", studentName);
                        args.putString("admissionNo", admissionNumber);
                        args.putString("image_name_url", image_name_url);

                        mFrag.setArguments(args);
                        t.replace(R.id.container_body, mFrag);
                        t.commit();

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {

            // Replaces the shared pDialog reference with a new progress dialog for this request.
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#20bedb"));
            pDialog.getProgressHelper().setBarWidth(4);
            pDialog.setTitleText(context.getResources().getString(R.string.laoding_text));
            pDialog.setCancelable(false);
            pDialog.show();


            super.onPreExecute();

        }


        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }


        @Override
        protected String doInBackground(String... datas) {

            try {

                String link = jsonParsingURL.switch_loc;
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

                String customer_id = preferences.getString("customer_id", "0");
                String api_key = preferences.getString("api_key", "0");

                HttpClient httpClient = new DefaultHttpClient();
                // Only the connect timeout, 8000 ms, is set; the socket read timeout is left at
                // the client's default.
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 8000);
                JSONObject holder = new JSONObject();
                HttpPost httpPost;
                httpPost = new HttpPost(link);
                StringEntity entity;
                // The body identifies the student by admission number and the route by
                // Status_Class.route_id, plus the chosen pickup point id.
                holder.put("customer_id", customer_id);
                holder.put("api_key", api_key);
                holder.put("admission_num", admissionNumber);
                holder.put("route_id", Status_Class.route_id);
                holder.put("pickup_point_id", pickup_point_id);
                // Locale.getLanguage gives the device's language code, for example "en", so the
                // server can answer in that language.
                holder.put("language", Locale.getDefault().getLanguage());

                // The same JSON text is sent both as a header named json and as the request body.
                httpPost.setHeader("json", holder.toString());


                entity = new StringEntity(holder.toString());


                entity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
                //  set http post entity
                httpPost.setEntity(entity);

                HttpResponse resp = null;


                resp = httpClient.execute(httpPost);


                switch_response = EntityUtils.toString(resp.getEntity());
                Log.e("LOGIN RESPONSE", "=" + switch_response);
                Log.d("response", "inside object method");

                // This parse only checks the body; a non-JSON body throws into the silent catch
                // while switch_response already holds the text.
                jsonObject = new JSONObject(switch_response);
            } catch (Exception e) {

            }
            return switch_response;
        }


    }

    /**
     * Downloads one Directions API answer on a worker thread and hands the text to a new
     * ParserTask; a failed read hands on an empty string.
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
            // Started from the main thread, so parsing also runs off the main thread and drawing
            // returns to it.
            new ParserTask().execute(result);
        }
    }

    /**
     * Minimal HttpURLConnection GET helper used by ReadTask.
     */
    public class HttpConnection {
        /**
         * Returns the whole body with line breaks removed, since readLine strips them and the
         * lines are appended directly. An exception during the read is logged and leaves the
         * result as an empty string.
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
     * Turns Directions API JSON into routes with PathJSONParser: each route is a list of points
     * and each point a map with "lat" and "lng" strings. Text that is not valid JSON logs a trace
     * and yields null.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            Log.e("KKKKKKKKKKKKK", jsonData[0]);
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                PathJSONParser parser = new PathJSONParser();
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points = new ArrayList<LatLng>();
            PolylineOptions lineOptions = null;
            try {
                for (int i = 0; i < result.size(); i++) {

                    points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();
                    List<HashMap<String, String>> path = result.get(i);

                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);

                        // Coordinates arrive as strings and are parsed here; a missing key makes
                        // parseDouble throw and drops the whole drawing.
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        points.add(position);
                    }
                    lineOptions.addAll(points);
                    lineOptions.width(7);
                    lineOptions.color(Color.RED);
                }
                if (lineOptions != null) {
                    googleMap.addPolyline(lineOptions);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the ordered stop list, school first and then the pickups, and requests one Directions
     * route per chunk. Needs school to be set by drawRouteOnMap beforehand.
     */
    private void displayPredefinedMap() {

        markersList = new ArrayList<LatLng>();
        ArrayList<ArrayList<LatLng>> children_arraylist;
        children_arraylist = new ArrayList<>();

        markersList.add(school);
        if (pickup_points_directional_map != null) {
            for (int i = 0; i < pickup_points_directional_map.size(); i++) {
                LatLng latlng = pickup_points_directional_map.get(i);
                markersList.add(latlng);
            }
            Log.e("finalvalueeeeees", markersList.toString() + "");

            // the points are requested in chunks of 23, each chunk starting at the last point of the previous one
            int count = 0;
            int k = 23;

            // Example with 30 points: remainder 7 and x 1, so temp is 2. The first pass takes
            // indices 0 to 22 and leaves count 23; count then drops to 22 and j becomes 45. The
            // second pass starts at 22 and takes 22 to 29, while indices 30 to 44 throw
            // IndexOutOfBoundsException, each caught, so that chunk holds 8 points.
            int remainder = markersList.size() % k;
            int x = markersList.size() / k;

            int temp = x;
            if (remainder >= 0) {
                temp++;
            }

            Log.e("loops", temp + "");
            int i = 0;
            int j = 23;
            for (int f = 0; f < temp; f++) {

                ArrayList<LatLng> chunk = new ArrayList<>();
                i = count;
                for (; i < j; i++) {
                    try {
                        LatLng point = markersList.get(i);
                        chunk.add(point);
                        Log.e(point + "", "each values");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    count++;

                }

                // count is stepped back by one so the next chunk repeats this chunk's last point,
                // and j moves 23 past it.
                j = count;
                count = count - 1;
                j = count + 23;

                Log.e(chunk + "", "subvalues");

                String url = null;
                try {
                    // A failed URL build shows a toast and leaves url null; ReadTask then ends
                    // with an empty string, which ParserTask cannot parse.
                    url = getMapsApiDirectionsUrl(chunk);
                }catch (Exception e){
                    Toast.makeText(context,getResources().getString(R.string.try_after_some_time_text), Toast.LENGTH_SHORT).show();                    e.printStackTrace();
                }
                // Each chunk gets its own ReadTask and so its own polyline.
                ReadTask downloadTask = new ReadTask();
                downloadTask.execute(url);

            }

        }
    }

    /**
     * Builds a Directions API request in JSON with the first point as origin, the last as
     * destination and every point of the list, origin and destination included, as pipe-separated
     * waypoints; optimize:false keeps them in list order. Example for points A, B, C:
     * waypoints=optimize:false|A|B|C, each written as latitude,longitude. An empty list throws at
     * list.get(0).
     */
    private String getMapsApiDirectionsUrl(List<LatLng>list) {
        String waypoints = "waypoints=optimize:false|";

        for (int i = 0; i < list.size(); i++) {
            // Only the last point omits the trailing pipe; the second-to-last branch appends the
            // same text as the general one.
            if (list.size() - 2 == i) {
                waypoints += list.get(i).latitude + ","
                        + list.get(i).longitude + "|";
            } else if (list.size() - 1 == i) {
                waypoints += list.get(i).latitude + ","
                        + list.get(i).longitude;
            } else {
                waypoints += list.get(i).latitude + ","
                        + list.get(i).longitude + "|";
            }
        }

        // The API key is read from the server_key string resource.
        String key = "key=" + context.getString(R.string.server_key);

        String parameters = waypoints + "&" + key + "&sensor=false";

        String origin = "origin=" + String.valueOf(list.get(0).latitude + ","
                + list.get(0).longitude);
        String dest = "destination="
                + String.valueOf(list.get(list.size() - 1).latitude + ","
                + list.get(list.size() - 1).longitude);

        String output = "json";

        String url = "https://maps.googleapis.com/maps/api/directions" + "/"
                + output + "?" + origin + "&" + dest + "&" + parameters;

        return url;

    }


    @Override
    public void onMarkerDragStart(Marker marker) {
        // Logs the position the drag starts from; own_stop, not this value, is what a cancel
        // restores.
        Log.e("mypos", "" + marker.getPosition().latitude + "###" + marker.getPosition().longitude);
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {


        // Cancel puts the dragged marker back at own_stop. Confirm sends the dropped position.
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.Change_Location))
                .setContentText(context.getString(R.string.Change_pickup))
                .setCancelText(context.getString(R.string.no))
                .setConfirmText(context.getString(R.string.yes))
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();

                        marker.setPosition(own_stop);
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sDialog) {
                        sDialog.cancel();

                        if (isConnected(context)) {
                            change_response = "";

                            try {


                                // change_location_call reads the marker's position in its
                                // constructor, so the dropped position is fixed before the request
                                // starts.
                                new change_location_call(marker).execute();


                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        } else {
                            Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();

                        }
                    }
                })
                .show();


    }


    /**
     * Posts the dragged position as a requested new pickup to the change_loc endpoint. On success
     * it shows that spot as the red requested marker and returns the own stop to own_stop.
     */
    public class change_location_call extends AsyncTask<String, String, String> {

        JSONObject jsonObject = new JSONObject();
        Marker  my_marker;

        LatLng pos;

        public change_location_call(Marker my_marker) {

            this.my_marker = my_marker;
            // Captured on the main thread so doInBackground does not touch the Marker from its
            // worker thread.
            this.pos = my_marker.getPosition();

        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            try {

                // An empty response, as left by a failed request, only closes the dialog.
                if (change_response.trim().length() > 0) {
                    Log.e("responseafafasf", change_response);

                    JSONObject jsonObj = new JSONObject(change_response);
                    boolean result_boolean = jsonObj.getBoolean("result");
                    String message = jsonObj.getString("message");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                    // On a false result the message is shown and the dragged marker stays where it
                    // was dropped.
                    if (result_boolean) {

                        // A requested marker already exists, so it is moved rather than a second
                        // one added.
                        if (requested_marker_status) {
                            requested_pickup_marker.setPosition(my_marker.getPosition());
                            my_marker.setPosition(own_stop);
                        } else {
                            // first time
                            requested_marker_status = true;

                            MarkerOptions requested_marker = new MarkerOptions();
                            requested_marker.title(context.getString(R.string.requested_new_pickup));
                            IconGenerator generator = new IconGenerator(context);
                            generator.setStyle(IconGenerator.STYLE_RED);
                            generator.setTextAppearance(R.style.iconGenText);

                            requested_marker.icon(BitmapDescriptorFactory.fromBitmap(generator.makeIcon()));
                            requested_marker.position(my_marker.getPosition());


                            requested_pickup_marker = googleMap.addMarker(requested_marker);
                            // Putting the dragged marker back keeps the own stop at its server
                            // position; the request shows only as the red marker.
                            my_marker.setPosition(own_stop);

                        }


                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Replaces the shared pDialog reference, as switch_marker_call does.
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#20bedb"));
            pDialog.getProgressHelper().setBarWidth(4);
            pDialog.setTitleText(context.getResources().getString(R.string.laoding_text));
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();

        }


        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }


        @Override
        protected String doInBackground(String... datas) {

            try {

                String link = jsonParsingURL.change_loc;
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

                String customer_id = preferences.getString("customer_id", "0");
                String api_key = preferences.getString("api_key", "0");

                String user_id = preferences.getString("user_id", "0");

                HttpClient httpClient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 8000);
                JSONObject holder = new JSONObject();
                HttpPost httpPost;
                httpPost = new HttpPost(link);
                StringEntity entity;
                holder.put("customer_id", customer_id);
                holder.put("api_key", api_key);
                holder.put("admission_num", admissionNumber);
                holder.put("route_id", Status_Class.route_id);
                holder.put("latitude", pos.latitude);
                holder.put("longitude", pos.longitude);
                holder.put("language", Locale.getDefault().getLanguage());

                httpPost.setHeader("json", holder.toString());


                entity = new StringEntity(holder.toString());


                entity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
                //  set http post entity
                httpPost.setEntity(entity);

                HttpResponse resp = null;


                resp = httpClient.execute(httpPost);


                change_response = EntityUtils.toString(resp.getEntity());
                Log.e("LOGIN RESPONSE", "=" + change_response);
                Log.d("response", "inside object method");

                jsonObject = new JSONObject(change_response);
            } catch (Exception e) {

            }
            return change_response;
        }


    }


    /**
     * Moves the marker from its current position to toPosition over 3000 ms by linear
     * interpolation, stepping about every 16 ms, then shows or hides it as hideMarker says. Needs
     * googleMap ready for its projection.
     */
    public void animateMarker(final Marker marker, final LatLng toPosition,
                              final boolean hideMarker) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = googleMap.getProjection();
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        // The start position is projected to screen pixels and back, so it is the point that pixel
        // maps to rather than the exact marker position.
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 3000;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Example: 1500 ms in, t is 0.5 and the marker sits halfway between startLatLng
                // and toPosition.
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                double lng = t * toPosition.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t)
                        * startLatLng.latitude;

                marker.setPosition(new LatLng(lat, lng));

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
     * Stores the display's pixel height and width from the activity's default display; the
     * fragment must be attached to an activity.
     */
    private void getSreenDimanstions() {

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        width = dm.widthPixels;

    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        googleMap = gMap;
        googleMap.setOnMarkerDragListener(this);
        if (markers != null) {
            requestCompleted(markers);
        }
    }
}
