/*
 * Fetches a student's drop route from a server and shows it on a screen with list and map tabs.
 * onCreateView binds the text views, sets up a two-page pager, reads the stored credentials, and
 * starts RouteBasedStudTask if a network is up. onPreExecute builds the request on the UI thread,
 * and doInBackground posts it, parsing the reply into the shared responseObject field.
 * onPostExecute reads that field on the UI thread and shows a toast. It also rebuilds dropPoints,
 * sets Status_Class statics and fills the views. The CallBack and marker-drag methods have empty
 * bodies.
 */
package com.torvobex.parent.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.torvobex.parent.R;
import com.torvobex.parent.model.Modelclass_pickup;
import com.torvobex.parent.utils.CallBack;
import com.torvobex.parent.utils.JsonParsingURL;
import com.torvobex.parent.utils.ResponseObject;
import com.torvobex.parent.utils.SlidingTabLayout;
import com.torvobex.parent.utils.Status_Class;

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

public class TwoFragment extends Fragment implements CallBack, GoogleMap.OnMarkerDragListener {

    public static final String TAG =
            "com.torvobex.parent.activity.TwoFragment";
    private TabLayout tabLayout;
    ViewPager viewPager;
    private boolean isDataLoaded;
    JsonParsingURL jsonParsingURL;
    /**
     * Request body for the task; onPreExecute replaces and refills it before each run.
     */
    JSONObject objJsonObject;
    /**
     * Parsed server reply, written on the background thread and read in onPostExecute. The task
     * passes its result through this field, not through its return value.
     */
    JSONObject responseObject;

    TextView textView_route, textview_vehicle_no, textview_driver_name, textview_driver_number,
            textview_shift_name,helper_name_text,helper_number_text,textView_pickup_point;
    /**
     * Last values copied from the reply's "drop" object, each set only when that key is present.
     */
    String route_name, vehicle_number, driver_name, driver_number, shift_name,helper_name,helper_number;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Sent as-is in the request body; each falls back to "0" when its preference key is missing.
     */
    String customer_id, api_key, admission_num,pickup_point;
    Context context;
    PagerSlidingTabStrip tabsStrip;

    /**
     * Page order sets the tab positions: list is position 0 and map is 1. getCount counts these
     * adds, so without them the pager has no pages.
     */
    private void setupViewPager(ViewPager viewPager) {
        TwoFragment.ViewPagerAdapter adapter = new TwoFragment.ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new ListViewFragmentDrop(), "LISTVIEW");
        adapter.addFragment(new MapViewFragmentDrop(), "MAPVIEW");

        viewPager.setAdapter(adapter);
    }

    SlidingTabLayout mSlidingTabLayout;
   View root;

    public static TwoFragment newInstance() {
        return new TwoFragment();
    }
    /**
     * Names of the drop points from the last successful reply, in the order the server sent them.
     */
    ArrayList<Modelclass_pickup> dropPoints= new ArrayList<Modelclass_pickup>();

    /**
     * Both JSON fields exist before any task runs, so later reads never see null.
     */
    public TwoFragment() {
        objJsonObject = new JSONObject();
        responseObject = new JSONObject();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         root = inflater.inflate(R.layout.fragment_parent_viewpager_pickup, container, false);
        context = getActivity();

        // The views are looked up before the task starts because onPostExecute writes straight
        // into them.
        textView_route=(TextView)root.findViewById(R.id.route_namee);
        textview_vehicle_no=(TextView)root.findViewById(R.id.vehicle_number);
        textview_driver_name=(TextView)root.findViewById(R.id.driver_name);
        textview_driver_number=(TextView)root.findViewById(R.id.driver_number);
        textview_shift_name=(TextView)root.findViewById(R.id.shift);
        textView_pickup_point=(TextView)root.findViewById(R.id.pickup_point);
        helper_name_text=(TextView)root.findViewById(R.id.helper_name);
        helper_number_text=(TextView)root.findViewById(R.id.helper_number);

        viewPager = (ViewPager) root.findViewById(R.id.viewPager);
        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's count and page titles.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) root.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(R.color.blue_btn_bg_color);

        jsonParsingURL = new JsonParsingURL();
        // Preferences are read on each view creation, so credentials saved since the last visit
        // are used.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        customer_id = preferences.getString("customer_id", "0");
        api_key = preferences.getString("api_key", "0");
        admission_num = preferences.getString("admission_num", "0");

        // Exceptions from the toast or the task start are only printed, so the view is still
        // returned.
        try {
            if (isConnected(context)) {
                new TwoFragment.RouteBasedStudTask().execute();
            } else {
                Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }
    /**
     * Returns true only when an active network is connected or connecting and the Wi-Fi or mobile
     * network also reports connected or connecting. Any other transport, with neither of those up,
     * gives false.
     */
    public static boolean isConnected(Context context) {
        // CONNECTIVITY_SERVICE is a static constant reached through the instance; the value is the
        // same as Context.CONNECTIVITY_SERVICE.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if(activeNetwork.isConnectedOrConnecting()) {
                NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if(wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())
                {
                    return true;
                }
                NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if(mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) {
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * The inner class reads and writes the fragment's fields directly, so its three phases share
     * state through them instead of through AsyncTask parameters.
     */
    public class RouteBasedStudTask extends AsyncTask<String, String, String> {

        /**
         * Read when the task is constructed, so jsonParsingURL must already be set; onCreateView
         * does this before calling execute.
         */
        String URL = jsonParsingURL.routeBasedStudent;

        /**
         * Fresh objects here stop a reply from an earlier run from being shown again if this
         * request fails.
         */
        protected void onPreExecute() {
            objJsonObject = new JSONObject();
            responseObject = new JSONObject();
            try {
                Locale.getDefault().getLanguage();
                objJsonObject.put("customer_id", customer_id);
                objJsonObject.put("api_key", api_key);
                objJsonObject.put("admission_num", admission_num);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 10000);
                HttpPost httpPostRequest = new HttpPost(URL);
                httpPostRequest.setEntity(new StringEntity(objJsonObject.toString()));
                HttpResponse httpResponse = httpclient.execute(httpPostRequest);

                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode != HttpStatus.SC_OK) {
                    throw new Exception("Internet error " + statusCode);
                }
                HttpEntity resultEntity = httpResponse.getEntity();
                String response = EntityUtils.toString(resultEntity);
                // responseObject is replaced only when the whole body parses as a JSON object;
                // otherwise it stays empty.
                responseObject = new JSONObject(response);
                Log.e("response for list", responseObject.toString());
            } catch (UnsupportedEncodingException ee) {
                ee.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        return null;
        }


        /**
         * After a failed request responseObject is still non-null but empty. Then "message" and
         * "result" both throw and are printed, success stays false, and only the clearing of
         * dropPoints has any effect.
         */
        protected void onPostExecute(String result) {
            boolean success = false;
            // dropPoints is rebuilt on every response, so points from an earlier run never mix with the
            // new list.
            dropPoints=new ArrayList<Modelclass_pickup>();

            if (responseObject != null) {
                try {
                    String message = responseObject.getString("message");
                    // The server's message is shown whether or not "result" is true.
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // org.json accepts a boolean or the strings "true"/"false" here; any other
                    // value throws and leaves success false.
                    success = responseObject.getBoolean("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (success) {
                    // One try covers all the parsing. If the third array entry lacks
                    // "pickup_point_latitude", dropPoints keeps the first two names and no text
                    // view is updated.
                    try {
                        ResponseObject response_bean = new ResponseObject();
                        JSONObject jsonObj;
                        String pickup_point;
                        String point_id;
                        Double dLatitude;
                        Double dLongitude;

                        JSONArray jsonArray = new JSONArray();
                        // Throws if "drop_route_points" is absent, which skips everything below,
                        // including the "drop" details.
                        jsonArray = responseObject.getJSONArray("drop_route_points");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObj = new JSONObject();
                            jsonObj = jsonArray.getJSONObject(i);

                            // getDouble accepts a JSON number or a numeric string; anything else
                            // throws.
                            dLatitude = jsonObj.getDouble("pickup_point_latitude");
                            dLongitude = jsonObj.getDouble("pickup_point_longitude");
                            pickup_point = jsonObj.getString("pickup_point");
                            point_id = jsonObj.getString("pickup_point_id");

                            response_bean.latitude = dLatitude;
                            response_bean.longitude = dLongitude;
                            response_bean.pickup_point = pickup_point;
                            response_bean.point_id = point_id;
                            // Only the point name goes into dropPoints. The coordinates and id copied
                            // into response_bean are overwritten on each pass, so after the loop
                            // it holds the last entry's values.
                            dropPoints.add(new Modelclass_pickup(pickup_point));
                        }


                                               // "drop" must be present. Its "pickup_point" is read
                                               // on the next line without a has() check, so a
                                               // missing key throws before any view is set.
                                               JSONObject object = responseObject.getJSONObject("drop");

                        Status_Class.point_name= object.getString("pickup_point");

                        // Each optional key follows the same pattern. If present, the value is
                        // stored and shown through Html.fromHtml, so markup in it is rendered. If
                        // absent, the view is cleared so text from an earlier run does not remain.
                        if (object.has("route_name")) {
                            // Status_Class.route_name changes only when the key is present;
                            // otherwise it keeps its previous value.
                            Status_Class.route_name=object.getString("route_name");
                            route_name=object.getString("route_name");
                            Log.v("route_name_checking:", route_name);
                            String nmm="Route :  <b>"+route_name+"</b> ";
                            textView_route.setText(Html.fromHtml(route_name));
                        } else {
                            textView_route.setText("");
                        }

                        if (object.has("vehicle_number")) {
                            vehicle_number=object.getString("vehicle_number");
                            String nmm="Vehicle No :  <b>"+vehicle_number+"</b> ";
                            textview_vehicle_no.setText(Html.fromHtml(vehicle_number));
                        } else {
                            textview_vehicle_no.setText("");
                        }
                        if (object.has("driver_name")) {
                            driver_name=object.getString("driver_name");
                            String nmm="Driver Name :  <b>"+driver_name+"</b> ";
                            textview_driver_name.setText(Html.fromHtml(driver_name));
                        } else {
                            textview_driver_name.setText("");
                        }
                        if (object.has("driver_mobile")) {
                            driver_number=object.getString("driver_mobile");
                            String nmm="Driver Mobile :  <b>"+driver_number+"</b> ";
                            textview_driver_number.setText(Html.fromHtml(driver_number));
                        } else {
                            textview_driver_number.setText("");
                        }
                        if (object.has("shift_name")) {
                            shift_name=object.getString("shift_name");
                            String nmm="Shift Name :  <b>"+shift_name+"</b> ";
                            textview_shift_name.setText(Html.fromHtml(shift_name));
                        } else {
                            textview_shift_name.setText("");
                        }
                        if (object.has("pickup_point")) {
                            // The qualifier is needed because the local pickup_point declared
                            // above shadows the field.
                            TwoFragment.this.pickup_point=object.getString("pickup_point");
                            String nmm="Pickup Point :  <b>"+TwoFragment.this.pickup_point+"</b> ";
                            textView_pickup_point.setText(Html.fromHtml(TwoFragment.this.pickup_point));
                        } else {
                            textView_pickup_point.setText("");
                        }



                        // Helper name and mobile use the same present-or-clear handling as the
                        // driver fields.
                        if (object.has("helper_name")) {
                            helper_name=object.getString("helper_name");
                            helper_name_text.setText(Html.fromHtml(helper_name));
                        } else {
                            helper_name_text.setText("");
                        }
                        if (object.has("helper_mobile")) {
                            helper_number=object.getString("helper_mobile");
                            helper_number_text.setText(Html.fromHtml(helper_number));
                        } else {
                            helper_number_text.setText("");
                        }




                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }




    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void requestCompleted(Object result) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    /**
     * Keeps two parallel lists, so the title at index i belongs to the page at index i.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            ListViewFragmentDrop listFragment = new ListViewFragmentDrop();
            MapViewFragmentDrop mapFragment = new MapViewFragmentDrop();

            switch(position) {
                case 0:

                    return listFragment;

                case 1:
                    return mapFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            // Equals the number of addFragment calls; setupViewPager makes it 2.
            return mFragmentList.size();
        }

        /**
         * The fragment and title must be added together to keep both lists the same length.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Log.d("mylog", mFragmentTitleList.get(position));

            // Throws IndexOutOfBoundsException for a position with no added title.
            return mFragmentTitleList.get(position);
        }
    }
}
