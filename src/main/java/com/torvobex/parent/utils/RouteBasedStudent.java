/*
 * Fetches a student's route and turns it into a list of VehicleLocationMarker objects for a map.
 * The constructor stores the customer id, key and admission number, and onPreExecute writes these
 * into requestJsonObject. onPostExecute reads the first "school" entry, the "pickup" object, and
 * the optional "trip_start", "pickup_route_points" and "trip_end" sections. Markers are added in
 * that order: bus, school, trip start, each pickup point, then trip end. As side effects, it
 * writes geofences, the requested pickup point, driver details and the route name to
 * SharedPreferences. Route and pickup-point values go into Status_Class static fields, which other
 * code shares.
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteBasedStudent extends RequestManager {
    ProgressDialog progressDialog;
    /**
     * Replaced with a new object each time the pickup section is read. The inner catch checks its
     * position to decide whether an error is fatal.
     */
    ResponseObject bus;
    /**
     * Set at the start of onPostExecute so that both the route_name write and the outer catch can
     * use the same default-preferences editor.
     */
    SharedPreferences.Editor editor;
    boolean count = false;
    JsonParsingURL jsonParsingURL = new JsonParsingURL();
     String custtomer_id;
     String api_key_string;
     String admission_string;

    public RouteBasedStudent(final Context context, Object requestObject, CallBack requestCallback,
                             String custtomer_id, String api_key_string, String admission_string) {
        this.requestCallback = requestCallback;
        this.context = context;
        this.requestObject = requestObject;

        // The endpoint comes from JsonParsingURL. The request body is built from the three strings
        // passed to this constructor.
        URL = jsonParsingURL.routeBasedStudent;
        Log.v("track_routebasedstudent:", URL);
        this.custtomer_id=custtomer_id;
        this.api_key_string=api_key_string;
        this.admission_string=admission_string;
        Log.v("adno in routebasedstud:",admission_string);
    }

    protected void onPreExecute() {
        Log.v("preexecute in routebasestud:", "entered");

        RequestObject requestObject = (RequestObject) this.requestObject;

        //You can set data to your request Json object as follows
        try {
            // The request body uses the constructor arguments, not the fields of the
            // RequestObject.
            requestJsonObject.put("customer_id", custtomer_id);
            requestJsonObject.put("api_key", api_key_string);
            requestJsonObject.put("admission_num", admission_string);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    protected void onPostExecute(Void result) {

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preference.edit();


        int layout_value = preference.getInt("layout_value", 0);
        Log.v("layout_value", String.valueOf(layout_value));

        // With no response, responseObject is left unchanged and the callback still runs.
        if (responseJsonObject != null) {

            ArrayList<Object> markers = new ArrayList<>();

            try {
                ResponseObject school = new ResponseObject();
                JSONObject schoolJson = new JSONObject();
                // Only the first school entry is used. An empty or missing "school" array throws,
                // which jumps to the outer catch before any marker is added.
                schoolJson = responseJsonObject.getJSONArray("school").getJSONObject(0);

                school.destination = schoolJson.getString("destination");
                Log.v("destimation school:", school.destination);
                school.dest_lat = schoolJson.getDouble("dest_lat");
                school.dest_long = schoolJson.getDouble("dest_long");
                school.customer_school_geofence = schoolJson.getString("customer_school_geofence");
                school.customer_pickup_geofence = schoolJson.getString("customer_pickup_geofence");
                SharedPreferences preferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("customer_school_geofence", school.customer_school_geofence);
                editor.putString("customer_pickup_geofence", school.customer_pickup_geofence);
                // commit writes synchronously, so the geofences are stored before the markers are
                // built.
                editor.commit();

                try {

                    JSONObject pickupJson = responseJsonObject.getJSONObject("pickup");
                    bus = new ResponseObject();
                    bus.driverName = pickupJson.getString("driver_name");
                    bus.driverContact = pickupJson.getString("driver_mobile");

                    SharedPreferences preferences1 =
                            PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor1 = preferences1.edit();
                    // A requested pickup point overrides the stored coordinates. Without one, the
                    // string "0" is stored for both, so readers of these keys always find a value.
                    if (pickupJson.has("requested_points")) {


                        JSONObject requested_points = pickupJson.getJSONObject("requested_points");

                        String requested_pickup_point_latitude = requested_points.getString("pickup_point_latitude");
                        String requested_pickup_point_longitude = requested_points.getString("pickup_point_longitude");

                        editor1.putString("pickup_point_latitude", requested_pickup_point_latitude);
                        editor1.putString("pickup_point_longitude", requested_pickup_point_longitude);
                        editor1.commit();

                    } else {

                        editor1.putString("pickup_point_latitude", "0");
                        editor1.putString("pickup_point_longitude", "0");
                        editor1.commit();
                    }


                    SharedPreferences pref = this.context.getSharedPreferences("driverinfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor driverInfoEditor = pref.edit();
                    driverInfoEditor.putString("name", bus.driverName);
                    driverInfoEditor.putString("contact", bus.driverContact);
                    // apply saves the driver name and contact in a separate "driverinfo" file
                    // without waiting for the write to finish.
                    driverInfoEditor.apply();

                    if (pickupJson.has("loc_current_time")) {

                        String time = pickupJson.getString("loc_current_time");
                        // The time is trimmed before parsing, so surrounding spaces do not cause a
                        // ParseException. A ParseException leaves currentTime unset and does not
                        // stop the other fields from being read.
                        time = time.trim();
                        try {
                            SimpleDateFormat date = new SimpleDateFormat("HH:mm:ss");
                            Date date1 = date.parse(time);
                            DateFormat hms = new SimpleDateFormat("h:mma");
                            bus.currentTime = hms.format(date1).toUpperCase();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        bus.currentDate = pickupJson.getString("loc_current_date");
                        bus.place = pickupJson.getString("place");
                        bus.latitude = pickupJson.getDouble("latitude");
                        bus.longitude = pickupJson.getDouble("longitude");
                        bus.currentAddress = pickupJson.getString("place");


                    } else {

                        // With no current location, empty strings and fixed fallback coordinates
                        // are used so that the bus marker below can still be built.
                        bus.currentTime = "";
                        bus.place = "";
                        bus.currentDate = "";
                        bus.latitude = 78.1599522;
                        bus.longitude = 78.89652;
                        bus.currentAddress = "";

                    }

                    bus.vehicle_number = pickupJson.getString("vehicle_number");

                    // Status_Class.route_id is static, so later requests overwrite this value for
                    // every reader.
                    Status_Class.route_id = pickupJson.getString("route_id");

                } catch (JSONException e) {
                    // A failure before the bus position was read leaves no bus marker to build: the
                    // response then fails as a whole (outer catch). A later one is only printed.
                    if (bus == null || bus.latitude == null || bus.longitude == null)
                        throw e;
                    e.printStackTrace();
                }

                // The bus marker carries the school coordinates and name as its destination, plus
                // the current place. If vehicle_number failed to read, its title is null.
                markers.add(new VehicleLocationMarker(new LatLng(bus.latitude, bus.longitude), bus.vehicle_number, "", "", "", "", new LatLng(school.dest_lat, school.dest_long), school.destination, bus.place, "", "", BitmapDescriptorFactory.fromResource(R.drawable.bus)));


                // The school marker has no destination coordinates (null) and uses the school
                // icon.
                markers.add(new VehicleLocationMarker(new LatLng(school.dest_lat, school.dest_long), context.getString(R.string.destination) + " :" + school.destination, "", "", "", "", null, "", "", "", "", BitmapDescriptorFactory.fromResource(R.drawable.school_icon)));


                if (responseJsonObject.has("trip_start")) {//Trip start point marker

                    JSONObject tripStart = responseJsonObject.getJSONObject("trip_start");
                    String trip_start_point = tripStart.getString("trip_start_point");
                    Double trip_start_latitude = tripStart.getDouble("trip_start_latitude");
                    Double trip_start_longitude = tripStart.getDouble("trip_start_longitude");
                    String trip_start_time = tripStart.getString("trip_start_time");

                    // The trip start marker is red and titled with the start point name. The start
                    // time is read but not put on the marker.
                    markers.add(new VehicleLocationMarker(new LatLng(trip_start_latitude, trip_start_longitude), "Trip Start Point :" + trip_start_point, "", "", "", "", null, "", "", "", "", BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                }
                // One holder is reused for every route point. This works because each marker
                // copies the values as soon as it is built.
                ResponseObject routePoint = new ResponseObject();
                JSONArray routePoints = new JSONArray();
                Double pickup_point_latitude, pickup_point_longitude;
                String pickup_point, pickup_point_id;
                if (responseJsonObject.has("pickup_route_points")) {

                    routePoints = responseJsonObject.getJSONArray("pickup_route_points");
                    int i = 0;

                    try {
                        // A bad entry stops this loop, but markers for earlier points are kept and
                        // the pickup details below are still read.
                        for (i = 0; i < routePoints.length(); i++) {
                            JSONObject pointJson = new JSONObject();

                            pointJson = routePoints.getJSONObject(i);

                            pickup_point_latitude = pointJson.getDouble("pickup_point_latitude");
                            pickup_point_longitude = pointJson.getDouble("pickup_point_longitude");
                            pickup_point = pointJson.getString("pickup_point");
                            pickup_point_id = pointJson.getString("pickup_point_id");


                            routePoint.latitude = pickup_point_latitude;
                            routePoint.longitude = pickup_point_longitude;
                            routePoint.pickup_point = pickup_point;
                            routePoint.point_id = pickup_point_id;

                            markers.add(new VehicleLocationMarker(new LatLng(routePoint.latitude, routePoint.longitude), context.getString(R.string.pick_up) + " :" + routePoint.pickup_point, "", "", "" + routePoint.point_id, "", null, "", "", "", "", BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // "pickup" must exist at this point, because a missing one already failed in
                    // the bus block above. Its pickup point name and coordinates are copied to
                    // Status_Class only when route points are present.
                    JSONObject pickup = responseJsonObject.getJSONObject("pickup");
                    String point_name = pickup.getString("pickup_point");

                    /**
                     *
                     * pickup lat and long*/
                    String point_lat = pickup.getString("pickup_point_latitude");
                    String point_lon = pickup.getString("pickup_point_longitude");
                    Status_Class.point_name = point_name;
                    Status_Class.point_lat = point_lat;
                    Status_Class.point_lon = point_lon;



                    if (pickup.has("route_name")) {

                        Status_Class.route_name = pickup.getString("route_name");
                        Log.v("route_name:", Status_Class.route_name);
                        // The route name is saved through the editor created at the start of this
                        // method.
                        editor.putString("route_name", Status_Class.route_name);
                        editor.commit();
                    }

                }


                if (responseJsonObject.has("trip_end")) {//Trip end point marker

                    JSONObject tripEnd = responseJsonObject.getJSONObject("trip_end");
                    String trip_end_point = tripEnd.getString("trip_end_point");
                    Double trip_end_latitude = tripEnd.getDouble("trip_end_latitude");
                    Double trip_end_longitude = tripEnd.getDouble("trip_end_longitude");
                    String trip_end_time = tripEnd.getString("trip_end_time");

                    markers.add(new VehicleLocationMarker(new LatLng(trip_end_latitude, trip_end_longitude), "Trip End Point :" + trip_end_point, "", "", "", "", null, "", "", "", "", BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                }

            } catch (JSONException e) {
                // Any JSON failure here clears the saved route name. Passing null to putString
                // removes the key.
                Log.e("ERROR", context.getString(R.string.InvalideResponse) + " " + e.getMessage());
                editor.putString("route_name", null);

                editor.commit();
            }

            // This runs after the catch as well, so a failed parse still hands over the markers
            // built before the error, which may be an empty list.
            responseObject = markers;
        }

        //On completing this method execution, control will return to the Async listener you attached for this async task
        requestCallback.requestCompleted(responseObject);
    }
}
