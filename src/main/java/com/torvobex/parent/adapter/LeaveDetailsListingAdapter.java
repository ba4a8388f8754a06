/*
 * Shows one row per leave request with its id, dates, day count, reason, applied date, status,
 * translated type and mode. Each row has a cancel button that is enabled only for pending or
 * approved leaves whose from date is today or later. Pressing it asks for confirmation, checks
 * connectivity with isConnected, then runs a cancel_leave task bound to that row's holder. The
 * task shows the row's progress bar, posts the cancel request on a background thread and, on a
 * true result, rewrites both the row's widgets and the model's status. The shared cancelResponse
 * field is cleared before each request and holds the last server reply.
 */
package com.torvobex.parent.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvobex.parent.R;
import com.torvobex.parent.model.ModelclassLeaveListing;
import com.torvobex.parent.utils.JsonParsingURL;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveDetailsListingAdapter extends ArrayAdapter<ModelclassLeaveListing> {
    /**
     * Used to inflate rows, read strings and preferences, and show dialogs and toasts; the inner
     * task uses it too.
     */
    Context context;
    /**
     * Last raw reply of the cancel request; it is reset to empty before each request, so a call
     * that fails before reading the reply hands an empty string to onPostExecute.
     */
    String cancelResponse = "";
    JsonParsingURL jsonParsingURL = new JsonParsingURL();
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it only refers to
     * that row during the call; the click listener captures its own copy.
     */
    ViewHolder viewHolder = null;


    /**
     * getView inflates leave_listing_row itself, so resourceId only reaches the ArrayAdapter
     * superclass.
     */
    public LeaveDetailsListingAdapter(Context context, int resourceId,
                                      List<ModelclassLeaveListing> items) {
        super(context, resourceId, items);
        this.context = context;
    }


    /**
     * Reuses a recycled row through its tagged holder or inflates a new one, fills every text
     * field from the model, then picks the cancel button state from the status and the from date.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ModelclassLeaveListing rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.leave_listing_row, null);
            viewHolder = new ViewHolder();
            viewHolder.leave_id_tv = (TextView) convertView.findViewById(R.id.id_text);

            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.simpleProgressBar);

            // The bar starts hidden, tinted by a multiply filter, and is brought to front so it
            // overlays the row when a cancel task shows it.
            Drawable customDrawable = context.getResources().getDrawable(R.drawable.custom_progress_bar);

            viewHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.simpleProgressBar);
            viewHolder.progressBar.setProgressDrawable(customDrawable);
            viewHolder.progressBar.getIndeterminateDrawable().setColorFilter(0xFF43B8D5, PorterDuff.Mode.MULTIPLY);
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
            viewHolder.progressBar.bringToFront();

            viewHolder.from_date_tv = (TextView) convertView.findViewById(R.id.from_date);
            viewHolder.to_date_tv = (TextView) convertView.findViewById(R.id.to_date);
            viewHolder.applied_date_tv = (TextView) convertView.findViewById(R.id.apply);
            convertView.setTag(viewHolder);

            viewHolder.no_of_days_tv = (TextView) convertView.findViewById(R.id.no_of);
            viewHolder.reason_tv = (TextView) convertView.findViewById(R.id.reason);
            viewHolder.status_tv = (TextView) convertView.findViewById(R.id.status);
            viewHolder.cancel_Button = (Button) convertView.findViewById(R.id.cancel_Button);
            viewHolder.leave_type_tv = (TextView) convertView.findViewById(R.id.type_tv);
            viewHolder.leave_mode_tv = (TextView) convertView.findViewById(R.id.mode_tv);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }


        viewHolder.leave_id_tv.setText(rowItem.get_leave_id());
        viewHolder.from_date_tv.setText(rowItem.get_leave_from_date());
        viewHolder.to_date_tv.setText(rowItem.get_leave_to_date());
        viewHolder.no_of_days_tv.setText(rowItem.get_leave_no_of_days());
        viewHolder.reason_tv.setText(rowItem.get_leave_reason());
        viewHolder.applied_date_tv.setText(rowItem.get_leave_apply_date());
        viewHolder.status_tv.setText(rowItem.get_leave_status());
        viewHolder.applied_date_tv.setText(rowItem.get_leave_apply_date());
        viewHolder.status_tv.setText(rowItem.get_leave_status());

        // Any type other than full-day or first-half, including an unexpected value, is shown as
        // second half; a null type throws here.
        if (rowItem.get_leave_type().equals("full-day")) {
            viewHolder.leave_type_tv.setText(context.getString(R.string.full_day));
        }
        else if (rowItem.get_leave_type().equals("first-half")) {
            viewHolder.leave_type_tv.setText(context.getString(R.string.first_half));
        }
        else{
            viewHolder.leave_type_tv.setText(context.getString(R.string.second_half));
        }

        // Only the exact value transportation-only maps to transport only; every other mode shows
        // schooling and transport.
        if (rowItem.get_leave_mode().equals("transportation-only")) {
            viewHolder.leave_mode_tv.setText(context.getString(R.string.transport_only));
        }
        else{
            viewHolder.leave_mode_tv.setText(context.getString(R.string.schoolingandtransport));
        }

        // The trimmed status is compared with the localized pending and approved strings, so it
        // must equal the current locale's text to count as cancellable; any other status gets a
        // grey, unclickable button.
        if (!rowItem.get_leave_status().trim().equals(context.getString(R.string.pending)) && !rowItem.get_leave_status().trim().equals(context.getString(R.string.approved))) {
            viewHolder.cancel_Button.setText(context.getString(R.string.cancel_leave));
            viewHolder.cancel_Button.setBackgroundResource(R.drawable.leave_hide_btn);
            viewHolder.cancel_Button.setClickable(false);
        } else {

            // A pending or approved leave stays cancellable only while date_today_or_later accepts
            // its from date; earlier leaves get the disabled look.
            if (date_today_or_later(rowItem.get_leave_from_date())) {
                viewHolder.cancel_Button.setBackgroundResource(R.drawable.leave_btn);
                viewHolder.cancel_Button.setClickable(true);

                // Holder of this row, captured for the click listener
                final ViewHolder finalViewHolder = viewHolder;
                viewHolder.cancel_Button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(context.getString(R.string.are_u_sure))
                                .setContentText(context.getString(R.string.are_u_sure_cancel_leave))
                                .setConfirmText(context.getString(R.string.title_ok))
                                .setCancelText(context.getString(R.string.title_cancel))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        // Without an active wifi or mobile connection only a toast
                                        // is shown and no task starts.
                                        if (isConnected(context)) {
                                            try {
                                                cancelResponse = "";
                                                // The task receives the row's model and holder so
                                                // its result can update both without looking the row
                                                // up again.
                                                new cancel_leave(rowItem.get_leave_id(), rowItem, finalViewHolder).execute();
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(context, context.getString(R.string.Internet_down_msg), Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();


                    }
                });
            } else {
                viewHolder.cancel_Button.setText(context.getString(R.string.cancel_leave));
                viewHolder.cancel_Button.setBackgroundResource(R.drawable.leave_hide_btn);
                viewHolder.cancel_Button.setClickable(false);
            }
        }


        return convertView;
    }

    /**
     * Returns true only when an active network exists and is connected or connecting, and the wifi
     * or the mobile network also reports connected or connecting; an active network of any other
     * type alone yields false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            if (activeNetInfo.isConnectedOrConnecting()) {
                NetworkInfo wifiNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if ((mobileNetInfo != null && mobileNetInfo.isConnectedOrConnecting())
                        || (wifiNetInfo != null && wifiNetInfo
                        .isConnectedOrConnecting())) {
                    // notify user you are online
                    return true;

                }
            }

        }
        return false;
    }

    /**
     * Parses selected_date as yyyy-MM-dd and compares it with today formatted and reparsed the
     * same way, so both are midnight values and the time of day drops out. Example: a from date
     * equal to today makes equals() true and returns true; a day earlier makes before() true and
     * returns false. A string that fails to parse is caught and gives false.
     */
    public boolean date_today_or_later(String selected_date) {
        boolean last_date = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String date = sdf.format(new Date());
            Log.e("dateeee", date);

            Date date1 = sdf.parse(selected_date);
            Date date2 = sdf.parse(date);

            System.out.println(sdf.format(date1));
            System.out.println(sdf.format(date2));

            if (date1.after(date2)) {
                System.out.println("Date1 is after Date2");
                last_date = true;
            }

            if (date1.before(date2)) {
                System.out.println("Date1 is before Date2");
                last_date = false;
            }

            if (date1.equals(date2)) {
                System.out.println("Date1 is equal Date2");
                last_date = true;
            }


        } catch (Exception e1) {
            e1.printStackTrace();
        }


        return last_date;
    }


    /**
     * Caches a row's views so recycled rows skip findViewById; stored as the row view's tag.
     */
    private class ViewHolder {
        TextView leave_id_tv, from_date_tv, to_date_tv, no_of_days_tv, reason_tv, applied_date_tv, status_tv,leave_type_tv,leave_mode_tv;
        Button cancel_Button;
        ProgressBar progressBar;
    }

    /**
     * Sends one cancel request for leave_id; it has to be started from the main thread, since
     * onPreExecute and onPostExecute touch the row's views.
     */
    public class cancel_leave extends AsyncTask<String, String, String> {
        JSONObject jsonObject = new JSONObject();
        String leave_id;
        ModelclassLeaveListing rowItem;
        ViewHolder viewHolder;

        public cancel_leave(String leave_id, ModelclassLeaveListing rowItem, ViewHolder viewHolder) {
            this.leave_id = leave_id;
            this.rowItem = rowItem;
            this.viewHolder = viewHolder;

        }


        /**
         * Runs on the main thread: hides the progress bar and, for a non-empty reply, toasts its
         * message field. Only a true result sets the status text, the model's status and the
         * button label to the cancel request string and disables the button. A reply that is not
         * JSON or lacks message or result ends in the caught JSONException.
         */
        @Override
        protected void onPostExecute(String response) {

            viewHolder.progressBar.setVisibility(View.INVISIBLE);
            JSONObject jObject;
            try {
                if (response.trim().length() > 0) {
                    jObject = new JSONObject(response);
                    Toast.makeText(context, jObject.getString("message"), Toast.LENGTH_SHORT).show();
                    if (jObject.getBoolean("result")) {
                        viewHolder.status_tv.setText(context.getString(R.string.cancel_request));
                        // Writing the status into the model keeps the change for later getView
                        // calls, which read status from the model and not from the view.
                        rowItem.set_leave_status(context.getString(R.string.cancel_request));
                        viewHolder.cancel_Button.setText(context.getString(R.string.cancel_request));
                        viewHolder.cancel_Button.setBackgroundResource(R.drawable.leave_hide_btn);
                        viewHolder.cancel_Button.setClickable(false);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(response);
        }

        @Override
        protected void onPreExecute() {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            cancelResponse = "";
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Reads customer_id and api_key from default preferences, each defaulting to "0", and
         * builds a JSON object with them, leave_id and the device language code.
         */
        @Override
        protected String doInBackground(String... params) {
            String url = jsonParsingURL.cancel_leave;
            try {

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                String customer_id = sharedPref.getString("customer_id", "0");
                String api_key = sharedPref.getString("api_key", "0");

                HttpClient httpClient = new DefaultHttpClient();
                HttpParams my_httpParams = httpClient.getParams();
                // Connection timeout of 8000 ms.
                HttpConnectionParams.setConnectionTimeout(my_httpParams,
                        8000);
                JSONObject json = new JSONObject();
                HttpPost httppost = new HttpPost(url);
                json.put("customer_id", customer_id);
                json.put("api_key", api_key);
                json.put("leave_id", leave_id);
                json.put("language", Locale.getDefault().getLanguage());
                // The same JSON is sent twice, as a header named json and as the request body.
                httppost.setHeader("json", json.toString());
                Log.e("Login RequestString", "leave_id=" + leave_id);
                StringEntity se = new StringEntity(json.toString());
                se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
                        "application/json"));
                httppost.setEntity(se);
                HttpResponse response = httpClient.execute(httppost);
                cancelResponse = EntityUtils.toString(response.getEntity());
                Log.e("LOGIN RESPONSE", "=" + cancelResponse);
                Log.d("response", "inside object method");
                jsonObject = new JSONObject(cancelResponse);
            } catch (Exception e) {

            }
            // Any failure, such as a network error or a non-JSON reply, is swallowed, so this
            // returns what cancelResponse holds: empty after onPreExecute, or the raw reply if it
            // was read before the failure.
            return cancelResponse;
        }
    }

}
