/*
 * Sends a profile picture update for one user and passes the raw reply on. onPreExecute shows a
 * non-cancelable progress dialog and copies the customer id, image, api key and user id from the
 * RequestObject into the inherited request body. onPostExecute dismisses the dialog and passes
 * responseJsonObject, which may be null, straight to the callback.
 */
package com.torvobex.parent.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.torvobex.parent.R;

import org.json.JSONException;

public class updateprofileimagecall extends RequestManager{

    JsonParsingURL jsonParsingURL = new JsonParsingURL();
    ProgressDialog progressDialog;

    public updateprofileimagecall (Context context, Object requestObject, CallBack requestCallback){
        this.requestCallback = requestCallback;
        this.context = context;
        this.requestObject = requestObject;
        URL = jsonParsingURL.profile_image_updateURI;

    }


    @Override
    protected void onPreExecute() {

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.Processing));
        progressDialog.setCancelable(false);
        // requestObject must be a RequestObject; the cast comes after the dialog is already
        // showing.
        progressDialog.show();  RequestObject requestObject1 = (RequestObject) requestObject;

        try {

            requestJsonObject.put("customer_id", requestObject1.custId);
            requestJsonObject.put("user_profile_pic", requestObject1.image);
            requestJsonObject.put("api_key", requestObject1.api_key);
            requestJsonObject.put("user_id", requestObject1.user_id);
            Log.e("device health call inpt=", "" + requestObject1);


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onPostExecute(Void result) {
        // Dismiss errors are printed and ignored, so the callback is always reached.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestCallback.requestCompleted(responseJsonObject);
    }


}
