/*
 * Checks the two fields and then runs LoginTask, which posts them as JSON off the main thread and
 * leaves the raw reply in login_response. On the main thread, onPostExecute parses that reply. A
 * false result shows the server's message. Otherwise it commits the account keys to the default
 * preferences, stores each child through DataInsert, opens MainActivity and finishes. Any parse
 * failure, including an empty reply after a network error, ends in a generic error toast, and the
 * user stays on this screen.
 */
package com.torvobex.parent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvobex.parent.GCM.DataInsert;
import com.torvobex.parent.R;
import com.torvobex.parent.utils.JsonParsingURL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The launcher: posts the parent's username and password to the login endpoint, stores the
 * session keys that the screens read and the children, then opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {
    EditText username_edt, password_edt;
    Button login_btn;
    Context context;
    JsonParsingURL jsonParsingURL;
    SweetAlertDialog pDialog;
    /**
     * Written by doInBackground and read by onPostExecute. It stays "" when the request fails, and
     * new JSONObject("") then throws into the generic error toast.
     */
    String login_response = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        jsonParsingURL = new JsonParsingURL();
        username_edt = (EditText) findViewById(R.id.username_edt);
        password_edt = (EditText) findViewById(R.id.password_edt);
        login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is trimmed but the password is not, so spaces in a password are
                // sent as typed; a username of only spaces counts as empty.
                String username = username_edt.getText().toString().trim();
                String password = password_edt.getText().toString();
                if (username.isEmpty() || password.isEmpty()) {
                    Toast.makeText(context, R.string.login_fields_required, Toast.LENGTH_SHORT).show();
                } else {
                    // The argument order must match doInBackground, where params[0] is the
                    // username and params[1] the password.
                    new LoginTask().execute(username, password);
                }
            }
        });
    }

    public class LoginTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Reset so that a failed attempt cannot re-parse the reply of an earlier one.
            login_response = "";
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText(getString(R.string.laoding_text));
            // The dialog cannot be dismissed while the request runs; onPostExecute always
            // dismisses it first.
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // Bounds only the time to open the connection, 8000 ms; reading the reply has no
                // limit set here.
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 8000);
                JSONObject loginDetails = new JSONObject();
                loginDetails.put("username", params[0]);
                loginDetails.put("password", params[1]);
                loginDetails.put("language", Locale.getDefault().getLanguage());
                HttpPost request = new HttpPost(jsonParsingURL.loginURl);
                // The same JSON is sent both in a header named "json" and as the request body.
                request.setHeader("json", loginDetails.toString());
                StringEntity se = new StringEntity(loginDetails.toString());
                se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                request.setEntity(se);
                HttpResponse httpResponse = httpClient.execute(request);
                // Any failure, whether JSON, network or HTTP, is only logged and leaves
                // login_response as "".
                login_response = EntityUtils.toString(httpResponse.getEntity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is unused; onPostExecute reads the field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            try {
                JSONObject responseObj = new JSONObject(login_response);
                // A missing "result" throws and ends in the generic toast.
                if (!responseObj.getBoolean("result")) {
                    Toast.makeText(context, responseObj.getString("message"), Toast.LENGTH_LONG).show();
                    return;
                }
                JSONObject data = responseObj.getJSONObject("data");
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                // Every key here is required. getString throws on the first missing one, and
                // because commit comes after the loop, nothing from this reply is saved then.
                String[] keys = {"customer_id", "api_key", "user_id", "customer_username", "logo_parent_app",
                        "logo_trip_start_point", "logo_trip_end_point", "transportation_type",
                        "pick_point_switch", "pick_point_move"};
                for (String key : keys) {
                    editor.putString(key, data.getString(key));
                }
                // layout_value is stored as an int, unlike the string keys above, and is also
                // required.
                editor.putInt("layout_value", data.getInt("layout_value"));
                editor.putBoolean("condition", true);
                // Preferences are committed before the children are parsed. If "students" or a
                // required student field is missing, the keys stay saved, the user stays on this
                // screen, and the children inserted before the failure remain.
                editor.commit();

                DataInsert dataInsert = new DataInsert(context);
                dataInsert.deleteLogin();
                JSONArray students = data.getJSONArray("students");
                for (int i = 0; i < students.length(); i++) {
                    JSONObject student = students.getJSONObject(i);
                    // student_profilepicture may be absent and is stored as ""; the other three
                    // fields are required.
                    dataInsert.InsertLoginDetails(student.getString("student_id"), student.getString("admission_num"),
                            student.getString("student_name"), student.optString("student_profilepicture", ""));
                }
                startActivity(new Intent(context, MainActivity.class));
                // Finishing removes this screen, so Back from MainActivity does not return to the
                // login form.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, R.string.Something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
