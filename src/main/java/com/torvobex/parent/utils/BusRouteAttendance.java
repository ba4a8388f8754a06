/*
 * Requests the route points of the student with the given admission number and returns the pickup
 * points to a callback as map markers. The constructor stores the callback, the context, the
 * credentials and the route endpoint. onPreExecute writes the request values into the inherited
 * requestJsonObject. onPostExecute reads the inherited responseJsonObject and hands a list to
 * requestCallback. BusRouteAttendanceDrop follows the same flow against the same endpoint and
 * differs only in the trip type it keeps.
 */
package com.torvobex.parent.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusRouteAttendance extends RequestManager {

    JsonParsingURL jsonParsingURL = new JsonParsingURL();

    /*instantiate shared preferences*/
    SharedPreferences preferences;

    /*instantiate shared preferences editor*/
    SharedPreferences.Editor editor;

    ProgressDialog progressDialog;
    JSONArray data = null;

    String color = null;
    public Double pickup_punchin_latitude, pickup_punchin_longitude,
            pickup_punchout_latitude, pickup_punchout_longitude, drop_punchin_latitude, drop_punchin_longitude,
            drop_punchout_latitude, drop_punchout_longitude;
    String pickup_punchin_time, pickup_punch_in_location,
            pickup_punchout_time, pickup_punch_out_location,
            drop_punchin_time, drop_punch_in_location,
            drop_punchout_time, drop_punch_out_location;

    /**
     * The two patterns write the same clock time in 24-hour and 12-hour form, for example 14:05:00
     * and 02:05:00 PM.
     */
    final SimpleDateFormat _24HourSDF = new SimpleDateFormat("H:mm:ss");
    SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm:ss a");
    String pickup_punchin_time_convert, pickup_punchout_time_convert,
            drop_punchin_time_convert, drop_punchout_time_convert;
    String custtomer_id,api_key_string,student_id,admissionNumber;

    public BusRouteAttendance(Context c, Object requestOjb, CallBack requestCallback,String customerId,
                              String apiKeyString,String studentId,String admissionNumberString) {
        this.requestCallback = requestCallback;
        context = c;
        this.requestObject = requestOjb;
        // The endpoint is taken from a JsonParsingURL instance, so the request target is fixed
        // once the object is built.
        URL = jsonParsingURL.routeBasedStudent;
        Log.v("busroute_attendance:",URL);
        this.custtomer_id=customerId;
        this.api_key_string=apiKeyString;
        this.student_id=studentId;
        this.admissionNumber=admissionNumberString;
    }

    @Override
    protected void onPreExecute() {
        Log.v("preexecute in tracksingle:", "entered");
        RequestObject requestObject = (RequestObject) this.requestObject;
        try {
            // A null id or key is left out of the request body, because org.json put removes a
            // name whose value is null.
            requestJsonObject.put("customer_id", this.custtomer_id);
            requestJsonObject.put("api_key", this.api_key_string);
            requestJsonObject.put("admission_num", this.admissionNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPostExecute(Void result) {
        ArrayList<VehicleLocationMarker> path = new ArrayList<>();
        if (responseJsonObject != null) {

            try {
                // Logging the message is best effort: a missing message key is caught and parsing
                // carries on.
                Log.v("msg",responseJsonObject.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            /*get shared preferences reference*/
            preferences = PreferenceManager.getDefaultSharedPreferences(context);

            editor = preferences.edit();
            // This starts as false, so a missing or non-boolean result key takes the same path as
            // a false result.
            boolean result_succes = false;
            try {
                result_succes = responseJsonObject.getBoolean("result");

                Log.v("result:",result_succes+"");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Route points are read only on this false branch, so a true result leaves the path
            // empty.
            if (!result_succes) {
                Log.v("result_response:","entered");
                // This local object hides the inherited responseObject and only holds the current
                // point's values, reused for each entry.
                ResponseObject responseObject = new ResponseObject();
                try {
                    JSONArray requestedPoints = responseJsonObject.getJSONArray("requested_points");

                    for (int i = 0; i < requestedPoints.length(); i++) {
                        JSONObject requestedobject = requestedPoints.getJSONObject(i);

                        responseObject.trip_type = requestedobject.getString("routing_triptype");
                        responseObject.latitude = requestedobject.getDouble("routing_latitude");
                        responseObject.longitude = requestedobject.getDouble("routing_longitude");

                        // Only entries whose trip type is exactly pickup become red markers, added
                        // in array order; other types are skipped.
                        if (responseObject.trip_type.equals("pickup")) {
                            path.add(new VehicleLocationMarker(new LatLng(responseObject.latitude, responseObject.longitude), "", "",
                                    responseObject.trip_type, "", "", null, "", "", "", "", BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

                        }
                    }


                } catch (JSONException e) {
                    // A malformed entry ends the loop, but markers already added stay in path.
                    e.printStackTrace();
                }

            }
            // This sets the inherited field, not the local one, so any non-null response ends with
            // the list, which may be empty.
            responseObject = path;
        }
        // With no response, the callback gets whatever the inherited responseObject already held.
        requestCallback.requestCompleted(responseObject);
    }
}
