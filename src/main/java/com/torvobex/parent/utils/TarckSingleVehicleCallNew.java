/*
 * Sends the single-vehicle tracking request and converts the reply into map markers. onPreExecute
 * fills the inherited requestJsonObject with the customer id, key, admission number, a flag and
 * the device language. onPostExecute reads responseJsonObject and stores the route id and source
 * point in static Status_Class fields and the requested point in the Req_point preferences. It
 * builds markers for the vehicle, the destination and each route point, in that order. The list
 * becomes responseObject and the callback fires whether or not a response arrived.
 */
package com.torvobex.parent.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.torvobex.parent.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TarckSingleVehicleCallNew extends RequestManager {
	JsonParsingURL jsonParsingURL = new JsonParsingURL();

	/**
	 * Fills the inherited callback, context and request object, then keeps the four strings used
	 * when onPreExecute builds the body.
	 */
	public TarckSingleVehicleCallNew(Context context, Object requestObject,
			CallBack requestCallback,String custtomer_id,String api_key_string,String name_string,String admission_string) {
		this.requestCallback = requestCallback;
		this.context = context;
		this.requestObject = requestObject;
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

	@Override
	protected void onPreExecute() {
		Log.v("preexecute in tracksingle:", "entered");

		RequestObject requestObject = (RequestObject) this.requestObject;

		 // Generate post data 

		try {
			// flag is always 1, and language is the default locale's language code, such as "en".
			requestJsonObject.put("customer_id", custtomer_id);
			requestJsonObject.put("api_key",api_key_string);
			requestJsonObject.put("admission_num",admission_string);
			requestJsonObject.put("flag",1);
			
			String lang =Locale.getDefault().getLanguage();
		
			requestJsonObject.put("language",lang);
			
		} catch (JSONException e) {
			// A JSONException is only printed; keys put before it stay in the request.
			e.printStackTrace();
		}
	 

	}

	@Override
	protected void onPostExecute(Void result) {
		// With no parsed response, responseObject keeps its earlier value and the callback still
		// fires.
		if (responseJsonObject != null) {
			ArrayList<VehicleLocationMarker> locationMarkers = new ArrayList<VehicleLocationMarker>();
 
			// Prepare object with all the data to plot on map

			try {
				serverclient(); 

				ResponseObject schoolLocationObject = new ResponseObject();
				JSONObject schoolJson = new JSONObject();
				// Only the first school entry is used; an empty array throws and skips all marker
				// building.
				schoolJson = responseJsonObject.getJSONArray("school")
						.getJSONObject(0);
				schoolLocationObject.destination = schoolJson
						.getString("destination");
				schoolLocationObject.dest_lat = schoolJson
						.getDouble("dest_lat");
				schoolLocationObject.dest_long = schoolJson
						.getDouble("dest_long");
				JSONObject listObject = responseJsonObject
						.getJSONObject("list");
				ResponseObject vehicleLocationObject = new ResponseObject();
				vehicleLocationObject.first_name = listObject
						.getString("student_name");

				// Without loc_current_time, time, place and address stay empty and the vehicle
				// marker uses fixed fallback coordinates.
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

				// The vehicle marker comes first. The destination marker follows, with its snippet
				// built from the localized destination text, " :" and the school's destination
				// name.
				locationMarkers
						.add(new VehicleLocationMarker(new LatLng(
								vehicleLocationObject.latitude,
								vehicleLocationObject.longitude),
								vehicleLocationObject.vehicle_number, // Snippet
								vehicleLocationObject.first_name, // title
								vehicleLocationObject.currentTime, // time of
								                        // last tracking
								""+vehicleLocationObject.driverId,
								"",
								new LatLng(schoolLocationObject.dest_lat,
										schoolLocationObject.dest_long), 
										schoolLocationObject.destination, // cDestinationLocation
								vehicleLocationObject.place, // currentAddress
								"", // metersManDistnace
								"", // metersDistance
								BitmapDescriptorFactory
										.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

				// Dest Marker
				locationMarkers.add(new VehicleLocationMarker(new LatLng(
						schoolLocationObject.dest_lat,
						schoolLocationObject.dest_long), 
						context.getString(R.string.destination)+" :"+schoolLocationObject.destination, // Snippet
						"", // title
						"", // time
						
						"","",null,"","","",
						"", BitmapDescriptorFactory			
						.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

				// Other points markers
				ResponseObject routePointsObject = new ResponseObject();
				JSONArray routePointsdata = new JSONArray();
				routePointsdata = responseJsonObject
						.getJSONArray("route_points");
				// Adds one pickup marker per route point in response order; routePointsObject is
				// reused, so each marker takes its values when it is built.
				for (int i = 0; i < routePointsdata.length(); i++) {
					JSONObject jsonObject = new JSONObject();

					

					jsonObject = routePointsdata.getJSONObject(i);
					Double lat = jsonObject
							.getDouble("pickup_point_latitude");
					Double lng = jsonObject
							.getDouble("pickup_point_longitude");
					// pickup_point is required here; a point without it throws, ending parsing
					// with only the earlier markers kept.
					String pickup_point = jsonObject.getString("pickup_point");
					String pickup_point_id = jsonObject.getString("pickup_point_id");
					routePointsObject.latitude = lat;
					routePointsObject.longitude = lng;
					routePointsObject.pickup_point = pickup_point;
					routePointsObject.point_id = pickup_point_id;
					
						locationMarkers.add(new VehicleLocationMarker(new LatLng(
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
								"",BitmapDescriptorFactory				
										.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
			
					

				}

				// source_point is required and is read after all route markers are added.
				JSONObject source_point = responseJsonObject.getJSONObject("source_point");
				Status_Class.point_name=source_point.getString("pickup_point");
				Status_Class.point_lat=	source_point.getString("pickup_point_latitude");
				Status_Class.point_lon=	source_point.getString("pickup_point_longitude");
				
				// Req_point is rewritten every time: coordinates with status true when
				// requested_point exists, otherwise empty strings with status false.
				if(responseJsonObject.has("requested_point"))
				{
					JSONObject requested_point = responseJsonObject.getJSONObject("requested_point");
					SharedPreferences	preferences =context.getSharedPreferences("Req_point", context.MODE_PRIVATE);
					SharedPreferences.Editor editor=preferences.edit();
					editor.putString("pickup_point_latitude",requested_point.getString("pickup_point_latitude"));
					editor.putString("pickup_point_longitude", requested_point.getString("pickup_point_longitude"));
					editor.putBoolean("status", true);
					editor.commit();
				}
				else
				{
					SharedPreferences	preferences =context.getSharedPreferences("Req_point", context.MODE_PRIVATE);
					SharedPreferences.Editor editor=preferences.edit();
					editor.putString("pickup_point_latitude","");
					editor.putString("pickup_point_longitude", "");
					editor.putBoolean("status", false);
					editor.commit();	
				}
			} catch (JSONException e) {
				// After a JSONException the markers built so far are still returned.
				Log.e("ERROR", context.getString(R.string.InvalideResponse)+" "+e.getMessage());

			}

			responseObject = locationMarkers;
		}

		// Runs on every path, including a null response.
		requestCallback.requestCompleted(responseObject);

	}

	private void serverclient() {
		
	}
}
