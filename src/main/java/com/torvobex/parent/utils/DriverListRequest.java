/*
 * Builds a JSON student update from the arguments plus the customer id and API key stored in
 * default shared preferences. It posts the update to the updateDetails URL and parses the reply.
 * The call blocks on the network, and every exception is caught and turned into a null return.
 */
package com.torvobex.parent.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Blocking calls for a child's details; run them off the main thread.
 */
public class DriverListRequest {

    Context context;
    JsonParsingURL jsonParsingURL = new JsonParsingURL();

    public DriverListRequest(Context context) {
        this.context = context;
    }

    /**
     * Sends the child's edited details with the stored session keys. photoFlag "A" comes with a
     * base64 photo; otherwise photo is null and the stored photo stays. Returns the parsed reply,
     * or null on failure.
     */
    public JSONObject webserviceForStudentUpdate(String name, String studentId, String gender, String email,
                                                 String mobile, String place, String nationality, String address,
                                                 String dob, String photoFlag, String photo) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            JSONObject request = new JSONObject();
            // Missing session keys fall back to "0", so the request is still sent without them.
            request.put("customer_id", preferences.getString("customer_id", "0"));
            request.put("api_key", preferences.getString("api_key", "0"));
            request.put("student_id", studentId);
            request.put("student_name", name);
            request.put("student_gender", gender);
            request.put("student_email", email);
            request.put("student_mobile", mobile);
            request.put("student_place", place);
            request.put("student_nationality", nationality);
            request.put("student_address", address);
            request.put("student_dob", dob);
            request.put("photo_flag", photoFlag);
            // When photo is null the picture key is left out entirely, rather than sent with a
            // null value.
            if (photo != null) {
                request.put("student_profilepicture", photo);
            }
            // The device's language code, such as "en" or "ar", is sent with the request.
            request.put("language", Locale.getDefault().getLanguage());

            HttpClient httpClient = new DefaultHttpClient();
            // Only the connection timeout is set, to 10 seconds; no read timeout is set here.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
            HttpPost httpPost = new HttpPost(jsonParsingURL.updateDetails);
            // The same JSON goes out twice, in a "json" header and as the request body.
            httpPost.setHeader("json", request.toString());
            StringEntity se = new StringEntity(request.toString());
            se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httpPost.setEntity(se);
            // The reply body is parsed whatever the HTTP status. A body that is not JSON throws a
            // JSONException, which is caught below and gives null.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            String response = EntityUtils.toString(httpResponse.getEntity());
            // The whole reply is logged at error level.
            Log.e("student update", response);
            return new JSONObject(response);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
