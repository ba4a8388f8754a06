/*
 * Turns a profile-view JSON response into a list holding one profileModelclass. parseProfileview
 * reads the message and result header and takes the object under list. It copies seventeen string
 * fields from that object into a ResponseObject, then through setters into a new profile. It
 * returns the list typed as Object, so callers must cast it back. Any missing key makes it throw
 * JSONException with no partial result.
 */
package com.torvobex.parent.utils;

import android.content.Context;

import com.torvobex.parent.model.profileModelclass;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Parser {
    public static Object parseProfileview(JSONObject httpResponse, Context context) throws JSONException {

        ArrayList<profileModelclass> singleton = new ArrayList<profileModelclass>();

        // Both header keys must be present, or getString and getBoolean throw. getBoolean also
        // accepts the strings true and false in any letter case.
        String Message=httpResponse.getString("message");
        Boolean message_status=httpResponse.getBoolean("result");

        ResponseObject responseObject = new ResponseObject();

        // The profile must be a single JSON object under list; an array or a missing key there
        // makes getJSONObject throw.
        JSONObject jsonObject = httpResponse.getJSONObject("list");

            // Every one of these keys is required. Calling toString on the String that getString
            // returns gives back that same string.
            responseObject.user_id=jsonObject.getString("user_id").toString();
            responseObject.user_customer_id=jsonObject.getString("user_customer_id").toString();
            responseObject.user_name=jsonObject.getString("user_name").toString();
            responseObject.user_email=jsonObject.getString("user_email").toString();
            responseObject.user_mobile=jsonObject.getString("user_mobile").toString();
            responseObject.user_role=jsonObject.getString("user_role").toString();
            responseObject.user_status=jsonObject.getString("user_status").toString();
            responseObject.user_last_name=jsonObject.getString("user_last_name").toString();

            responseObject.user_dob=jsonObject.getString("user_dob").toString();
            responseObject.user_gender=jsonObject.getString("user_gender").toString();
            responseObject.user_address=jsonObject.getString("user_address").toString();
            responseObject.user_city=jsonObject.getString("user_city").toString();
            responseObject.user_profile_pic=jsonObject.getString("user_profile_pic").toString();
            responseObject.user_internal_no=jsonObject.getString("user_internal_no").toString();
            responseObject.user_joining_date=jsonObject.getString("user_joining_date").toString();
            responseObject.user_nationality=jsonObject.getString("user_nationality").toString();
            responseObject.user_email_verification=jsonObject.getString("user_email_verification").toString();

                // Within this method, ResponseObject serves only as a holding step between the
                // JSON and the model.
                profileModelclass profile = new profileModelclass();
                profile.setUser_id(responseObject.user_id);
                profile.setUser_customer_id(responseObject.user_customer_id);
                profile.setUser_name(responseObject.user_name);
                profile.setUser_email(responseObject.user_email);
                profile.setUser_mobile(responseObject.user_mobile);
                profile.setUser_role(responseObject.user_role);
                profile.setUser_status(responseObject.user_status);
                profile.setUser_last_name(responseObject.user_last_name);

                profile.setUser_dob(responseObject.user_dob);
                profile.setUser_gender(responseObject.user_gender);
                profile.setUser_address(responseObject.user_address);
                profile.setUser_city(responseObject.user_city);
                profile.setUser_profile_pic(responseObject.user_profile_pic);
                profile.setUser_internal_no(responseObject.user_internal_no);
                profile.setUser_joining_date(responseObject.user_joining_date);
                profile.setUser_nationality(responseObject.user_nationality);
                profile.setUser_email_verification(responseObject.user_email_verification);

                singleton.add(profile);

        // When the method returns, the list holds exactly one profile.
        return singleton;

    }
}
