/*
 * Shows one message thread and lets the user reply to it. onCreateView reads the thread's ids from
 * the fragment arguments and starts msg_call. That task posts them to the message-details endpoint
 * and, back on the main thread, fills parallel per-field lists, rebuilds messages and binds it to
 * the list view. The send button starts send_message_call, which posts the typed text and, when
 * the server reports success, appends a local copy to the same messages list and refreshes the
 * adapter. Both tasks read and write the shared chatResponse field and toggle the one progress
 * bar. The back key replaces this screen with one of two fragments, chosen by the redirection
 * argument.
 */
package com.torvobex.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvobex.parent.R;
import com.torvobex.parent.adapter.CustomAdapter;
import com.torvobex.parent.adapter.Msg_chat_details_adapter;
import com.torvobex.parent.model.SpinnerModel;
import com.torvobex.parent.model.msg_chat_details;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends Fragment {
    /**
     * Set to the host activity in onCreateView; both tasks use it for preferences, toasts and the
     * adapter, so they rely on onCreateView having run first.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Created in onCreateView; the details response reuses it to load the sender's picture into
     * the header.
     */
    ImageLoader imageLoader;
    JsonParsingURL jsonParsingURL;
    ProgressBar progressBar;

    String added_person_name = "";
    String added_person_id = "";
    String added_person_role = "";
    String added_person_image = "";

    ArrayList<SpinnerModel> CustomListViewValuesArr = new ArrayList<SpinnerModel>();

    TextView output = null;
    /**
     * Stays null until msg_call gets result true or a send succeeds; code that touches it earlier
     * catches the resulting exception.
     */
    Msg_chat_details_adapter msg_adapter_obj;

    String chatResponse = "";
    String teacherResponse = "";
    String add_msg_response="";
    String added_person_subject="";

    /**
     * Sent as message_id when loading and as message_parent_id when replying, so both requests
     * address the same thread.
     */
    String Message_Parent_Id;
    String subject_for_add;
    /**
     * Recipient sent as message_to_id with each reply; read from the fragment arguments.
     */
    String MessageToId;
    Button send_btn;
    EditText msg_typing_tv;
    String MessageSubject;
    TextView name_tv_header, subject_tv;
    ImageView image_tv_header;

    /**
     * Rows bound to the list view. msg_call replaces this list on each load and builds the adapter
     * from the new instance; send_message_call appends to the current instance and then notifies
     * that adapter.
     */
    ArrayList<msg_chat_details> messages = new ArrayList<msg_chat_details>();

    /**
     * Parallel lists: index i in each holds one field of the i-th element of the response's list
     * array. msg_call only appends to them, and onCreateView replaces them with empty lists before
     * each load.
     */
    ArrayList<String> message_id = new ArrayList<String>();
    ArrayList<String> message_from_id = new ArrayList<String>();
    ArrayList<String> message_to_id = new ArrayList<String>();
    ArrayList<String> message_content = new ArrayList<String>();
    ArrayList<String> message_date_time = new ArrayList<String>();
    ArrayList<String> sender_name = new ArrayList<String>();
    ArrayList<String> receiver_name = new ArrayList<String>();
    ArrayList<String> profile_pic_sender = new ArrayList<String>();
    ArrayList<String> profile_pic_reciever = new ArrayList<String>();
    ListView listView;
    CustomAdapter adapter;

    private boolean isShadowVisible = true;
    private int mDatasetUpdateCount;
    private boolean addPadding;
    private boolean isFastScroll;
    private boolean hasHeaderAndFooter;
    /**
     * From the fragment arguments; true sends the back key to NotificationFragment, false to
     * Message_fragment.
     */
    boolean redirection = false;

    ArrayList<String> user_id = new ArrayList<String>();
    ArrayList<String> name = new ArrayList<String>();
    ArrayList<String> user_role = new ArrayList<String>();
    ArrayList<String> profile_image = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.chat_layout, container, false);
        context = getActivity();

        jsonParsingURL = new JsonParsingURL();

        Drawable progressDrawable = getResources().getDrawable(R.drawable.custom_progress_bar);
        progressBar = (ProgressBar) rootView.findViewById(R.id.simpleProgressBar);  // initiate the progress bar
        progressBar.setProgressDrawable(progressDrawable);
        progressBar.getIndeterminateDrawable().setColorFilter(0xff43b8d5, PorterDuff.Mode.MULTIPLY);
        // Hidden until a task's onPreExecute shows it; each onPostExecute hides it again before
        // parsing, so it disappears even when parsing fails.
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.bringToFront();

        // The fragment must be created with arguments; both requests need message_parent_id and
        // message_to_id, and a missing redirection key reads as false.
        Message_Parent_Id = getArguments().getString("message_parent_id");
        redirection = getArguments().getBoolean("redirection");
        MessageToId = getArguments().getString("message_to_id");
        try {
            MessageSubject = getArguments().getString("message_subject");
        } catch (Exception e) {
            e.printStackTrace();
        }

        listView = (ListView) rootView.findViewById(R.id.attendanceListView);
        msg_typing_tv = (EditText) rootView.findViewById(R.id.editText);

        msg_typing_tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        // Jumps to the last row when the field gains focus; with n rows the index
                        // is n - 1. Before the first load msg_adapter_obj is null, this throws,
                        // and the catch leaves the list unchanged.
                        listView.setSelection(msg_adapter_obj.getCount() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        send_btn = (Button) rootView.findViewById(R.id.button);
        image_tv_header = (ImageView) rootView.findViewById(R.id.img_tv);
        subject_tv = (TextView) rootView.findViewById(R.id.subject_tv);
        name_tv_header = (TextView) rootView.findViewById(R.id.name_tv);

        try {
            imageLoader = new ImageLoader(context);
            // Until the details response arrives the header gets the bare base image URL; the
            // response later appends the profile_pic value to it.
            imageLoader.DisplayImage(jsonParsingURL.imageURL, image_tv_header);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Fresh lists before each load: msg_call only appends, so lists kept from an earlier
            // view of this fragment would otherwise show every message twice.
            message_id = new ArrayList<String>();
            message_from_id = new ArrayList<String>();
            message_to_id = new ArrayList<String>();
            message_content = new ArrayList<String>();
            message_date_time = new ArrayList<String>();
            sender_name = new ArrayList<String>();
            receiver_name = new ArrayList<String>();
            profile_pic_sender = new ArrayList<String>();
            profile_pic_reciever = new ArrayList<String>();

            // With no usable connection the thread is not loaded and only a toast is shown;
            // isConnected below makes that decision.
            if (isConnected(context)) {
                new msg_call().execute();
            } else {
                Toast.makeText(context, context.getString(R.string.Internet_down_msg), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Whitespace-only input is ignored; the trimmed text is what gets sent and later
                // echoed into the list.
                if (msg_typing_tv.getText().toString().trim().length() > 0) {

                    if(isConnected(context))
                    {
                        try {
                            // Each tap starts a new task holding its own copy of the text; the
                            // field is cleared only after the server reports success.
                            new send_message_call(msg_typing_tv.getText().toString().trim()).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }else{
                        Toast.makeText(context, context.getString(R.string.Internet_down_msg), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("founddddddddddd", "af");
    }

    // Chat details from API
    public class msg_call extends AsyncTask<String, String, String> {
        /**
         * Set in doInBackground from the response; onPostExecute parses chatResponse again into a
         * local object of its own.
         */
        JSONObject jsonObject = new JSONObject();

        @Override
        protected void onPostExecute(String s) {

            progressBar.setVisibility(View.INVISIBLE);
            try {
                // chatResponse is shared by both tasks and cleared before each request, so it is
                // empty here when this request failed.
                if (chatResponse.trim().length() > 0) {
                    Log.e("responseafafasf", chatResponse);

                    JSONObject jsonObject;
                    jsonObject = new JSONObject(chatResponse);
                    // getBoolean and getString throw JSONException when result or message is
                    // missing, which skips the rest of this block. The toast shows the server's
                    // message whether result is true or false.
                    boolean status = jsonObject.getBoolean("result");
                    String message = jsonObject.getString("message");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                    // Each element of list is split into the five parallel lists. A missing key
                    // aborts the whole block through the outer catch and leaves the lists partly
                    // filled.
                    JSONArray jsonArray = jsonObject.getJSONArray("list");

                    for (int l = 0; l < jsonArray.length(); l++) {
                        JSONObject messageObject = new JSONObject();
                        messageObject = jsonArray.getJSONObject(l);

                        message_id.add(messageObject.getString("message_id"));
                        message_from_id.add(messageObject.getString("message_from_id"));
                        message_to_id.add(messageObject.getString("message_to_id"));
                        message_content.add(messageObject.getString("message_content"));
                        message_date_time.add(messageObject.getString("message_date_time"));
                    }

                    JSONObject details = jsonObject.getJSONObject("details");
                    String name = details.getString("name");
                    String profile_pic = details.getString("profile_pic");
                    String message_subject_header = details.getString("message_subject");

                    try {
                        // The subject arrives URL-encoded; it is decoded as UTF-8 and prefixed
                        // with the Unicode left-to-right mark U+200E. A malformed escape leaves
                        // subject_tv as it was.
                        subject_tv.setText("" + "\u200E" + URLDecoder.decode(message_subject_header, "utf-8"));
                    } catch (UnsupportedEncodingException | IllegalArgumentException e1) {
                        e1.printStackTrace();
                    }
                    name_tv_header.setText("" + name);
                    imageLoader.DisplayImage(jsonParsingURL.imageURL + profile_pic, image_tv_header);

                    // Rebuilt from the parallel lists on each load, so the adapter created below
                    // holds only this load's entries.
                    messages = new ArrayList<msg_chat_details>();

                    for (int p = 0; p < message_id.size(); p++) {
                        try {
                            // Message bodies are decoded one by one; an item whose decode throws
                            // is skipped, so messages can hold fewer entries than message_id.
                            msg_chat_details myObj = new msg_chat_details(message_id.get(p), message_from_id.get(p), message_to_id.get(p), "" + "\u200E" + URLDecoder.decode(message_content.get(p), "utf-8"), message_date_time.get(p));
                            messages.add(myObj);
                        } catch (UnsupportedEncodingException | IllegalArgumentException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // The adapter is created and bound only when result is true; otherwise the
                    // list keeps its previous adapter, or has none.
                    if (status) {
                        msg_adapter_obj = new Msg_chat_details_adapter(context, R.layout.msg_list_element, messages);
                        listView.setAdapter(msg_adapter_obj);

                        try{
                            listView.setSelection(msg_adapter_obj.getCount() - 1);
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            chatResponse = "";
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs off the main thread. Any exception, including a timeout, is swallowed and
         * chatResponse is returned empty, as onPreExecute left it. Missing preferences fall back
         * to "0".
         */
        @Override
        protected String doInBackground(String... voids) {
            try {
                String url = jsonParsingURL.message_details;
                Log.v("msg_details", url);
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                String customer_id = defaultSharedPreferences.getString("customer_id", "0");
                String api_key = defaultSharedPreferences.getString("api_key", "0");
                String user_id = defaultSharedPreferences.getString("user_id", "0");

                HttpClient httpClient = new DefaultHttpClient();
                // Only opening the connection is limited, to 8000 ms; no read timeout is set here.
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 8000);
                JSONObject holder = new JSONObject();
                HttpPost httpPost = new HttpPost(url);

                holder.put("customer_id", customer_id);
                holder.put("api_key", api_key);
                holder.put("user_id", user_id);
                holder.put("message_id", Message_Parent_Id);
                // Two-letter language code of the device locale, for example "en".
                holder.put("language", Locale.getDefault().getLanguage());
                // The same JSON is sent twice: in a header named json and as the request body.
                httpPost.setHeader("json", holder.toString());

                StringEntity se = new StringEntity(holder.toString());
                se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
                httpPost.setEntity(se);

                HttpResponse response = httpClient.execute(httpPost);

                // The raw body goes into the shared field; onPostExecute reads that field rather
                // than its parameter, though both hold the same string.
                chatResponse = EntityUtils.toString(response.getEntity());
                Log.e("msg_details_response", "=" + chatResponse);
                Log.d("response", "inside object method");

                // A body that is not JSON throws here and is swallowed, but chatResponse is
                // already set, so onPostExecute parses it again and its own catch skips the
                // update.
                jsonObject = new JSONObject(chatResponse);
            } catch (Exception e) {

            }
            return chatResponse;
        }

    }

    /**
     * Posts one reply and, on success, echoes it into the open thread without reloading it.
     */
    public class send_message_call extends AsyncTask<String, String, String> {
        JSONObject jsonObject = new JSONObject();
        /**
         * Captured in the constructor, so edits made to the field while the request runs change
         * neither what is sent nor what is echoed.
         */
        String content_for_send="";

        public send_message_call(String content_for_send) {
            this.content_for_send = content_for_send;
        }

        @Override
        protected void onPostExecute(String s) {

            progressBar.setVisibility(View.INVISIBLE);
            try {

                // Same shared-response check as msg_call: an empty string means the request failed
                // and its exception was swallowed.
                if (chatResponse.trim().length() > 0) {
                    Log.e("responseafafasf", chatResponse);

                    JSONObject jsonObject;
                    jsonObject = new JSONObject(chatResponse);
                    boolean status = jsonObject.getBoolean("result");
                    String message = jsonObject.getString("message");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                    if (status) {

                        // Cleared only on success, so a failed send keeps the draft for another
                        // try.
                        msg_typing_tv.setText("");
                        // The echo's timestamp comes from the device clock in the default time
                        // zone, formatted with the pattern above.
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date();

                        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        String user_id_pref = defaultSharedPreferences.getString("user_id", "0");

                        // The echoed row has empty message and recipient ids; only sender, text
                        // and time are filled, and the text gets the same U+200E prefix as loaded
                        // messages. It lasts until the next msg_call rebuilds messages.
                        msg_chat_details myObj = new msg_chat_details("", "" + user_id_pref, "", "" + "\u200E" + content_for_send, "" + dateFormat.format(date));
                        // Inserting at index size() appends, so the reply becomes the last row.
                        messages.add(messages.size(), myObj);

                        try {
                            // If msg_call never created an adapter, this call throws and the catch
                            // below creates one from messages instead.
                            msg_adapter_obj.notifyDataSetChanged();

                            try {
                                listView.setSelection(msg_adapter_obj.getCount() - 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            msg_adapter_obj = new Msg_chat_details_adapter(context, R.layout.msg_list_element, messages);
                            listView.setAdapter(msg_adapter_obj);

                            try {
                                listView.setSelection(msg_adapter_obj.getCount() - 1);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }

                        // The back-key listener is reattached after a send so the root view
                        // regains focus it may have lost to the text field; once the user has
                        // left the screen there is no view any more.
                        if (getView() == null) {
                            return;
                        }
                        getView().setFocusableInTouchMode(true);
                        getView().requestFocus();
                        getView().setOnKeyListener(new View.OnKeyListener() {

                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                // Only the release of the back key is consumed; its press and
                                // every other key return false and pass on.
                                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                                    //handle key event
                                    if(redirection)
                                    {
                                        NotificationFragment fragment_home = new NotificationFragment();
                                        FragmentManager fragmentManager_home = getActivity().getSupportFragmentManager();
                                        FragmentTransaction fragmentTransaction_home = fragmentManager_home.beginTransaction();
                                        fragmentTransaction_home.replace(R.id.container_body, fragment_home);
                                        fragmentTransaction_home.commit();
                                    }else{
                                        Message_fragment fragment_home = new Message_fragment();
                                        FragmentManager fragmentManager_home = getActivity().getSupportFragmentManager();
                                        FragmentTransaction fragmentTransaction_home = fragmentManager_home.beginTransaction();
                                        fragmentTransaction_home.replace(R.id.container_body, fragment_home);
                                        fragmentTransaction_home.commit();
                                    }
                                    return true;
                                }

                                return false;
                            }
                        });

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            chatResponse = "";
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... voids) {
            try {
                String url = jsonParsingURL.send_message;
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                String customer_id = defaultSharedPreferences.getString("customer_id", "0");
                String api_key = defaultSharedPreferences.getString("api_key", "0");
                String user_id = defaultSharedPreferences.getString("user_id", "0");

                HttpClient httpClient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 8000);
                JSONObject holder = new JSONObject();
                HttpPost httpPost = new HttpPost(url);

                holder.put("customer_id", customer_id);
                holder.put("api_key", api_key);
                // The user_id preference, the same value the success path uses as the echo's
                // sender.
                holder.put("message_from_id", user_id);
                holder.put("message_to_id", MessageToId);
                holder.put("message_parent_id", Message_Parent_Id);
                // The text is URL-encoded as UTF-8 before it goes into the JSON, and msg_call
                // decodes message_content the same way; for example "hi there" is sent as
                // "hi+there" and shown again as "hi there".
                holder.put("message_content", URLEncoder.encode(content_for_send, "utf-8"));
                holder.put("language", Locale.getDefault().getLanguage());
                httpPost.setHeader("json", holder.toString());

                StringEntity se = new StringEntity(holder.toString());
                se.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
                httpPost.setEntity(se);

                HttpResponse response = httpClient.execute(httpPost);

                // Overwrites the shared chatResponse that msg_call also reads.
                chatResponse = EntityUtils.toString(response.getEntity());
                Log.e("LOGIN RESPONSE", "=" + chatResponse);
                Log.d("response", "inside object method");

                jsonObject = new JSONObject(chatResponse);
            } catch (Exception e) {

            }
            return chatResponse;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be an AppCompatActivity, since this cast sits outside the try; failures
        // inside it, such as a missing action bar, are printed and leave the title unchanged.
        ActionBar ab = ((AppCompatActivity) activity).getSupportActionBar();
        try {
            ab.setLogo(null);
            ab.setTitle(getActivity().getString(R.string.nav_item_Messages));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttach(activity);
    }

    /**
     * True only when an active network is connected or connecting and the mobile or Wi-Fi network
     * is as well. For example, an active network of another type with both of those down returns
     * false.
     */
    public static boolean isConnected(Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeinfo = connMgr.getActiveNetworkInfo();

        if (activeinfo != null && activeinfo.isConnectedOrConnecting()) {
            NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // && binds tighter than ||, so this reads as (mobile up) || (wifi up); each side
            // checks for null first because getNetworkInfo can return null.
            if (mobile != null && mobile.isConnectedOrConnecting() || (wifi != null && wifi.isConnectedOrConnecting()))
                return true;
            else
                return false;
        } else
            return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The root view must be focusable in touch mode and hold focus for its key listener to get
        // the back key; getView() is non-null here because onCreateView has returned.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    //handle key event
                    if(redirection)
                    {
                        NotificationFragment fragment_home = new NotificationFragment();
                        FragmentManager fragmentManager_home = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction_home = fragmentManager_home.beginTransaction();
                        fragmentTransaction_home.replace(R.id.container_body, fragment_home);
                        fragmentTransaction_home.commit();
                    }else{
                        Message_fragment fragment_home = new Message_fragment();
                        FragmentManager fragmentManager_home = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction_home = fragmentManager_home.beginTransaction();
                        fragmentTransaction_home.replace(R.id.container_body, fragment_home);
                        fragmentTransaction_home.commit();
                    }
                    // Returning true consumes the event, so the host activity does not also handle
                    // the back key.
                    return true;
                }

                return false;
            }
        });
    }
}
