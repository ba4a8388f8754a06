/*
 * Shows the signed-in user's message threads and lets the user start a new one. When the view is
 * created, and the device is online, msg_call posts the stored credentials to the thread endpoint.
 * It fills parallel string lists, builds threads, and installs the list adapter and a click
 * handler that opens ChatFragment. The new-chat menu item runs contact_call, which loads contacts
 * into a spinner dialog; its OK button runs add_msg_call for the contact held in the added_person
 * fields. All three tasks share the progress bar and the fragment's fields, and they touch views
 * only in onPostExecute, on the main thread.
 */
package com.torvobex.parent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvobex.parent.R;
import com.torvobex.parent.adapter.CustomAdapter;
import com.torvobex.parent.adapter.msg_adapter;
import com.torvobex.parent.model.SpinnerModel;
import com.torvobex.parent.model.msg_modelclass;
import com.torvobex.parent.utils.JsonParsingURL;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class Message_fragment extends Fragment {


    /**
     * context is set from getActivity() in onCreateView. The tasks use it for preferences, toasts
     * and the dialog, so they assume the fragment is still attached when they run.
     */
    View rootView;    Context context ; ProgressBar progressBar;
    JsonParsingURL jsonParsingURL;
    ListView listView;
    msg_adapter msg_adapter_obj;
    /**
     * These fields hold the contact chosen in the new-chat dialog. contact_call empties them each
     * time it builds the dialog, and the spinner listener refills them. add_msg_call then reads
     * them twice: for message_to_id in the request, and for the receiver fields of the new local
     * row.
     */
    String added_person_name = "",added_person_id = "",added_person_role = "",added_person_image = "",subject_for_add;
    /**
     * This holds contacts in response order, so spinner position i is element i here; the
     * selection listener relies on that.
     */
    ArrayList<SpinnerModel> CustomListViewValuesArr = new ArrayList<SpinnerModel>();
    TextView output = null;
    /**
     * Each field holds the raw body of one task's answer. Each onPostExecute reads its field
     * rather than its parameter, and treats a blank body as "no answer".
     */
    String threadsResponse = "",teacherResponse = "",add_msg_response = "",added_person_subject = "";
    /**
     * threads is the very list the message adapter is built on, so a row's position in the
     * ListView is its index here. Both click handlers and the insert in add_msg_call depend on
     * that.
     */
    ArrayList<msg_modelclass> threads = new ArrayList<msg_modelclass>();
    private boolean isFastScroll;
    private boolean addPadding;
    private boolean isShadowVisible = true;
    CustomAdapter adapter;

    /**
     * These nine lists are parallel: index i in each describes the same thread, because msg_call
     * appends exactly one value to every list for each row. threads is then rebuilt from them.
     */
    ArrayList<String> message_id = new ArrayList<String>();
    ArrayList<String> message_from_id = new ArrayList<String>();
    ArrayList<String> message_to_id = new ArrayList<String>();
    ArrayList<String> message_subject = new ArrayList<String>();
    ArrayList<String> message_date_time = new ArrayList<String>();
    ArrayList<String> sender_name = new ArrayList<String>();
    ArrayList<String> receiver_name = new ArrayList<String>();
    ArrayList<String> profile_pic_sender = new ArrayList<String>();
    ArrayList<String> profile_pic_reciever = new ArrayList<String>();

    /**
     * These parallel contact lists are filled by contact_call; index i in each belongs to the same
     * contact.
     */
    ArrayList<String>  user_id = new ArrayList<String>();
    ArrayList<String>  name = new ArrayList<String>();
    ArrayList<String>  user_role = new ArrayList<String>();
    ArrayList<String>  profile_image = new ArrayList<String>();

    private int mDatasetUpdateCount;
    private boolean hasHeaderAndFooter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout is inflated with attachToRoot false, because the fragment manager adds the
        // returned view to the container itself.
        rootView = inflater.inflate(R.layout.msg_layout, container, false);
        context = getActivity();
        jsonParsingURL = new JsonParsingURL();

        Drawable progressDrawable = getResources().getDrawable(R.drawable.custom_progress_bar);
        progressBar = (ProgressBar) rootView.findViewById(R.id.simpleProgressBar);
        progressBar.setProgressDrawable(progressDrawable);
        // The indeterminate spinner is tinted with MULTIPLY, so the fixed colour is multiplied
        // into the drawable's own pixels rather than replacing them.
        progressBar.getIndeterminateDrawable().
                setColorFilter(0xff43b8d5, PorterDuff.Mode.MULTIPLY);
        // The bar stays hidden until a task's onPreExecute shows it. bringToFront keeps it drawn
        // above the list when it appears.
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.bringToFront();

        listView = (ListView) rootView.findViewById(R.id.attendanceListView);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would never be invoked
        // for this fragment.
        setHasOptionsMenu(true);

        try {

            // Fresh lists each time the view is created mean a new load never appends to rows
            // parsed for an earlier view of the same fragment.
            message_id = new ArrayList<String>();
            message_from_id = new ArrayList<String>();
            message_to_id = new ArrayList<String>();
            message_subject = new ArrayList<String>();
            message_date_time = new ArrayList<String>();
            sender_name = new ArrayList<String>();
            receiver_name = new ArrayList<String>();
            profile_pic_sender = new ArrayList<String>();
            profile_pic_reciever = new ArrayList<String>();

            // With no connection no request is made; the list stays empty and only a toast
            // explains why.
            if(isConnected(context)){

                new msg_call().execute();
            }else{
                Toast.makeText(context, context.getString(R.string.Internet_down_msg), Toast.LENGTH_SHORT).show();
            }



        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;

    }


    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and hold focus to receive key events, otherwise the
        // back-key listener below never fires.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only ACTION_UP is handled, so one press of Back leads to one replacement, not
                // one for the down event and one for the up event. Returning true consumes the key
                // so the activity does not also process it.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    android.support.v4.app.Fragment fragment = new HomeFragment();
                    android.support.v4.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // The current content of container_body is replaced by a new HomeFragment. No
                    // back-stack entry is added, so Back does not return here.
                    fragmentTransaction.replace(R.id.container_body, fragment);
                    fragmentTransaction.commit();
                    return true;

                }
                return false;
            }
        });

    }


    @Override
    public void onAttach(Activity activity) {

        // The action bar is shown with no logo and the Messages title whenever the fragment is
        // attached.
        ActionBar actionBar = ((AppCompatActivity)activity).getSupportActionBar();
        actionBar.show();
        actionBar.setLogo(null);
        actionBar.setTitle(getActivity().getString(R.string.nav_item_Messages));
        super.onAttach(activity);

    }


    /**
     * This task loads the user's thread list. It sends customer_id, api_key, user_id and the
     * device language, then parses the answer into the parallel lists and threads and sets up the
     * list.
     */
    public class msg_call extends AsyncTask<String, String, String> {

        JSONObject jsonObject = new JSONObject();

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(String... aurl) {
            try {
                String url = jsonParsingURL.msg_thread;

                Log.v("msg_list:", url);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                // Each credential falls back to "0" when it has not been stored in the default
                // shared preferences.
                String customer_id = sp.getString("customer_id", "0");
                String api_key = sp.getString("api_key", "0");
                String user_id = sp.getString("user_id", "0");

                HttpClient httpClient = new DefaultHttpClient();
                // Only the connection timeout is set, to 8000 ms; it limits how long establishing
                // the connection may take.
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 8000);
                JSONObject JObjectData = new JSONObject();

                HttpPost poststring = new HttpPost(url);
                JObjectData.put("customer_id", customer_id);
                JObjectData.put("api_key", api_key);
                JObjectData.put("user_id", user_id);
                JObjectData.put("language", Locale.getDefault().getLanguage());
                // The same JSON is sent twice, as a header named "json" and as the request body.
                poststring.setHeader("json", JObjectData.toString());

                StringEntity se = null;
                try {
                    se = new StringEntity(JObjectData.toString());
                    se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
                            "application/json"));
                    poststring.setEntity(se);

                    HttpResponse response = null;
                    response = httpClient.execute(poststring);
                    // The whole body is read into the shared field, which onPostExecute then
                    // parses a second time.
                    threadsResponse = EntityUtils.toString(response.getEntity());
                    Log.e("msg_list_response", "=" + threadsResponse);
                    Log.d("response", "inside object method");
                    jsonObject = new JSONObject(threadsResponse);

                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }

            } catch (Exception e) {
            }
            // Every exception is swallowed, so threadsResponse keeps its earlier value; on a first
            // failed run it is still "" and onPostExecute does nothing.
            return threadsResponse;
        }


        @Override
        protected void onPostExecute(String unused) {

            progressBar.setVisibility(View.INVISIBLE);
            try {
                // A blank body produces no toast and leaves the list untouched.
                if (threadsResponse.trim().length() > 0) {

                    Log.e("responseafafasf",threadsResponse);
                    JSONObject jsonObj = new JSONObject(threadsResponse);
                    // getBoolean and getString throw JSONException when a key is absent; the catch
                    // at the end then skips all remaining handling.
                    Boolean result = jsonObj.getBoolean("result");
                    String message = jsonObj.getString("message");

                    if(result){

                        JSONArray jsonArrayChild = jsonObj.getJSONArray("list");

                        // getString throws on any missing field, which stops the loop and leaves
                        // the list view unchanged for this load.
                        for (int i = 0; i < jsonArrayChild.length(); i++) {
                            JSONObject childObject = null;
                            childObject = new JSONObject();
                            childObject = jsonArrayChild.getJSONObject(i);

                            message_id.add(childObject.getString("message_id"));
                            message_from_id.add(childObject.getString("message_from_id"));
                            message_to_id.add(childObject.getString("message_to_id"));
                            message_subject.add(childObject.getString("message_subject"));
                            message_date_time.add(childObject.getString("message_date_time"));
                            sender_name.add(childObject.getString("sender_name"));
                            receiver_name.add(childObject.getString("receiver_name"));
                            profile_pic_reciever.add(childObject.getString("receiver_profile_pic"));
                            profile_pic_sender.add(childObject.getString("sender_profile_pic"));
                        }

                        // threads is rebuilt from every entry of the parallel lists. For example,
                        // three rows in "list" give three models. Note that the receiver picture
                        // is passed before the sender picture.
                        threads = new ArrayList<msg_modelclass>();
                        for (int i = 0; i < message_id.size(); i++) {
                            msg_modelclass obj = new msg_modelclass(message_id.get(i),message_from_id.get(i),message_to_id.get(i),message_subject.get(i),message_date_time.get(i),sender_name.get(i),receiver_name.get(i),profile_pic_reciever.get(i),profile_pic_sender.get(i));
                            threads.add(obj);
                        }



                        // A new adapter and click handler are installed on every successful load.
                        // The handler reads threads at click time.
                        msg_adapter_obj = new msg_adapter(context, R.layout.msg_list_element,threads);
                        listView.setAdapter(msg_adapter_obj);

                        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                                android.support.v4.app.Fragment fragment = new ChatFragment();
                                Bundle args = new Bundle();
                                // The thread is opened by its message_id and subject. The index i
                                // matches threads because the adapter is built on that same list.
                                args.putString("message_parent_id", threads.get(i).get_message_id_local());
                                args.putString("message_subject", threads.get(i).get_message_subject_local());

                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                                String user_id = sp.getString("user_id", "0");

                                // When the current user sent the thread, the other party is its
                                // receiver; otherwise it is the sender. Say user_id is "7": a
                                // thread from 7 to 12 passes "12", and a thread from 12 to 7 also
                                // passes "12".
                                if (user_id.equals(threads.get(i).get_message_from_id_local())) {
                                    args.putString("message_to_id", threads.get(i).get_message_to_id_local());
                                } else {
                                    args.putString("message_to_id", threads.get(i).get_message_from_id_local());
                                }

                                fragment.setArguments(args);
                                android.support.v4.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.container_body, fragment);
                                fragmentTransaction.commit();

                            }

                        });

                    }else{
                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(unused);
        }

    }


    /**
     * Returns true only when there is an active network that is connected or connecting, and the
     * mobile or the Wi-Fi network also reports connected or connecting. Any other network type
     * gives false. The context must not be null, because it is used to get the connectivity
     * service.
     */
    public static boolean isConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if ((activeNetworkInfo != null) && activeNetworkInfo.isConnectedOrConnecting()) {
            NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (((mMobile != null) && mMobile.isConnectedOrConnecting()) || ((mWifi != null) && mWifi.isConnectedOrConnecting())) {
                return true;
            } else
                return false;
        } else
            return false;
    }


    // ADD MENU ITEM
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items already placed by the activity or other fragments, so only
        // this fragment's menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_msg, menu);
    }


    //ADD THE ITEM CLICK INTO OPTIONSMENU
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // New chat first fetches the contact list; the compose dialog opens only after
            // contact_call gets a successful answer.
            case R.id.action_new_chat:{

                if(isConnected(context)){

                    try {
                        new contact_call().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(context, context.getString(R.string.Internet_down_msg), Toast.LENGTH_SHORT).show();
                }
            }
            // After break the method returns true, marking the item as handled; other items go to
            // the superclass.
            break;



            default: {
                return super.onOptionsItemSelected(item);
            }

        }
        return true;
    }



    /**
     * This task sends the first message of a new thread, using the subject and text given to its
     * constructor and the recipient held in added_person_id.
     */
    public class add_msg_call extends AsyncTask<String, String, String> {
        String subject_local,msg_local;
        JSONObject jsonObject = new JSONObject();

        /**
         * The dialog passes both strings already trimmed, and only when neither is empty.
         */
        public add_msg_call(String subject, String msg){
            subject_local = subject;
            msg_local = msg;

        }

        @Override
        protected void onPreExecute() {
            // The response is reset before each send, so a failed request leaves it blank and
            // onPostExecute shows the "try later" toast instead of reusing an earlier answer.
            add_msg_response = "";
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(String... aurl) {
            try {
                String url = jsonParsingURL.add_msg_thread;

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                String customer_id = sp.getString("customer_id", "0");
                String api_key = sp.getString("api_key", "0");
                String user_id = sp.getString("user_id", "0");

                HttpClient httpClient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 8000);
                JSONObject JObjectData = new JSONObject();

                HttpPost poststring = new HttpPost(url);
                JObjectData.put("customer_id", customer_id);
                JObjectData.put("api_key", api_key);
                // The sender is the stored user; the recipient is read from added_person_id when
                // doInBackground runs, not when the task was created.
                JObjectData.put("message_from_id", user_id);
                JObjectData.put("message_to_id", added_person_id);
                // URLEncoder form-encodes both texts before they are put into the JSON; for
                // example, "Field trip" is sent as "Field+trip".
                JObjectData.put("message_subject", (URLEncoder.encode(subject_local, "UTF-8")));
                JObjectData.put("message_content", URLEncoder.encode(msg_local, "UTF-8"));
                JObjectData.put("language", Locale.getDefault().getLanguage());
                poststring.setHeader("json", JObjectData.toString());

                StringEntity se = null;
                try {
                    se = new StringEntity(JObjectData.toString());
                    se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
                            "application/json"));
                    poststring.setEntity(se);

                    HttpResponse response = null;
                    response = httpClient.execute(poststring);
                    add_msg_response = EntityUtils.toString(response.getEntity());
                    Log.e("LOGIN RESPONSE", "=" + add_msg_response);
                    Log.d("response", "inside object method");
                    jsonObject = new JSONObject(add_msg_response);

                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }

            } catch (Exception e) {
            }
            return add_msg_response;
        }

        @Override
        protected void onPostExecute(String unused) {

            progressBar.setVisibility(View.INVISIBLE);
            try {
                if (add_msg_response.trim().length() > 0) {

                    Log.e("responseafafasf",add_msg_response);
                    JSONObject jsonObj = new JSONObject(add_msg_response);
                    // A missing result or message key throws, and the catch skips both the insert
                    // and the toast.
                    Boolean result = jsonObj.getBoolean("result");
                    String message = jsonObj.getString("message");
                    // message_id is read before result is checked; a failure answer may carry
                    // none, so it is read as "" and the failure message below is still shown.
                    String message_id = jsonObj.optString("message_id");

                    if(result){

                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        String login_user_id = sp.getString("user_id", "0");
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date();
                        // The new thread is shown at the top without reloading the list. The
                        // subject is URL-encoded, as the adapter reads it, the sender name
                        // and sender picture are left empty, and the timestamp is the device's
                        // local time in the pattern "yyyy-MM-dd HH:mm:ss". The argument order must
                        // match the constructor call on line 290.
                        msg_modelclass obj = new msg_modelclass(message_id,login_user_id,added_person_id,android.net.Uri.encode(subject_local),dateFormat.format(date),"",added_person_name,added_person_image,"");
                        // Inserting at index 0 keeps threads, the adapter data and the click indexes
                        // aligned, because the adapter is built on this same list.
                        threads.add(0,obj);

                        try {
                            // msg_adapter_obj is only assigned once msg_call has finished
                            // successfully. If this runs first, the field is null and the
                            // exception is caught. The fallback then builds the adapter and click
                            // handler around threads, so the new row still appears.
                            msg_adapter_obj.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg_adapter_obj = new msg_adapter(context, R.layout.msg_list_element,threads);
                            listView.setAdapter(msg_adapter_obj);
                            listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                                    android.support.v4.app.Fragment fragment = new ChatFragment();
                                    Bundle args = new Bundle();
                                    args.putString("message_parent_id", threads.get(i).get_message_id_local());
                                    args.putString("message_subject", threads.get(i).get_message_subject_local());

                                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                                    String user_id = sp.getString("user_id", "0");

                                    if (user_id.equals(threads.get(i).get_message_from_id_local())) {
                                        args.putString("message_to_id", threads.get(i).get_message_to_id_local());
                                    } else {
                                        args.putString("message_to_id", threads.get(i).get_message_from_id_local());
                                    }

                                    fragment.setArguments(args);
                                    android.support.v4.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.replace(R.id.container_body, fragment);
                                    fragmentTransaction.commit();


                                }
                            });
                        }

                    }else{
                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                    }

                }else{
                    // No answer came (timeout or no network): the message was not sent.
                    Toast.makeText(context, context.getString(R.string.try_after_some_time_text), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(unused);
        }

    }





    /**
     * This task loads the contacts the user can write to, sending only customer_id, api_key and
     * the language. It then builds and shows the compose dialog.
     */
    public class contact_call extends AsyncTask<String, String, String> {

        JSONObject jsonObject = new JSONObject();

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(String... aurl) {
            try {
                // No user_id is sent here, unlike the other two requests.
                String url = jsonParsingURL.teacher_list;

                Log.v("teacher_list", url);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                String customer_id = sp.getString("customer_id", "0");
                String api_key = sp.getString("api_key", "0");

                HttpClient httpClient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 8000);
                JSONObject JObjectData = new JSONObject();

                HttpPost poststring = new HttpPost(url);
                JObjectData.put("customer_id", customer_id);
                JObjectData.put("api_key", api_key);
                JObjectData.put("language", Locale.getDefault().getLanguage());
                poststring.setHeader("json", JObjectData.toString());

                StringEntity se = null;
                try {
                    se = new StringEntity(JObjectData.toString());
                    se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
                            "application/json"));
                    poststring.setEntity(se);

                    HttpResponse response = null;
                    response = httpClient.execute(poststring);
                    // teacherResponse is not reset before the request, so after a failed call
                    // onPostExecute sees the previous body, if any.
                    teacherResponse = EntityUtils.toString(response.getEntity());
                    Log.e("LOGIN RESPONSE", "=" + teacherResponse);
                    Log.d("response", "inside object method");
                    jsonObject = new JSONObject(teacherResponse);

                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }

            } catch (Exception e) {
            }
            return teacherResponse;
        }


        @Override
        protected void onPostExecute(String unused) {

            progressBar.setVisibility(View.INVISIBLE);
            try {
                if (teacherResponse.trim().length() > 0) {

                    // The contact lists are replaced before parsing, so contacts from an earlier
                    // dialog never carry over.
                    user_id = new ArrayList<String>();
                    name = new ArrayList<String>();
                    user_role = new ArrayList<String>();
                    profile_image = new ArrayList<String>();

                    Log.e("responseafafasf",teacherResponse);
                    JSONObject jsonObj = new JSONObject(teacherResponse);
                    Boolean result = jsonObj.getBoolean("result");
                    String message = jsonObj.getString("message");

                    // The contact list is parsed before result is checked.
                    JSONArray jsonArrayChild = jsonObj.getJSONArray("list");

                    for (int i = 0; i < jsonArrayChild.length(); i++) {
                        JSONObject childObject = null;
                        childObject = new JSONObject();
                        childObject = jsonArrayChild.getJSONObject(i);

                        user_id.add(childObject.getString("user_id"));
                        // The displayed name joins first and last name with one space; for
                        // example, "Ana" and "Reyes" become "Ana Reyes".
                        name.add(childObject.getString("name")+" "+childObject.getString("user_last_name"));
                        user_role.add(childObject.getString("user_role"));
                        profile_image.add(childObject.getString("profile_image"));
                    }

                    CustomListViewValuesArr = new ArrayList<SpinnerModel>();

                    for (int i = 0; i < user_id.size(); i++) {
                        final SpinnerModel contact = new SpinnerModel();
                        contact.setName(name.get(i));
                        contact.setImage(profile_image.get(i));
                        contact.setrole(user_role.get(i));
                        contact.setId(user_id.get(i));
                        CustomListViewValuesArr.add(contact);
                    }

                    if(result){

                        // Choices from a previous dialog are cleared. Until the spinner reports a
                        // selection, the recipient id stays "".
                        added_person_name = "";
                        added_person_id = "";
                        added_person_role = "";
                        added_person_image = "";
                        added_person_subject = "";

                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // A transparent window background lets the layout's own background and
                        // shape show instead of the default dialog frame.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        View myView = dialog.getLayoutInflater().inflate(R.layout.add_chat_layout, null);
                        dialog.setContentView(myView);
                        // Touches outside the dialog do not close it; the Cancel and OK buttons
                        // do.
                        dialog.setCanceledOnTouchOutside(false);

                        LinearLayout dropDownView = (LinearLayout) dialog.findViewById(R.id.topbarLay);
                        Spinner spinner = (Spinner) dropDownView.findViewById(R.id.spinner);

                        final EditText sub_edit_tv = (EditText)dropDownView.findViewById(R.id.sub_tv);
                        final EditText msg_edit_tv = (EditText)dropDownView.findViewById(R.id.msg_content_tv);

                        /* default adapter */
                        adapter = new CustomAdapter(getActivity(), R.layout.spinner_rows, CustomListViewValuesArr);

                        spinner.setAdapter(adapter);

                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

                                // Copies the picked contact into the shared fields that
                                // add_msg_call reads later. The position indexes
                                // CustomListViewValuesArr because the spinner adapter is built on
                                // that list.
                                added_person_name = CustomListViewValuesArr.get(position).getName();
                                added_person_id = CustomListViewValuesArr.get(position).getId();
                                added_person_role = CustomListViewValuesArr.get(position).getrole();
                                added_person_image = CustomListViewValuesArr.get(position).getImage();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        final Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_Button);
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        final Button okBtn = (Button) dialog.findViewById(R.id.ok_Button);
                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The subject is checked before the message, so at most one field
                                // shows an error at a time, and a valid subject clears its earlier
                                // error.
                                if(sub_edit_tv.getText().toString().trim().length() > 0) {

                                    sub_edit_tv.setError(null);

                                    if(msg_edit_tv.getText().toString().trim().length() > 0){

                                        // With no connection the dialog stays open, so the typed
                                        // text is kept for a retry.
                                        if(isConnected(context)){

                                            try {
                                                // The dialog closes before the task starts; the
                                                // outcome is then reported by the list update or a
                                                // toast.
                                                dialog.dismiss();
                                                new add_msg_call(sub_edit_tv.getText().toString().trim(),msg_edit_tv.getText().toString().trim()).execute();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }else{
                                            Toast.makeText(context, context.getString(R.string.Internet_down_msg), Toast.LENGTH_SHORT).show();
                                        }

                                    }else{
                                        msg_edit_tv.setError(context.getString(R.string.enter_valid_msg));
                                    }

                                }else{
                                    sub_edit_tv.setError(context.getString(R.string.enter_valid_subject));
                                }

                            }
                        });

                        // The dialog appears only when result is true; otherwise the server's
                        // message is shown as a toast.
                        dialog.show();

                    }else{
                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(unused);
        }

    }




}
