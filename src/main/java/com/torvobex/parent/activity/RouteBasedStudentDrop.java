/*
 * Fetches a student's drop route and turns the server's JSON reply into a list of map markers. The
 * constructor stores the customer id, API key and admission number and picks the route URL.
 * onPreExecute copies those three values into requestJsonObject. onPostExecute parses the school,
 * drop, trip and route-point sections of responseJsonObject, and adds a marker for each. Along the
 * way it saves values to shared preferences and to static Status_Class fields. It then always
 * hands the marker list, or the unchanged responseObject when there is no reply, to
 * requestCallback.
 */
package com.torvobex.parent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.torvobex.parent.R;
import com.torvobex.parent.utils.CallBack;
import com.torvobex.parent.utils.JsonParsingURL;
import com.torvobex.parent.utils.RequestManager;
import com.torvobex.parent.utils.RequestObject;
import com.torvobex.parent.utils.ResponseObject;
import com.torvobex.parent.utils.Status_Class;
import com.torvobex.parent.utils.VehicleLocationMarker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteBasedStudentDrop extends RequestManager {
	/**
	 * Filled only from the "drop" object. A null value after the inner catch means that object was
	 * missing, and the whole parse is abandoned.
	 */
	ResponseObject vehicleInfo;
	ProgressDialog progressDialog;
	boolean count = false;
	JsonParsingURL jsonParsingURL = new JsonParsingURL();
	/**
	 * Assigned at the start of onPostExecute. It is used only by the outer catch, to clear
	 * route_name in the default preferences.
	 */
	SharedPreferences.Editor editor;

	String custtomer_id, api_key_string, admission_string;

	public RouteBasedStudentDrop(Context context, Object requestObject,
			CallBack requestcallback, String customer_id, String api_key,
			String admission_num) {
		this.requestCallback = requestcallback;
		this.context = context;
		this.requestObject = requestObject;
		// The endpoint comes from JsonParsingURL.routeBasedStudent, not from the request object.
		URL = jsonParsingURL.routeBasedStudent;
		Log.v("track_routebasedstudent:", URL);
		this.custtomer_id = customer_id;
		this.api_key_string = api_key;
		this.admission_string = admission_num;
		Log.v("adno in routebasestuddrop:", admission_string);

	}

	@Override
	protected void onPreExecute() {
		Log.v("preexecute in routebasestud:", "entered");
		RequestObject requestObjects = (RequestObject) requestObject;
		try {
			// The request body carries exactly these three keys. A JSONException here is only
			// printed, so the request may go out with fewer keys.
			requestJsonObject.put("customer_id", custtomer_id);
			requestJsonObject.put("api_key", api_key_string);
			requestJsonObject.put("admission_num", admission_string);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		editor = sharedPreferences.edit();
		// layout_value is read only for logging; nothing below depends on it.
		int v = sharedPreferences.getInt("layout_value", 0);
		Log.v("layout_value", String.valueOf(v));
		JSONArray drop_route_points = null;
		// With no reply, no markers are built, and the callback below receives responseObject as
		// it already was.
		if (responseJsonObject != null) {
			ArrayList<VehicleLocationMarker> markers = new ArrayList<>();
			try {
				ResponseObject school = null;
				JSONObject jsonObject = new JSONObject();
				// Only the first element of the "school" array is used. An empty array or a
				// missing key throws to the outer catch, so the callback gets an empty list.
				JSONArray source = responseJsonObject.getJSONArray("school");
				jsonObject = source.getJSONObject(0);
				school = new ResponseObject();

				school.destination = jsonObject.getString("destination");
				Log.v("destimation school:", school.destination);
				school.dest_lat = jsonObject.getDouble("dest_lat");
				school.dest_long = jsonObject.getDouble("dest_long");

				school.customer_school_geofence = jsonObject
						.getString("customer_school_geofence");
				school.customer_pickup_geofence = jsonObject
						.getString("customer_pickup_geofence");
				SharedPreferences sharedPreferences2 = PreferenceManager
						.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor2 = sharedPreferences2.edit();
				// The geofence strings are committed before the drop section is parsed, so they
				// are kept even if later parsing fails.
				editor2.putString("customer_school_geofence",
						school.customer_school_geofence);
				editor2.putString("customer_pickup_geofence",
						school.customer_pickup_geofence);
				editor2.commit();
				// A failure inside the drop section is caught here, so the school marker is still
				// built; vehicleInfo keeps whatever fields were set before the error. A response
				// without the drop object has no vehicleInfo and goes on to the outer catch.
				try {
					JSONObject drop_location = responseJsonObject
							.getJSONObject("drop");
					vehicleInfo = new ResponseObject();
					vehicleInfo.driverName = drop_location
							.getString("driver_name");
					vehicleInfo.driverContact = drop_location
							.getString("driver_mobile");
					// Without requested_points, both drop pickup coordinates are stored as the
					// string "0".
					if (drop_location.has("requested_points")) {
						JSONObject point = drop_location
								.getJSONObject("requested_points");
						String pickup_point_latitude = point
								.getString("pickup_point_latitude");
						String pickup_point_longitude = point
								.getString("pickup_point_longitude");
						editor2.putString("pickup_point_latitude_drop",
								pickup_point_latitude);
						editor2.putString("pickup_point_longitude_drop",
								pickup_point_longitude);
						editor2.commit();
					} else {
						editor2.putString("pickup_point_latitude_drop", "0");
						editor2.putString("pickup_point_longitude_drop", "0");
						editor2.commit();
					}

					// Driver name and contact go to a separate "driverinfo" preferences file,
					// written with apply() instead of commit().
					SharedPreferences sharedPref = context
							.getSharedPreferences("driverinfo",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putString("name", vehicleInfo.driverName);
					editor.putString("contact", vehicleInfo.driverContact);
					editor.apply();

					// The time is converted from a 24-hour to a 12-hour form: "14:05:00" is parsed
					// with HH:mm:ss, formatted with h:mma and upper-cased, giving "2:05PM". A
					// parse failure leaves currentTime unset and carries on.
					if (drop_location.has("loc_current_time")) {
						String time = drop_location.getString(
								"loc_current_time").trim();
						String _24HourTime = time;
						SimpleDateFormat _24HourSDF = new SimpleDateFormat(
								"HH:mm:ss");
						SimpleDateFormat _12HourSDF = new SimpleDateFormat(
								"h:mma");
						Date _24HourDt;
						try {
							_24HourDt = _24HourSDF.parse(_24HourTime);
							vehicleInfo.currentTime = _12HourSDF.format(
									_24HourDt).toUpperCase();

						} catch (ParseException e) {
							e.printStackTrace();
						}
						vehicleInfo.currentDate = drop_location
								.getString("loc_current_date");
						vehicleInfo.place = drop_location.getString("place");
						vehicleInfo.latitude = drop_location
								.getDouble("latitude");
						vehicleInfo.longitude = drop_location
								.getDouble("longitude");
						vehicleInfo.currentAddress = drop_location
								.getString("place");

					} else {
						// Without loc_current_time, the text fields are set to empty strings and
						// the position to fixed coordinates, so a bus marker can still be built.
						vehicleInfo.currentTime = "";
						vehicleInfo.place = "";
						vehicleInfo.currentDate = "";
						vehicleInfo.latitude = 78.1599522;
						vehicleInfo.longitude = 78.89652;
						vehicleInfo.currentAddress = "";
					}

					// These are read after the location, so if either key is missing the inner
					// catch keeps the position already set.
					vehicleInfo.vehicle_number = drop_location
							.getString("vehicle_number");
					Status_Class.route_id = drop_location
							.getString("route_id");

				} catch (JSONException e) {
					e.printStackTrace();
					if (vehicleInfo == null) {
						throw e;
					}
				}
				// The bus marker comes first in the list. It carries the vehicle number, its
				// position, the school position and name, and the place text.
				VehicleLocationMarker vehicleLocationMarker = new VehicleLocationMarker(
						new LatLng(vehicleInfo.latitude, vehicleInfo.longitude),
						vehicleInfo.vehicle_number, "", "", "", "",
						new LatLng(school.dest_lat, school.dest_long),
						school.destination, vehicleInfo.place, "", "",
						BitmapDescriptorFactory.fromResource(R.drawable.bus));
				markers.add(vehicleLocationMarker);
				// The school marker follows, titled with the source label and the school's
				// destination name.
				vehicleLocationMarker = new VehicleLocationMarker(new LatLng(
						school.dest_lat, school.dest_long),
						context.getString(R.string.source) + " :"
								+ school.destination, "", "", "", "", null, "",
						"", "", "",
						BitmapDescriptorFactory
								.fromResource(R.drawable.school_icon));
				markers.add(vehicleLocationMarker);

				// The optional trip_start block adds a red marker at its coordinates, titled with
				// its point name.
				if (responseJsonObject.has("trip_start")) {
					JSONObject trip_start = responseJsonObject
							.getJSONObject("trip_start");
					String trip_start_point = trip_start
							.getString("trip_start_point");
					Double trip_start_latitude = trip_start
							.getDouble("trip_start_latitude");
					Double trip_start_longitude = trip_start
							.getDouble("trip_start_longitude");
					String trip_start_time = trip_start
							.getString("trip_start_time");

					vehicleLocationMarker = new VehicleLocationMarker(
							new LatLng(trip_start_latitude, trip_start_longitude),
							"Trip End Point :" + trip_start_point, "", "", "",
							"", null, "", "", "", "",
							BitmapDescriptorFactory
									.defaultMarker(BitmapDescriptorFactory.HUE_RED));
					markers.add(vehicleLocationMarker);

				}
				JSONObject point = null;
				// One ResponseObject is reused for every route point. Each marker is built from
				// its fields right after they are overwritten.
				ResponseObject pick_up_object = new ResponseObject();
				JSONArray jsonarray = new JSONArray();
				if (responseJsonObject.has("drop_route_points")) {
					drop_route_points = responseJsonObject
							.getJSONArray("drop_route_points");
					// A bad entry stops the loop. Markers added for earlier points stay, later
					// points are skipped, and parsing goes on with the drop fields below.
					try {
						for (int index = 0; index < drop_route_points.length(); index++) {
							point = new JSONObject();
							point = drop_route_points.getJSONObject(index);
							Double latitude = point
									.getDouble("pickup_point_latitude");
							Double longitude = point
									.getDouble("pickup_point_longitude");
							String pickup_point = point
									.getString("pickup_point");
							String id = point.getString("pickup_point_id");

							pick_up_object.latitude = latitude;
							pick_up_object.longitude = longitude;
							pick_up_object.pickup_point = pickup_point;
							pick_up_object.point_id = id;

							vehicleLocationMarker = new VehicleLocationMarker(
									new LatLng(pick_up_object.latitude,
											pick_up_object.longitude),
									context.getString(R.string.pick_up) + " :"
											+ pick_up_object.pickup_point, "",
									"", "" + pick_up_object.point_id, "",
									null, "", "", "", "",
									BitmapDescriptorFactory
											.defaultMarker(BitmapDescriptorFactory.HUE_RED));
							markers.add(vehicleLocationMarker);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The drop object is read again only when drop_route_points exists. A missing
					// pickup key here throws to the outer catch, and no trip_end marker is added.
					JSONObject drop = responseJsonObject
							.getJSONObject("drop");
					com.torvobex.parent.utils.Status_Class.point_name = drop
							.getString("pickup_point");
					Status_Class.point_lat = drop
							.getString("pickup_point_latitude");
					Status_Class.point_lon = drop
							.getString("pickup_point_longitude");
					// route_name is saved to the default preferences only when the drop object has
					// it. Otherwise the stored value stays as it was.
					if (drop.has("route_name")) {
						Status_Class.route_name = drop
								.getString("route_name");
						Log.v("route_name:", Status_Class.route_name);
						editor2.putString("route_name",
								Status_Class.route_name);
						editor2.commit();
					}
				}

				// The optional trip_end block adds a red marker at its coordinates, after all
				// route points.
				if (responseJsonObject.has("trip_end")) {
					JSONObject trip_end = responseJsonObject
							.getJSONObject("trip_end");
					String trip_end_point = trip_end
							.getString("trip_end_point");
					Double trip_end_latitude = trip_end
							.getDouble("trip_end_latitude");
					Double trip_end_longitude = trip_end
							.getDouble("trip_end_longitude");
					String trip_end_time = trip_end
							.getString("trip_end_time");

					vehicleLocationMarker = new VehicleLocationMarker(
							new LatLng(trip_end_latitude, trip_end_longitude),
							"Trip Start Point :" + trip_end_point, "", "", "",
							"", null, "", "", "", "",
							BitmapDescriptorFactory
									.defaultMarker(BitmapDescriptorFactory.HUE_RED));
					markers.add(vehicleLocationMarker);

				}

			} catch (JSONException e1) {
				// Markers added before the failure are kept. The stored route_name is cleared, so
				// a stale route is not shown.
				Log.e("ERROR", context.getString(R.string.InvalideResponse)
						+ " " + e1.getMessage());

				editor.putString("route_name", null);
				editor.commit();
			}
			// Set even after a parse error, so the callback may receive a partial or empty list.
			this.responseObject = markers;
		}

		// Called on every path, including when responseJsonObject is null.
		requestCallback.requestCompleted(responseObject);
	}

	
}
