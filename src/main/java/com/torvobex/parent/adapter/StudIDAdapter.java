/*
 * Binds a list of students to rows, each showing a name, a profile image and two buttons. The
 * apply button checks for internet and asks for a yes/no confirmation, then runs applyCard, which
 * posts a JSON card request and toasts the server's message. The details button runs
 * getRequestDetails, which posts to the card log endpoint, groups each card print id with its
 * "status/date/time" entries and opens StudentIDCardDetails with them. Both tasks read
 * customer_id, api_key and user_id from the default shared preferences, and both toggle the
 * progress bar held by the adapter's viewHolder field. A dialog list adapter, a dialog builder and
 * a connectivity check are also defined here.
 */
package com.torvobex.parent.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvobex.parent.R;
import com.torvobex.parent.activity.StudentIDCardDetails;
import com.torvobex.parent.model.ModelClassStudent;
import com.torvobex.parent.utils.ConnectionDetector;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudIDAdapter extends ArrayAdapter<ModelClassStudent> {
    Context context;
    /**
     * getView reassigns this holder on every call, so the progress bar that applyCard and
     * getRequestDetails toggle is the one in whichever row was bound last when their callbacks
     * run.
     */
    ViewHolder viewHolder = null;
    ProgressDialog progressDialog;
    JsonParsingURL jsonParsingURL;
    ConnectionDetector cd;
    /**
     * The row button clicked last sets this to "apply" or "details".
     */
    String buttonclick;
    private FragmentActivity contexts;
    ImageLoader imageloader;
    Dialog dialog;
    /**
     * Each task's doInBackground overwrites these from shared preferences, falling back to "0"
     * when a key is absent.
     */
    String customer_id, api_key;

    JSONObject objJsonObject = new JSONObject();
    JSONObject responseObject = new JSONObject();
    boolean success;
    ProgressBar progressBarDialog;
    /**
     * Holds the parsed reply of the latest applyCard run. Each run resets it to null first, and
     * onPostExecute uses it to choose between the server's message and a generic error toast.
     */
    JSONObject objectJson = null;
    /**
     * Holds the raw body of the latest getRequestDetails reply. It is reset to an empty string at
     * the start of each run.
     */
    String request_response = "";
    /**
     * The details click fills these from the clicked student before it starts the request.
     */
    String student_id, student_name, student_profilepicture;
    String prfpic;
    /**
     * One ImageLoader and one ConnectionDetector are created per adapter and shared by every row.
     * The FragmentActivity is kept apart from the plain Context.
     */
    public StudIDAdapter(Context context, int resource, List<ModelClassStudent> objects, FragmentActivity contexts) {
        super(context, resource, objects);
        this.context = context;
        this.contexts=contexts;
        imageloader = new ImageLoader(context);
        cd = new ConnectionDetector(context);
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ModelClassStudent student = getItem(position);
        // A fresh JsonParsingURL is created on each bind. The tasks read the imageURL,
        // studentIDRequest and studentIDCardLog fields from whichever instance getView stored
        // last.
        jsonParsingURL = new JsonParsingURL();
        Drawable draw = context.getResources().getDrawable(R.drawable.custom_progress_bar);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are inflated only when there is no view to recycle. The button labels are set only
        // here because a recycled row keeps its text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.leave_row, null);
            viewHolder = new ViewHolder();
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.main_layout);
            viewHolder.profile = (ImageView) convertView.findViewById(R.id.AVLI_driverImg);
            viewHolder.name_TextView = (TextView) convertView.findViewById(R.id.header_text);
            viewHolder.apply_Button = (Button) convertView.findViewById(R.id.appl_btn);
            viewHolder.apply_Button.setText("APPLY CARD");
            viewHolder.details_Button = (Button) convertView.findViewById(R.id.details_btn);
            viewHolder.details_Button.setText("REQUEST DETAILS");

            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.simpleProgressBar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // On every bind the bar is restyled and hidden, so a recycled row never shows a bar left
        // visible by an earlier binding.
        viewHolder.progressBar.setProgressDrawable(draw);
        viewHolder.progressBar.getIndeterminateDrawable().setColorFilter(0xFF43B8D5, PorterDuff.Mode.MULTIPLY);
        viewHolder.progressBar.setVisibility(View.INVISIBLE);
        viewHolder.progressBar.bringToFront();

        viewHolder.name_TextView.setText(student.getStudent_name());

        // The listener is replaced on each bind so that the captured student is the one at this
        // position, not the item the recycled row showed before.
        viewHolder.apply_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonclick="apply";
                if(cd.isConnectingToInternet()){
                    // From Lollipop on, the Material alert theme is passed explicitly. Older
                    // versions use the default dialog theme, and both branches otherwise build the
                    // same dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert)
                                .setTitle("Confirm")
                                .setMessage("Are you sure you want to apply new card? This may cost you!")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dialog is dismissed before the task starts. A new
                                        // applyCard is created for each confirmation because an
                                        // AsyncTask instance can execute only once.
                                        dialog.cancel();
                                        new applyCard(student).execute();

                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                    else {
                        new AlertDialog.Builder(context)
                                .setTitle("Confirm")
                                .setMessage("Are you sure you want to apply new card? This may cost you!")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        new applyCard(student).execute();

                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }

                }else{
                    // With no connection, only a toast is shown and no confirmation dialog
                    // appears.
                    Toast.makeText(context, R.string.Internet_down_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewHolder.details_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonclick="details";
                student_id = student.getStudentId();
                student_name = student.getStudent_name();
                student_profilepicture = student.getStudent_profilepicture();
                if(cd.isConnectingToInternet()){
                    // The clicked row's position is recorded in the adapter-wide pos field before
                    // the lookup task starts.
                    pos= position;
                    new getRequestDetails(student).execute();
                }else{
                    Toast.makeText(context, R.string.Internet_down_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The image URL is a plain concatenation of the base and the student's picture path, with
        // no separator inserted. For example, base B and path "p.jpg" give "Bp.jpg".
        imageloader.DisplayImage(jsonParsingURL.imageURL + student.getStudent_profilepicture(), viewHolder.profile);
        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        ImageView profile;
        TextView name_TextView;
        Button apply_Button;
        Button details_Button;
        ProgressBar progressBar;
    }


    /**
     * Sends a card request for one student in the background and then toasts the result. Its only
     * output is the shared objectJson field, since doInBackground returns null.
     */
    public class applyCard extends AsyncTask<String,String,String> {
        ModelClassStudent modelClassStudent;
        public applyCard(ModelClassStudent modelclass_student) {
            this.modelClassStudent = modelclass_student;
        }
        @Override
        protected void onPreExecute() {
            // This runs on the UI thread before doInBackground, so the bar is already visible
            // while the request is in flight.
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {


            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... strings) {

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            customer_id = pref.getString("customer_id", "0");
            api_key = pref.getString("api_key", "0");
            String user_id = pref.getString("user_id", "0");

            // Any network or JSON failure is swallowed here, and onPostExecute still runs and
            // hides the progress bar. objectJson stays null unless this request's reply parses.
            objectJson = null;
            try {
                String urlString=jsonParsingURL.studentIDRequest;

                HttpClient client = new DefaultHttpClient();
                // The 5000 ms limit applies only to establishing the connection. No socket read
                // timeout is set here.
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);

                JSONObject requestJson = new JSONObject();

                HttpPost request = new HttpPost(urlString);
                // The body names the resource as a student with this student's id, names the
                // requesting user, and adds the stored customer id and api key.
                requestJson.put("resource_type", "student");
                requestJson.put("resource_id", modelClassStudent.getStudentId());
                requestJson.put("requested_id", user_id);
                requestJson.put("customer_id", customer_id);
                requestJson.put("api_key", api_key);
                StringEntity se = new StringEntity(requestJson.toString());
                se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
                        "application/json"));
                request.setEntity(se);


                HttpResponse response = client.execute(request);
                String response_string = EntityUtils.toString(response.getEntity());
                Log.e("Response String", response_string.toString());
                // objectJson is assigned before "result" is read, so if "result" is missing the
                // exception is swallowed but onPostExecute still toasts the message. parseBoolean
                // returns true only for "true" in any letter case; any other value gives false.
                objectJson = new JSONObject(response_string);
                success = Boolean.parseBoolean(objectJson.getString("result"));


            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // INVISIBLE keeps the bar's space in the row layout, whereas getRequestDetails uses
            // GONE.
            viewHolder.progressBar.setVisibility(View.INVISIBLE);

                        // objectJson is null when this request failed before its reply parsed.
                        if (objectJson != null) {
                            try {
                                // If the reply has no "message" key, the JSONException is only
                                // printed and no toast appears.
                                String message=objectJson.getString("message");
                                Log.v("msg_card_req",message);
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, R.string.Something_went_wrong, Toast.LENGTH_SHORT).show();
                        }



            super.onPostExecute(s);
        }
    }
    /**
     * Returns true only when there is an active network that is connected or connecting and the
     * wifi or mobile network is too. For example, an active network of another type while both
     * wifi and mobile are down returns false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null && mobile.isConnectedOrConnecting() || wifi != null && wifi.isConnectedOrConnecting()){
                return true;
            }
            else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Keeps the given list in the arrayList field and shows it in a plain Dialog through
     * CustomListAdapterDialog.
     */
    private void showDialog(ArrayList<HashMap<String, String>> arrayList) {
        this.arrayList = arrayList;
        final Dialog dialog = new Dialog(context);
        View v = LayoutInflater.from(context).inflate(R.layout.layout_leave_listing, null);
        ListView listView = (ListView) v.findViewById(R.id.attendanceListView);
        CustomListAdapterDialog adapter = new CustomListAdapterDialog(context, arrayList);
        listView.setAdapter(adapter);
        dialog.setContentView(v);

        dialog.show();

    }

    /**
     * nameStudent ends up with the name from the last card entry parsed. reqId is the text every
     * dialog row shows in its id view.
     */
    String nameStudent, reqId;
    ArrayList<HashMap<String, String>> arrayList;
    ArrayList<Integer> cardIdList;

    /**
     * Fetches one student's card print log in the background. On the UI thread it turns the reply
     * into a header list and a header-to-entries map, and passes both to StudentIDCardDetails.
     */
    public class getRequestDetails extends AsyncTask<String, String, String> {

        ModelClassStudent modelClassStudent;
        public getRequestDetails(ModelClassStudent student) {
            this.modelClassStudent = student;
        }

        @Override
        protected void onPreExecute() {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {


            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... strings) {

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            customer_id = pref.getString("customer_id", "0");
            api_key = pref.getString("api_key", "0");
            String user_id = pref.getString("user_id", "0");

            // The reset ensures a request that throws leaves an empty string rather than the
            // previous student's reply.
            request_response = "";
            try {
                String urlString=jsonParsingURL.studentIDCardLog;

                HttpClient client = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);

                JSONObject requestJson = new JSONObject();

                HttpPost request = new HttpPost(urlString);
                requestJson.put("customer_id", customer_id);
                requestJson.put("requested_id", user_id);
                requestJson.put("api_key", api_key);
                requestJson.put("resource_type", "student");
                requestJson.put("resource_id",modelClassStudent.getStudentId());

                // The same JSON is sent twice, as a "json" header and as the request body.
                request.setHeader("json", requestJson.toString());
                StringEntity se = new StringEntity(requestJson.toString());
                se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
                        "application/json"));
                request.setEntity(se);
                HttpResponse response = client.execute(request);
                request_response = EntityUtils.toString(response.getEntity());
                System.out.println("request_response   " + request_response);
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            viewHolder.progressBar.setVisibility(View.GONE);

            // A new empty list is created on every completion, whatever the reply.
            mainLIst = new ArrayList<HashMap<String, String>>();
            try {
                // request_response stays empty when the request throws. An empty or non-JSON reply
                // lands in the JSONException branch, which says that something went wrong.
                JSONObject jsonObject = new JSONObject(request_response);
                Log.e("response",jsonObject.toString());
                // getBoolean also accepts the strings "true" and "false". A missing "result" key
                // throws and skips both the details screen and the "No result found!" toast.
                boolean result = jsonObject.getBoolean("result");
                // Both lists are cleared on each successful parse, before "result" is checked.
                arrayList = new ArrayList<HashMap<String, String>>();
                cardIdList = new ArrayList<Integer>();

                if (result) {
                    JSONArray carddetails = jsonObject.getJSONArray("card_print_status_details");
                    // headers are card print ids, children are "status/date/time" entries per card
                    List<String> listDataHeader = new ArrayList<String>();
                    HashMap<String, List<String>> listDataChild = new HashMap<String, List<String>>();
                    for (int a = 0; a < carddetails.length(); a++) {

                        // Each entry overwrites the name, so the "name" extra carries the last
                        // entry's name. With an empty array the field keeps whatever value it held
                        // before.
                        nameStudent=carddetails.getJSONObject(a).getString("name");

                        // Headers are appended in array order, so listDataHeader.get(a) below
                        // returns this entry's card print id.
                        listDataHeader.add(carddetails.getJSONObject(a).getString("cardprintid"));

                        JSONArray carddet = carddetails.getJSONObject(a).getJSONArray("carddetails");

                        List<HashMap<String, String>> listDataHeaderIn = new ArrayList<HashMap<String, String>>();

                        List<String> onlyChilds = new ArrayList<String>();
                        for (int i = 0; i < carddet.length(); i++) {
                            // Each log entry becomes one string. For example, status S, date D and
                            // time T give "S/D/T".
                            onlyChilds.add(carddet.getJSONObject(i).getString("card_print_log_status")+"/"+carddet.getJSONObject(i).getString("card_print_log_date")+"/"+carddet.getJSONObject(i).getString("card_print_log_time"));
                        }

                        // If two entries share a cardprintid, the later one's list replaces the
                        // earlier one in the map, while the header list keeps both ids.
                        listDataChild.put(listDataHeader.get(a), onlyChilds);
                        System.out.println("listDataChild : " + listDataChild);
                        hashmapArrayLIst.add(mainLIst);
                    }
                    // ArrayList and HashMap are both Serializable, which lets the casts pass them
                    // as extras.
                    Intent intent = new Intent(context, StudentIDCardDetails.class);
                    intent.putExtra("header", (Serializable) listDataHeader);
                    intent.putExtra("child", (Serializable) listDataChild);
                    intent.putExtra("name",nameStudent);
                    context.startActivity(intent);
                }else{
                    Toast.makeText(context, "No result found!", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, R.string.Something_went_wrong, Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(s);
        }
    }
    ArrayList<ArrayList<HashMap<String, String>>> hashmapArrayLIst = new ArrayList<>();
    ArrayList<HashMap<String, String>> mainLIst;

    /**
     * Adapts a list of maps keyed by card_print_log_date, card_print_log_time and
     * card_print_log_status to card_req_listing_row views.
     */
    public class CustomListAdapterDialog extends BaseAdapter {
        private ArrayList<HashMap<String, String>> listData;
        private LayoutInflater layoutInflater;


        public CustomListAdapterDialog(Context context, ArrayList<HashMap<String, String>> listData) {
            this.listData = listData;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, since the maps carry no id of their own.
            return position;
        }

        class ViewHolder {

            TextView id_text;
            TextView from_date;
            TextView time;
            TextView status;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // As in the outer adapter, views are looked up only on inflate and are reused through
            // the tag afterwards.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.card_req_listing_row, null);
                holder = new ViewHolder();
                holder.id_text = (TextView) convertView.findViewById(R.id.id_text);
                holder.from_date = (TextView) convertView.findViewById(R.id.from_date);
                // The time and status values go into the views with ids to_date and no_of.
                holder.time = (TextView) convertView.findViewById(R.id.to_date);
                holder.status = (TextView) convertView.findViewById(R.id.no_of);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every row shows the same reqId value, not a per-row value from its map.
            holder.id_text.setText(reqId);
            holder.from_date.setText(listData.get(position).get("card_print_log_date"));
            holder.time.setText(listData.get(position).get("card_print_log_time"));
            holder.status.setText(listData.get(position).get("card_print_log_status"));

            return convertView;
        }
    }

    int pos;
    public void populateData(ArrayList<HashMap<String, String>> mainLIst) {
        // Builds a fresh untitled dialog with a transparent window background on each call. It can
        // be dismissed by touching outside it.
        dialog = new Dialog(context);
        // requestWindowFeature has to come before setContentView. Android throws if a window
        // feature is requested after the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.student_id_list_details_row);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
