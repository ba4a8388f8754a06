/*
 * Builds the about screen: it inflates a layout, gives its text views one font loaded from assets,
 * and fills in today's date and the installed app's version name. onCreateView sets the context
 * first, then calls initialiseUI, then setCurrentVersion, because the second call writes into a
 * view the first one looks up. It also wires a button that opens a social page, first in a named
 * app and otherwise in a browser. onResume makes the root view take the back key and replace this
 * fragment with HomeFragment in container_body.
 */
package com.torvobex.parent.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvobex.parent.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AboutusFragment extends Fragment {

    /**
     * Set from getActivity in onCreateView and used for assets, the package manager and string
     * lookups, so it is only valid while the fragment is attached.
     */
    Context context;
    View rootView;
    TextView contentTextView, updatedText,
            versioText, versioView,
            buildText, buildbyTextView, updatedView,
			recommentTextView;
    Typeface type;
    ImageView dialog_header;
    Button googlePlusButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.aboutus_dialog, container,
                false);

        context = getActivity();

        // Must run after context is set and before setCurrentVersion, which writes into versioText
        // as found here.
        initialiseUI();
        setCurrentVersion();

        googlePlusButton = (Button) rootView.findViewById(R.id.button_google_plus);
        googlePlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGPlus("");
            }

            // Sends an explicit view intent to a named activity class, with url as the
            // customAppUri extra; if that activity is not installed, startActivity throws
            // ActivityNotFoundException and the catch opens the googleplusurl string resource with
            // any app that handles ACTION_VIEW.
            private void openGPlus(String url) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClassName("com.google.android.apps.plus",
                            "com.google.android.apps.plus.phone.UrlGatewayActivity");
                    intent.putExtra("customAppUri", url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Google+ app is not installed, open the page in a browser
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(context.getString(R.string.googleplusurl))));
                }
            }

        });
        return rootView;
    }

    private void initialiseUI() {
        contentTextView = (TextView) rootView
                .findViewById(R.id.textView_content_about_us);
        buildText = (TextView) rootView
                .findViewById(R.id.textView_built_by_text);
        buildbyTextView = (TextView) rootView
                .findViewById(R.id.textView_built_by);
        versioText = (TextView) rootView
                .findViewById(R.id.textView_version);
        versioView = (TextView) rootView
                .findViewById(R.id.textView_version_text_head);
        updatedText = (TextView) rootView
                .findViewById(R.id.textView_date_upd_text);
        updatedView = (TextView) rootView
                .findViewById(R.id.textView_date_updated);


        // One Typeface is created here and shared by all six text views; the asset file name must
        // match exactly, as createFromAsset throws when the font cannot be loaded.
        type = Typeface.createFromAsset(context.getAssets(),
                "KOZGOPRO-REGULAR.OTF");
        contentTextView.setTypeface(type);

        buildText.setTypeface(type);
        buildbyTextView.setTypeface(type);

        versioText.setTypeface(type);
        versioView.setTypeface(type);

        // The updated field shows the device's current date at the moment the screen is built, as
        // a two-digit day, two-digit month and four-digit year joined by dashes, not a date read
        // from the app.
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            String formattedDate = df.format(c.getTime());
            Log.v("currentdate_aboutus", formattedDate);
            updatedView.setText(formattedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updatedText.setTypeface(type);
        updatedView.setTypeface(type);

        dialog_header = (ImageView) rootView
                .findViewById(R.id.dialog_header);

    }
    @Override
    public void onResume() {
        super.onResume();
        // The root view is made focusable and given focus so that hardware key events reach the
        // listener set below rather than a child view.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Acting only on ACTION_UP runs the replace once per press; returning true
                // consumes the back key so the activity does not handle it too, while other keys
                // return false and pass through.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {

                    Fragment fragment = new HomeFragment();
                    FragmentManager fragmentManager = getActivity()
                            .getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.container_body, fragment);
                    fragmentTransaction.commit();

                    return true;

                }
                return false;
            }
        } );
    }

    /**
     * Shows the version name of the currently installed app.
     */
    private void setCurrentVersion() {

        // Flags of 0 ask for basic package info only; the name shown is the versionName of this
        // app's own installed package.
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String currentVersion = info.versionName;

        Log.e("currentVersion_about", currentVersion);

        versioText.setText(currentVersion);

    }


}
