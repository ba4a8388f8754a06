/*
 * Shows a fixed list of language names and, on a tap, switches the app to that language and stores
 * the choice for the current user. A tap first calls setLocale, which gives the locale to
 * applyLocale for the process default and the resources, then starts MainActivity and finishes the
 * host activity. The click handler then saves the language code in a preferences file whose name
 * includes the stored user id. finish() only schedules the close, so these writes still run with
 * the old context. The back key opens SettingsFragment in the container instead of leaving.
 */
package com.torvobex.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torvobex.parent.R;

import java.util.Locale;

public class LanguagesFragment extends Fragment {
    /**
     * Display names shown in the list; entries pair by index with languageArray_keyword, so both
     * arrays must keep the same length and order (a tap on position 2 uses "ar").
     */
    String[] languageArray = {"English",
            "français",
            "\u200e\u0644\u0639\u0631\u0628\u064a\u0629",
            "Português",
            "Spanish"
    };
    /**
     * Language codes given to new Locale and saved under "language"; the index comes from the
     * tapped list row.
     */
    String[] languageArray_keyword = {
            "en",
            "fr",
            "ar",
            "pt",
            "es"
    };

    private String api_key;
    private String customer_id;
    Context context;
    Locale myLocale;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_language, container, false);
        context = this.getActivity();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        customer_id = preferences.getString("customer_id", "0");
        api_key = preferences.getString("api_key", "0");


        // ArrayAdapter with this constructor needs R.layout.activity_listview to be a single
        // TextView, which each name is bound into.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.activity_listview, languageArray);
        ListView listView = (ListView) rootView.findViewById(R.id.attendanceListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The locale is applied and MainActivity restarted before the preference is
                // written, so the commit below runs while the old activity is finishing.
                setLocale(languageArray_keyword[position]);

                SharedPreferences sharedPreferences_user_id = PreferenceManager.getDefaultSharedPreferences(context);
                String user_id = sharedPreferences_user_id.getString("user_id", null);
                // The file name is "Language_pref" plus the user id; a missing "user_id"
                // concatenates as "null", so all such users share one file.
                SharedPreferences settings = context.getSharedPreferences("Language_pref" + user_id, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("language", languageArray_keyword[position]);
                // commit() writes synchronously, so the choice is on disk before this handler
                // returns.
                editor.commit();
            }


        });
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be an AppCompatActivity with a support action bar; a null
        // bar throws here.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.setLogo(null);
        actionBar.setTitle(getActivity().getString(R.string.Language_and_input));


        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and focused to receive key events; reacting only on
        // ACTION_UP makes one back press do one replacement.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Fragment fragment = new SettingsFragment();
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.container_body, fragment);
                    ft.commit();
                    return true;
                }
                return false;
            }
        });
    }


    public void setLocale(String lang) {

        // Only a language is given, no country, so region-specific resources are not selected.
        myLocale = new Locale(lang);
        applyLocale(getResources(), myLocale);
        // Restarting MainActivity makes every screen inflate again with the updated configuration.
        Intent refresh = new Intent(getActivity(), MainActivity.class);
        startActivity(refresh);
        getActivity().finish();


    }

    /** Makes myLocale the default locale (the requests send its language) and the resources' locale. */
    static void applyLocale(Resources res, Locale myLocale) {
        Locale.setDefault(myLocale);
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The layout direction follows the locale, so "ar" switches layouts to right-to-left.
        conf.setLayoutDirection(myLocale);
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

}
