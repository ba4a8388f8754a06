/*
 * Reads the session keys and the chosen child's admission number from the default preferences. It
 * then builds two pages, the stop list and the map, and starts RouteBasedStudTask when a
 * connection is up. The task's answer fills the header labels, rebuilds pickupPoints and writes
 * the pickup point and route names into Status_Class's static fields. The order in onCreateView
 * matters: preferences must be read before setupViewPager, which passes admission_num on to the
 * map page.
 */
package com.torvobex.parent.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torvobex.parent.R;
import com.torvobex.parent.model.Modelclass_pickup;
import com.torvobex.parent.utils.JsonParsingURL;
import com.torvobex.parent.utils.RequestManager;
import com.torvobex.parent.utils.Status_Class;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PICKUP tab of the route screen, the twin of TwoFragment: a header with the pickup route's
 * details, and the pickup stop list (ListViewFragment) and route map (RouteFragment) as pages.
 */
public class OneFragment extends Fragment {

    private TabLayout tabLayout;
    ViewPager viewPager;
    JsonParsingURL jsonParsingURL;

    TextView textView_route, textview_vehicle_no, textview_driver_name, textview_driver_number,
            textview_shift_name, helper_name_text, helper_number_text, textView_pickup_point;
    SharedPreferences preferences;
    String customer_id, api_key, admission_num;
    Context context;
    View root;
    /**
     * Replaced with an empty list at the start of each answer and then filled from
     * pickup_route_points.
     */
    ArrayList<Modelclass_pickup> pickupPoints = new ArrayList<Modelclass_pickup>();

    public static OneFragment newInstance() {
        return new OneFragment();
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager because the pages live inside this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Page 0 is the stop list and page 1 is the map; the tabs show these titles through
        // getPageTitle.
        adapter.addFragment(new ListViewFragment(), "LISTVIEW");
        // RouteFragment reads the child from its arguments: hand over the one StudentListFragment
        // stored.
        RouteFragment mapFragment = new RouteFragment();
        Bundle args = new Bundle();
        // Without a stored child, the name and image are "" and admissionNo is "0".
        args.putString("studentName", preferences.getString("student_name", ""));
        args.putString("admissionNo", admission_num);
        args.putString("image_name_url", preferences.getString("student_image", ""));
        // Set to false here, while every screen opened through NotificationFragment.openLink gets
        // true.
        args.putBoolean("redirection", false);
        mapFragment.setArguments(args);
        adapter.addFragment(mapFragment, "MAPVIEW");
        // The tabs are attached after this adapter is set, and they take their titles from it.
        viewPager.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_parent_viewpager_pickup, container, false);
        context = getActivity();

        textView_route = (TextView) root.findViewById(R.id.route_namee);
        textview_vehicle_no = (TextView) root.findViewById(R.id.vehicle_number);
        textview_driver_name = (TextView) root.findViewById(R.id.driver_name);
        textview_driver_number = (TextView) root.findViewById(R.id.driver_number);
        textview_shift_name = (TextView) root.findViewById(R.id.shift);
        textView_pickup_point = (TextView) root.findViewById(R.id.pickup_point);
        helper_name_text = (TextView) root.findViewById(R.id.helper_name);
        helper_number_text = (TextView) root.findViewById(R.id.helper_number);

        jsonParsingURL = new JsonParsingURL();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        customer_id = preferences.getString("customer_id", "0");
        api_key = preferences.getString("api_key", "0");
        // The same "0" default is what the route request sends when no child is stored.
        admission_num = preferences.getString("admission_num", "0");

        viewPager = (ViewPager) root.findViewById(R.id.viewPager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) root.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(R.color.blue_btn_bg_color);

        // Without a connection only the toast shows, and the labels keep the layout's text.
        if (TwoFragment.isConnected(context)) {
            new RouteBasedStudTask(context).execute();
        } else {
            Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
        }
        return root;
    }

    /** Posts the session keys and the child's admission number to routeBasedStudent. */
    public class RouteBasedStudTask extends RequestManager {

        RouteBasedStudTask(Context context) {
            this.context = context;
            URL = jsonParsingURL.routeBasedStudent;
        }

        protected void onPreExecute() {
            try {
                requestJsonObject.put("customer_id", customer_id);
                requestJsonObject.put("api_key", api_key);
                // The admission number is sent as read in onCreateView, so a child chosen
                // afterwards needs a new view.
                requestJsonObject.put("admission_num", admission_num);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        protected void onPostExecute(Void result) {
            // Reset before any check, so a missing or failed answer leaves the list empty.
            pickupPoints = new ArrayList<Modelclass_pickup>();
            // No answer shows nothing.
            if (responseJsonObject == null) {
                return;
            }
            try {
                // The message is shown before the result is checked. A missing message is only
                // logged, and the answer is still read.
                Toast.makeText(context, responseJsonObject.getString("message"), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A missing result counts as false and stops here.
            if (!responseJsonObject.optBoolean("result")) {
                return;
            }
            try {
                // Each point needs pickup_point. A failure jumps to the catch before "pickup" is
                // read, so the labels and Status_Class stay unchanged.
                JSONArray jsonArray = responseJsonObject.getJSONArray("pickup_route_points");
                for (int i = 0; i < jsonArray.length(); i++) {
                    pickupPoints.add(new Modelclass_pickup(jsonArray.getJSONObject(i).getString("pickup_point")));
                }
                JSONObject object = responseJsonObject.getJSONObject("pickup");
                // pickup_point is required. route_name keeps its earlier static value when the
                // answer has none.
                Status_Class.point_name = object.getString("pickup_point");
                Status_Class.route_name = object.optString("route_name", Status_Class.route_name);

                // Each label shows its key's value, or "" when the key is absent. Labels later in
                // this list are only left untouched if reading "pickup" itself fails.
                show(object, "route_name", textView_route);
                show(object, "vehicle_number", textview_vehicle_no);
                show(object, "driver_name", textview_driver_name);
                show(object, "driver_mobile", textview_driver_number);
                show(object, "shift_name", textview_shift_name);
                show(object, "pickup_point", textView_pickup_point);
                show(object, "helper_name", helper_name_text);
                show(object, "helper_mobile", helper_number_text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Shows the key's value in the label, or clears it when the key is absent. */
    private static void show(JSONObject object, String key, TextView label) throws JSONException {
        // Html.fromHtml renders markup and entities, so "&amp;" shows as "&".
        label.setText(object.has(key) ? Html.fromHtml(object.getString(key)) : "");
    }

    /**
     * The page list and the title list are parallel by index; addFragment appends to both
     * together.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * All pages must be added before the adapter is handed to the ViewPager, since getCount
         * reads the list size.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
