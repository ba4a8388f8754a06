package com.torvobex.parent.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torvobex.parent.R;

import java.util.Locale;

/**
 * Hosts every screen: a toolbar as the support action bar, and a drawer beside container_body,
 * which the screens replace. It opens on the home grid.
 */
public class MainActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {
    private FragmentDrawer drawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language the user chose in LanguagesFragment applies before anything is shown.
        String user_id = PreferenceManager.getDefaultSharedPreferences(this).getString("user_id", null);
        // Each user has a separate preference file. With no user_id stored, the file name ends in
        // "null".
        String language = getSharedPreferences("Language_pref" + user_id, MODE_PRIVATE).getString("language", null);
        if (language != null) {
            LanguagesFragment.applyLocale(getResources(), new Locale(language));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp((DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);
        // On recreation, the fragment manager restores the shown screen; replacing it here would
        // reset the screen to home.
        if (savedInstanceState == null) {
            displayView(new HomeFragment());
        }
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(drawerFragment.fragmentAt(position));
    }

    private void displayView(Fragment fragment) {
        // No back stack entry is added. A screen that wants Back to go elsewhere handles it
        // itself, as NotificationFragment does.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
    }
}
