/*
 * Builds the drawer's rows from the parallel TITLES and RIGHTS tables and keeps an item only when
 * it needs no right or when its right reads "1" in the default preferences. The shown list maps
 * each visible row back to its index in the full table. A click passes that index to the listener,
 * which turns it into a screen through fragmentAt. A preference listener rebuilds the rows on any
 * change while the view exists. The host must call setUp and setDrawerListener before the first
 * click, because the click handler uses both without checking them.
 */
package com.torvobex.parent.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torvobex.parent.R;

import java.util.ArrayList;

/**
 * The navigation drawer: opens the screens that nothing else opens. An item named for a right
 * that HomeFragment saves shows only while that right is "1".
 */
public class FragmentDrawer extends Fragment {
    /**
     * Index-aligned with RIGHTS and with the cases in fragmentAt: entry 0 is the home grid and
     * entry 7 is about us, so a new item must go at the same index in all three.
     */
    private static final int[] TITLES = {R.string.nav_item_home, R.string.nav_item_my_kids, R.string.nav_reg_stud,
            R.string.nav_item_student_id_card, R.string.nav_item_cashless, R.string.nav_item_settings,
            R.string.nav_item_demo_video, R.string.nav_item_aboutus};
    /** The right that each item needs, or null. */
    private static final String[] RIGHTS = {null, null, null, null, null, null, "rights_view_demo_video", "rights_view_aboutus"};

    /**
     * For each visible row, its index in TITLES. If rights_view_demo_video is not "1" but
     * rights_view_aboutus is, rows 0 to 5 map to 0 to 5 and row 6 maps to 7.
     */
    private final ArrayList<Integer> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private DrawerLayout mDrawerLayout;
    private FragmentDrawerListener drawerListener;
    private SharedPreferences preferences;
    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly. It reacts to
     * every key, not only the rights keys, and rebuilds all the rows each time.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener rightsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            refresh();
        }
    };

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    /**
     * Must be set before any row is clicked, since the click handler calls the listener without a
     * null check.
     */
    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        ListView listView = (ListView) layout.findViewById(R.id.drawerList);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the row position to the full-table index, so fragmentAt gets the same
                // number whichever items are hidden.
                drawerListener.onDrawerItemSelected(view, shown.get(position));
                // mDrawerLayout is set only in setUp.
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Registered here and unregistered in onDestroyView, so refresh only touches an adapter
        // that belongs to a live view.
        preferences.registerOnSharedPreferenceChangeListener(rightsListener);
        refresh();
        return layout;
    }

    @Override
    public void onDestroyView() {
        preferences.unregisterOnSharedPreferenceChangeListener(rightsListener);
        super.onDestroyView();
    }

    private void refresh() {
        shown.clear();
        adapter.clear();
        for (int i = 0; i < TITLES.length; i++) {
            // An absent right reads as "" and hides the item; only the exact string "1" shows it.
            if (RIGHTS[i] == null || "1".equals(preferences.getString(RIGHTS[i], ""))) {
                shown.add(i);
                adapter.add(getString(TITLES[i]));
            }
        }
    }

    public void setUp(DrawerLayout drawerLayout, Toolbar toolbar) {
        mDrawerLayout = drawerLayout;
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        // Brings the toolbar's drawer indicator in line with whether the drawer is open right now.
        toggle.syncState();
    }

    /** The screen of the item at this position of the full item list. */
    public Fragment fragmentAt(int position) {
        // Takes the full-table index, not a row position; 0 and any unknown value give
        // HomeFragment.
        switch (position) {
            case 1:
                return new MyKidFragment();
            case 2:
                return new StudentRegistrationFragment();
            case 3:
                return new StudentIDCardFragment();
            case 4:
                return new StudentPurchaseFragment();
            case 5:
                return new SettingsFragment();
            case 6:
                return new DemovideoFragment();
            case 7:
                return new AboutusFragment();
            default:
                return new HomeFragment();
        }
    }
}
