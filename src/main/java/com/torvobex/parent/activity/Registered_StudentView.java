/*
 * Shows one registered student's name, admission number and photo, fetched from the server when
 * the view is built. onCreateView wires the views, reads the session keys from the default
 * preferences and temp_student_id from the arguments, then starts ViewRegisteredStudent only if
 * the connection check passes; otherwise a toast says the connection is down. The task's pre-step
 * shows the progress bar and fills the request object, and its post-step hides the bar and fills
 * the three views from the answer. While the fragment is resumed, Back replaces it with a new
 * StudentRegistrationFragment.
 */
package com.torvobex.parent.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvobex.parent.R;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;
import com.torvobex.parent.utils.RequestManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One registered student (a row of StudentRegistrationFragment's list): its temp_student_id is
 * posted with the session keys to view_reg_stud, and the registered details are shown.
 */
public class Registered_StudentView extends Fragment {

    Context context;
    JsonParsingURL jsonParsingURL;
    ImageLoader imageLoader;
    ProgressBar progressBar;
    TextView nameText, admissionText;
    ImageView photo;
    /**
     * The session keys fall back to "0" when unset, and temp_student_id is read from the fragment
     * arguments, so the fragment has to be created with an arguments bundle that carries it.
     */
    String customer_id, api_key, temp_student_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.registered_student_view, container, false);
        context = getActivity();
        jsonParsingURL = new JsonParsingURL();
        imageLoader = new ImageLoader(context);

        progressBar = (ProgressBar) rootView.findViewById(R.id.simpleProgressBar);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar));
        // The multiply filter tints the indeterminate spinner with the colour 0xFF43B8D5. The bar
        // starts hidden and is raised above its siblings, so it shows over the content while a
        // request runs.
        progressBar.getIndeterminateDrawable().setColorFilter(0xFF43B8D5, PorterDuff.Mode.MULTIPLY);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.bringToFront();
        nameText = (TextView) rootView.findViewById(R.id.reg_view_name);
        admissionText = (TextView) rootView.findViewById(R.id.reg_view_admission_num);
        photo = (ImageView) rootView.findViewById(R.id.reg_view_photo);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        customer_id = preferences.getString("customer_id", "0");
        api_key = preferences.getString("api_key", "0");
        temp_student_id = getArguments().getString("temp_student_id");

        // When the check fails, no request is made and the three views keep what the layout gives
        // them.
        if (StudentRegistrationFragment.isConnected(context)) {
            new ViewRegisteredStudent(context).execute();
        } else {
            Toast.makeText(context, getResources().getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view has to be focusable and hold focus, or the key listener set below gets no
        // key events. The listener is set again on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back returns to the registered-students list.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.container_body, new StudentRegistrationFragment());
                    ft.commit();
                    return true;
                }
                return false;
            }
        });
    }

    /** Posts the session keys and the temp_student_id argument to view_reg_stud. */
    public class ViewRegisteredStudent extends RequestManager {

        /**
         * context and URL are fields inherited from RequestManager. URL comes from the
         * JsonParsingURL built in onCreateView, so the task has to be created after that.
         */
        ViewRegisteredStudent(Context context) {
            this.context = context;
            URL = jsonParsingURL.view_reg_stud;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            try {
                // A JSONException here is only printed, so the request still goes, with whichever
                // keys were put before the failure.
                requestJsonObject.put("language", Locale.getDefault().getLanguage());
                requestJsonObject.put("customer_id", customer_id);
                requestJsonObject.put("api_key", api_key);
                requestJsonObject.put("temp_student_id", temp_student_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.INVISIBLE);
            // No answer shows nothing.
            if (responseJsonObject == null) {
                return;
            }
            try {
                // getBoolean throws when result is missing or not a boolean. That case, and any
                // field missing below, ends in the catch, leaving the views unchanged or only
                // partly filled.
                if (!responseJsonObject.getBoolean("result")) {
                    Toast.makeText(context, responseJsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    return;
                }
                // The student comes as the object "list", with the keys of the list's rows.
                JSONObject details = responseJsonObject.getJSONObject("list");
                nameText.setText(details.getString("temp_student_student_name"));
                admissionText.setText(details.getString("temp_student_admission_num"));
                // The stored photo path is appended to the image base URL, and the loader puts the
                // image into the ImageView.
                imageLoader.DisplayImage(jsonParsingURL.imageURL + details.getString("temp_student_studentphoto"), photo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
