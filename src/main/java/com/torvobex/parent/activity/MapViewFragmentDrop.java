/*
 * Shows one student's school bus drop trip on a Google map: the bus, the school with its geofence
 * circle, start and end flags, numbered pickup points, and Directions API polylines joining them.
 * onCreateView starts the map loading, the first time the page becomes visible starts the route
 * request, and requestCompleted draws only when both the map and the route list are present, with
 * onMapReady replaying the list if it came first. Pickup and destination coordinates are shared
 * through Status_Class string fields and compared as text with marker positions. Dragging the
 * student's own point, or confirming a switch to another point, posts JSON through one of two
 * AsyncTasks, which then update the map or replace the fragment.
 */
package com.torvobex.parent.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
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
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the route callback (requestCompleted), the map-ready callback and the marker drag
 * listener, so all three kinds of event work on this one object's fields.
 */
public class MapViewFragmentDrop extends Fragment implements CallBack,
		GoogleMap.OnMarkerDragListener,OnMapReadyCallback {
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	View rootview, rootView;
	GoogleMap googleMap,googleMapDrop;
	private int height, width;
	com.google.android.gms.maps.MapFragment mMapFragment;
	public ImageLoader imageLoader = new ImageLoader(this.context);
	/**
	 * Supplies the server addresses (switch_loc, change_loc, domainURL) that the tasks below read.
	 */
	JsonParsingURL jsonParsingURL;
	/**
	 * Rebuilt on each displayPredefinedMap call as a copy of pickup_points_directional_map, then
	 * cut into Directions requests.
	 */
	ArrayList<LatLng> markersList = new ArrayList<LatLng>();
	/**
	 * Reused as the builder for each route entry in drawRouteOnMap; every entry gets a new
	 * MarkerOptions, so a flag downloader that holds an earlier one keeps its own.
	 */
	MarkerOptions marker;
	/**
	 * Map marker for the requested new pickup point; set when one is drawn from preferences or
	 * added after a successful change_location_call, and moved on later successful changes.
	 */
	Marker marker_local;
	/**
	 * image_url and the two logo names are written by the flag downloaders' onPreExecute and read
	 * in their doInBackground to form the download address.
	 */
	String image_url, logo_trip_start_point, logo_trip_end_point,
			admissionNumber, api_key;
	Bitmap school_icon;
	/**
	 * Route entries in a fixed order: index 0 the bus, 1 the school, 2 the start flag, then the
	 * pickup points, and the last index the end flag; drawRouteOnMap picks the icon and behaviour
	 * by index alone.
	 */
	private ArrayList<VehicleLocationMarker> markers;
	String customer_id;
	/**
	 * Positions from index 2 through the last entry, in route order, used for the Directions
	 * polylines; drawRouteOnMap appends to it.
	 */
	ArrayList<LatLng> pickup_points_directional_map = new ArrayList<LatLng>();
	/**
	 * Lets setUserVisibleHint make the route request only the first time the page becomes visible.
	 */
	private boolean isDataLoaded;
	Context context;
	/**
	 * lastbus holds the bus position from entry 0; school is written for entries 1, 2 and the
	 * last, so after a full pass it holds the last entry's position.
	 */
	LatLng lastbus, school;
	ProgressBar progressBar;
	String route;
	/**
	 * Pickup point id stored when getInfoWindow builds a custom window, and sent by the switch
	 * confirmation dialog; it links the window to the click handler.
	 */
	String finalPassvalue;
	/**
	 * Returns true only when the active network is connected or connecting and a Wi-Fi or mobile
	 * network is also connected or connecting; an active link of another type with neither of
	 * those up gives false, and no active network gives false.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
			NetworkInfo wifiNetwork = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileNetwork = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting() || wifiNetwork != null && wifiNetwork.isConnectedOrConnecting()) {
				return true;
			}
			else
			{
				return false;
			}

		} else
			return false;
	}
	/**
	 * Tells change_location_call whether marker_local already exists, so that a successful change
	 * moves it and does not add a second red marker.
	 */
	Boolean requested_marker_status=false;
	/**
	 * Read from preferences and passed to RouteFragmentNew after a successful switch.
	 */
	String student_name,student_image;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// context stays null until this runs; webServiceCall, requestCompleted and all the tasks
		// read it.
		context = getActivity();
		rootview = inflater.inflate(R.layout.fragment_two_drop, container, false);

		

		jsonParsingURL = new JsonParsingURL();
		
		Drawable draw=getResources().getDrawable(R.drawable.custom_progress_bar);
		progressBar = (ProgressBar) rootview.findViewById(R.id.simpleProgressBar);
		progressBar.setProgressDrawable(draw);
		// Tints the spinning indeterminate drawable by multiplying it with the given opaque ARGB
		// colour.
		progressBar.getIndeterminateDrawable().setColorFilter(0xFF43B8D5, PorterDuff.Mode.MULTIPLY);
		// Hidden until webServiceCall shows it; requestCompleted, drawRouteOnMap and the POST
		// tasks hide it again.
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.bringToFront();

		// Any of these five values is null when not stored; customer_id is the only one that
		// webServiceCall checks before the request.
		SharedPreferences Preferences = PreferenceManager.getDefaultSharedPreferences(context);
		admissionNumber = Preferences.getString("admission_num", null);
		student_name = Preferences.getString("student_name", null);
		student_image = Preferences.getString("student_image", null);
		api_key = Preferences.getString("api_key", null);
		customer_id = Preferences.getString("customer_id", null);

		// The map arrives later in onMapReady. googleMap stays null until then, so the route is
		// drawn by whichever of the map and the route answer comes last.
		SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
				.findFragmentById(R.id.mapFragmentDrop);
		// The map is delivered to onMapReady.
		mapFragment.getMapAsync(this);
		// Reads the full display size in pixels into height and width.
		getSreenDimanstions();
		
		return rootview;
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {

	 	// isDataLoaded is set even when webServiceCall ends with a toast for no network or no
	 	// customer_id, so that first try is not repeated on later visits to the page.
	 	if (!isDataLoaded) {
	 		
			// load your data here and set the boolean to true
				webServiceCall();

				isDataLoaded = true;
		}

		}
		}
	/**
	 * Starts the route download when online and a customer_id is stored; the result comes back
	 * through requestCompleted because this fragment is passed as the callback.
	 */
	private void webServiceCall() {
		if (isConnected(context)) {
			
			// Shown before the request so the spinner covers the wait until requestCompleted or
			// drawRouteOnMap hides it.
			progressBar.setVisibility(View.VISIBLE);
			if (customer_id != null) {

				
				Log.v("admisn_num_onefrag:", admissionNumber);
				RequestObject requestObject = new RequestObject();
				requestObject.api_key = api_key;
				requestObject.admissionNumber = admissionNumber;
				requestObject.customer_id = customer_id;
				try {
					// The keys travel both inside requestObject and as separate constructor
					// arguments.
					new RouteBasedStudentDrop(context, requestObject, this,
							customer_id, api_key, admissionNumber).execute();
				} catch (Exception e) {
					progressBar.setVisibility(View.INVISIBLE);
					e.printStackTrace();
				}
			} else {
				try
				{
					progressBar.setVisibility(View.INVISIBLE);
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
				// With no customer_id the spinner is hidden again, no request is made and the user
				// is asked to log in again.
				Toast.makeText(context, getResources().getString(R.string.Please_logout_and_login_Again),Toast.LENGTH_LONG).show();
			}

		} else {
			// With no network the spinner was never shown, so nothing needs hiding.
			Toast.makeText(context, getResources().getString(R.string.Internet_down_msg),Toast.LENGTH_LONG).show();
		}

	}
	
	private void getSreenDimanstions() {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;
	}

	/**
	 * Raw geofence radii from preferences, parsed into the Double fields below and passed to
	 * CircleOptions.radius, which takes metres.
	 */
	String customer_pickup_geofence,customer_school_geofence;
	Double pickup_geofence,school_geofence;
	@Override
	public void requestCompleted(Object result) {
		if (result != null) {
			// The callback hands over an untyped object; it must be an ArrayList of
			// VehicleLocationMarker in the order described at the markers field.
			markers = (ArrayList<VehicleLocationMarker>) result;
			Log.e("Marker size", "" + markers.size());
			
			try {
				preferences = PreferenceManager.getDefaultSharedPreferences(context);
				// Both values default to an empty string, which makes parseDouble throw; the catch
				// then leaves the Double fields as they were (null on first use), and when the
				// pickup value fails the school value is not parsed either.
				customer_pickup_geofence = 	preferences.getString("customer_pickup_geofence", "");
				customer_school_geofence = 	preferences.getString("customer_school_geofence", "");
				pickup_geofence = Double.parseDouble(customer_pickup_geofence);
				school_geofence = Double.parseDouble(customer_school_geofence);
				Log.v("pickup_geofence", ""+pickup_geofence);
				Log.v("school_geofence", ""+school_geofence);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// If the map is not ready yet nothing is drawn now, and the spinner stays up;
				// onMapReady calls this method again with the stored list.
				if (googleMap != null) {
					drawRouteOnMap();
				}
			}catch (Exception e){
				try
				{
					progressBar.setVisibility(View.INVISIBLE);
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		} else {
			// A null result only hides the spinner; markers keeps any earlier list.
			try
			{
				progressBar.setVisibility(View.INVISIBLE);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Walks the route list once and picks a marker kind by index, then requests Directions
	 * polylines, installs the info window adapter, draws any requested pickup marker from
	 * preferences, fits the camera and installs the info window click handler. It needs googleMap
	 * set and markers non-null.
	 */
	private void drawRouteOnMap() {
		// Gathers every drawn position except the bus, so the camera frames the school, the flags
		// and the pickup points.
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		PolylineOptions rectOptions1 = new PolylineOptions();
		rectOptions1.geodesic(true);
		rectOptions1.width(5f);
		PolylineOptions rectOptions2 = new PolylineOptions();
		rectOptions2.geodesic(true);
		rectOptions2.width(5f);
		for (int i = 0; i < markers.size(); i++) {
			VehicleLocationMarker vehicleLocationMarker = markers.get(i);
			marker = new MarkerOptions();
			if (i == 0){
				try{
					marker.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.bus));
					marker.position(vehicleLocationMarker.getLatLng());
					lastbus=new LatLng(vehicleLocationMarker.getLatLng().latitude, vehicleLocationMarker.getLatLng().longitude);
				}catch (Exception e){
					// Setting i to the list size ends the loop once the rest of this pass has run.
					i=markers.size();
					e.printStackTrace();
				}
			}
			
			else if (i == 1) {
				marker.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.school_icon));
				marker.position(vehicleLocationMarker.getLatLng());
				// Status_Class.dest_lat and dest_lon are written here and again for entry 2 and
				// for the last entry, so after the loop they hold the coordinates written last,
				// which the info window click handler compares with.
				school = vehicleLocationMarker.getLatLng();
				Status_Class.dest_lat=Double.toString(vehicleLocationMarker.getLatLng().latitude);
				Status_Class.dest_lon=Double.toString(vehicleLocationMarker.getLatLng().longitude);
				Log.e("Marker", "pink");
				
				boundsBuilder.include(marker.getPosition());
				try {
					// The radius comes from school_geofence; if that is null, the unboxing throws
					// inside this try and only the circle is skipped.
					googleMap.addCircle(new CircleOptions()
							.center(vehicleLocationMarker.getLatLng())
							.radius(school_geofence)
							.strokeColor(Color.argb(100, 170, 217, 245))
							.fillColor(Color.argb(100, 170, 217, 245))
							.strokeWidth(4));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (i == 2) {
				// Entry 2 is the first point of the polyline list, so the Directions route begins
				// at the start flag, not at the school.
				pickup_points_directional_map.add(vehicleLocationMarker.getLatLng());
				// The flag image downloads in the background, and the downloader puts the flag on
				// the map once its image is in, so this thread does not wait for the network.
				Bitmap_downloader start_bitmap = null;
				preferences = PreferenceManager.getDefaultSharedPreferences(context);
				start_bitmap = new Bitmap_downloader();
				start_bitmap.flag = marker;
				start_bitmap.execute();
				// The position, title and snippet set after execute still reach the flag when this
				// method runs on the main thread, as it does from onMapReady, because the
				// downloader's onPostExecute is queued to run after this method returns.
				marker.position(vehicleLocationMarker.getLatLng());
				school = vehicleLocationMarker.getLatLng();
				Status_Class.dest_lat=Double.toString(vehicleLocationMarker.getLatLng().latitude);
				Status_Class.dest_lon=Double.toString(vehicleLocationMarker.getLatLng().longitude);
				Log.e("Marker", "pink");
				
				boundsBuilder.include(marker.getPosition());
			}

			else if (i > 2 && i < markers.size()-1) {
					
				// Middle entries are pickup points numbered from 1: entry 3 shows 1, entry 4 shows
				// 2.
				pickup_points_directional_map.add(vehicleLocationMarker.getLatLng());
				Log.e("blueeee",""+Status_Class.point_lat+"####"+vehicleLocationMarker.getLatLng().latitude+"####"+Status_Class.point_lon+"####"+vehicleLocationMarker.getLatLng().longitude);
				// The student's own point is found by comparing text: Status_Class.point_lat must
				// equal Double.toString of the latitude, so "12.5" matches 12.5 but "12.50" does
				// not.
				if(Status_Class.point_lat.equals(Double.toString(vehicleLocationMarker.getLatLng().latitude)))
				{
					Log.e("gotit","");
					
					if(Status_Class.point_lon.equals(Double.toString(vehicleLocationMarker.getLatLng().longitude)))
					{
						Log.e("gotit","");
						
						// Only the student's own point gets the blue numbered icon, the pickup
						// geofence circle and, when pick_point_move is "1", dragging, which is
						// what leads to onMarkerDragEnd.
						IconGenerator iconGenerator1 = new IconGenerator(context);
						iconGenerator1.setStyle(IconGenerator.STYLE_BLUE);
						iconGenerator1.setTextAppearance(R.style.iconGenText);
						marker.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator1.makeIcon(""+(i-2))));
						
						try {
							googleMap.addCircle(new CircleOptions()
									.center(vehicleLocationMarker.getLatLng())
									.radius(pickup_geofence)
									.strokeColor(Color.argb(100, 170, 217, 245))
									.fillColor(Color.argb(100, 170, 217, 245))
									.strokeWidth(4));
						} catch (Exception e) {
							e.printStackTrace();
						}
	
						SharedPreferences preferences_pick = PreferenceManager
								.getDefaultSharedPreferences(context);
						String transportation_type = preferences_pick.getString(
								"transportation_type", "free");
						String pick_point_switch = preferences_pick.getString(
								"pick_point_switch", "0");
						String pick_point_move = preferences_pick.getString(
								"pick_point_move", "0");
						if(pick_point_move.equals("1"))
						{
							marker.draggable(true);
						}
						
					}
				}
				else
				{
					// Every other pickup point gets a green icon showing its number.
					IconGenerator iconGenerator = new IconGenerator(context);
					iconGenerator.setStyle(IconGenerator.STYLE_GREEN);
					iconGenerator.setTextAppearance(R.style.iconGenText);
					marker.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator
							.makeIcon(""+(i-2))));

				}
				
				marker.position(vehicleLocationMarker.getLatLng());
				 
				boundsBuilder.include(marker.getPosition());
			}
			else if ( i == markers.size()-1) {
				pickup_points_directional_map.add(vehicleLocationMarker.getLatLng());
				Bitmap_downloader_end end_bitmap = null;
				// Like the start flag, this one goes on the map when its image is in.
				end_bitmap = new Bitmap_downloader_end();
				end_bitmap.flag = marker;
				end_bitmap.execute();
				marker.position(vehicleLocationMarker.getLatLng());
				school = vehicleLocationMarker.getLatLng();
				Status_Class.dest_lat=Double.toString(vehicleLocationMarker.getLatLng().latitude);
				Status_Class.dest_lon=Double.toString(vehicleLocationMarker.getLatLng().longitude);
				Log.e("Marker", "pink");
				boundsBuilder.include(marker.getPosition());
			}
				// Entries from index 2 on get the title "info.id"; the info window adapter splits
				// on dots and takes the last piece as the id, so "Main Gate.17" gives 17.
				if(i>1){
				marker.title(vehicleLocationMarker.getVehicleInfo()+"."+vehicleLocationMarker.getId());}
				else
				{
					marker.title(vehicleLocationMarker.getVehicleInfo());
				}

			if(i==0){
				// The driver name is kept from the bus entry only.
				Driver_name=vehicleLocationMarker.getVehicleDriver();}
			// The snippet lines are driver, time and place, separated by newlines.
			marker.snippet(vehicleLocationMarker.getVehicleDriver()+"\n"+vehicleLocationMarker.getTime()+"\n"+vehicleLocationMarker.getPlace());
			// The bus marker is built but never added to the map. Only its position (lastbus) and
			// its driver name are kept. The two flags are added by their downloaders.
			if(i==1 || (i>2 && i<markers.size()-1)) {

				googleMap.addMarker(marker);
			}
		}
		 
		// More than two entries means pickup_points_directional_map holds at least one point to
		// build a Directions request from.
		try {
			if(markers.size()>2)
			{
				displayPredefinedMap();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		try
		{
			// getInfoWindow returns null, which keeps the default window, for the student's own
			// point, for titles with no dot, or when switching is off; otherwise it returns a
			// custom view with the title and a button, and building it stores the marker's id in
			// finalPassvalue.
			googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			    @Override
			    public View getInfoWindow(Marker obj) 
			    {
			    // Only a marker that matches both stored coordinates, the student's own point,
			    // gets the default window here; a latitude match alone falls through to the same
			    // title handling as the else branch.
			    if(Status_Class.point_lat.equals(Double.toString(obj.getPosition().latitude)))
				{
					Log.e("gotit","");
					
					if(Status_Class.point_lon.equals(Double.toString(obj.getPosition().longitude)))
					{
					
						return null;
					}
					else {

						Log.e(obj.getTitle().toString(),"fyahgfyhafyhayhjf");

						int length = 1;
						String name = "";
						try {
							// Splits on a literal dot; a title with no dot leaves length at 1, and
							// a null title throws with length still 1, both choosing the default
							// window below.
							final String[] split = obj.getTitle().toString().split("[.]");
							length = split.length;
							name=split[length - 1];
						} catch (Exception e) {
							e.printStackTrace();
						}

						Log.e(""+length,"gfhjagf");

						if(length==1)
						{return null;}else {

							SharedPreferences preferences_pick = PreferenceManager
									.getDefaultSharedPreferences(context);
							String transportation_type = preferences_pick.getString(
									"transportation_type", "free");
							String pick_point_switch = preferences_pick.getString(
									"pick_point_switch", "0");
							String pick_point_move = preferences_pick.getString(
									"pick_point_move", "0");


							// The switch window is offered only when the stored pick_point_switch
							// preference is "1".
							if (pick_point_switch.equals("1")) {
								LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View v = inflater.inflate(R.layout.info_switch, null);

								TextView headertitle_tv = (TextView) v.findViewById(R.id.title_tv);
								headertitle_tv.setText(obj.getTitle().toString());
								Button btnchange = (Button) v.findViewById(R.id.buton);


								// Overwritten each time a custom window is built, so it holds the
								// id of the marker whose window was built last.
								finalPassvalue = name;
								btnchange.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Log.e("sagfhgj", "");


										if (isConnected(context)) {
											switch_response="";
											try {
												new switch_marker_call(finalPassvalue);
											} catch (Exception e) {
												e.printStackTrace();
											}

										} else {
											Toast.makeText(context,
													getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
										}




									}
								});

								return v;


							} else {

								return null;
							}
						}
					}
				}
				
				else
				{
			    	Log.e(obj.getTitle().toString(),"headertitle");

					int length = 1;
					String name = "";
					try {
						final String[] split = obj.getTitle().toString().split("[.]");
						length = split.length;
						name=split[length - 1];
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.e(""+length,"gfhjagf");

					if(length==1){return null;}else {




						SharedPreferences preferences_pick = PreferenceManager
								.getDefaultSharedPreferences(context);
						String transportation_type = preferences_pick.getString(
								"transportation_type", "free");
						String pick_point_switch = preferences_pick.getString(
								"pick_point_switch", "0");
						String pick_point_move = preferences_pick.getString(
								"pick_point_move", "0");


						if (pick_point_switch.equals("1")) {
							LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View v = inflater.inflate(R.layout.info_switch, null);

							TextView headertitle_tv = (TextView) v.findViewById(R.id.title_tv);
							headertitle_tv.setText(obj.getTitle().toString());
							Button btnchange = (Button) v.findViewById(R.id.buton);


							// Same rule as the matching branch above: the id of the last built
							// window.
							finalPassvalue = name;
							btnchange.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.e("sagfhgj", "");


									if (isConnected(context)) {
										switch_response="";
										try {
											new switch_marker_call(finalPassvalue);
										} catch (Exception e) {
											e.printStackTrace();
										}

									} else {
										Toast.makeText(context,
												getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
									}


								}
							});

							return v;


						} else {

							return null;
						}
					}
			    }
			    }
			    
			    @Override
			    public View getInfoContents(Marker marker) {
			        return null;
			    }
			});
			
			
			// The spinner is hidden once the adapter is set, before the requested marker is drawn
			// and the camera is moved.
			progressBar.setVisibility(View.INVISIBLE);
			
			
			// marker for a pickup point change that was already requested
			try {
				preferences = PreferenceManager.getDefaultSharedPreferences(context);

				// A missing key gives null and equals then throws, which the catch turns into no
				// requested marker; both values "0" also mean no request.
				String pickup_point_latitude_drop=  preferences.getString("pickup_point_latitude_drop", null);
				String pickup_point_longitude_drop=  preferences.getString("pickup_point_longitude_drop", null);
				if(pickup_point_latitude_drop.equals("0") && pickup_point_longitude_drop.equals("0"))
				{
					
				}
				else
				{
					LatLng Requested_marker ;
					Requested_marker = new LatLng(Double.parseDouble(preferences.getString("pickup_point_latitude_drop", "")),Double.parseDouble(preferences.getString("pickup_point_longitude_drop", "")));

					MarkerOptions marker = new MarkerOptions();
					
					marker.title(context.getString(R.string.requested_new_pickup));
					IconGenerator iconGeneratorr = new IconGenerator(context);
					iconGeneratorr.setStyle(IconGenerator.STYLE_RED);
					iconGeneratorr.setTextAppearance(R.style.iconGenText);
					marker.icon(BitmapDescriptorFactory.fromBitmap(iconGeneratorr.makeIcon()));
					marker.position(Requested_marker);
					// Kept in marker_local and flagged, so later successful changes move this
					// marker.
					marker_local=googleMap.addMarker(marker);
					requested_marker_status=true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
						
			// build throws when no position was included, for example a list holding only the bus
			// entry; the outer catch then hides the spinner and the click listener below is not
			// installed.
			LatLngBounds bounds = boundsBuilder.build();
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			// The bounds are fitted to a square of screenWidth by screenWidth pixels with 25
			// pixels of padding.
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,
					screenWidth, screenWidth, 25);
			googleMap.moveCamera(cu);
			// Tapping an info window offers a pickup switch when pick_point_switch is "1"; Yes
			// sends finalPassvalue through switch_marker_call, whose success replaces this
			// fragment.
			googleMap
					.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick(final Marker marker) {
							Log.e("marker.getTitle()",""+marker.getTitle());
							// No action comes from the marker at the last stored destination
							// coordinates, the student's own point or the requested pickup marker;
							// every other marker, including one that matches a latitude alone,
							// reaches the dialog.
							if (Status_Class.dest_lat.equals(""+marker.getPosition().latitude)) {

								if(Status_Class.dest_lon.equals(""+marker.getPosition().longitude)){}else
								{
									SharedPreferences preferences_pick = PreferenceManager
											.getDefaultSharedPreferences(context);
									String transportation_type = preferences_pick.getString(
											"transportation_type", "free");
									String pick_point_switch = preferences_pick.getString(
											"pick_point_switch", "0");
									String pick_point_move = preferences_pick.getString(
											"pick_point_move", "0");


									if(pick_point_switch.equals("1"))
									{
										if (isConnected(context)) {
											// Cleared before the dialog, so the task's
											// onPostExecute sees an empty string and does nothing
											// when the request fails before a reply is stored.
											switch_response="";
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
														public void onClick(SweetAlertDialog sDialog) {
															sDialog.cancel();
															if (isConnected(context)) {
																change_response="";
																try {
																	Log.e("dfhdfh",finalPassvalue);
																	new switch_marker_call(finalPassvalue).execute();
																} catch (Exception e) {
																	e.printStackTrace();
																}
															} else {
																Toast.makeText(context,
																		getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
															}


														}
													})
													.show();
										} else {
											Toast.makeText(context,
													getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
										}
									}
								}
							}else if (Status_Class.point_lat.equals(""+marker.getPosition().latitude)) {

								if(Status_Class.point_lon.equals(""+marker.getPosition().longitude)){}else
								{
									SharedPreferences preferences_pick = PreferenceManager
											.getDefaultSharedPreferences(context);
									String transportation_type = preferences_pick.getString(
											"transportation_type", "free");
									String pick_point_switch = preferences_pick.getString(
											"pick_point_switch", "0");
									String pick_point_move = preferences_pick.getString(
											"pick_point_move", "0");


									if(pick_point_switch.equals("1"))
									{
										if (isConnected(context)) {
											switch_response="";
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
														public void onClick(SweetAlertDialog sDialog) {
															sDialog.cancel();
															if (isConnected(context)) {
																change_response="";
																try {
																	Log.e("dfhdfh",finalPassvalue);
																	new switch_marker_call(finalPassvalue).execute();
																} catch (Exception e) {
																	e.printStackTrace();
																}
															} else {
																Toast.makeText(context,
																		getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
															}


														}
													})
													.show();
										} else {
											Toast.makeText(context,
													getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
										}
									}
								}
							}else if(marker.getTitle().toString().trim().equals(context.getString(R.string.requested_new_pickup))){
								// the requested pickup marker has no action
							}else {
								SharedPreferences preferences_pick = PreferenceManager
										.getDefaultSharedPreferences(context);
								String transportation_type = preferences_pick.getString(
										"transportation_type", "free");
								String pick_point_switch = preferences_pick.getString(
										"pick_point_switch", "0");
								String pick_point_move = preferences_pick.getString(
										"pick_point_move", "0");


								if(pick_point_switch.equals("1"))
								{
									if (isConnected(context)) {
										switch_response="";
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
													public void onClick(SweetAlertDialog sDialog) {
														sDialog.cancel();
														if (isConnected(context)) {
															change_response="";
															try {
																Log.e("dfhdfh",finalPassvalue);
																new switch_marker_call(finalPassvalue).execute();
															} catch (Exception e) {
																e.printStackTrace();
															}
														} else {
															Toast.makeText(context,
																	getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
														}


													}
												})
												.show();
									} else {
										Toast.makeText(context,
												getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					});
		} catch (Exception e) {
			progressBar.setVisibility(View.INVISIBLE);
			Log.e("exception", e.toString());
			e.printStackTrace();
		}

	}
	/**
	 * Raw body of the last change_location_call reply; callers set it to "" before each request,
	 * so a failed request leaves nothing to parse.
	 */
	String change_response;

	/**
	 * Posts a request to move the student's drop pickup to another existing point, given by
	 * pickup_point_id, for the trip in Status_Class.route_id.
	 */
	public class switch_marker_call extends AsyncTask<String, String, String> {
		JSONObject jsonObject = new JSONObject();
		String value_local;
		/**
		 * The id sent as pickup_point_id, as split from a marker title.
		 */
		public switch_marker_call(String value_local_l) {
			value_local=value_local_l;
		}

		@Override
		protected void onPostExecute(String result) {

			progressBar.setVisibility(View.INVISIBLE);
			try {
				// An empty reply means the request failed before a body was read, and nothing is
				// shown; a reply lacking a boolean result or a message makes getBoolean or
				// getString throw, and the catch skips the rest.
				if (switch_response.trim().length() > 0) {
					Log.e("responseafafasf", switch_response);
					JSONObject json = new JSONObject(switch_response);
					boolean val = json.getBoolean("result");
					String message = json.getString("message");

					// The server's message is shown whether result is true or false.
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					// getActivity() is null if the fragment was detached while the request ran;
					// the screen is then left as the user left it.
					if(val && getActivity() != null)
					{
						FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
						// On success this fragment is replaced by RouteFragmentNew, given the
						// student and key values this fragment read from preferences.
						RouteFragmentNew routeFragment =	new RouteFragmentNew();
						Bundle args = new Bundle();
						args.putString("studentName",student_name);
						args.putString("customer_id", customer_id);
						args.putString("admissionNo", admissionNumber);
						args.putString("api_key", api_key);
						args.putString("image_name_url", student_image);
						routeFragment.setArguments(args);
						transaction
								.replace(R.id.container_body,
										routeFragment);

						transaction.commit();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(String... text) {

			super.onProgressUpdate(text);
		}

		@Override
		protected String doInBackground(String... aurl) {
			try {
				String schoolbus_url = jsonParsingURL.switch_loc;
				SharedPreferences SP_main = PreferenceManager
						.getDefaultSharedPreferences(context);
				String api_key_local = SP_main.getString("api_key", "0");
				String customer_id_local = SP_main.getString("customer_id", "0");

				HttpClient httpclient = new DefaultHttpClient();
				// Set the timeout in milliseconds until a connection is established
				httpclient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 8000);
				jsonObject = new JSONObject();
				HttpPost httppost = new HttpPost(schoolbus_url);

				jsonObject.put("customer_id", customer_id_local);
				jsonObject.put("api_key", api_key_local);
				jsonObject.put("admission_num", admissionNumber);
				jsonObject.put("trip_id", Status_Class.route_id);
				jsonObject.put("pickup_point_id",value_local);
				jsonObject.put("trip_type", "drop");
				jsonObject.put("language", Locale.getDefault().getLanguage());

				// The same JSON is sent both in a "json" header and as the request body.
				httppost.setHeader("json", jsonObject.toString());

				StringEntity se = new StringEntity(jsonObject.toString());
				se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));
				httppost.setEntity(se);

				HttpResponse response = httpclient.execute(httppost);
				// Stored in the shared field, which onPostExecute reads in place of its result
				// argument; both hold the same text here.
				switch_response = EntityUtils.toString(response.getEntity());

				Log.e("LOGIN RESPONSE", "=" + switch_response);
				Log.d("response", "inside object method");
				jsonObject = new JSONObject(switch_response);
			} catch (Exception e) {
			}
			// Any exception above is swallowed, so the value returned is whatever switch_response
			// held at that point, which is "" when the request failed before the reply was read.
			return switch_response;
		}
	}

	/**
	 * Raw body of the last switch_marker_call reply, shared by its doInBackground and
	 * onPostExecute and cleared by the callers beforehand.
	 */
	String switch_response;
	/**
	 * Posts a new drop pickup location for the student: the position the dragged marker had when
	 * this task was created.
	 */
	public class change_location_call extends AsyncTask<String, String, String> {

		JSONObject jsonObject = new JSONObject();
		Marker my_marker;
		LatLng pos;

		public change_location_call(Marker my_marker_l) {

			my_marker = my_marker_l;
			// Copied at construction, so a later move of the marker does not change what is sent.
			pos = my_marker.getPosition();
		}

		@Override
		protected void onPostExecute(String result) {

			progressBar.setVisibility(View.INVISIBLE);
			try {
				// When the reply is empty or result is false, the dragged marker stays where the
				// user dropped it.
				if (change_response.trim().length() > 0) {
					Log.e("responseafafasf", change_response);
					JSONObject json = new JSONObject(change_response);
					boolean val = json.getBoolean("result");
					String message = json.getString("message");


					if(val)
					{
						// The red requested marker goes to the dropped position, either moved or
						// newly added, and then the dragged marker returns to the student's stored
						// point; my_marker's position must be read before it is reset, so the
						// order matters.
						if(requested_marker_status)
						{
							marker_local.setPosition(my_marker.getPosition());
							my_marker.setPosition(new LatLng(Double.parseDouble(Status_Class.point_lat),Double.parseDouble(Status_Class.point_lon)));
						}
						else
						{
							requested_marker_status=true;
							MarkerOptions marker = new MarkerOptions();
							marker.title(context.getString(R.string.requested_new_pickup));
							IconGenerator iconGeneratorr = new IconGenerator(context);
							iconGeneratorr.setStyle(IconGenerator.STYLE_RED);
							iconGeneratorr.setTextAppearance(R.style.iconGenText);
							marker.icon(BitmapDescriptorFactory.fromBitmap(iconGeneratorr.makeIcon()));
							marker.position(my_marker.getPosition());
							marker_local=googleMap.addMarker(marker);
							my_marker.setPosition(new LatLng(Double.parseDouble(Status_Class.point_lat),Double.parseDouble(Status_Class.point_lon)));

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
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(String... text) {

			super.onProgressUpdate(text);
		}

		// change_location

		@Override
		protected String doInBackground(String... aurl) {
			try {
				// change_loc is this request's address; the body carries the dropped latitude and
				// longitude in place of a point id.
				String schoolbus_url = jsonParsingURL.change_loc;
				SharedPreferences SP_main = PreferenceManager
						.getDefaultSharedPreferences(context);
				String api_key_local = SP_main.getString("api_key","0");
				String customer_id_local = SP_main.getString("customer_id", "0");
				String user_id_local = SP_main.getString("user_id", "0");

				HttpClient httpclient = new DefaultHttpClient();
				// Set the timeout in milliseconds until a connection is established
				httpclient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 8000);
				jsonObject = new JSONObject();
				HttpPost httppost = new HttpPost(schoolbus_url);

				jsonObject.put("customer_id",customer_id_local);
				jsonObject.put("api_key", api_key_local);
				jsonObject.put("admission_num", admissionNumber);
				jsonObject.put("trip_id", Status_Class.route_id);
				jsonObject.put("latitude",pos.latitude);
				jsonObject.put("longitude",pos.longitude);
				jsonObject.put("trip_type","drop");
				jsonObject.put("language", Locale.getDefault().getLanguage());

				httppost.setHeader("json", jsonObject.toString());

				StringEntity se = new StringEntity(jsonObject.toString());
				se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));
				httppost.setEntity(se);

				HttpResponse response = httpclient.execute(httppost);
				change_response = EntityUtils.toString(response.getEntity());

				Log.e("LOGIN RESPONSE", "=" + change_response);
				Log.d("response", "inside object method");
				jsonObject = new JSONObject(change_response);
			} catch (Exception e) {
			}
			// Same pattern as switch_marker_call: exceptions are swallowed and change_response
			// keeps "" when no reply was read.
			return change_response;
		}
	}
	/**
	 * Only the student's own pickup marker is made draggable, and only when pick_point_move is
	 * "1", so only it reaches these drag callbacks.
	 */
	@Override
	public void onMarkerDragStart(Marker marker) {
	}
	@Override
	public void onMarkerDrag(Marker marker) {
	}
	/**
	 * After a drag the user confirms or cancels: No puts the marker back on Status_Class.point_lat
	 * and point_lon, Yes sends the new position with change_location_call.
	 */
	@Override
	public void onMarkerDragEnd(final Marker marker) {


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
						// point_lat and point_lon must parse as numbers here, or parseDouble
						// throws.
						marker.setPosition(new LatLng(Double.parseDouble(Status_Class.point_lat),Double.parseDouble(Status_Class.point_lon)));


					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.cancel();
						if (isConnected(context)) {
							// Cleared so that the task's onPostExecute does nothing if the request
							// fails before a reply is stored; with no network the marker stays
							// where it was dropped.
							change_response="";
							try {
								new change_location_call(marker).execute();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(context,
									getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
						}


					}
				})

				.show();

	}
	
	
	
	/**
	 * Loads the logo_trip_end_point image into flag_icon, falling back to the flagend drawable.
	 * It is used for the marker at index 2.
	 */
	public class Bitmap_downloader extends AsyncTask<String, String, String> {
		// The flag to put on the map, and the image this task got for it.
		MarkerOptions flag;
		Bitmap flag_icon;

		@Override
		protected void onPreExecute() {

			SharedPreferences Preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			logo_trip_end_point = Preferences.getString(
					"logo_trip_end_point", null);
			// domainURL plus the stored logo name gives the image address; a logo name that is
			// null is joined as the text "null".
			image_url = jsonParsingURL.domainURL;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				flag_icon = imageLoader.getBitmap_with_actualsize(image_url
						+ logo_trip_end_point);
				// A null download result falls back to the bundled drawable, so flag_icon is
				// non-null unless an exception happens first.
				if(flag_icon==null)
				{
					Drawable myDrawable = getResources().getDrawable(
							R.drawable.flagend);
					flag_icon = ((BitmapDrawable) myDrawable).getBitmap();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			// The flag image is forced to 100x100 pixels. The filter flag is false, so scaling is
			// nearest-neighbour.
			if (flag_icon != null) {
				flag.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(flag_icon, 100,100, false)));
			}
			// The flag is added even when flag_icon is null, and then keeps the default marker
			// icon.
			googleMap.addMarker(flag);
		}

	}

	/**
	 * Loads the logo_trip_start_point image into flag_icon, falling back to the flagone drawable.
	 * It is used for the last marker.
	 */
	public class Bitmap_downloader_end extends AsyncTask<String, String, String> {
		// The flag to put on the map, and the image this task got for it.
		MarkerOptions flag;
		Bitmap flag_icon;

		@Override
		protected void onPreExecute() {

			SharedPreferences Preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			// Writes logo_trip_start_point, while the sibling task writes logo_trip_end_point, so
			// the two never overwrite each other's name; both set image_url to the same value.
			logo_trip_start_point = Preferences.getString(
					"logo_trip_start_point", null);
			image_url = jsonParsingURL.domainURL;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				flag_icon = imageLoader.getBitmap_with_actualsize(image_url
						+ logo_trip_start_point);
				if(flag_icon==null)
				{
					Drawable myDrawable = getResources().getDrawable(
							R.drawable.flagone);
					flag_icon = ((BitmapDrawable) myDrawable).getBitmap();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			// The flag image is forced to 100x100 pixels. The filter flag is false, so scaling is
			// nearest-neighbour.
			if (flag_icon != null) {
				flag.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(flag_icon, 100,100, false)));
			}
			googleMap.addMarker(flag);
		}

	}
	/**
	 * Driver name from the bus entry, set by drawRouteOnMap.
	 */
	String Driver_name;


	/**
	 * Reads a whole HTTP response body as text for the Directions requests.
	 */
	public class HttpConnection {
		public String readUrl(String mapsApiDirectionsUrl) throws IOException {
			String data = "";
			InputStream iStream = null;
			HttpURLConnection urlConnection = null;
			try {
				URL url = new URL(mapsApiDirectionsUrl);

				// Creating an http connection to communicate with url
				urlConnection = (HttpURLConnection) url.openConnection();

				// Connecting to url
				urlConnection.connect();

				// Reading data from url
				iStream = urlConnection.getInputStream();

				BufferedReader br = new BufferedReader(new InputStreamReader(
						iStream));

				StringBuffer sb = new StringBuffer();

				String line = "";
				// Lines are joined without line breaks, which does not change how the JSON parses.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}

				data = sb.toString();

				br.close();

			} catch (Exception e) {
				// A failure while reading is logged, and data stays empty.
				Log.d("Excptn while rding url", e.toString());
			} finally {
				iStream.close();
				urlConnection.disconnect();
			}
			return data;
		}
	}

	// Fetches data from url passed
	private class ReadTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			// Downloads one Directions reply; any failure yields an empty string, which ParserTask
			// then cannot parse.
			String data = "";
			try {
				HttpConnection http = new HttpConnection();
				data = http.readUrl(url[0]);
				Log.e("DATA",data);
			} catch (Exception e) {
				Log.e("ReadTask Async", e.toString());
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Parsing runs in a second task, so the JSON work also stays off the main thread.
			new ParserTask().execute(result);
		}
	}

	private class ParserTask extends
			AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

		@Override
		protected List<List<HashMap<String, String>>> doInBackground(
				String... jsonData) {
			Log.e("KKKKKKKKKKKKK", jsonData[0]);
			JSONObject jObject;
			List<List<HashMap<String, String>>> routes = null;

			try {
				// An empty or malformed reply throws here, and routes stays null.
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
			// A null routes list makes result.size() throw, and the empty catch below skips
			// drawing.
			ArrayList<LatLng> points = null;
			PolylineOptions lineOptions = null;

			try {
				// Traversing through all the routes
				for (int i = 0; i < result.size(); i++) {
					// Each route gets fresh lists, so lineOptions ends up holding only the last
					// route's points.
					points = new ArrayList<LatLng>();
					lineOptions = new PolylineOptions();

					// Fetching i-th route
					List<HashMap<String, String>> path = result.get(i);

					// Fetching all the points in i-th route
					for (int j = 0; j < path.size(); j++) {
						HashMap<String, String> point = path.get(j);

						// Each point map must hold parseable "lat" and "lng" strings; a missing
						// key makes parseDouble throw, and nothing is drawn for this reply.
						double lat = Double.parseDouble(point.get("lat"));
						double lng = Double.parseDouble(point.get("lng"));
						LatLng position = new LatLng(lat, lng);

						points.add(position);
					}

					// Adding all the points in the route to LineOptions
					lineOptions.addAll(points);
					lineOptions.width(7);
					lineOptions.color(Color.RED);

				}
				// Drawing the polyline of the last route
				if (lineOptions != null) {

					googleMap.addPolyline(lineOptions);
				}

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Splits the route points into Directions requests of at most 23 points and starts one
	 * ReadTask for each chunk, so each chunk gets its own polyline.
	 */
	private void displayPredefinedMap() {
	    markersList = new ArrayList<LatLng>();
		if(pickup_points_directional_map!=null)
		{
			for (int i = 0; i < pickup_points_directional_map.size(); i++) {
				markersList.add(pickup_points_directional_map.get(i));
			}
			Log.e("finalvalueeeeees", markersList.toString());
			int loops = 0;
			int i;
			int j = 0;
			int l = 23;
			// directions are requested in chunks of 23 points, each chunk starting at the previous chunk's last point
			loops = markersList.size() / 23;
			// The remainder is never negative, so one is always added: 5 points give 0 + 1 = 1
			// loop, 30 points give 1 + 1 = 2, and 23 points also give 2.
			if (markersList.size() % 23 >= 0) {
				loops++;
			}
			Log.e("loops", "" + loops);

			for ( i = 0; i < loops; i++) {
				ArrayList<LatLng> chunk = new ArrayList<LatLng>();
				int p=j;
				// The inner loop always runs up to index l - 1; indexes past the end throw and are
				// caught one at a time, so a short last chunk just holds fewer points.
				for (j=p; j < l; j++) {
					try {
						chunk.add(markersList.get(j));
						Log.e(""+markersList.get(j).toString(),"each values");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The next chunk starts at this chunk's last index: with 30 points the first chunk
				// covers indexes 0 to 22 and the second 22 to 29, and with 23 points the second
				// holds index 22 alone.
				j=p+23-1;
				l=j+23;
				Log.e(chunk.toString(), "subvalues");
				String url = null;
				try {
					// If building the URL throws, as it does for an empty chunk, url stays null
					// and a toast is shown, and the ReadTask then ends with an empty result.
					url = getMapsApiDirectionsUrl(chunk);
				} catch (Exception e) {
					Toast.makeText(context, getResources().getString(R.string.try_after_some_time_text),Toast.LENGTH_SHORT).show();

					e.printStackTrace();
				}
				ReadTask downloadTask = new ReadTask();
				downloadTask.execute(url);
			}
		}
	}

	/**
	 * Builds a Directions API JSON URL with the first point as origin, the last as destination,
	 * and every point, both ends included, listed as waypoints in their given order.
	 */
	private String getMapsApiDirectionsUrl(List<LatLng> list) {
		String waypoints = "waypoints=optimize:false|";

		for (int i = 0; i < list.size(); i++) {

			// For points A, B and C the waypoints part reads optimize:false|A|B|C, each point
			// written as "lat,lng"; only the last point has no pipe after it.
			if (list.size() - 2 == i)
				waypoints = waypoints + list.get(i).latitude + ","
						+ list.get(i).longitude + "|";
			else if (list.size() - 1 == i) {
				// no pipe symbol after the last marker
				waypoints = waypoints + list.get(i).latitude + ","
						+ list.get(i).longitude;
			} else
				waypoints = waypoints + list.get(i).latitude + ","
						+ list.get(i).longitude + "|";
		}


		// The API key comes from the server_key string resource.
		String key=  "key="+context.getString(R.string.server_key);

		String sensor = "sensor=false";
		String params = waypoints + "&" + key + "&" + sensor;

		String str_origin = "origin="
				+ (list.get(0).latitude + "," + list.get(0).longitude);
		String str_dest = "destination="
				+ (list.get(list.size() - 1).latitude + ","
				+ list.get(list.size() - 1).longitude);

		String type = "json";


		// The parameters are joined without URL encoding, so the pipes and commas go into the
		// query as they are.
		String url = "https://maps.googleapis.com/maps/api/directions/" + type
				+ "?" + str_origin + "&" + str_dest + "&" + params;
		return url;
	}
	
	
	
	@Override
	public void onDestroy() {
		// Removes the markers, circles and polylines that this fragment added before it goes away.
		if (googleMap != null) {
			googleMap.clear();
		}
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The root view takes focus so that its key listener receives the back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is handled on key release only; the press is not consumed, and the release
				// replaces this fragment with NotificationFragment or StudentListFragment.
				if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
					if(redirection)
					{
						FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
						NotificationFragment notificationFrag =	new NotificationFragment();

						transaction
								.replace(R.id.container_body,
										notificationFrag);

						transaction.commit();
					}
					else
					{
						FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
						StudentListFragment listFrag =	new StudentListFragment();
						Bundle bundle=new Bundle();
						bundle.putInt("checkWhichButtonClicked", 2);
						listFrag.setArguments(bundle);
						transaction
								.replace(R.id.container_body,
										listFrag);
						transaction.commit();

					}


					return true;
				}
				return false;
			}
		} );
	}

	/**
	 * Chooses where back leads: true opens NotificationFragment, false opens StudentListFragment.
	 */
	boolean redirection=false;






	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// In this file checkPermission is called only from onMapReady after googleMap is assigned,
		// so googleMap is set when this answer arrives.
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_LOCATION: {
				Log.v("permReq","entered");
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					if (ContextCompat.checkSelfPermission(context,
							Manifest.permission.ACCESS_FINE_LOCATION)
							== PackageManager.PERMISSION_GRANTED) {

						googleMap.setMyLocationEnabled(true);
					}
					Log.v("permSec","entered");
				}
				break;



			}

		}
	}


	/**
	 * Request code that ties checkPermission's request to the case above.
	 */
	public static final int MY_PERMISSIONS_REQUEST_LOCATION = 123;
	/**
	 * Returns true when fine location can already be used: below API 23 permissions are granted at
	 * install, so the check is skipped; otherwise it starts a request, showing an explanation
	 * dialog first when Android advises one, returns false, and leaves the grant to
	 * onRequestPermissionsResult.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public boolean checkPermission() {
		if(Build.VERSION.SDK_INT >= 23){
			if(ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){

				// context is the hosting activity, set from getActivity in onCreateView, so this
				// cast holds.
				if(ActivityCompat.shouldShowRequestPermissionRationale((Activity)context,android.Manifest.permission.ACCESS_FINE_LOCATION)){
					//Show an explanation to the user *asynchronously* -- don't block
					//this thread waiting for the user's response! After the user
					//sees the explanation, try again to request the permission.
					AlertDialog.Builder alertBuilder;
					// Before Lollipop the default dialog theme is used, since the Material theme
					// exists only from API 21.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						alertBuilder =new AlertDialog.Builder(context);
					}
					else {
						alertBuilder =new AlertDialog.Builder(context,android.R.style.Theme_Material_Dialog_Alert);
					}
					alertBuilder.setCancelable(true);
					alertBuilder.setTitle("Permission neeeded");
					alertBuilder.setMessage("Location permission is required to show your current location!!!");
					alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
						public void onClick(DialogInterface dialog, int which) {

							// This is the fragment's requestPermissions, so the answer arrives in
							// this fragment's onRequestPermissionsResult.
							requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},MY_PERMISSIONS_REQUEST_LOCATION);
						}
					});

					AlertDialog alert= alertBuilder.create();
					alert.show();

				}else {
					requestPermissions( new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},MY_PERMISSIONS_REQUEST_LOCATION);
				}
				return false;
			}else {

				return true;

			}
		}else {

			return true;
		}

	}

	@Override
	public void onMapReady(GoogleMap googleMap_l) {

        // Stored first, since checkPermission's later grant, drawRouteOnMap and the tasks all read
        // this field.
        googleMap = googleMap_l;
        if(checkPermission())
		{
			googleMap.setMyLocationEnabled(true);
		}

        // Drag events from the draggable pickup marker go to this fragment's onMarkerDragEnd.
        googleMap.setOnMarkerDragListener(this);
		// A route that came before the map is drawn now.
		if (markers != null) {
			// Replaying through requestCompleted also reads the geofence radii again before
			// drawing.
			requestCompleted(markers);
		}

	}
}
