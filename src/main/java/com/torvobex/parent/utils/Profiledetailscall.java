/*
 * Sends a profile-view request built from a RequestObject and hands the parsed result to the
 * caller. The constructor stores the callback, context and request object, and points URL at the
 * profile endpoint. The pre-hook shows a blocking progress dialog and fills requestJsonObject from
 * the RequestObject. The post-hook closes that dialog, parses responseJsonObject through
 * Parser.parseProfileview, and then calls requestCallback. The dialog field is created in the
 * pre-hook, so the pre-hook must run before the post-hook.
 */
package com.torvobex.parent.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.torvobex.parent.R;

import org.json.JSONException;

public class Profiledetailscall extends RequestManager {

    ProgressDialog progressDialog;
    JsonParsingURL jsonParsingURL = new JsonParsingURL();

    public Profiledetailscall(final Context context, Object requestObject, CallBack requestCallback) {
        this.requestCallback = requestCallback;
        this.context = context;
        this.requestObject = requestObject;
        this.URL = jsonParsingURL.profile_viewURI;


    }

    protected void onPreExecute() {


        progressDialog = new ProgressDialog(context);


        progressDialog.setMessage(context.getResources().getString(R.string.Processing));
        // The dialog cannot be dismissed by the user, so it stays on screen until onPostExecute
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // requestObject must be a RequestObject, or this cast throws ClassCastException.
        RequestObject requestObjects = (RequestObject)this.requestObject;

        //You can set data to your request Json object as follows


        try {
            // The JSON key "customer_id" is filled from the custId field, not from the customer_id
            // field.
            requestJsonObject.put("customer_id", requestObjects.custId);
            requestJsonObject.put("api_key", requestObjects.api_key);
            requestJsonObject.put("user_id", requestObjects.user_id);

            Log.e("device health call inpt=",""+requestObjects);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    protected void onPostExecute(Void result) {
        try {
            // Any exception from dismiss is only printed, so parsing and the callback below still
            // run.
            progressDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (responseJsonObject != null) {
            try {
                //Once you got the response, you can parse it and set it to the response object
                responseObject = Parser.parseProfileview(responseJsonObject, context);

            } catch (JSONException e) {
                try {
                    // The server's "message" text becomes the toast. If that key is missing, the
                    // toast shows whatever TOAST_MESSAGE last held.
                    KeyConst.TOAST_MESSAGE = responseJsonObject.getString("message");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(context, KeyConst.TOAST_MESSAGE, Toast.LENGTH_LONG).show();
                Log.e("ERROR", context.getString(R.string.InvalideResponse) + " " + e.getMessage());
            }

        }

        //On completing this method execution, control will return to the Async listener you attached for this async task
        requestCallback.requestCompleted(responseObject);
    }
}
