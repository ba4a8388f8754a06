package com.torvobex.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvobex.parent.R;
import com.torvobex.parent.utils.JsonParsingURL;

import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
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
    String customer_id, api_key, user_id, school_id, student_name, admission_num;
    JSONObject objJsonObject = new JSONObject();
    JSONObject responseObject = new JSONObject();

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
                admission_num = admissionEdit.getText().toString().trim();
                // Nothing is sent without a name.
                if (student_name.length() == 0) {
                    Toast.makeText(context, context.getString(R.string.reg_name_empty), Toast.LENGTH_SHORT).show();
                } else if (StudentRegistrationFragment.isConnected(context)) {
                    new RegisterStudentTask().execute();
                } else {
                    Toast.makeText(context, context.getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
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
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_body, new StudentRegistrationFragment());
        ft.commit();
    }

    public class RegisterStudentTask extends AsyncTask<String, String, String> {

        String URL = jsonParsingURL.studentReg;

        @Override
        protected void onPreExecute() {
            objJsonObject = new JSONObject();
            responseObject = new JSONObject();
            progressBar.setVisibility(View.VISIBLE);
            submitBtn.setEnabled(false);
            try {
                objJsonObject.put("language", Locale.getDefault().getLanguage());
                objJsonObject.put("customer_id", customer_id);
                objJsonObject.put("api_key", api_key);
                objJsonObject.put("user_id", user_id);
                objJsonObject.put("school_id", school_id);
                objJsonObject.put("student_name", student_name);
                objJsonObject.put("admission_num", admission_num);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
                HttpPost post = new HttpPost(URL);
                post.setEntity(new StringEntity(objJsonObject.toString()));
                HttpResponse response = client.execute(post);
                int status = response.getStatusLine().getStatusCode();
                if (status != 200) {
                    throw new Exception("Internet error " + status);
                }
                responseObject = new JSONObject(EntityUtils.toString(response.getEntity()));
                Log.e("responseJsonObject", responseObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            progressBar.setVisibility(View.INVISIBLE);
            submitBtn.setEnabled(true);
            String message = responseObject.optString("message", context.getString(R.string.Internet_down_msg));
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
