/*
 * Builds the tracking request for one student's vehicle and turns the server's reply into a list
 * of map markers. onPreExecute fills the inherited requestJsonObject with the customer id, key,
 * admission number, a flag and the device language. onPostExecute reads responseJsonObject and
 * caches geofences, driver details, trip info and the requested point in SharedPreferences, and
 * the route and source point in static Status_Class fields. It also collects markers for the
 * vehicle, the destination, an optional trip start and end, and each route point. The marker list
 * replaces responseObject and goes to the callback, which runs whether or not a response arrived.
 */
package com.torvobex.parent.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.torvobex.parent.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A RequestManager subclass aimed at the trackSchoolRunning address; its request parameters are
 * fields set once in the constructor and read in onPreExecute.
 */
public class TarckSingleVehicleCall extends RequestManager {
	JsonParsingURL jsonParsingURL = new JsonParsingURL();

	/**
	 * Fills the inherited callback, context and request object, then keeps the four strings for
	 * building the request body.
	 */
	public TarckSingleVehicleCall(Context context, Object requestObject,
			CallBack requestCallback,String custtomer_id,String api_key_string,String name_string,String admission_string) {
		this.requestCallback = requestCallback;
		this.context = context;
		this.requestObject = requestObject;
		// URL is read from a JsonParsingURL instance created with each call object, so every
		// instance targets the same trackSchoolRunning address.
		URL = jsonParsingURL.trackSchoolRunning;
		Log.v("track_running:", URL);
		this.custtomer_id=custtomer_id;
		this.api_key_string=api_key_string;
		this.name_string=name_string;
		this.admission_string=admission_string;
	}

	String custtomer_id;
	String api_key_string;
	String name_string;
	String admission_string;
	ProgressDialog progressDialog;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * Holds the pickup name read in the route-point loop. Because it is a field, a point with
	 * neither name key reuses the previous point's name, or null if no name has been read yet.
	 */
	String temp_pickup_pickup_point;

	@Override
	protected void onPreExecute() {
		Log.v("preexecute in tracksingle:", "entered");

		RequestObject requestObject = (RequestObject) this.requestObject;

		 // Generate post data 

		try {
			// flag is always sent as 1, and language is the default locale's language code, such
			// as "en".
			requestJsonObject.put("customer_id", custtomer_id);
			requestJsonObject.put("api_key",api_key_string);
			requestJsonObject.put("admission_num",admission_string);
			requestJsonObject.put("flag",1);
			
			String lang =Locale.getDefault().getLanguage();
		
			requestJsonObject.put("language",lang);
			// Log the request without the api key
			JSONObject loggedRequest = new JSONObject(requestJsonObject.toString());
			loggedRequest.remove("api_key");
			Log.v("request_map:",loggedRequest.toString());
		} catch (JSONException e) {
			// A JSONException is only printed; keys put before it stay in the request.
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		// With no parsed response, responseObject keeps its earlier value and the callback at the
		// end still fires with it.
		if (responseJsonObject != null) {
			ArrayList<VehicleLocationMarker> locationMarkers = new ArrayList<VehicleLocationMarker>();

			// Prepare object with all the data to plot on map

			try {

				ResponseObject schoolLocationObject = new ResponseObject();
				JSONObject schoolJson = new JSONObject();
				// Only the first element of the school array is read; an empty array throws and
				// skips all remaining parsing.
				schoolJson = responseJsonObject.getJSONArray("school")
						.getJSONObject(0);
				schoolLocationObject.destination = schoolJson.getString("destination");
				schoolLocationObject.dest_lat = schoolJson.getDouble("dest_lat");
				schoolLocationObject.dest_long = schoolJson.getDouble("dest_long");
				schoolLocationObject.customer_school_geofence =schoolJson.getString("customer_school_geofence");
				schoolLocationObject.customer_pickup_geofence =schoolJson.getString("customer_pickup_geofence");
				
				// The two geofence strings are committed before the list object is read, so they
				// persist even if a later key is missing.
				preferences=PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor=preferences.edit();
				editor.putString("customer_school_geofence", schoolLocationObject.customer_school_geofence);
				editor.putString("customer_pickup_geofence", schoolLocationObject.customer_pickup_geofence);
				editor.commit();
				
				JSONObject listObject = responseJsonObject
						.getJSONObject("list");
				ResponseObject vehicleLocationObject = new ResponseObject();
				vehicleLocationObject.first_name = listObject
						.getString("student_name");

				vehicleLocationObject.driverName = listObject
						.getString("driver_name");
				vehicleLocationObject.estimated_time_display = listObject
						.getString("estimated_time_display");
				vehicleLocationObject.driverContact = listObject
						.getString("driver_mobile");
				// A missing trip_type becomes "nil", so the later equals("excursion") checks
				// always get a string.
				if (listObject.has("trip_type")) {
					vehicleLocationObject.trip_type = listObject
							.getString("trip_type");
				} else {
					vehicleLocationObject.trip_type = "nil";
				}
				
				vehicleLocationObject.direction =listObject.getString("direction");
				//adding to shared
				
				SharedPreferences.Editor driverInfoEditor=context.getSharedPreferences("driverinfo", Context.MODE_PRIVATE).edit();
				// If driver_image is absent, getString throws before apply runs, so none of the
				// three driver values is saved.
				driverInfoEditor.putString("name", vehicleLocationObject.driverName);
				driverInfoEditor.putString("contact",vehicleLocationObject.driverContact);
				driverInfoEditor.putString("imageurl",listObject.getString("driver_image") );
				driverInfoEditor.apply();
				
				

				// Location is read only when loc_current_time is present. Otherwise time, place
				// and address are empty and the vehicle marker sits at fixed fallback coordinates.
				if (listObject.has("loc_current_time")) {
					vehicleLocationObject.currentTime = listObject
							.getString("loc_current_time");

					vehicleLocationObject.place = listObject
							.getString("place");

					vehicleLocationObject.latitude = listObject
							.getDouble("latitude");
					vehicleLocationObject.longitude = listObject
							.getDouble("longitude");
					vehicleLocationObject.currentAddress = listObject
							.getString("place");

				} else {
					vehicleLocationObject.currentTime = "";

					vehicleLocationObject.place = "";

					vehicleLocationObject.latitude = 78.1599522;
					vehicleLocationObject.longitude = 78.89652;
					vehicleLocationObject.currentAddress = "";

				}
				vehicleLocationObject.vehicle_number = listObject
						.getString("vehicle_number");			
				
				// route_id is kept in a static Status_Class field, so it outlives this call.
				Status_Class.route_id=listObject.getString("route_id"); 
				
				preferences=PreferenceManager.getDefaultSharedPreferences(context);
				// This reuses the editor field, not the local editor above; trip type, ETA text
				// and direction go to the default preferences.
				editor=preferences.edit();
				editor.putString("trip_type", vehicleLocationObject.trip_type);
				
				editor.putString("estimated_time_display", vehicleLocationObject.estimated_time_display);
				editor.putString("direction", vehicleLocationObject.direction);
				editor.commit();


			
				// The vehicle marker is the first entry. It shows the vehicle number as snippet
				// and the student name as title, and carries the destination's coordinates and
				// name.
				locationMarkers
						.add(new VehicleLocationMarker(new LatLng(
								vehicleLocationObject.latitude,
								vehicleLocationObject.longitude),
								vehicleLocationObject.vehicle_number, // Snippet
								vehicleLocationObject.first_name, // title
								vehicleLocationObject.currentTime, // time of
																	// last tracking
								""+vehicleLocationObject.driverId, // driver_name
								"", // distance_driver_pickup
								new LatLng(schoolLocationObject.dest_lat,
										schoolLocationObject.dest_long), 
										schoolLocationObject.destination, // cDestinationLocation
								vehicleLocationObject.place, // currentAddress
								"", // metersManDistnace
								"", // metersDistance
								BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

				// For either trip type, a destination marker is added at the school's coordinates
				// with the destination name as snippet.
				if(vehicleLocationObject.trip_type.equals("excursion"))
				{
					Log.v("excursion_marker", "entered");
					// Dest Marker
					locationMarkers.add(new VehicleLocationMarker(new LatLng(
							schoolLocationObject.dest_lat,
							schoolLocationObject.dest_long), 
							schoolLocationObject.destination, // Snippet
							"", // title
							"", // time
							"",
							"",
							null, //pickup status
							"",   //pickup point name
							"",   //pickup time
							"",
							"", BitmapDescriptorFactory			
							.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
				}
				else
				{
					Log.v("excursion_mark_else", "entered");
					// Dest Marker
					locationMarkers.add(new VehicleLocationMarker(new LatLng(
							schoolLocationObject.dest_lat,
							schoolLocationObject.dest_long), 
							schoolLocationObject.destination, // Snippet
							"", // title
							"", // time
							"",
							"",
							null, //pickup status
							"",   //pickup point name
							"",   //pickup time
							"",
							"", BitmapDescriptorFactory			
							.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

					
				}
				
				 
				// Trip start is optional; when present its marker snippet is "Trip Start Point :"
				// followed by the point name.
				if (responseJsonObject.has("trip_start")) {
				JSONObject tripStart = responseJsonObject.getJSONObject("trip_start");
				String trip_start_point = tripStart.getString("trip_start_point");
				Double trip_start_latitude = tripStart.getDouble("trip_start_latitude");
				Double trip_start_longitude = tripStart.getDouble("trip_start_longitude");
				String trip_start_time = tripStart.getString("trip_start_time");
				
				locationMarkers.add(new VehicleLocationMarker(new LatLng(
						trip_start_latitude, trip_start_longitude),
						"Trip Start Point :" + trip_start_point,
						"",
						"",
						"",
						"",
						null, 
						"",
						"",
						"",
						"",
						BitmapDescriptorFactory
								.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
				}

				// Other points markers
				ResponseObject routePointsObject = new ResponseObject();
				JSONArray routePointsdata = new JSONArray();
				routePointsdata = responseJsonObject
						.getJSONArray("route_points");
				// Adds one marker per route point in response order. routePointsObject is reused
				// on each pass, so each marker takes its values when it is built.
				for (int i = 0; i < routePointsdata.length(); i++) {
					JSONObject jsonObject = new JSONObject();

					

					jsonObject = routePointsdata.getJSONObject(i);
					Double lat = jsonObject
							.getDouble("pickup_point_latitude");
					Double lng = jsonObject
							.getDouble("pickup_point_longitude");
					// pickup_point_name wins when both name keys exist.
					if(jsonObject.has("pickup_point_name"))
					{
						temp_pickup_pickup_point = jsonObject.getString("pickup_point_name");
						
					}
					else if(jsonObject.has("pickup_point"))
					{
						temp_pickup_pickup_point = jsonObject.getString("pickup_point");
					}
					
					String pickup_point_id = jsonObject.getString("pickup_point_id");
					routePointsObject.latitude = lat;
					routePointsObject.longitude = lng;
					routePointsObject.pickup_point = temp_pickup_pickup_point;
					routePointsObject.point_id = pickup_point_id;
					
					// Excursion points use the bare name as snippet; other trip types prefix it
					// with the localized pick_up text and " :".
					if(vehicleLocationObject.trip_type.equals("excursion"))
					{
						locationMarkers
						.add(new VehicleLocationMarker(new LatLng(
								routePointsObject.latitude,
								routePointsObject.longitude),
								routePointsObject.pickup_point, // Snippet
								"", // title
								"", // time
								"" + routePointsObject.point_id, //pickup point id
								"", //pickup status
								null, //pickup point name
								"",   //pickup time
								"",
								"",
								"",BitmapDescriptorFactory				
										.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
					}
					else
					{
					
					locationMarkers
							.add(new VehicleLocationMarker(new LatLng(
									routePointsObject.latitude,
									routePointsObject.longitude),
									context.getString(R.string.pick_up)+" :" + routePointsObject.pickup_point, // Snippet
									"", // title
									"", // time
									"" + routePointsObject.point_id, //pickup point id
									"", //pickup status
									null, //pickup point name
									"",   //pickup time
									"",
									"",
									"",	BitmapDescriptorFactory				
											.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
					}

				}

				// source_point is required. If it is missing, the route markers already added
				// still reach the callback, but the requested point and trip end are skipped.
				JSONObject source_point = responseJsonObject.getJSONObject("source_point");
				Status_Class.point_name=source_point.getString("pickup_point");
				Status_Class.point_lat=	source_point.getString("pickup_point_latitude");
				Status_Class.point_lon=	source_point.getString("pickup_point_longitude");
				
				// Req_point is rewritten on every successful pass: coordinates with status true
				// when requested_point exists, otherwise empty strings with status false, so no
				// earlier point lingers.
				if(responseJsonObject.has("requested_point"))
				{
					JSONObject requested_point = responseJsonObject.getJSONObject("requested_point");
					SharedPreferences	preferences =context.getSharedPreferences("Req_point", context.MODE_PRIVATE);
					editor=preferences.edit();
					editor.putString("pickup_point_latitude",requested_point.getString("pickup_point_latitude"));
					editor.putString("pickup_point_longitude", requested_point.getString("pickup_point_longitude"));
					editor.putBoolean("status", true);
					editor.commit();
				}
				else
				{
					SharedPreferences	preferences =context.getSharedPreferences("Req_point", context.MODE_PRIVATE);
					editor=preferences.edit();
					editor.putString("pickup_point_latitude","");
					editor.putString("pickup_point_longitude", "");
					editor.putBoolean("status", false);
					editor.commit();	
				}
							 
				// Trip end is optional; when present it adds the last marker, with snippet "Trip
				// End Point :" followed by the point name.
				if (responseJsonObject.has("trip_end")) {
				JSONObject tripEnd = responseJsonObject.getJSONObject("trip_end");
				String trip_end_point = tripEnd.getString("trip_end_point");
				Double trip_end_latitude = tripEnd.getDouble("trip_end_latitude");
				Double trip_end_longitude = tripEnd.getDouble("trip_end_longitude");
				String trip_end_time = tripEnd.getString("trip_end_time");
				
				
				
				locationMarkers.add(new VehicleLocationMarker(new LatLng(
						trip_end_latitude, trip_end_longitude),
						"Trip End Point :" + trip_end_point, // Snippet
						"", // title
						"", // time
						"",
						"",
						null, 
						"",
						"",
						"",
						"",
						BitmapDescriptorFactory
								.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
				}
				
			} catch (JSONException e) {
				// After a JSONException the markers built so far are still returned, and
				// preference writes made before the failure remain.
				Log.e("ERROR", context.getString(R.string.InvalideResponse)+" "+e.getMessage());

			}

			// The callback receives this ArrayList of VehicleLocationMarker, which may be partial
			// or empty after a parse error.
			responseObject = locationMarkers;

		}

		// Runs on every path, including a null response.
		requestCallback.requestCompleted(responseObject);

	}
}
