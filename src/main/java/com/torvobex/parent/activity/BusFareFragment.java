/*
 * Loads the parent's students from the local store and posts their admission numbers to the bus
 * fare URL, together with the stored customer id, api key and device language. It then shows one
 * expandable row for each entry in the reply. onCreateView reads preferences and builds the
 * DataInsert before init, because init fills the parallel student lists from it, and it starts
 * BusFareTask only when a network is up. Inside the task, onPreExecute builds requestObject on the
 * UI thread, doInBackground fills responseObject, and onPostExecute turns responseObject into
 * busFares and binds the adapter; the two JSON fields carry the data between these steps. The back
 * key goes to the notification or home screen, depending on the redirection argument.
 */
package com.torvobex.parent.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvobex.parent.GCM.DataInsert;
import com.torvobex.parent.R;
import com.torvobex.parent.adapter.Busfare_adapter;
import com.torvobex.parent.model.Modelclass_BusFare_new;
import com.torvobex.parent.utils.ConnectionDetector;
import com.torvobex.parent.utils.ExpandableLayoutListView;
import com.torvobex.parent.utils.JsonParsingURL;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that posts the parent's admission numbers to the bus fare endpoint and lists one
 * expandable row per returned entry. Rows pair each server entry with the locally stored student
 * of its admission number.
 */
public class BusFareFragment extends Fragment{
    ProgressBar progressBar;
    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String customer_id,api_key;
    Typeface type;
    ExpandableLayoutListView expandableLayoutListView;
    com.torvobex.parent.utils.ConnectionDetector cd;
    boolean isInternetPresent = false;
    JsonParsingURL jsonParsingURL;
    Intent intent;
    List<List<String>> loginDetails;
    ArrayList<String> StudentNameList;
    ArrayList<String> ImageArray;
    ArrayList<String> admissionNoList;

    ArrayList<String> studentsIDList;
    private ArrayList<String> institutionIDList;
    int checkWhichButtonClicked;
    ListView studentsListView;
    TextView title;
    ArrayList<String> stiudentImage;
    String studentName;
    SweetAlertDialog pDialog;
    boolean redirection = false;

    DataInsert dao;
    /**
     * Rows for the adapter; onPostExecute replaces this list with a new one each time the task
     * finishes, so rows from an earlier run never carry over.
     */
    ArrayList<Modelclass_BusFare_new> busFares = new ArrayList<>();

    /**
     * Payment settings read from each reply entry and copied into the default preferences. As
     * fields, they keep their last value across entries and across runs.
     */
    String payment_gateway_tokenization_key,settings_payment_gateway;
    String braintree_redirect;

    /**
     * Shared between the task's steps: onPreExecute fills requestObject, and doInBackground sends
     * it as the POST body.
     */
    JSONObject requestObject = new JSONObject();
    /**
     * Starts as an empty object, so onPostExecute never sees null. When the request fails, this
     * empty object is what gets parsed.
     */
    JSONObject responseObject = new JSONObject();

    public BusFareFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.expandable_list, container, false);
        context=getActivity();
        jsonParsingURL=new JsonParsingURL();

        Drawable drawable = getResources().getDrawable(R.drawable.custom_progress_bar);
        progressBar = (ProgressBar) view.findViewById(R.id.simpleProgressBar);
        progressBar.setProgressDrawable(drawable);
        progressBar.getIndeterminateDrawable().setColorFilter(0xFF43B8D5, PorterDuff.Mode.MULTIPLY);
        // Stays hidden until onPreExecute shows it, and onPostExecute hides it again.
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.bringToFront ();



        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        // When nothing is stored, "0" is used for both customer_id and api_key, and that value is
        // sent in the request.
        customer_id=preferences.getString("customer_id","0");
        api_key = preferences.getString("api_key","0");
        cd = new ConnectionDetector(context);
        dao=new DataInsert(context);

        expandableLayoutListView = (ExpandableLayoutListView) view.findViewById(R.id.listview);

        // Must run after context and dao are set above, since init reads the login details through
        // dao.
        init(view);

        try {
            // When the fragment has no arguments, getArguments returns null and the call throws;
            // the catch leaves redirection false, so the back key then leads home.
            redirection = getArguments().getBoolean("redirection");
        }catch (Exception e){
            e.printStackTrace();
        }

        // get Internet status
        try {
            // The task starts only when isConnected is true. Otherwise a toast is shown and no
            // adapter is ever set on the list.
            if (isConnected(context)) {
                new BusFareTask().execute();
            } else {
                Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            try {
                e.printStackTrace();
            }
            catch (Exception e1){
                e1.printStackTrace();
            }

        }

        return view;

    }
    @Override
    public void onAttach(Activity activity) {
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.setLogo(null);
        actionBar.setTitle(getActivity().getString(R.string.home_bus_fare));
        super.onAttach(activity);
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.v("onpause","entered");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("onstop","entered");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("onResume","entered");
        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v,int keyCode,KeyEvent event) {
                // Only the key release is acted on, so one press of back leads to one navigation.
                // Returning true consumes the key, and any other key returns false so normal
                // handling goes on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (redirection){
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                                .beginTransaction();
                        Fragment fragment = new NotificationFragment();
                        transaction.replace(R.id.container_body,fragment);
                        transaction.commit();
                        return true;
                    }else {
                        HomeFragment fragment = new HomeFragment();
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                                .beginTransaction();
                        transaction.replace(R.id.container_body, fragment);
                        transaction.commit();
                        return true;


                    }

                }
                return false;
            }
        });
    }

    /**
     * Fills the student lists that both request and reply matching depend on, so it must finish
     * before BusFareTask runs.
     */
    private void init(View view){
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        StudentNameList = new ArrayList<String>();
        admissionNoList = new ArrayList<String>();
        studentsIDList = new ArrayList<String>();
        institutionIDList = new ArrayList<String>();
        stiudentImage = new ArrayList<String>();
        ImageArray =new ArrayList<>();

        studentsListView =  (ListView)view.findViewById(R.id.attendanceListView);
        loginDetails =new ArrayList<>();
        loginDetails = dao.getLoginDetails();
        // The four lists run in parallel by index: names at 0, admission numbers at 1, student ids
        // at 2 and images at 3. Position i in each list is the same student, and onPostExecute
        // relies on that.
        StudentNameList = (ArrayList) loginDetails.get(0);
        admissionNoList = (ArrayList) loginDetails.get(1);
        studentsIDList = (ArrayList) loginDetails.get(2);
        ImageArray=(ArrayList)loginDetails.get(3);
        Log.d("student name lisy","="+StudentNameList);
    }

    @SuppressLint("NewApi")
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())) {
                return true;
            }
        }
        return false;
    }

    public class BusFareTask extends AsyncTask<String, String, String> {
        /**
         * The endpoint is read once, when the task object is created.
         */
        String Url=jsonParsingURL.busfareURI;
        @Override
        protected void onPreExecute() {
            try {
                progressBar.setVisibility(View.VISIBLE);
                JSONArray jsonArray = new JSONArray();
                // Admission numbers are sent in local order; the reply's "list" entries are matched
                // back by their admission_number.
                for ( int i = 0 ; i < admissionNoList.size() ; i++) {
                    jsonArray.put(admissionNoList.get(i)) ;
                }
                try {
                    String language = Locale.getDefault().getLanguage();
                    // Sends the two-letter language code of the default locale, for example "en".
                    requestObject.put("language",language);
                    requestObject.put("customer_id", customer_id);
                    requestObject.put("api_key", api_key);
                    requestObject.putOpt("admission_num",jsonArray);
                    // log the request without the api key
                    JSONObject loggedObject = new JSONObject(requestObject.toString());
                    loggedObject.remove("api_key");
                    Log.e("myvalueees", "" + loggedObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                HttpClient httpClient = new DefaultHttpClient();
                // Sets only the 10-second connect timeout; no read timeout is set here.
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
                HttpPost httpPost = new HttpPost(Url);
                StringEntity stringEntity = new StringEntity(requestObject.toString());
                httpPost.setEntity(stringEntity);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                int serverResponseCode = httpResponse.getStatusLine().getStatusCode();
                // Only a 200 response is parsed. Any other status throws into the generic catch,
                // and responseObject stays as it was.
                if (serverResponseCode == HttpStatus.SC_OK){
                    HttpEntity httpEntity = httpResponse.getEntity();
                    String jsonResponse = EntityUtils.toString(httpEntity);
                    responseObject = new JSONObject(jsonResponse);
                    Log.e("responseJsonObject", ""+ responseObject.toString());

                }else {
                    throw new Exception("Internet error "+serverResponseCode);
                }
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns null. onPostExecute reads the result from responseObject instead of
            // from its argument.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            progressBar.setVisibility(View.INVISIBLE);
            busFares = new ArrayList<Modelclass_BusFare_new>();

            // After a failed request, responseObject is still the empty object, so getString
            // throws and no toast appears. result then stays false, and an empty adapter is set.
            if (responseObject != null){
                String message;
                try {
                    // The server message is shown whether result turns out true or false.
                    message = responseObject.getString("message");
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                boolean result = false;
                try {
                    result = responseObject.getBoolean("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // result stays false when the key is missing or not boolean, which leaves busFares
                // empty and shows an empty list.
                if (result) {
                    try {
                        JSONArray list = responseObject.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject data_object = list.getJSONObject(i);
                            JSONArray pickupArray = data_object.getJSONArray("pickup_points");
                            // Only the first pickup point of an entry is used. An empty
                            // pickup_points array throws JSONException, which ends the loop; rows
                            // added before it are kept and later entries are skipped.
                            JSONObject firstPickup = pickupArray.getJSONObject(0);

                            String route_name = firstPickup.getString("route_name");
                            String pickup_name = firstPickup.getString("name");
                            String busfare_amount = firstPickup.getString("busfare_amount");
                            JSONArray payment_array = data_object.getJSONArray("payment_details");
                            JSONArray due_array = data_object.getJSONArray("dues");

                            JSONObject paymentMethod = data_object.getJSONObject("payment_method");

                            // When an entry lacks this key, the field keeps its value from the
                            // previous entry or the previous run.
                            if (paymentMethod.has("settings_payment_gateway")){
                                settings_payment_gateway = paymentMethod.getString("settings_payment_gateway");
                            }

                            if (paymentMethod.has("payment_gateway_tokenization_key")){
                                payment_gateway_tokenization_key = paymentMethod.getString("payment_gateway_tokenization_key");

                                // An empty key is replaced with the fixed literal below before it
                                // is stored.
                                if (payment_gateway_tokenization_key.equals("")){
                                    payment_gateway_tokenization_key = "YOUR_TOKENIZATION_KEY";
                                    Log.v("null","entered");
                                    Log.v("busfare_tokenization_key",payment_gateway_tokenization_key);
                                }else {
                                    Log.v("null_else","entered");
                                }

                            }

                            // Written once for every entry, so after the loop the preferences hold
                            // the values from the last entry. commit writes them synchronously on
                            // the UI thread.
                            editor.putString("settings_payment_gateway",settings_payment_gateway);
                            editor.putString("payment_gateway_tokenization_key",payment_gateway_tokenization_key);
                            editor.commit();
                            Log.v("payment_gateway",String.valueOf(settings_payment_gateway));

                            String admissionNo = data_object.getString("admission_number");
                            customer_id = preferences.getString("customer_id","0");


                            // Pairs the server entry with the locally stored student of its
                            // admission number, as the server leaves out a student with no bus
                            // fare. An admission number not stored locally throws
                            // IndexOutOfBoundsException, which the JSONException catch does not
                            // handle.
                            int k = admissionNoList.indexOf(admissionNo);
                            // For example, with admissionNoList ["A1","A2","A3"] and an entry for
                            // "A3", k is 2, so the row takes the name, image and student id at
                            // index 2 of the parallel lists.
                            Modelclass_BusFare_new modelClassObj = new Modelclass_BusFare_new(admissionNoList.get(k), StudentNameList.get(k), ImageArray.get(k), studentsIDList.get(k),route_name,pickup_name,busfare_amount,payment_array,due_array);
                            busFares.add(modelClassObj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Set even when busFares is empty, which replaces any earlier rows with an empty list.
            Busfare_adapter busFareAdapter = new Busfare_adapter(context, R.layout.view_row,busFares);
            expandableLayoutListView.setAdapter(busFareAdapter);
        }
    }
}
