/*
 * Shows a student's bus route on a Google map and lets a parent send a new location for the bus
 * stop. onCreateView reads the student details from the fragment arguments, asks for the map and
 * starts the route request at once; onMapReady and requestCompleted can arrive in either order,
 * and whichever comes second draws the returned markers. The place picker button opens the picker
 * directly when count is 2, and otherwise first asks for a trip type in a dialog. The picked place
 * is looked up by id through mGoogleApiClient. Its coordinates are then posted by Relocate, and
 * moveCamera replaces the route with a marker for the place. These callbacks share many fields, so
 * latitude, longitude, trip_type and loadedRoute must be set before Relocate is executed.
 */
package com.torvobex.parent.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torvobex.parent.R;
import com.torvobex.parent.adapter.CustomInfoWindowAdapter;
import com.torvobex.parent.model.PlaceInfo;
import com.torvobex.parent.utils.BusRouteAttendance;
import com.torvobex.parent.utils.BusRouteAttendanceDrop;
import com.torvobex.parent.utils.CallBack;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;
import com.torvobex.parent.utils.RequestObject;
import com.torvobex.parent.utils.VehicleLocationMarker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the route request callback, the marker drag listener, the map ready callback and the
 * failure listener of the auto-managed Places client, all registered with this one instance.
 */
public class BusRouteRequestFragmentDrop extends Fragment implements CallBack, GoogleMap.OnMarkerDragListener,
        GoogleMap.OnInfoWindowClickListener,
        OnMapReadyCallback,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set to the host activity in onCreateView; checkPermission casts it to Activity for the
     * rationale check.
     */
    Context context;
    GoogleMap googleMap;
    /**
     * Route points from the last non-null route answer; null until then, which onMapReady uses to
     * tell whether a route is waiting to be drawn.
     */
    private ArrayList<VehicleLocationMarker> markers;
    /**
     * Geofence radii read as text from preferences in requestCompleted and parsed into the Double
     * fields below; a failed parse leaves those fields as they were.
     */
    String customer_pickup_geofence, customer_school_geofence;
    /**
     * Request body and parsed reply of Relocate; onPreExecute replaces both, so each relocate
     * starts from empty objects.
     */
    JSONObject objJsonObject = new JSONObject();
    JSONObject responseObject = new JSONObject();
    JsonParsingURL jsonParsingURL;
    private static final int REQUEST_LOCATION_PERMISSION_CODE = 101;
    Double pickup_geofence, school_geofence;

    LatLng lastbus, school;
    Circle myCircle;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 123;


    Button proceedDialog, cancelBtnDialog;
    Spinner tripTypeSpinner;
    LinearLayout linearscroll;

    private Marker currentLocationMarker;

    TextView student_title, date_schoolbustracker;
    String imageurl_local, studentName, admissionNumber;

    public ImageLoader imageLoader;
    ProgressBar progressBar;
    AlertDialog alertDialog;
    View rootView;

    String api_key;

    String switch_response, Driver_name, studentDate;
    Button place_picker;
    Marker marker_local;

    MarkerOptions marker;

    String studentid;
    /**
     * Copied from the fragment arguments. A value of 2 takes the direct picker path and the trip
     * type from loadedRoute; any other value takes the trip type dialog. A missing argument leaves
     * it 0.
     */
    int count;
    String studentdate;

    ArrayList<LatLng> markersList = new ArrayList<LatLng>();
    ArrayList<LatLng> pickup_points_directional_map = new ArrayList<LatLng>();
    /**
     * Picked place coordinates as decimal text, set in mUpdatePlaceDetailsCallback and sent by
     * Relocate.
     */
    String latitude, longitude;
    Boolean requested_marker_status = false;
    /**
     * True when the screen was opened with the redirection argument; it decides the toolbar title
     * and where the back key leads.
     */
    boolean redirection = false;
    /**
     * 0 until webServiceCall starts a route request, then 1 for the pickup route or 2 for the drop
     * route.
     */
    int loadedRoute = 0;


    /**
     * The label and code lists are read by the same index: the spinner shows the labels and a
     * selection looks up the code at that position.
     */
    List<String> tripTypeLabels = new ArrayList<String>();        //trip type spinner label
    List<String> tripTypeCodes = new ArrayList<String>();        //trip type spinner code
    /**
     * Argument naming the route to load; only pickup and drop start a request in webServiceCall.
     */
    String routing_triptype;

    /**
     * trip_type holds the code chosen in the trip type spinner and is sent by Relocate when count
     * is not 2; it stays null if no selection was reported.
     */
    String customer_id, change_response, trip_type;

    private View popupInputDialogView = null;
    SharedPreferences preferences;
    Spinner dialogSpinner;

    private int height, width;
    AlertDialog.Builder alertDialogBuilder;
    private final static String TAG = "MainActivity";
    private static final float DEFAULT_ZOOM = 15f;
    /**
     * Details of the last picked place, filled in mUpdatePlaceDetailsCallback and shown by
     * moveCamera.
     */
    private PlaceInfo mPlace;
    String finalPassvalue;


    private PendingIntent pendingIntent;
    private GoogleApiClient googleApiClient;
    private GeofencingRequest geofencingRequest;
    private boolean isMonitoring = false;

    /**
     * Request code for the picker activity; onActivityResult ignores any other code.
     */
    private static final int PLACE_PICKER_REQUEST = 1;
    private GoogleApiClient mGoogleApiClient;
    private MarkerOptions markerOptions;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Places client is built here, before any view exists, because onActivityResult later
        // uses it to look up the picked place; a failed build is only logged and leaves the field
        // null.
        super.onCreate(savedInstanceState);

        try {
            // Auto-manage ties the client to the host activity with client id clientId(). A second
            // auto-managed client with the same id on that activity fails, and the catch below
            // only logs it.
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .enableAutoManage(getActivity(), clientId(), this)
                    .build();
            Log.v("mGoogleApiClient_drop", String.valueOf(mGoogleApiClient));
        } catch (Exception e) {
            Log.v("catch_drop", "googleapi");

            Log.v("exception_drop", String.valueOf(e));
            e.printStackTrace();
        }


    }

    /** The drop tab's auto-manage id; the pickup tab, shown beside it, uses another. */
    int clientId() {
        return 1;
    }

    /**
     * Needs both an active network and a Wi-Fi or mobile network that is connected or connecting.
     * A null active network gives false, and so does an active network of another type while Wi-Fi
     * and mobile are both down.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobInfo != null && mobInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting()))
                return true;
            else return false;
        } else
            return false;
    }

    public BusRouteRequestFragmentDrop() {
        // Required empty public constructor
    }


    /**
     * Reads the arguments, wires the picker button, then asks for the map and starts the route
     * request without waiting for it; see onMapReady and requestCompleted for how the two answers
     * meet.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        imageLoader = new ImageLoader(context);
        rootView = inflater.inflate(R.layout.map_layout_for_busroute_new, container, false);

        jsonParsingURL = new JsonParsingURL();

        preferences = PreferenceManager.getDefaultSharedPreferences(context);


        // Tints the indeterminate spinner with a fixed colour and keeps it hidden until a request
        // starts; bringToFront keeps it drawn above the map.
        Drawable progressBarDrawable = getResources().getDrawable(R.drawable.custom_progress_bar);
        progressBar = (ProgressBar) rootView.findViewById(R.id.simpleProgressBar);
        progressBar.setProgressDrawable(progressBarDrawable);
        progressBar.getIndeterminateDrawable().setColorFilter(0xFF43B8D5, PorterDuff.Mode.MULTIPLY);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.bringToFront();

        // Each argument is read in its own try block, so a missing bundle or value only skips that
        // step and leaves its field at the default.
        try {
            redirection = getArguments().getBoolean("redirection");
            if (redirection) {
                ActionBar mToolBarActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                mToolBarActionBar.setLogo(null);
                mToolBarActionBar.setTitle(getActivity().getString(R.string.home_bus_route));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView student_image = (ImageView) rootView.findViewById(R.id.student_photo_tv);
        student_title = (TextView) rootView.findViewById(R.id.student_schoolbustracker);
        date_schoolbustracker = (TextView) rootView.findViewById(R.id.date_schoolbustracker);
        place_picker = (Button) rootView.findViewById(R.id.place_picker);


        try {
            studentName = getArguments().getString("studentName");
            admissionNumber = getArguments().getString("admission_num");
            Log.v("studentname:", studentName);
            Log.v("admis_num_mapattenfrag", admissionNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            count = getArguments().getInt("count");
            Log.v("count_arg", String.valueOf(count));
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            routing_triptype = getArguments().getString("routing_triptype");
            Log.v("routing_triptype", routing_triptype);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            studentDate = getArguments().getString("student_date");
            Log.v("studentdate:", studentDate);

            // The student date is also saved under sdate in the default preferences.
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pre.edit();
            editor.putString("sdate", studentDate);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }


        // These run even when the reads above failed; a null string shows as empty text.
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
            // The image address is the image base URL from JsonParsingURL followed by the file
            // name from the arguments.
            imageLoader.DisplayImage(jsonParsingURL.imageURL + imageurl_local, student_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts the place picker flow; the chosen place comes back through onActivityResult.
        place_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("count_click", String.valueOf(count));
                // A count of 2 goes straight to the place picker, and the trip type is later taken
                // from loadedRoute, set by webServiceCall. Any other count first asks the user for the
                // trip type.
                if (count == 2) {
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    try {
                        startActivityForResult(builder.build(getActivity()), PLACE_PICKER_REQUEST);
                        Log.v("try_ok", "entered");
                    } catch (GooglePlayServicesRepairableException e) {
                        Log.e(TAG, "onClick: GooglePlayServicesRepairableException: " + e.getMessage());
                    } catch (GooglePlayServicesNotAvailableException e) {
                        Log.e(TAG, "onClick: GooglePlayServicesNotAvailableException: " + e.getMessage());
                    }
                } else {
                    // Uses the Material light alert theme from Lollipop on, and the default dialog
                    // theme before it.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        alertDialogBuilder =
                                new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        alertDialogBuilder = new AlertDialog.Builder(context);
                    }
                    alertDialogBuilder.setTitle("Select Trip Type");
                    alertDialogBuilder.setIcon(R.drawable.ic_launcherr);
                    alertDialogBuilder.setCancelable(false);

                    // initPopupViewControls must run before setView so that popupInputDialogView
                    // exists; setUpTripTypeSpinner runs after show and wires that dialog's
                    // controls.
                    initPopupViewControls();

                    alertDialogBuilder.setView(popupInputDialogView);
                    alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    setUpTripTypeSpinner();
                }
            }
        });


        // customer_id and api_key fall back to "0" when they are not stored.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        customer_id = preferences.getString("customer_id", "0");
        api_key = preferences.getString("api_key", "0");

        final SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
        // getMapAsync returns at once; the map arrives later in onMapReady.
        mapFragment.getMapAsync(this);


        getSreenDimanstions();

        // The route request starts now, without waiting for the map.
        webServiceCall();


        return rootView;
    }

    /**
     * Fills the dialog's spinner and wires its two buttons. It must run after
     * initPopupViewControls, which finds dialogSpinner, proceedDialog and cancelBtnDialog in the
     * dialog view.
     */
    private void setUpTripTypeSpinner() {

        // The label list is cleared before it is filled, so reopening the dialog shows the same
        // three choices.
        tripTypeLabels.clear();
        tripTypeLabels.add("Pickup");
        tripTypeLabels.add("Drop");
        tripTypeLabels.add("Pickup and Drop");
        tripTypeCodes.add("pickup");
        tripTypeCodes.add("drop");
        tripTypeCodes.add("both");

        tripTypeSpinner = (Spinner) rootView.findViewById(R.id.dialogSpinner);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_item_for_gender_selection, tripTypeLabels);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_for_gender_selection);

        dialogSpinner.setAdapter(dataAdapter);

        dialogSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int pos,
                                       long id) {
                // Looks up the code at the chosen position; for example, choosing Pickup and Drop
                // at position 2 sets trip_type to both.
                String code = tripTypeCodes.get(pos).toString();
                String emp = parent.getItemAtPosition(0).toString();
                trip_type = code;
                Log.v("periodSpinnerClick:", String.valueOf(code));

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Proceed hides the dialog rather than dismissing it, so Relocate's onPostExecute can
        // still dismiss it after the picked place is sent.
        proceedDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("clickone", "ok");
                alertDialog.hide();
                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                try {
                    startActivityForResult(builder.build(getActivity()), PLACE_PICKER_REQUEST);
                    Log.v("try_ok", "entered");
                } catch (GooglePlayServicesRepairableException e) {
                    Log.e(TAG, "onClick: GooglePlayServicesRepairableException: " + e.getMessage());
                } catch (GooglePlayServicesNotAvailableException e) {
                    Log.e(TAG, "onClick: GooglePlayServicesNotAvailableException: " + e.getMessage());
                }
            }
        });

        // Cancel closes the dialog without opening the picker, so no relocate is sent.
        cancelBtnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Inflates a new dialog view each time the dialog is opened. The progressBar field is pointed
     * at the dialog's own bar here, so later progress calls, such as those in Relocate, act on
     * that bar and not on the screen's.
     */
    private void initPopupViewControls() {
        popupInputDialogView = LayoutInflater.from(context).inflate(R.layout.popup_trip_dialog, null);

        Drawable progressBarDrawable = getResources().getDrawable(R.drawable.custom_progress_bar);
        progressBar = (ProgressBar) popupInputDialogView.findViewById(R.id.simpleProgressBar);
        progressBar.setProgressDrawable(progressBarDrawable);
        progressBar.getIndeterminateDrawable().setColorFilter(0xFF43B8D5, PorterDuff.Mode.MULTIPLY);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.bringToFront();

        dialogSpinner = (Spinner) popupInputDialogView.findViewById(R.id.dialogSpinner);
        proceedDialog = (Button) popupInputDialogView.findViewById(R.id.payBtnDialog);
        cancelBtnDialog = (Button) popupInputDialogView.findViewById(R.id.cancelBtnDialog);

    }


    /**
     * Only an OK result from the place picker goes on. The picked place's id is looked up again
     * through the Places client, and the full details arrive in mUpdatePlaceDetailsCallback. A
     * cancelled picker does nothing more.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("request_code:", String.valueOf(requestCode));
        Log.v("result_code:", String.valueOf(resultCode));
        if (requestCode == PLACE_PICKER_REQUEST) {
            Log.v("onactivity_entered", "place_picker");
            if (resultCode == Activity.RESULT_OK) {
                final Place place = PlacePicker.getPlace(context, data);
                Places.GeoDataApi.getPlaceById(mGoogleApiClient, place.getId())
                        .setResultCallback(mUpdatePlaceDetailsCallback);

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus to receive key events; without this the
        // listener below never sees the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is handled, so the back action runs once. Both paths
                // consume the event, so the default handling (closing the screen) does not also
                // run.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (redirection) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        // With redirection, back replaces this screen in container_body with
                        // NotificationFragment.
                        transaction.replace(R.id.container_body, new NotificationFragment());
                        transaction.commit();
                        return true;
                    } else {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        Fragment frag = new StudentListFragment();
                        Bundle sendBundle = new Bundle();
                        // Without redirection, back opens StudentListFragment with
                        // checkWhichButtonClicked set to 2.
                        sendBundle.putInt("checkWhichButtonClicked", 2);
                        frag.setArguments(sendBundle);
                        transaction.replace(R.id.container_body, frag);
                        transaction.commit();
                        return true;
                    }
                }
                return false;
            }
        });
    }


    /**
     * Adds one marker per route point, using the point's icon, position and time as the title, and
     * fits the camera to every point added so far. It needs both googleMap and markers to be set;
     * requestCompleted checks the map before calling it.
     */
    private void drawRouteOnMap() {
        Log.v("drawrouteonmap", "entered");
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (int i = 0; i < markers.size(); i++) {
            VehicleLocationMarker vMarker = markers.get(i);

            Log.v("vehiclelocmarker:", String.valueOf(vMarker));
            marker = new MarkerOptions();
            Log.v("marker0:", "entered");

            try {
                Log.v("try marker0", "entered");
                Log.v("elseee", "entered");
                marker.icon(vMarker.getMarker_color());
                marker.position(vMarker.getLatLng());
                marker.title(vMarker.getTime());
                // The bounds builder grows with each point, so the camera is fitted again after
                // every marker, and the last fit covers them all.
                b.include(marker.getPosition());

                googleMap.addMarker(marker);

                LatLngBounds bounds = b.build();

                int width = getResources().getDisplayMetrics().widthPixels;
                // The screen width is used as both the width and the height of the area to fit,
                // with 25 pixels of padding.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, width, 25);
                googleMap.animateCamera(cu);

                // Info windows use a custom view with the marker title and, when a snippet exists,
                // a date line.
                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    @Override
                    public View getInfoWindow(Marker marker) {

                        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                                (context.LAYOUT_INFLATER_SERVICE);
                        View v = inflater.inflate(R.layout.info_window, null);

                        TextView tvDate = (TextView) v.findViewById(R.id.date_tv);

                        TextView tvTitle = (TextView) v.findViewById(R.id.title_tv);

                        String map_title = marker.getTitle().toString();
                        Log.v("map_title:", String.valueOf(map_title));
                        try {
                            Log.v("try:", "entered");
                            // Route markers added here have no snippet, so getSnippet gives null,
                            // and the catch below hides the date line.
                            String map_date = marker.getSnippet().toString();
                            tvDate.setText(" " + map_date);
                            Log.v("map_date:", String.valueOf(map_date));
                        } catch (NullPointerException e) {
                            Log.v("catch:", "entered");
                            tvDate.setText("");
                            tvDate.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                        tvTitle.setText(" " + map_title);


                        return v;

                    }

                    @Override
                    public View getInfoContents(Marker arg0) {

                        return null;
                    }


                });

            } catch (Exception e) {
                Log.v("catch marker0", "entered");
                // Setting i to the list size ends the loop after this pass, so one failed point
                // stops all later markers.
                i = markers.size();
                e.printStackTrace();
            }

            if (i > 1) {
                marker.title(vMarker.getVehicleInfo() + "." + vMarker.getId());
            } else {
                marker.title(vMarker.getVehicleInfo());
            }
            // Driver_name is taken from the first route point only.
            if (i == 0) {
                Driver_name = vMarker.getVehicleDriver();
            }
        }
        try {
            if (markers.size() > 1) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            progressBar.setVisibility(View.INVISIBLE);


            try {
                Boolean status = context.getSharedPreferences("Req_point", context.MODE_PRIVATE)
                        .getBoolean("status", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fits the camera once more to all added points. With no points, build throws, and the
            // catch still hides the progress bar.
            LatLngBounds bounds = b.build();

            int width = getResources().getDisplayMetrics().widthPixels;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, width, 25);
            googleMap.animateCamera(cu);
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    Log.e("marker.getTitle()", "" + marker.getTitle());
                }
            });
        } catch (Exception ex) {
            progressBar.setVisibility(View.INVISIBLE);
            Log.e("exception", ex.toString());
            ex.printStackTrace();
        }

    }

    /**
     * Starts the route request for the student with the stored customer id, api key and date; the
     * chosen task reports back through requestCompleted. Without a connection only a toast is
     * shown and the progress bar stays hidden.
     */
    private void webServiceCall() {
        if (isConnected(context)) {
            progressBar.setVisibility(View.VISIBLE);
            if (customer_id != null) {
                Log.v("customerid not null:", "entered");
                RequestObject parents_object = new RequestObject();
                parents_object.customer_id = customer_id;
                parents_object.api_key = api_key;
                SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
                // This date is read from the studentdate preference, with an empty default.
                studentdate = pre.getString("studentdate", "");
                parents_object.studentid = studentid;
                parents_object.studentdate = studentdate;
                // Only pickup and drop start a request. Any other value just hides the progress
                // bar and leaves loadedRoute at 0.
                if (routing_triptype.equals("pickup")) {

                    // loadedRoute records which route was requested, so a later relocate with count 2
                    // can send the matching trip type.
                    loadedRoute = 1;
                    try {
                        // The task gets this fragment as its CallBack, so its answer comes back
                        // through requestCompleted.
                        new BusRouteAttendance(context, parents_object, this, customer_id, api_key, studentid, admissionNumber).execute();
                    } catch (Exception e) {
                        progressBar.setVisibility(View.INVISIBLE);
                        e.printStackTrace();
                    }
                } else if (routing_triptype.equals("drop")) {
                    loadedRoute = 2;
                    try {
                        new BusRouteAttendanceDrop(context, parents_object, this, customer_id, api_key, studentid, admissionNumber).execute();
                    } catch (Exception e) {
                        progressBar.setVisibility(View.INVISIBLE);
                        e.printStackTrace();
                    }

                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            } else {
                Log.v("else:", "entered");
                try {
                    progressBar.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(context, getResources().getString(R.string.Please_logout_and_login_Again),
                        Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void requestCompleted(Object object) {
        // Takes the route answer as a list of markers; a null answer only hides the progress bar.
        // onMapReady calls this again with the stored list, so the drawing happens once the map
        // exists.
        if (object != null) {
            markers = (ArrayList<VehicleLocationMarker>) object;
            Log.e("Marker size", "" + markers.size());
            try {

                // A missing radius comes back as an empty string; parsing it throws, and the catch
                // lets drawing go on.
                customer_pickup_geofence = preferences.getString("customer_pickup_geofence", "");
                customer_school_geofence = preferences.getString("customer_school_geofence", "");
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
                try {
                    progressBar.setVisibility(View.INVISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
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

    // It is used to calculate Circle zoom level .
    public int getZoomLevel(Circle circle) {
        // A null circle returns 11 unchanged.
        int zoomLevel = 11;
        if (circle != null) {
            // Takes one and a half times the radius over 500 m as a scale, then goes one zoom
            // level down from 16 for each doubling. For a 1000 m radius: 1500 / 500 = 3, and log2
            // 3 is about 1.58, so 16 - 1.58 = 14.42, cut to 14.
            double radius = circle.getRadius() + circle.getRadius() / 2;
            double scale = radius / 500;
            zoomLevel = (int) (16 - Math.log(scale) / Math.log(2));
        }
        return zoomLevel;
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        // Only logs where a drag starts; the other two drag callbacks do nothing.
        LatLng markerPosition = marker.getPosition();
        Log.e("mypos", markerPosition.latitude + "###" + markerPosition.longitude);
    }


    private void getSreenDimanstions() {
        // Stores the display size in the height and width fields.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Toast.makeText(context, "Info window clicked", Toast.LENGTH_SHORT).show();


    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map and turns on the my-location layer only if the permission is already
        // held. It then draws a route that arrived before the map.
        this.googleMap = googleMap;

        // When checkPermission returns false a request may be pending; onRequestPermissionsResult
        // turns the layer on after a grant.
        if (checkPermission()) {
            this.googleMap.setMyLocationEnabled(true);
        }
        this.googleMap.setOnMarkerDragListener(this);
        // The route answer may have come before the map; its markers are drawn now.
        if (markers != null) {
            requestCompleted(markers);
        }
    }

    /**
     * Returns true at once below Android M or when fine location is already granted. Otherwise it
     * starts a request, directly or through the yes button of an explanation dialog, and returns
     * false; the answer arrives in onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean checkPermission() {
        // Check validity of the permission
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Show an explanation to the user; the permission is requested once it is acknowledged.
                    AlertDialog.Builder alertBuilder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        alertBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
                    } else {
                        alertBuilder = new AlertDialog.Builder(context);
                    }
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission neeeded");
                    alertBuilder.setMessage("Location permission is required to show your current location!!!");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                        }
                    });
                    Dialog alertDialog = alertBuilder.create();
                    alertDialog.show();
                } else {
                    // No explanation needed, we can request the permission.
                    requestPermissions(
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The permission is checked again before the layer is enabled; a denied or cancelled
        // request leaves the layer off.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                Log.v("permReq", "entered");
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        googleMap.setMyLocationEnabled(true);
                    }
                    Log.v("permSec", "entered");
                }
            }
        }
    }


    /**
     * Centres the map on the place at the given zoom, then clears every marker and shape,
     * including the drawn route, and sets CustomInfoWindowAdapter for info windows. With details,
     * the new marker carries the name and an address and phone snippet; with a null placeInfo it
     * is a bare marker.
     */
    private void moveCamera(LatLng latLng, float zoom, PlaceInfo placeInfo) {
        Log.d(TAG, "moveCamera: moving the camera to: lat: " + latLng.latitude + ", lng: " + latLng.longitude);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        googleMap.clear();

        googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(context));

        if (placeInfo != null) {

            try {
                String snippet = "Address: " + placeInfo.getAddress() + "\n" +
                        "Phone Number: " + placeInfo.getPhoneNumber();


                MarkerOptions options = new MarkerOptions()
                        .position(latLng)
                        .title(placeInfo.getName())
                        .snippet(snippet);

                googleMap.addMarker(options);

            } catch (NullPointerException e) {
                Log.e(TAG, "moveCamera: NullPointerException: " + e.getMessage());
            }
        } else {
            googleMap.addMarker(new MarkerOptions().position(latLng));
        }

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is auto-managed with the activity, which disconnects it while stopped (as
        // under the place picker) and connects it again on start. The fragment only detaches it
        // from that activity, and disconnects it, when it goes.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.stopAutoManage(getActivity());
            mGoogleApiClient.disconnect();
        }
    }


    /**
     * Receives the lookup started in onActivityResult. On success it copies the details of the
     * first place into mPlace, saves its coordinates, starts Relocate and shows the place on the
     * map. On failure it releases the buffer and stops.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(@NonNull PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                Log.d(TAG, "onResult: Place query did not complete successfully: " + places.getStatus().toString());
                places.release();
                return;
            }
            // Only the first place in the buffer is used.
            final Place place = places.get(0);

            try {
                mPlace = new PlaceInfo();
                mPlace.setName(place.getName().toString());
                Log.d(TAG, "onResult: name: " + place.getName());
                mPlace.setAddress(place.getAddress().toString());
                Log.d(TAG, "onResult: address: " + place.getAddress());
                mPlace.setId(place.getId());
                Log.d(TAG, "onResult: id:" + place.getId());

                mPlace.setLatlng(place.getLatLng());


                // execute below runs Relocate's onPreExecute on this thread, and that step reads
                // these strings, so they must be set before it.
                latitude= (String.valueOf(place.getLatLng().latitude));
                longitude=(String.valueOf(place.getLatLng().longitude));

                Log.d(TAG, "onResult: latlng: " + place.getLatLng());



                mPlace.setRating(place.getRating());
                Log.d(TAG, "onResult: rating: " + place.getRating());
                // A point picked on the map has no phone number.
                mPlace.setPhoneNumber(place.getPhoneNumber() == null ? null : place.getPhoneNumber().toString());
                Log.d(TAG, "onResult: phone number: " + place.getPhoneNumber());
                mPlace.setWebsiteUri(place.getWebsiteUri());
                Log.d(TAG, "onResult: website uri: " + place.getWebsiteUri());


                Log.d(TAG, "onResult: place: " + mPlace.toString());
                try {
                    // Without a connection the relocate is skipped with a toast, but the place is
                    // still shown on the map below.
                    if (isConnected(context)) {
                        new Relocate().execute();


                    } else {
                        Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (NullPointerException e) {
                Log.e(TAG, "onResult: NullPointerException: " + e.getMessage());
            }

            // This runs even if the details above failed part way, in which case mPlace may be
            // only partly filled. moveCamera clears all route markers. A place without a viewport
            // is centred on its own position.
            LatLng center = place.getViewport() == null ? place.getLatLng() : place.getViewport().getCenter();
            moveCamera(center, DEFAULT_ZOOM, mPlace);

            // The buffer is released only after place, which is read from it, has been used for
            // the last time.
            places.release();
        }
    };


    /**
     * Posts the picked coordinates for the student as JSON to the relocate address and reports the
     * server's message. The body is built on the main thread in onPreExecute and sent in
     * doInBackground. onPostExecute reads the parsed reply through the shared responseObject
     * field.
     */
    public class Relocate extends AsyncTask<String, String, String> {
        /**
         * The address is read once, when the task is created.
         */
        String URL = jsonParsingURL.routeRelocateUrl;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            objJsonObject = new JSONObject();
            responseObject = new JSONObject();
            Log.v("url in rutfragnew:", URL);

            try {

                // Sends customer_id, api_key, admission_num, latitude and longitude, plus
                // trip_type as chosen below.
                objJsonObject.put("customer_id", customer_id);
                objJsonObject.put("api_key", api_key);
                objJsonObject.put("admission_num", admissionNumber);
                objJsonObject.put("latitude", latitude);
                objJsonObject.put("longitude", longitude);
                // With count 2 the trip type follows the route that was loaded: loadedRoute 1 is pickup
                // and loadedRoute 2 is drop. If loadedRoute is still 0, no trip_type key is sent.
                if (count == 2) {
                    if (loadedRoute == 1) {
                        objJsonObject.put("trip_type", "pickup");
                    } else if (loadedRoute == 2) {
                        objJsonObject.put("trip_type", "drop");
                    }
                } else {
                    objJsonObject.put("trip_type", trip_type);
                }
                // the api key is left out of the logged request
                JSONObject loggedRequest = new JSONObject(objJsonObject.toString());
                loggedRequest.remove("api_key");
                Log.e("request_rutfragnew", "" + loggedRequest.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                HttpClient client = new DefaultHttpClient();
                // Only the connection gets a 10 second timeout here; no read timeout is set.
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
                HttpPost post = new HttpPost(URL);
                StringEntity se = new StringEntity(objJsonObject.toString());
                post.setEntity(se);
                HttpResponse response = client.execute(post);
                String resFromServer = "";
                int statusCode = response.getStatusLine().getStatusCode();
                // Any status other than 200 is thrown and caught below, like every other failure,
                // so responseObject stays empty.
                if (statusCode == HttpStatus.SC_OK) {
                    resFromServer = EntityUtils.toString(response.getEntity());
                    // responseObject is assigned on the background thread and read in
                    // onPostExecute after this returns.
                    responseObject = new JSONObject(resFromServer);
                    Log.e("response_rutfragnew", responseObject.toString());
                } else {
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
            // The result is always null; onPostExecute uses responseObject instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // responseObject is reset in onPreExecute and only replaced after a 200 response. On
            // failure it is still empty: the user is asked to try again and the screen stays.
            if (responseObject != null && responseObject.length() > 0) {
                try {

                    // The reply's message is shown to the user exactly as the server sent it.
                    String res_msg_server = responseObject.getString("message");
                    Toast.makeText(context, res_msg_server, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.INVISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Only the dialog path (count not 2) opened alertDialog. That is why dismissing it
                // and switching to RouteFragmentNew happens only here, while this screen is shown.
                if (count != 2 && isAdded()) {

                    // This closes for good the dialog that proceedDialog only hid.
                    alertDialog.dismiss();

                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    // Replaces this screen with RouteFragmentNew and passes it the student and
                    // login details as arguments.
                    Fragment frag = new RouteFragmentNew();
                    Bundle sendBundle = new Bundle();
                    sendBundle.putString("studentName", studentName);
                    sendBundle.putString("studentId", studentid);
                    sendBundle.putString("admissionNo", admissionNumber);
                    sendBundle.putString("image_name_url", imageurl_local);
                    sendBundle.putString("customer_id", customer_id);
                    sendBundle.putString("api_key", api_key);
                    frag.setArguments(sendBundle);
                    transaction.replace(R.id.container_body, frag);
                    transaction.commit();
                    progressBar.setVisibility(View.INVISIBLE);
                }

                boolean res_if_status_is_true = false;
                try {
                    res_if_status_is_true = responseObject.getBoolean("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(context, context.getString(R.string.try_after_some_time_text), Toast.LENGTH_LONG).show();
            }
        }
    }

}
