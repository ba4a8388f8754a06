/*
 * Shows a school bus on a map for one admission number. One request fetches the stored route and
 * the bus's start and current positions, then a timer keeps fetching the current position and
 * moves the bus. onCreateView asks for the map and onMapReady starts StudentDetails, whose parsed
 * fields feed two paths. displayPredefinedMap draws the red stored route through ReadTask and
 * ParserTask, and showCurrentRoute draws the green live route through ReadTaskForCurrentRoute and
 * ParserTaskForCurrentRoute. The run Runnable fires CurrentPosTask, which updates
 * currentLat/currentLon, starts a camera animation whose callback steps a bus marker along points,
 * redraws the green route and schedules the next poll. onPause and onResume stop and restart that
 * polling.
 */
package com.torvobex.parent.activity;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.torvobex.parent.R;
import com.torvobex.parent.utils.CurrentPosition;
import com.torvobex.parent.utils.HttpConnection;
import com.torvobex.parent.utils.JsonParsingURL;
import com.torvobex.parent.utils.PathJSONParser;
import com.torvobex.parent.utils.RoutePoints;
import com.torvobex.parent.utils.SourcePoint;
import com.torvobex.parent.utils.StartPosition;
import com.torvobex.parent.utils.TrackVehiclePojo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The map calls onMapReady once getMapAsync succeeds. Every AsyncTask result and every poll below
 * is handled in callbacks that read and write this instance's fields, so a field holds whatever
 * the task that finished last put there.
 */
public class BusTrackerFragment extends Fragment implements OnMapReadyCallback{


	Context context;
	/**
	 * Markers placed by addMarkers; a new list is made on each call, so it only holds that call's
	 * markers.
	 */
	private ArrayList<Marker> shownMarkerList;
	/**
	 * Vehicle current positions from the first response; showCurrentRoute reads only index 0, and
	 * null means the response had none.
	 */
	private ArrayList<CurrentPosition> currentPosList;
	/**
	 * Ends of the live route: index 0 is the start position and later entries are positions
	 * appended by each poll. displayCurrentPosMap trims it, and its last element is where the bus
	 * marker is placed.
	 */
	private List<LatLng> markersCurrentPosList;
	private List<LatLng> markersTempList;
	/**
	 * Pickup points parsed from route_points, in response order.
	 */
	private ArrayList<RoutePoints> routePointList;
	private int height;
	private int width;
	/**
	 * Source points parsed from source_point; displayPredefinedMap puts them first in markersList.
	 */
	private ArrayList<SourcePoint> sourcePointList;
	/**
	 * Points of the stored route, source points first and then pickup points. Index 0 gets the
	 * camera and the titled marker and is the Directions origin; the last element is the
	 * destination.
	 */
	private List<LatLng> markersList;
	/**
	 * Set from each source point in turn, so it holds the address of the last one read; used as
	 * the first marker's title.
	 */
	private String schoolAddress;
	private String admissionNumber;
	/**
	 * Every red route built by ParserTask is added here, though only the last one is drawn.
	 */
	public ArrayList<PolylineOptions> polylineOptionList;
	private ArrayList<StartPosition> startPosList;
	GoogleMap googleMap;
	MarkerOptions marker;
	LatLng latLng;
	private String mStudentName;
	private boolean isRouteHide;
	private Button mBtnHideRoute;
	JsonParsingURL jsonParsingURL;
	String studentName;
	/**
	 * Each bus marker added to the map is recorded here so ParserTaskForCurrentRoute can remove
	 * them before placing a fresh one.
	 */
	private ArrayList<Marker> currentLocMarkerList;
	private int currentPosListSize;

	/**
	 * Read from default preferences with "0" when absent and sent unchanged in each request.
	 */
	private String customer_id;
	String api_key;
	SharedPreferences preferences;

	ProgressBar progressBar;
	TextView tvTitle;
	public static int lastLocation = 0;
	private boolean isFromCurrent = false;
	/**
	 * True once showCurrentRoute has started polling. A "false" poll result clears it, and
	 * onResume only restarts polling while it is set.
	 */
	private boolean isPolling = false;
	private String ROUTE_COLOR = "";
	private String HIDE = "hide";
	private String SHOW = "show";
	SweetAlertDialog pDialog;

	View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	/**
	 * Inflates the layout and reads the arguments and preferences before asking for the map,
	 * because onMapReady uses them to send the first request.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.track_vehicle,
				container, false);
		jsonParsingURL = new JsonParsingURL();

		mBtnHideRoute = (Button)rootView.findViewById(R.id.btnForHide);
		progressBar = (ProgressBar) rootView.findViewById(R.id.simpleProgressBar);

		// getArguments() is null if the fragment was created without a bundle, and this line then
		// throws NullPointerException.
		studentName = getArguments().getString("studentName");
		admissionNumber = getArguments().getString("admissionNo");


		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		customer_id = preferences.getString("customer_id", "0");
		api_key = preferences.getString("api_key", "0");


		// Both lists are created here, before any task can add to them.
		currentLocMarkerList = new ArrayList<Marker>();
		polylineOptionList = new ArrayList<PolylineOptions>();

		// Without a network, neither the route nor the polling starts. Only a toast is shown.
		// The details are asked for once the map is ready (onMapReady), as they are drawn on it.
		if (isConnected(context)) {
			FragmentManager fm = getChildFragmentManager();
			// The map fragment is a child declared in the layout, so it is looked up through the
			// child fragment manager.
			SupportMapFragment supportMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.mapFragment);
			supportMapFragment.getMapAsync(this);

		} else {
			Toast.makeText(context, context.getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
		}


		return rootView;

	}

	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;
		// The map throws if my-location is turned on without the permission.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			googleMap.setMyLocationEnabled(true);
		// The first request starts only here, so googleMap is already set when its results are
		// drawn.
		new StudentDetails().execute();
	}


	/**
	 * Runs on StudentDetails' background thread and only fills fields, which
	 * StudentDetails.onPostExecute then reads on the main thread. A missing "result" key or
	 * malformed text throws JSONException, which is printed. Fields set before the failure keep
	 * their new values and the rest stay as they were.
	 */
	private void parseJson(String response) {

		try {

			String title, description, imei, startPosLat, currentPosLat = "";

			TrackVehiclePojo item = new TrackVehiclePojo();
			JSONObject object = new JSONObject(response);
			String result = object.getString("result");

			// Only a "true" result fills the fields. For "false" or any other value nothing
			// changes, so mStudentName stays null and no stored route is drawn.
			if (result.equalsIgnoreCase("true")) {
				if (object.has("result")) {
					title = result;
					item.setResult(title);
				}
				if (object.has("vehicle_number")) {
					title = object.getString("vehicle_number");
					item.setResult(title);
				}
				if (object.has("description")) {
					description = object.getString("description");
					item.setResult(description);
				}
				if (object.has("imei")) {
					imei = object.getString("imei");
					item.setResult(imei);
				}
				if (object.has("student_name")) {
					mStudentName = object.getString("student_name");
					item.setResult(mStudentName);
				}
				if (object.has("vehicle_start_position")) {
					startPosLat = object.getString("vehicle_start_position");
					item.setResult(startPosLat);
				}
				if (object.has("vehicle_current_position")) {
					currentPosLat = object.getString("vehicle_current_position");
					item.setResult(currentPosLat);
				}

				// source_point and route_points are required: getJSONArray throws if either is
				// absent, which also skips the start and current positions below.
				JSONArray jArray = object.getJSONArray("source_point");
				for (int i = 0; i < jArray.length(); i++) {
					SourcePoint source = new SourcePoint();
					sourcePointList = new ArrayList<SourcePoint>();
					JSONObject oneObject = jArray.getJSONObject(i);

					// Pulling items from the array
					if (oneObject.has("customer_address")) {
						String sourceAddress = oneObject.getString("customer_address");
						source.setAddress(sourceAddress);
					}
					if (oneObject.has("customer_latitude")) {
						String sourceLat = oneObject.getString("customer_latitude");
						source.setLattitude(sourceLat);
					}
					if (oneObject.has("customer_longitude")) {
						String sourceLongi = oneObject.getString("customer_longitude");
						source.setLongitude(sourceLongi);
					}


					sourcePointList.add(source);

				}
				item.setSourcePoint(sourcePointList);

				JSONArray jArray2 = object.getJSONArray("route_points");
				routePointList = new ArrayList<RoutePoints>();
				for (int i = 0; i < jArray2.length(); i++) {
					RoutePoints route = new RoutePoints();


					JSONObject oneObject2 = jArray2.getJSONObject(i);

					// Pulling items from the array
					if (oneObject2.has("pickup_point_latitude")) {
						String pickupLat = oneObject2.getString("pickup_point_latitude");
						route.setLattitude(pickupLat);
					}
					if (oneObject2.has("pickup_point_longitude")) {
						String pickupLong = oneObject2.getString("pickup_point_longitude");
						route.setLongitude(pickupLong);
					}

					routePointList.add(route);
				}
				item.setRoutePoints(routePointList);

				// Start and current positions are optional. When absent their lists keep their old
				// value, null on the first load, and showCurrentRoute then shows the not-moving
				// toast.
				if (object.has("vehicle_start_position")) {
					JSONArray jArray3 = object.getJSONArray("vehicle_start_position");
					startPosList = new ArrayList<StartPosition>();
					for (int i = 0; i < jArray3.length(); i++) {
						StartPosition startPos = new StartPosition();


						JSONObject oneObject3 = jArray3.getJSONObject(i);

						if (oneObject3.has("latitude")) {
							String startLat = oneObject3.getString("latitude");
							startPos.setLattitude(startLat);
						}
						if (oneObject3.has("longitude")) {
							String startLong = oneObject3.getString("longitude");
							startPos.setLongitude(startLong);
						}

						startPosList.add(startPos);
					}
					item.setStartPos(startPosList);
				}

				if (object.has("vehicle_current_position")) {
					JSONArray jArray4 = object.getJSONArray("vehicle_current_position");
					currentPosList = new ArrayList<CurrentPosition>();
					for (int i = 0; i < jArray4.length(); i++) {
						CurrentPosition currentPos = new CurrentPosition();


						JSONObject oneObject4 = jArray4.getJSONObject(i);

						if (oneObject4.has("latitude")) {
							String currentLat = oneObject4.getString("latitude");
							currentPos.setLattitude(currentLat);
						}
						if (oneObject4.has("longitude")) {
							String currentLong = oneObject4.getString("longitude");
							currentPos.setLongitude(currentLong);
						}

						currentPosList.add(currentPos);
					}
					item.setCurrentPos(currentPosList);
				}


			} else if (result.equalsIgnoreCase("false")) {

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds markersList from the stored source and pickup points, starts the Directions download
	 * for the red route, centres the camera on the first point and adds the markers. Runs on the
	 * main thread from StudentDetails.onPostExecute.
	 */
	private void displayPredefinedMap() {
		markersList = new ArrayList<LatLng>();

		if (sourcePointList != null) {
			for (int j = 0; j < sourcePointList.size(); j++) {
				SourcePoint item = sourcePointList.get(j);
				schoolAddress = item.getAddress();
				// Coordinates are kept as strings and parsed here; Double.valueOf throws on a
				// missing or non-numeric value, and nothing in this method catches it.
				Double sourcLat = Double.valueOf(item.getLattitude());
				Double sourceLongi = Double.valueOf(item.getLongitude());

				markersList.add(new LatLng(sourcLat, sourceLongi));
			}
		}

		if (routePointList != null) {
			for (int i = 0; i < routePointList.size(); i++) {
				RoutePoints item2 = routePointList.get(i);
				Double pickupLat = Double.valueOf(item2.getLattitude());
				Double pickupLong = Double.valueOf(item2.getLongitude());

				latLng = new LatLng(pickupLat, pickupLong);
				Log.e("MARKER LIST", latLng.toString());
				markersList.add(latLng);
			}
		}
		// Getting URL to the Google Directions API
		String url = null;
		// An empty markersList makes the URL builder throw on get(0); the toast shows and the
		// download below still runs with url left null.
		try {
			url = getMapsApiDirectionsUrl(markersList);
		} catch (Exception e) {
			Toast.makeText(context, getActivity().getString(R.string.try_after_some_time_text), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		ReadTask downloadTask = new ReadTask();

		// Start downloading json data from Google Directions API
		downloadTask.execute(url);

		// Zoom 13 on the first point, which is the first source point when there is one.
		if (markersList.size() > 0) {
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markersList.get(0), 13f));
		}

		addMarkers();
	}


	/**
	 * Builds a Directions request whose origin is the first point and destination the last; every
	 * point, ends included, is also listed as a waypoint after optimize:true. For A(1,2), B(3,4),
	 * C(5,6) the waypoints part is "waypoints=optimize:true|1.0,2.0|3.0,4.0|5.0,6.0", with
	 * origin=1.0,2.0 and destination=5.0,6.0. The list must hold at least one point, since get(0)
	 * throws on an empty one.
	 */
	private String getMapsApiDirectionsUrl(List<LatLng> routeMarkersList) {

		String waypoints = "waypoints=optimize:true|";

		// The first and third branches add the same text; only the last point gets no trailing
		// separator.
		for (int i = 0; i < routeMarkersList.size(); i++) {
			if (routeMarkersList.size() - 2 == i) {
				waypoints += routeMarkersList.get(i).latitude + "," + routeMarkersList.get(i).longitude + "|";
			} else if (routeMarkersList.size() - 1 == i) {
				waypoints += routeMarkersList.get(i).latitude + "," + routeMarkersList.get(i).longitude;
			} else {
				waypoints += routeMarkersList.get(i).latitude + "," + routeMarkersList.get(i).longitude + "|";
			}
		}

		String key = "&key=YOUR_GOOGLE_API_KEY&sensor=false";

		waypoints += key;

		// Origin of route
		String str_origin = "origin=" + String.valueOf(routeMarkersList.get(0).latitude) + "," + String.valueOf(routeMarkersList.get(0).longitude);

		// Destination of route
		String str_dest = "destination=" + String.valueOf(routeMarkersList.get(routeMarkersList.size() - 1).latitude) + "," + String.valueOf(routeMarkersList.get(routeMarkersList.size() - 1).longitude);

		// Building the parameters to the web service
		String parameters = str_origin + "&" + str_dest + "&" + waypoints;

		// Output format
		String output = "json";

		// Building the url to the web service
		String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;

		return url;
	}


	/**
	 * Downloads the Directions response for the stored route on a background thread and hands it
	 * to ParserTask.
	 */
	private class ReadTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			// A failed download logs the exception and returns the empty string, which ParserTask
			// then fails to parse as JSON.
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
			try {
				// Hides the spinner that StudentDetails.onPreExecute showed.
				progressBar.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
			new ParserTask().execute(result);
		}
	}


	/**
	 * Turns the Directions JSON into lists of point maps with PathJSONParser, then builds one red
	 * polyline per route.
	 */
	private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

		@Override
		protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
			// Stays null if parsing throws; onPostExecute then fails on routes.size() and its
			// empty catch leaves the map unchanged.
			List<List<HashMap<String, String>>> routes = null;
			Log.e("KKKKKKKKKKKKK", jsonData[0]);
			try {
				JSONObject jObject = new JSONObject(jsonData[0]);
				PathJSONParser parser = new PathJSONParser();
				routes = parser.parse(jObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return routes;
		}

		@Override
		protected void onPostExecute(List<List<HashMap<String, String>>> routes) {
			PolylineOptions lineOptions = null;
			ArrayList<LatLng> points = new ArrayList<LatLng>();

			try {
				for (int i = 0; i < routes.size(); i++) {
					points = new ArrayList<LatLng>();
					lineOptions = new PolylineOptions();
					List<HashMap<String, String>> path = routes.get(i);
					for (int j = 0; j < path.size(); j++) {
						HashMap<String, String> point = path.get(j);
						// Each point map holds "lat" and "lng" as strings.
						double lat = Double.parseDouble(point.get("lat"));
						double lng = Double.parseDouble(point.get("lng"));
						LatLng position = new LatLng(lat, lng);

						points.add(position);
					}
					lineOptions.addAll(points);
					lineOptions.width(7);
					lineOptions.color(Color.RED);

					polylineOptionList.add(lineOptions);
				}
				// Drawing the polyline of the last route in the Google Map
				if (lineOptions != null) {
					// SHOWING LINE ON MAP
					googleMap.addPolyline(lineOptions);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Index into points for the camera callback chain; ParserTaskForCurrentRoute sets it to -1 so
	 * the first onFinish moves to points[0].
	 */
	int currentPt;


	/**
	 * Each finished camera animation advances currentPt. While currentPt is inside points, the
	 * callback starts the next 15 s animation with itself as the callback, so one animateCamera
	 * call from CurrentPosTask walks the whole list. For three points after a reset, finishes step
	 * to 0, 1 and 2, and the fourth finish ends the chain. A camera move that interrupts an
	 * animation calls onCancel, which does nothing, so that chain stops.
	 */
	GoogleMap.CancelableCallback MyCancelableCallback = new GoogleMap.CancelableCallback() {


		@Override
		public void onFinish() {
			Log.d("on finish method", "onFinish before if");
			currentPt++;

			if (currentPt < points.size()) {
				Log.d("on finish method", "onFinish in if");

				float bearing = 0;

				// Bearing runs from the last polled position to the next route point; bearingTo
				// gives degrees east of true north, from -180 to 180.
				Location startingLocation = new Location("starting point");
				startingLocation.setLatitude(currentLat);
				startingLocation.setLongitude(currentLon);

				Log.d("starting  location", "=" + startingLocation);

				Location endingLocation = new Location("ending point");
				endingLocation.setLatitude(points.get(currentPt).latitude);
				endingLocation.setLongitude(points.get(currentPt).longitude);

				bearing = startingLocation.bearingTo(endingLocation);
				LatLng latLng = points.get(currentPt);

				Log.d("target location", "=" + latLng);

				float zoom = googleMap.getCameraPosition().zoom;


				// The target stays at the polled position; only the bearing turns toward the next
				// point, at the current zoom.
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(currentLat, currentLon))
						.bearing(bearing).zoom(zoom).build();


				// One bus shows: the marker of the step before (or of the drawn route) goes.
				if (markerCurrnet != null) {
					markerCurrnet.remove();
				}
				Marker mMarker = googleMap.addMarker(new MarkerOptions()
						.position(new LatLng(currentLat, currentLon))
						.title(getActivity().getString(R.string.current_loc_text))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus)));
				markerCurrnet = mMarker;
				// Recorded so the next green-route redraw can remove it.
				currentLocMarkerList.add(mMarker);
				// The marker then slides from the polled position to the route point over 16.5 s,
				// while this camera step lasts 15 s.
				animateMarker(mMarker, new LatLng(points.get(currentPt).latitude, points.get(currentPt).longitude), false);
				Log.d("animate marker", "=animating");


				Log.e("vehicle_", markersCurrentPosList.size() + "");
				googleMap.animateCamera(
						CameraUpdateFactory.newCameraPosition(cameraPosition), 15000, MyCancelableCallback);
			}
		}

		@Override
		public void onCancel() {

		}
	};

	// The current route's points, which the camera callback chain follows.
	ArrayList<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Last polled position, 0,0 until a poll parses one. Written on CurrentPosTask's background
	 * thread and read on the main thread.
	 */
	double currentLat = 0.0f, currentLon = 0.0f;

	/**
	 * Sends the first tracking request and draws its results. The body and a "json" header both
	 * carry admission_num, customer_id, flag "1" and api_key. doInBackground parses the response
	 * into fields itself and always returns null. Failures are only printed, so onPostExecute runs
	 * either way.
	 */
	public class StudentDetails extends AsyncTask<String, String, String> {

		public StudentDetails() {


		}

		@Override
		protected void onPreExecute() {
			// Stays visible until ReadTask finishes, or is hidden in onPostExecute when no stored
			// route will be downloaded.
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			JSONObject jsonObject = new JSONObject();
			HttpPost httpPost = new HttpPost(jsonParsingURL.trackSchoolRunning);
			try {
				jsonObject.put("admission_num", admissionNumber);
				jsonObject.put("customer_id", customer_id);
				jsonObject.put("flag", "1");
				jsonObject.put("api_key", api_key);
				httpPost.setHeader("json", jsonObject.toString());
				StringEntity se = new StringEntity(jsonObject.toString());

				se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
				httpPost.setEntity(se);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				String responseString = EntityUtils.toString(httpResponse.getEntity());
				Log.e("RESPONSE", responseString);

				parseJson(responseString);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {


			// mStudentName is set only by a "true" response with student_name, so it decides
			// whether the stored route is drawn.
			if (mStudentName != null) {
				displayPredefinedMap();
			} else {
				progressBar.setVisibility(View.INVISIBLE);
			}
			// Runs whatever the result, so a failed first request reaches showCurrentRoute's
			// not-moving toast when no positions were parsed.
			showCurrentRoute();

		}
	}


	/**
	 * Starts live tracking from the first response. Both position lists must be non-null, and an
	 * empty start list makes get(0) throw. With an empty current list nothing is drawn, no poll is
	 * scheduled and no toast shows.
	 */
	private void showCurrentRoute() {
		if (startPosList != null && currentPosList != null) {

			Log.d("showCurrentRoute", "this is to check if this method is calling for each time, if this method is not called then we can use movecamera here");
			markersCurrentPosList = new ArrayList<LatLng>();
			Double startPosLat = Double.valueOf(startPosList.get(0).getLattitude());
			Double startPosLong = Double.valueOf(startPosList.get(0).getLongitude());
			LatLng startPos = new LatLng(startPosLat, startPosLong);
			markersCurrentPosList.add(startPos);

			if (!currentPosList.isEmpty()) {
				Double currentPosLat = Double.valueOf(currentPosList.get(0).getLattitude());
				Double currentPosLong = Double.valueOf(currentPosList.get(0).getLongitude());
				LatLng latLng = new LatLng(currentPosLat, currentPosLong);


				markersCurrentPosList.add(latLng);

				// The camera goes to index 0, the start position, at zoom 18.
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markersCurrentPosList.get(0), 18f));

				displayCurrentPosMap();

				// The first poll follows one second later; later ones are scheduled by
				// CurrentPosTask.
				handler.postDelayed(run, 1000);
				isPolling = true;
			}
		} else {
			// Cancels any pending poll; isPolling is left unchanged.
			handler.removeCallbacks(run);
			Toast.makeText(context, getActivity().getString(R.string.Bus_not_moving_msg), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * One handler carries every scheduled poll, so removeCallbacks(run) on it cancels any pending
	 * one. It is bound to the looper of the thread that constructs the fragment.
	 */
	Handler handler = new Handler();

	/**
	 * Reduces markersCurrentPosList to its ends and requests a Directions route from the start
	 * (origin) to the latest position (destination), which ParserTaskForCurrentRoute draws.
	 * Without connectivity the list is still trimmed but nothing is requested.
	 */
	private void displayCurrentPosMap() {
		MarkerOptions marker = new MarkerOptions();


		// Keep only the start and the latest position in the list
		for (int i = 0; i < markersCurrentPosList.size(); i++) {
			// With [S, C, P] after a poll appended P: i=0 is kept and i=1 removes C, giving [S,
			// P], and the loop ends because the size is now 2. Removing while indexing shrinks the
			// list, so from [S, A, B, C] only A goes and three entries remain.
			if (markersCurrentPosList.size() > 2) {
				if (i == 0 || i == (markersCurrentPosList.size() - 1)) {

				} else {
					markersCurrentPosList.remove(i);
					marker.position(markersCurrentPosList.get(i));

				}

			} else {
				marker.position(markersCurrentPosList.get(i));

			}


		}
		if (isConnected(context)) {
			String url = getMapsApiDirectionsUrl(markersCurrentPosList);
			ReadTaskForCurrentRoute downloadTask = new ReadTaskForCurrentRoute();

			// Start downloading json data from Google Directions API
			downloadTask.execute(url);
		}

	}


	/**
	 * Moves the marker in a straight line in latitude and longitude toward toPosition over 16.5 s,
	 * one frame per 16 ms on its own handler, then sets visibility from hideMarker. The start is
	 * the marker position turned into a screen point and back, so it lands on the pixel grid of
	 * the current camera. At 8250 ms elapsed t is 0.5 and the marker sits halfway.
	 */
	public void animateMarker(final Marker marker, final LatLng toPosition,
	                          final boolean hideMarker) {
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = googleMap.getProjection();
		Point startPoint = proj.toScreenLocation(marker.getPosition());
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final long duration = 16500;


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
	 * The bus marker currently on the map; the callback chain and ParserTaskForCurrentRoute each
	 * replace it.
	 */
	Marker markerCurrnet = null;


	/**
	 * Same download as ReadTask but for the live route; it leaves the spinner alone and hands the
	 * text to ParserTaskForCurrentRoute.
	 */
	private class ReadTaskForCurrentRoute extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... url) {
			Log.d("inside method", "ReadTaskForCurrentRoute");
			String data = "";
			try {
				HttpConnection http = new HttpConnection();

				data = http.readUrl(url[0]);


			} catch (Exception e) {
				Log.e("Background Task", e.toString());
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ParserTaskForCurrentRoute parserTask = new ParserTaskForCurrentRoute();
			parserTask.execute(result);
		}
	}

	private class ParserTaskForCurrentRoute extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

		@Override
		protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
			List<List<HashMap<String, String>>> routes = null;
			try {
				JSONObject jObject = new JSONObject(jsonData[0]);
				PathJSONParser parser = new PathJSONParser();
				routes = parser.parse(jObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return routes;
		}

		/**
		 * Draws a green width-8 line for the last route and replaces points with that route's
		 * points, so the camera chain follows it. Lines from earlier polls are not removed here,
		 * and with no routes points keeps its old value.
		 */
		@Override
		protected void onPostExecute(List<List<HashMap<String, String>>> routes) {
			PolylineOptions lineOptions = null;
			if (routes != null) {
				for (int i = 0; i < routes.size(); i++) {
					points = new ArrayList<LatLng>();
					lineOptions = new PolylineOptions();
					List<HashMap<String, String>> path = routes.get(i);
					for (int j = 0; j < path.size(); j++) {
						HashMap<String, String> point = path.get(j);
						double lat = Double.parseDouble(point.get("lat"));
						double lng = Double.parseDouble(point.get("lng"));
						LatLng position = new LatLng(lat, lng);
						points.add(position);

					}
					for (int k = 0; k < points.size(); k++) {
						Log.e("POINTS", "" + points.get(k));
					}
					lineOptions.addAll(points);
					lineOptions.width(8);
					lineOptions.color(Color.parseColor("#009500"));
				}


				if (lineOptions != null) {
					googleMap.addPolyline(lineOptions);
				}

				// Resets the chain and the bus. currentPt -1 makes the next onFinish start at
				// points[0], and the recorded markers are removed before one marker is added at
				// the latest position.
				currentPt = -1;
				markerCurrnet = null;

				// Both branches add the same marker at the last element of markersCurrentPosList;
				// the first also removes the markers already recorded.
				if (currentLocMarkerList.size() >= 1) {
					for (int i = 0; i < currentLocMarkerList.size(); i++) {
						currentLocMarkerList.get(i).remove();
					}

					markerCurrnet = googleMap
							.addMarker(new MarkerOptions()
									.position(
											markersCurrentPosList
													.get(markersCurrentPosList
															.size() - 1))
									.title(getActivity().getString(R.string.current_loc_text))
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus)));
					currentLocMarkerList.add(markerCurrnet);

				} else if (currentLocMarkerList.size() == 0) {

					markerCurrnet = googleMap
							.addMarker(new MarkerOptions()
									.position(
											markersCurrentPosList
													.get(markersCurrentPosList
															.size() - 1))
									.title(getActivity().getString(R.string.current_loc_text))
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus)));
					currentLocMarkerList.add(markerCurrnet);
				}
			}
		}
	}


	/**
	 * One poll. It posts the same fields as StudentDetails except api_key, and parseCurrentPosJson
	 * updates the position on the background thread. onPostExecute also runs after a failed
	 * request, and then reuses the previous position.
	 */
	public class CurrentPosTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			JSONObject jsonObject = new JSONObject();
			HttpPost httpPost = new HttpPost(jsonParsingURL.trackSchoolRunning);
			try {
				jsonObject.put("customer_id", customer_id);
				jsonObject.put("admission_num", admissionNumber);
				jsonObject.put("flag", "1");

				httpPost.setHeader("json", jsonObject.toString());
				Log.e("REQUEST", jsonObject.toString());
				StringEntity se = new StringEntity(jsonObject.toString());

				se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
				httpPost.setEntity(se);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				String responseString = EntityUtils.toString(httpResponse.getEntity());
				Log.e("CURRENT POS RESPONSE", responseString);

				parseCurrentPosJson(responseString);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}


			return null;
		}

		@Override
		protected void onPostExecute(String result) {


			// Turns the camera to bearing 90 over 18 s at the current zoom; when it finishes,
			// MyCancelableCallback starts stepping through points.
			float zoom = googleMap.getCameraPosition().zoom;


			Log.d("points", "=" + points);

			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(currentLat, currentLon))
					.bearing(90).zoom(zoom).build();

			googleMap.animateCamera(
					CameraUpdateFactory.newCameraPosition(cameraPosition), 18000, MyCancelableCallback);

			// Trims the position list and re-requests the green route from the start to the new
			// latest position.
			displayCurrentPosMap();

			// Each poll schedules the next one 9 s after its result is handled, so the request
			// interval is 9 s plus the request time; none after a "false" result or while paused,
			// and one at a time.
			if (isPolling && isResumed()) {
				handler.removeCallbacks(run);
				handler.postDelayed(run, 9000);
			}
		}
	}

	/**
	 * Resets the position to 0,0 and takes latitude and longitude from the array, where a later
	 * element overrides an earlier one and a missing key leaves 0.0. The result is appended to
	 * markersCurrentPosList. For [{"latitude":"12.5","longitude":"77.1"}] the new position is
	 * 12.5, 77.1. An absent array appends nothing and leaves the old position.
	 */
	private void parseCurrentPosJson(String response) {
		try {
			JSONObject object = new JSONObject(response);
			String result = object.getString("result");

			if (result.equalsIgnoreCase("true")) {
				if (object.has("vehicle_current_position")) {
					JSONArray jArray = object.getJSONArray("vehicle_current_position");
					currentLat = 0.0;
					currentLon = 0.0;
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject oneObject = jArray.getJSONObject(i);
						if (oneObject.has("latitude")) {
							currentLat = Double.valueOf(oneObject.getString("latitude"));
						}
						if (oneObject.has("longitude")) {
							currentLon = Double.valueOf(oneObject.getString("longitude"));
						}
					}
					markersCurrentPosList.add(new LatLng(currentLat, currentLon));
				}
			} else if (result.equalsIgnoreCase("false")) {
				// A "false" result cancels any pending poll and clears isPolling, so neither
				// CurrentPosTask nor onResume schedules another; any other value changes nothing.
				handler.removeCallbacks(run);
				isPolling = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops scheduled polling while the fragment is not in the foreground; onResume starts it
		// again.
		handler.removeCallbacks(run);
	}

	/**
	 * Fires one CurrentPosTask. Offline it only shows a toast and schedules nothing, so polling
	 * stays stopped until onResume restarts it.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			if (isConnected(context)) {
				new CurrentPosTask().execute();
			} else {
				Toast.makeText(context, getActivity().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
			}

		}
	};

	/**
	 * True only when there is an active network that is connected or connecting and the Wi-Fi or
	 * mobile network also reports connected or connecting; any other transport type returns false.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null) {

			if (info.isConnectedOrConnecting()) {
				NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (mobileInfo != null && mobileInfo.isConnectedOrConnecting() || wifiInfo != null
						&& wifiInfo.isConnectedOrConnecting()) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		} else {
			return false;
		}

	}

	/**
	 * Adds one marker per markersList entry. Index 0 gets the source address as its title and a
	 * custom icon, and the rest get default markers. Nothing is added when the map is null or the
	 * list is empty.
	 */
	private void addMarkers() {

		shownMarkerList = new ArrayList<Marker>();

		Marker marker = null;
		if (googleMap != null) {
			Log.e("MARKER LIST SIZE", "" + markersList.size());
			for (int i = 0; i < markersList.size(); i++) {

				if (i == 0) {
					marker = googleMap.addMarker(new MarkerOptions()
							.position(markersList.get(i))
							.title(schoolAddress)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_launcherr)));
					shownMarkerList.add(marker);
				} else {
					marker = googleMap.addMarker(new MarkerOptions()
							.position(markersList.get(i)));
					shownMarkerList.add(marker);

				}
			}
			Log.e("SHOWN MARKER LIST SIZE", "" + shownMarkerList.size());
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Restarts polling one second after returning, if it was running. On the first resume
		// isPolling is still false, since showCurrentRoute starts it.
		if (isPolling) {
			handler.postDelayed(run, 1000);
		}

		// The root view needs focus to receive key events, so it is made focusable and focused
		// before the listener is set.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Back, on release only, replaces this fragment in container_body with
				// StudentListFragment, passing checkWhichButtonClicked 1, and consumes the event;
				// the transaction is not added to the back stack.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

					FragmentManager fm = getActivity().getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					Fragment frag = new StudentListFragment();
					Bundle args = new Bundle();
					args.putInt("checkWhichButtonClicked", 1);
					frag.setArguments(args);
					ft.replace(R.id.container_body, frag);
					ft.commit();

					return true;
				}
				return false;
			}
		});
	}

}
