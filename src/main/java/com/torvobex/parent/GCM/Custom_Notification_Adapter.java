/*
 * Binds a list of Modelclass_Gcm notifications into RecyclerView rows, each showing the message
 * text, the time with an AM/PM suffix, the date and an icon chosen by notification type. The
 * RecyclerView calls getItemCount, then onCreateViewHolder to inflate a row and cache its four
 * views in a ViewHolder, then onBindViewHolder to fill those views for position i. The adapter
 * keeps a reference to the caller's list rather than a copy.
 */
package com.torvobex.parent.GCM;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvobex.parent.R;

import java.util.ArrayList;

public class Custom_Notification_Adapter extends RecyclerView.Adapter<Custom_Notification_Adapter.ViewHolder> {
    ArrayList<Modelclass_Gcm> notifications;
    int layoutResource;
    Context context;
    /**
     * Overwritten on every bind with that row's time string, so it carries nothing from one row to
     * the next.
     */
    String notifyDateStr;
    /**
     * Noon boundary for the AM/PM test; the string comparison orders correctly only for
     * zero-padded HH:mm:ss times.
     */
    String timeCheckStr = "12:00:00";

    public Custom_Notification_Adapter(FragmentActivity activity, int custom_pushnotification_layout, ArrayList<Modelclass_Gcm> modelclass_gcm) {

        this.notifications = modelclass_gcm;
        this.layoutResource = custom_pushnotification_layout;
        this.context = activity;


    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView gcm_image;
        TextView gcm_msg, gcm_time, gcm_date;


        public ViewHolder(View itemView) {
            super(itemView);

            gcm_image = (ImageView) itemView.findViewById(R.id.gcm_layout_image);
            gcm_msg = (TextView) itemView.findViewById(R.id.textView_Left_Notification_Text);
            gcm_time = (TextView) itemView.findViewById(R.id.gcm_layout_time);
            gcm_date = (TextView) itemView.findViewById(R.id.gcm_layout_date);

        }

    }


    @Override
    public int getItemCount() {

        return notifications.size();
    }

    @Override
    public Custom_Notification_Adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Always inflates this one row layout with no parent; the RecyclerView attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.activity_leftmenu_custom_text, null);

        return new Custom_Notification_Adapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Custom_Notification_Adapter.ViewHolder viewholder, final int i) {

        final Modelclass_Gcm current = notifications.get(i);
        viewholder.gcm_msg.setText(current.getNotification_text());
        notifyDateStr = current.getNotification_time();
        try {
            // compareTo is lexicographic: "12:00:00" gives 0 and PM, "09:30:00" is negative and
            // gives AM, and "13:15:00" is positive and gives PM. A null time throws here, and the
            // catch shows "00AM".
            Integer comp = notifyDateStr.compareTo(timeCheckStr);
            if (comp == 0) {
                viewholder.gcm_time.setText(current.getNotification_time() + " PM");
            } else if (comp <= 0) {
                viewholder.gcm_time.setText(current.getNotification_time() + " AM");
            } else {
                viewholder.gcm_time.setText(current.getNotification_time() + " PM");
            }
        } catch (Exception e) {
            viewholder.gcm_time.setText("00AM");
            e.printStackTrace();
        }
        viewholder.gcm_date.setText(current.getNotify_date());
        try {
            // A null type throws, and the catch shows demo_icon. Any type other than the four
            // named values, such as "danger", gets the danger icon.
            if (current.getNotification_type().equals("emergency")) {
                viewholder.gcm_image.setImageResource(R.drawable.emergency_icon_image);
            } else if (current.getNotification_type().equals("info")) {
                viewholder.gcm_image.setImageResource(R.drawable.info_icon_image);
            } else if (current.getNotification_type().equals("announcement")) {
                viewholder.gcm_image.setImageResource(R.drawable.announcements_icon);
            } else if (current.getNotification_type().equals("alert")) {
                viewholder.gcm_image.setImageResource(R.drawable.alert_icon_image);
            } else {
                viewholder.gcm_image.setImageResource(R.drawable.danger_icon_image);
            }
        } catch (Exception e) {
            viewholder.gcm_image.setImageResource(R.drawable.demo_icon);
            e.printStackTrace();
        }

    }

}
