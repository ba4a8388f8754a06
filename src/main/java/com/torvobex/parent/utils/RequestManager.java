package com.torvobex.parent.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Base of the request tasks: a subclass sets URL, fills requestJsonObject in onPreExecute and reads
 * responseJsonObject in onPostExecute. doInBackground posts the JSON and parses the reply; on any
 * failure responseJsonObject stays null.
 */
public class RequestManager extends AsyncTask<Void, Void, Void> {

    /**
     * An AsyncTask can be executed only once, so each request needs a new instance.
     */
    protected Context context;
    protected Object requestObject;
    protected CallBack requestCallback;
    /**
     * Must be set before execute; doInBackground posts to it as given.
     */
    protected String URL;
    protected JSONObject requestJsonObject = new JSONObject();
    protected JSONObject responseJsonObject;
    protected Object responseObject;

    @Override
    protected Void doInBackground(Void... params) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // Only the wait for a connection is limited to 10 s; reading the reply has no limit
            // set here.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
            HttpPost httpPost = new HttpPost(URL);
            // The same JSON goes out as a "json" header and as the request body.
            httpPost.setHeader("json", requestJsonObject.toString());
            StringEntity se = new StringEntity(requestJsonObject.toString());
            se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httpPost.setEntity(se);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int serverResponseCode = httpResponse.getStatusLine().getStatusCode();
            // Only a 200 reply is parsed. Any other status is thrown and caught below, leaving
            // responseJsonObject null.
            if (serverResponseCode == HttpStatus.SC_OK) {
                responseJsonObject = new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
            } else {
                throw new Exception("Internet error " + serverResponseCode);
            }
        } catch (Exception e) {
            // Only the URL and exception are logged; the subclass sees just the null response.
            Log.e("RequestManager", URL + ": " + e);
        }
        // Results pass through the fields, which onPostExecute reads on the main thread after this
        // returns.
        return null;
    }
}
