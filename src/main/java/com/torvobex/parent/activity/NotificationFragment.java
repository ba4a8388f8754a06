/*
 * Fetches the notification history with NotificationTask, which posts the session keys and fills
 * the notifications list and the RecyclerView from the reply. Each row gets a click listener when
 * it is attached. The listener hands the row's notification_link to openLink, which NotifyActivity
 * also calls. openLink parses the link into a target fragment with its arguments and replaces
 * container_body. The static visible flag tracks onResume and onPause. While the view has focus,
 * Back replaces the screen with HomeFragment.
 */
package com.torvobex.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torvobex.parent.GCM.Custom_Notification_Adapter;
import com.torvobex.parent.GCM.Modelclass_Gcm;
import com.torvobex.parent.R;
import com.torvobex.parent.utils.ConnectionDetector;
import com.torvobex.parent.utils.JsonParsingURL;
import com.torvobex.parent.utils.RequestManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The user's notification history. Tapping a row opens the screen its notification_link names,
 * with "redirection" set so that screen's Back returns here.
 */
public class NotificationFragment extends Fragment {
    /** True while a NotificationFragment is resumed; GCMIntentService posts no notification then. */
    private static boolean visible = false;

    Context context;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    JsonParsingURL jsonParsingURL;
    /**
     * Replaced by each successful answer, right before a new adapter is built from it, so a row's
     * adapter position always indexes this list.
     */
    ArrayList<Modelclass_Gcm> notifications = new ArrayList<Modelclass_Gcm>();

    /**
     * Static, so it reports whether any instance is resumed, not a particular one.
     */
    public static boolean visibilitystatus() {
        return visible;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notification_fragment, container, false);
        context = getActivity();
        jsonParsingURL = new JsonParsingURL();

        Drawable progressDrawable = getResources().getDrawable(R.drawable.custom_progress_bar);
        progressBar = (ProgressBar) rootView.findViewById(R.id.simpleProgressBar);
        progressBar.setProgressDrawable(progressDrawable);
        progressBar.getIndeterminateDrawable().setColorFilter(0xff43b8d5, PorterDuff.Mode.MULTIPLY);
        // Stays hidden until NotificationTask's onPreExecute shows it.
        progressBar.setVisibility(View.INVISIBLE);
        // Raised so it draws above the list.
        progressBar.bringToFront();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.notification_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter has no click handling: each row view gets its listener when it is attached.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                // Set on each attach because row views are recycled and can be reattached.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time, not at attach time, because a recycled view may now
                        // show another row.
                        int position = recyclerView.getChildAdapterPosition(v);
                        // NO_POSITION comes back while the view is being removed or the adapter
                        // has changed and no new layout has run yet.
                        if (position != RecyclerView.NO_POSITION) {
                            openLink(getActivity(), notifications.get(position).getNotification_link());
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Cleared so a detached view holds no listener.
                view.setOnClickListener(null);
            }
        });

        // Without a connection only the toast appears, and the list stays empty.
        if (new ConnectionDetector(context).isConnectingToInternet()) {
            new NotificationTask(context).execute();
        } else {
            Toast.makeText(context, context.getString(R.string.Internet_down_msg), Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be an AppCompatActivity whose support action bar is already set, as
        // MainActivity does in onCreate before it adds any screen.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.setLogo(null);
        actionBar.setTitle(activity.getString(R.string.home_notification));
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        // The view must be focusable and focused for its key listener to receive Back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one press replaces the screen once. Returning true
                // stops the activity's own Back handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // Back always goes to the home grid, whatever screen came before.
                    transaction.replace(R.id.container_body, new HomeFragment());
                    transaction.commit();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause, so notifications arriving while this screen is not in front are still
        // posted.
        visible = false;
    }

    /**
     * Opens the screen a notification link names in the activity's container_body; an empty or
     * unknown link opens nothing. Links are plain paths, parts split on "/":
     * <pre>
     * announcement/&lt;announcement_id&gt;                   AnnouncementFragment
     * calendar/&lt;admission_no&gt;/&lt;yyyy-MM-dd&gt;           CalenderFragment on that day
     * leave/&lt;student_id&gt;/&lt;yyyy-MM-dd&gt;                LeaveDetailsFragment: that month's leaves up to the date
     * message/&lt;parent_id&gt;/&lt;to_id&gt;/&lt;subject&gt;         ChatFragment (the subject may hold "/")
     * busfare                                         BusFareFragment
     * </pre>
     */
    public static boolean openLink(FragmentActivity activity, String link) {
        // A null link opens nothing; NotifyActivity then shows this list instead.
        if (link == null) {
            return false;
        }
        // The split limit of 4 keeps any further "/" inside the last part: "message/12/34/a/b"
        // gives "message", "12", "34" and "a/b". An empty link gives the single part "", which
        // matches no branch.
        String[] part = link.trim().split("/", 4);
        Fragment fragment;
        Bundle bundle = new Bundle();
        bundle.putBoolean("redirection", true);
        // Each branch needs an exact part count, so "announcement" without an id, or
        // "leave/7/x/y", falls through to the log and returns false.
        if (part[0].equals("announcement") && part.length == 2) {
            fragment = new AnnouncementFragment();
            bundle.putString("announcement_id", part[1]);
        } else if (part[0].equals("calendar") && part.length == 3) {
            fragment = new CalenderFragment();
            bundle.putString("admissionNo", part[1]);
            bundle.putString("redirected_date", part[2]);
        } else if (part[0].equals("leave") && part.length == 3) {
            fragment = new LeaveDetailsFragment();
            bundle.putString("student_id", part[1]);
            bundle.putString("date", part[2]);
        } else if (part[0].equals("message") && part.length == 4) {
            fragment = new ChatFragment();
            bundle.putString("message_parent_id", part[1]);
            bundle.putString("message_to_id", part[2]);
            bundle.putString("message_subject", part[3]);
        } else if (part[0].equals("busfare")) {
            fragment = new BusFareFragment();
        } else {
            Log.e("notification_link", "no screen for " + link);
            return false;
        }
        // The arguments must be set before the transaction commits the fragment.
        fragment.setArguments(bundle);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_body, fragment);
        transaction.commit();
        // True tells the caller that a screen replaced the container.
        return true;
    }

    /** Posts the session keys to notification_url. */
    public class NotificationTask extends RequestManager {

        /**
         * context and URL are fields inherited from RequestManager.
         */
        NotificationTask(Context context) {
            this.context = context;
            URL = jsonParsingURL.notification_url;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            try {
                // Keys missing from preferences are sent as "0".
                requestJsonObject.put("customer_id", sp.getString("customer_id", "0"));
                requestJsonObject.put("api_key", sp.getString("api_key", "0"));
                requestJsonObject.put("user_id", sp.getString("user_id", "0"));
                requestJsonObject.put("language", Locale.getDefault().getLanguage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // Hidden on every path, including when the view is already gone.
            progressBar.setVisibility(View.INVISIBLE);
            // The view may be gone if the user left before the answer came.
            if (getActivity() == null || responseJsonObject == null) {
                return;
            }
            try {
                // The message is shown whatever the result. If it is missing, the exception skips
                // the list entirely.
                Toast.makeText(context, responseJsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                if (responseJsonObject.getBoolean("result")) {
                    JSONArray list = responseJsonObject.getJSONArray("list");
                    // A fresh list, so the click handler and the new adapter read the same items.
                    notifications = new ArrayList<Modelclass_Gcm>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        // Each item needs all five string fields. A missing one abandons the whole
                        // list and sets no adapter. A missing link becomes "", and tapping that
                        // row opens nothing.
                        notifications.add(new Modelclass_Gcm(item.getString("notification_id"),
                                item.getString("notification_date"), item.getString("notification_text"),
                                item.getString("notification_type"), item.getString("notification_time"),
                                item.optString("notification_link", "")));
                    }
                    recyclerView.setAdapter(new Custom_Notification_Adapter(getActivity(),
                            R.layout.activity_leftmenu_custom_text, notifications));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
