/*
 * Fetches one student's bus attendance for a given date and turns the reply into a list of map
 * markers. The constructor stores the identifiers and sets the daily-location URL. onPreExecute
 * writes those identifiers into the inherited request body. onPostExecute reads
 * responseJsonObject, builds VehicleLocationMarker objects and hands them to the callback through
 * responseObject. The list runs school first, then pickup point, then drop point, then up to four
 * punch markers per attendance entry. Along the way it stores the two geofence strings and the
 * student id in the default SharedPreferences.
 */
package com.torvobex.parent.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.torvobex.parent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackBusAttendance extends RequestManager {

    /**
     * Source of the endpoint address; only its trackDailyLocation field is read here.
     */
    JsonParsingURL jsonParsingURL = new JsonParsingURL();
    /**
     * Request parameters kept from the constructor until onPreExecute copies them into the body;
     * student_date is sent under the key date.
     */
    String custtomer_id, api_key_string, student_id, student_date;
    /**
     * Holds the attendance array of the most recently parsed response and is reassigned on every
     * onPostExecute.
     */
    JSONArray data = null;
    String color = null;
    public Double pickup_punchin_latitude;
    public Double pickup_punchin_longitude;
    public Double pickup_punchout_latitude;
    public Double pickup_punchout_longitude;
    public Double drop_punchin_latitude;
    public Double drop_punchin_longitude;
    public Double drop_punchout_latitude;
    public Double drop_punchout_longitude;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String pickup_punchin_time;
    String pickup_punch_in_location;
    String pickup_punchout_time;
    String pickup_punch_out_location;
    String drop_punchin_time;
    String drop_punch_in_location;
    String drop_punchout_time;
    String drop_punch_out_location;
    /**
     * 12-hour renderings of the four punch times. They are fields rather than locals, so a failed
     * parse leaves the previous value in place: null before the first success, or the time
     * converted for an earlier attendance entry.
     */
    String pickup_punchin_time_convert;
    String pickup_punchout_time_convert;
    String drop_punchin_time_convert;
    String drop_punchout_time_convert;
    /**
     * Parses the server's 24-hour times so they can be reformatted, e.g. 14:05:30 becomes 02:05:30
     * PM; the AM/PM text comes from the device's default locale.
     */
    final SimpleDateFormat _24HourSDF = new SimpleDateFormat("H:mm:ss");
    SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm:ss a");
    ProgressDialog progressDialog;



    /**
     * Stores the callback, context and request object in the inherited fields and fixes URL before
     * any request runs; the four strings are only read later by onPreExecute.
     */
    public TrackBusAttendance(Context context, Object requestObject, CallBack requestCallback, String customer_id, String api_key, String student_id, String student_date) {
        this.requestCallback = requestCallback;
        this.context = context;
        this.requestObject = requestObject;
        URL = jsonParsingURL.trackDailyLocation;
        Log.v("track_running:", URL);
        this.custtomer_id = customer_id;
        this.api_key_string = api_key;
        this.student_id = student_id;
        this.student_date = student_date;
    }

    @Override
    protected void onPreExecute() {
        Log.v("preexecute in tracksingle:", "entered");
        // The cast result is not used further, but a non-null requestObject of another type still
        // throws ClassCastException here.
        RequestObject requestObject1 = (RequestObject) requestObject;
        // org.json's put drops a key when given a null value, so a null identifier is left out of
        // the body rather than sent as null.
        try {
            requestJsonObject.put("customer_id", custtomer_id);
            requestJsonObject.put("api_key", api_key_string);
            requestJsonObject.put("student_id", student_id);
            requestJsonObject.put("date", student_date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        // A null response skips parsing entirely, and the callback then receives responseObject
        // unchanged instead of a marker list.
        if (responseJsonObject != null) {
            List<VehicleLocationMarker> dataList = new ArrayList<>();
            try {
                try {
                    // The message is only logged; its own try keeps a missing message key from
                    // blocking the rest.
                    Log.v("msg", responseJsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stays false when result is missing or not boolean, so such a reply yields an
                // empty marker list.
                boolean result_response = false;
                preferences = PreferenceManager.getDefaultSharedPreferences(context);
                editor = preferences.edit();
                try {
                    result_response = responseJsonObject.getBoolean("result");
                    Log.v("result:", String.valueOf(result_response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result_response) {
                    Log.v("result_response:", "entered");

                    // A missing school object throws to the outer catch, and the callback then
                    // receives the list as built so far, which is still empty.
                    JSONObject school_response = responseJsonObject.getJSONObject("school");
                    ResponseObject dayPoints = new ResponseObject();
                    // If any of these five reads fails, the remaining reads and the preference
                    // writes are skipped, but the school marker below is still built from whatever
                    // dayPoints then holds.
                    try {
                        dayPoints.school_latitude = school_response.getDouble("school_latitude");
                        dayPoints.school_longitude = school_response.getDouble("school_longitude");
                        dayPoints.school_name = school_response.getString("school_name");
                        dayPoints.customer_school_geofence = school_response.getString("customer_school_geofence");
                        dayPoints.customer_pickup_geofence = school_response.getString("customer_pickup_geofence");
                        preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = preferences.edit();
                        // commit writes synchronously, so the geofence strings and the requested
                        // student id are stored before the markers are delivered.
                        editor.putString("customer_school_geofence", dayPoints.customer_school_geofence);
                        editor.putString("customer_pickup_geofence", dayPoints.customer_pickup_geofence);
                        editor.putString("studentid", student_id);
                        editor.commit();
                        Log.v("lat:", String.valueOf(dayPoints.school_latitude));
                        Log.v("schoolname:", dayPoints.school_name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    double schoolLatitude=dayPoints.school_latitude;
                    double schoolLongitude=dayPoints.school_longitude;
                    // The school label goes into the school_name slot of the marker. The marker is
                    // red and gets empty time and location text.
                    LatLng schoolLatLng=new LatLng(schoolLatitude,schoolLongitude);
                    String School_name=context.getString(R.string.destination) + " : " + dayPoints.school_name;
                    BitmapDescriptor school_color= BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
                    VehicleLocationMarker schoolMarker = new VehicleLocationMarker(schoolLatLng,"","" ,
                            "", "", "", null,  School_name, "", "","",
                            school_color);
                    dataList.add(schoolMarker);

                    // The pickup-point and drop-point blocks each have their own try, so a missing
                    // or malformed one drops only its own marker.
                    try {
                        JSONObject pickup_point_response = responseJsonObject.getJSONObject("pickup_point");
                        dayPoints.pickup_point_latitude = pickup_point_response.getDouble("pickup_point_latitude");
                        dayPoints.pickup_point_longitude = pickup_point_response.getDouble("pickup_point_longitude");
                        dayPoints.pickup_point_name = pickup_point_response.getString("pickup_point_name");
                        double latitude = dayPoints.pickup_point_latitude;
                        double longitude = dayPoints.pickup_point_longitude;
                        LatLng latLng=new LatLng(latitude, longitude);
                        // The label is passed in the pickup_point_name slot, which every
                        // non-school marker here uses for its location text.
                        String Location_Name=context.getString(R.string.pick_up_point) + " : " + dayPoints.pickup_point_name;
                        BitmapDescriptor pickup_point_color= BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
                                VehicleLocationMarker vehicleLocationMarker = new VehicleLocationMarker(latLng,"",""
                                ,"", "", "", null,  "","", "",Location_Name,
                                pickup_point_color);
                        dataList.add(vehicleLocationMarker);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The drop point is read with the same pickup_point_* key names as the
                        // pickup point, and it also gets a green marker.
                        JSONObject drop_point_response = responseJsonObject.getJSONObject("drop_point");
                        dayPoints.drop_latitude = drop_point_response.getDouble("pickup_point_latitude");
                        dayPoints.drop_longitude = drop_point_response.getDouble("pickup_point_longitude");
                        dayPoints.drop_name = drop_point_response.getString("pickup_point_name");

                        double latitude = dayPoints.drop_latitude;
                        double longitude = dayPoints.drop_longitude;
                        LatLng latLng=new LatLng(latitude, longitude);
                        String drop_location=context.getString(R.string.drop_point) + " : " + dayPoints.drop_name;
                        BitmapDescriptor drop_point_color= BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
                        VehicleLocationMarker vehicleLocationMarker = new VehicleLocationMarker(latLng,"",""
                                ,"", "", "", null,  "","", "",drop_location,
                                drop_point_color);
                        dataList.add(vehicleLocationMarker);
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                    // The response is serialized and parsed again into rootObject; the attendance
                    // lookup behaves as it would on responseJsonObject itself. A missing
                    // attendance array throws to the outer catch, which keeps the markers already
                    // added.
                    String mResponse = responseJsonObject.toString();
                    JSONObject rootObject = new JSONObject(mResponse);
                    data = rootObject.getJSONArray("attendance");
                    Log.v("data:", String.valueOf(data));
                    // Each entry can add up to four markers, in the order pickup boarding, pickup
                    // unboarding, drop boarding, drop unboarding. Each has its own try, so one
                    // missing field or section skips only that marker.
                    for (int i = 0; i < data.length(); ++i) {
                        JSONObject c = data.getJSONObject(i);
                        Log.v("c:", String.valueOf(c));

                        // dayPoints is reused for every entry, so after the loop its punch fields
                        // hold the last successfully read values.
                        try {

                            JSONObject pickup = c.getJSONObject("pickup");

                            dayPoints.pickup_punchin_latitude = pickup.getDouble("punch_in_latitude");
                            Log.v("pickup_punchin_latitude", String.valueOf(dayPoints.pickup_punchin_latitude));

                            dayPoints.pickup_punchin_longitude = pickup.getDouble("punch_in_longitude");
                            Log.v("pickup_punchin_long", String.valueOf(dayPoints.pickup_punchin_longitude));

                            dayPoints.pickup_punch_in_location = pickup.getString("punch_in_location");

                            dayPoints.pickup_punchin_time = pickup.getString("punch_in_time");
                            try {
                                // Example: a punch_in_time of 07:45:10 parses to 7:45:10 and is
                                // formatted as 07:45:10 AM in an English locale.
                                Date date_pickup_punchintime = _24HourSDF.parse(dayPoints.pickup_punchin_time);
                                Log.v("date_pickup_punchintime", String.valueOf(date_pickup_punchintime));
                                pickup_punchin_time_convert = _12HourSDF.format(date_pickup_punchintime);
                                Log.v("pickupconvert", pickup_punchin_time_convert);
                            } catch (final ParseException e) {
                                e.printStackTrace();


                            }

                            double latitude = dayPoints.pickup_punchin_latitude;
                            double longitude = dayPoints.pickup_punchin_longitude;
                            LatLng latLng=new LatLng(latitude, longitude);

                            // The title goes into the marker's time slot and the snippet into its
                            // pickup_point_name slot, the same layout all four punch markers use.
                            String titles=context.getString(R.string.board_time) + " :  " + pickup_punchin_time_convert;
                            String snippets=context.getString(R.string.pickup_board_location) + " : " + dayPoints.pickup_punch_in_location;
                            // Pickup boarding is red, the same hue as the school marker; pickup
                            // unboarding is rose, drop boarding blue and drop unboarding violet.
                            BitmapDescriptor punch_color= BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
                            VehicleLocationMarker vehicleLocationMarker = new VehicleLocationMarker(latLng,"" ,"",
                                     titles, "", "", null,  "", "", "",snippets,
                                    punch_color);
                            dataList.add(vehicleLocationMarker);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {

                            // The pickup object is looked up again, so a failure in the boarding
                            // block does not prevent the unboarding marker.
                            JSONObject pickup = c.getJSONObject("pickup");

                            dayPoints.pickup_punchout_latitude = pickup.getDouble("punch_out_latitude");
                            dayPoints.pickup_punchout_longitude = pickup.getDouble("punch_out_longitude");
                            dayPoints.pickup_punchout_location = pickup.getString("punch_out_location");
                            dayPoints.pickup_punchout_time = pickup.getString("punch_out_time");
                            try {
                                Date date_pickup_punchout = _24HourSDF.parse(dayPoints.pickup_punchout_time);
                                pickup_punchout_time_convert = _12HourSDF.format(date_pickup_punchout);
                            } catch (final ParseException e) {
                                e.printStackTrace();
                            }

                            double latitude = dayPoints.pickup_punchout_latitude;
                            double longitude = dayPoints.pickup_punchout_longitude;
                            LatLng latLng=new LatLng(latitude, longitude);
                            String drop_time=context.getString(R.string.unboard_time) + " :  " + pickup_punchout_time_convert;
                            String drop_location=context.getString(R.string.pickup_unboard_location) + " : " + dayPoints.pickup_punchout_location;

                            BitmapDescriptor punch_color= BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE);
                            VehicleLocationMarker vehicleLocationMarker = new VehicleLocationMarker(latLng,"" ,"",
                                    drop_time, "", "", null,  "", "", "",drop_location,
                                    punch_color);
                            dataList.add(vehicleLocationMarker);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {

                            JSONObject drop = c.getJSONObject("drop");

                            dayPoints.drop_punchin_latitude = drop.getDouble("punch_in_latitude");
                            dayPoints.drop_punchin_longitude = drop.getDouble("punch_in_longitude");
                            dayPoints.drop_punch_in_location = drop.getString("punch_in_location");
                            dayPoints.drop_punchin_time = drop.getString("punch_in_time");
                            Log.v("drop_latitude", String.valueOf(drop_punchin_latitude));
                            try {
                                Date date_pickup_punchintime = _24HourSDF.parse(dayPoints.drop_punchin_time);
                                Log.v("date_pickup_punchintime", String.valueOf(date_pickup_punchintime));
                                drop_punchin_time_convert = _12HourSDF.format(date_pickup_punchintime);
                                Log.v("dropconvert", drop_punchin_time_convert);
                            } catch (final ParseException e) {
                                e.printStackTrace();

                            }

                            double latitude = dayPoints.drop_punchin_latitude;
                            double longitude = dayPoints.drop_punchin_longitude;
                            LatLng latLng=new LatLng(latitude, longitude);
                            String drop_time=context.getString(R.string.board_time) + " : " + drop_punchin_time_convert;
                            String drop_location=context.getString(R.string.drop_board_location) + " : " + dayPoints.drop_punch_in_location;

                            BitmapDescriptor punch_color= BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
                            VehicleLocationMarker vehicleLocationMarker = new VehicleLocationMarker(latLng,"" ,"",
                                    drop_time, "", "", null,  "", "", "",drop_location,
                                    punch_color);
                            dataList.add(vehicleLocationMarker);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONObject drop = c.getJSONObject("drop");

                            dayPoints.drop_punchout_latitude = drop.getDouble("punch_out_latitude");
                            dayPoints.drop_punchout_longitude = drop.getDouble("punch_out_longitude");
                            dayPoints.drop_punchout_location = drop.getString("punch_out_location");
                            dayPoints.drop_punchout_time = drop.getString("punch_out_time");

                            try {
                                Date date_pickup_punchout = _24HourSDF.parse(dayPoints.drop_punchout_time);
                                drop_punchout_time_convert = _12HourSDF.format(date_pickup_punchout);
                            } catch (final ParseException e) {
                                e.printStackTrace();
                            }

                            double latitude = dayPoints.drop_punchout_latitude;
                            double longitude = dayPoints.drop_punchout_longitude;
                            LatLng latLng=new LatLng(latitude, longitude);
                            String drop_time=context.getString(R.string.unboard_time) + " : " + drop_punchout_time_convert;
                            String drop_location=context.getString(R.string.drop_unboard_location) + " : " + dayPoints.drop_punchout_location;

                            BitmapDescriptor punch_color= BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET);
                            VehicleLocationMarker vehicleLocationMarker = new VehicleLocationMarker(latLng,"" ,"",
                                    drop_time, "", "", null,  "", "", "",drop_location,
                                    punch_color);
                            dataList.add(vehicleLocationMarker);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                }
            } catch (JSONException e) {
                // Any JSONException not caught by an inner try lands here; it is only logged, and
                // the markers added before it are still delivered.
                Log.e("ERROR", context.getString(R.string.InvalideResponse) + " " + e.getMessage());
            }
            // Assigned even after such an error, so the callback can receive a partial or empty
            // list; when result is false the list is empty.
            responseObject = dataList;
        }
        // Called in every case, including a null response, so the receiver has to cope with
        // responseObject not being a marker list.
        requestCallback.requestCompleted(responseObject);
    }
}
