/*
 * Builds the settings screen: a language row that opens LanguagesFragment, and switches for
 * notifications and vibration. bindSwitch ties each switch to a boolean in a private preference
 * file whose name is a fixed prefix followed by the user_id from the default preferences, so each
 * user keeps separate values. Each change is written straight away. onAttach sets the action bar
 * title, and Back returns to HomeFragment.
 */
package com.torvobex.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.torvobex.parent.R;

/**
 * The language entry and the notification switches. The switches are kept per user in the
 * preference files GCMIntentService reads them from.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_fragment, container, false);
        Context context = getActivity();
        // When no user_id is stored, this is null, and the string concatenation below ends the
        // file names with the text "null".
        String user_id = PreferenceManager.getDefaultSharedPreferences(context).getString("user_id", null);

        rootView.findViewById(R.id.settings_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.container_body, new LanguagesFragment());
                ft.commit();
            }
        });
        // The file name joins the prefix and the user id. For example, user 42 gives
        // Notification_Enable_Pref42 with the key notification_enable.
        bindSwitch((SwitchCompat) rootView.findViewById(R.id.settings_notification_switch),
                context.getSharedPreferences("Notification_Enable_Pref" + user_id, Context.MODE_PRIVATE), "notification_enable");
        bindSwitch((SwitchCompat) rootView.findViewById(R.id.settings_vibration_switch),
                context.getSharedPreferences("Notification_pref_vibration" + user_id, Context.MODE_PRIVATE), "notification_vibration");
        return rootView;
    }

    /** Shows the stored value (on when unset, as GCMIntentService reads it) and stores each change. */
    private void bindSwitch(SwitchCompat toggle, final SharedPreferences prefs, final String key) {
        // The stored value is applied before the listener is attached, so this setChecked does not
        // write the value back.
        toggle.setChecked(prefs.getBoolean(key, true));
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the new value is stored before the switch event
                // returns.
                prefs.edit().putBoolean(key, isChecked).commit();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.setLogo(null);
        actionBar.setTitle(activity.getString(R.string.nav_item_settings));
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // Back opens a new HomeFragment in container_body, and nothing is added to the
                    // back stack.
                    ft.replace(R.id.container_body, new HomeFragment());
                    ft.commit();
                    return true;
                }
                return false;
            }
        });
    }
}
