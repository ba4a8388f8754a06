package com.torvobex.parent.utils;

import android.content.Context;

import com.torvobex.parent.model.profileModelclass;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Parser {
    public static Object parseProfileview(JSONObject httpResponse, Context context) throws JSONException {

        ArrayList<profileModelclass> singleton = new ArrayList<profileModelclass>();

        String Message=httpResponse.getString("message");
        Boolean message_status=httpResponse.getBoolean("result");

        ResponseObject responseObject = new ResponseObject();

        JSONObject jsonObject = httpResponse.getJSONObject("list");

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

                profileModelclass profse = new profileModelclass();
                profse.setUser_id(responseObject.user_id);
                profse.setUser_customer_id(responseObject.user_customer_id);
                profse.setUser_name(responseObject.user_name);
                profse.setUser_email(responseObject.user_email);
                profse.setUser_mobile(responseObject.user_mobile);
                profse.setUser_role(responseObject.user_role);
                profse.setUser_status(responseObject.user_status);
                profse.setUser_last_name(responseObject.user_last_name);

                profse.setUser_dob(responseObject.user_dob);
                profse.setUser_gender(responseObject.user_gender);
                profse.setUser_address(responseObject.user_address);
                profse.setUser_city(responseObject.user_city);
                profse.setUser_profile_pic(responseObject.user_profile_pic);
                profse.setUser_internal_no(responseObject.user_internal_no);
                profse.setUser_joining_date(responseObject.user_joining_date);
                profse.setUser_nationality(responseObject.user_nationality);
                profse.setUser_email_verification(responseObject.user_email_verification);

                singleton.add(profse);

        return singleton;

    }
}
