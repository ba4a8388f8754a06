/*
 * Collects a student's name and admission number and registers them with the server. onCreateView
 * reads the session keys and user_id from the default preferences and school_id from the
 * arguments. The submit button trims both fields, rejects an empty name, checks the connection and
 * then starts RegisterStudentTask. The task disables the button and shows the progress bar while
 * it runs, posts the form, and on a true result shows the message and returns to the list through
 * showList; any other answer opens an error alert. onAttach sets the action bar title, and Back
 * also calls showList.
 */
package com.torvobex.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvobex.parent.R;
import com.torvobex.parent.utils.JsonParsingURL;
import com.torvobex.parent.utils.RequestManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for registering a new student (StudentRegistrationFragment's "add"): the name and the
 * admission number are posted with the session keys and the school_id argument to studentReg; on
 * success the registered-students list is shown again.
 */
public class RegistrationFormFragment extends Fragment {

    Context context;
    JsonParsingURL jsonParsingURL;
    EditText nameEdit, admissionEdit;
    Button submitBtn;
    ProgressBar progressBar;
    /**
     * student_name and admission_num are captured on each submit click and read in the task's
     * pre-step, so the request always carries the values from the latest click.
     */
    String customer_id, api_key, user_id, school_id, student_name, admission_num;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.registration_form_fragment, container, false);
        context = getActivity();
        jsonParsingURL = new JsonParsingURL();

        progressBar = (ProgressBar) rootView.findViewById(R.id.simpleProgressBar);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar));
        progressBar.getIndeterminateDrawable().setColorFilter(0xFF43B8D5, PorterDuff.Mode.MULTIPLY);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.bringToFront();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        customer_id = preferences.getString("customer_id", "0");
        api_key = preferences.getString("api_key", "0");
        user_id = preferences.getString("user_id", "0");
        school_id = getArguments().getString("school_id");

        nameEdit = (EditText) rootView.findViewById(R.id.reg_student_name);
        admissionEdit = (EditText) rootView.findViewById(R.id.reg_admission_num);
        submitBtn = (Button) rootView.findViewById(R.id.reg_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                student_name = nameEdit.getText().toString().trim();
                // Both fields are trimmed, so a name made only of spaces counts as empty. The
                // admission number is not checked and may be sent empty.
                admission_num = admissionEdit.getText().toString().trim();
                // Nothing is sent without a name.
                if (student_name.length() == 0) {
                    Toast.makeText(context, context.getString(R.string.reg_name_empty), Toast.LENGTH_SHORT).show();
                } else if (StudentRegistrationFragment.isConnected(context)) {
                    new RegisterStudentTask(context).execute();
                } else {
                    Toast.makeText(context, context.getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Needs the host to be an AppCompatActivity with a support action bar. The logo is cleared
        // and the title is set before the framework's onAttach runs.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.setLogo(null);
        actionBar.setTitle(activity.getString(R.string.nav_reg_stud));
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
                // Only the ACTION_UP of Back is consumed. Every other event returns false and
                // passes on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    showList();
                    return true;
                }
                return false;
            }
        });
    }

    /** Returns to the registered-students list, which loads it again. */
    void showList() {
        // A new list fragment replaces this one in container_body, and nothing is added to the
        // back stack.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_body, new StudentRegistrationFragment());
        ft.commit();
    }

    /** Posts the form with the session keys and the school_id argument to studentReg. */
    public class RegisterStudentTask extends RequestManager {

        RegisterStudentTask(Context context) {
            this.context = context;
            URL = jsonParsingURL.studentReg;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // The button stays disabled until onPostExecute, so repeated taps cannot start a
            // second registration while one is running.
            submitBtn.setEnabled(false);
            try {
                requestJsonObject.put("language", Locale.getDefault().getLanguage());
                requestJsonObject.put("customer_id", customer_id);
                requestJsonObject.put("api_key", api_key);
                requestJsonObject.put("user_id", user_id);
                requestJsonObject.put("school_id", school_id);
                requestJsonObject.put("student_name", student_name);
                requestJsonObject.put("admission_num", admission_num);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.INVISIBLE);
            submitBtn.setEnabled(true);
            // No answer reads as an empty one: the alert tells that the connection is down.
            JSONObject responseObject = responseJsonObject != null ? responseJsonObject : new JSONObject();
            // The server's message is used for both outcomes, and the connection-down text is used
            // when there is none. For example, a null answer becomes an empty object, which gives
            // that text and a false result, so the error alert shows it.
            String message = responseObject.optString("message", context.getString(R.string.Internet_down_msg));
            // optBoolean reads a missing result as false, so a success needs the server to send
            // result as true.
            if (responseObject.optBoolean("result")) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                showList();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(context.getString(R.string.Alert_text))
                        .setContentText(message)
                        .show();
            }
        }
    }
}
