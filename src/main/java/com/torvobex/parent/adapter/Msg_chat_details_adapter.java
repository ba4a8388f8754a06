/*
 * Binds chat messages into a list with two row layouts: messages whose sender id equals the
 * user_id saved in default preferences use the sender layout, all others use the receiver layout.
 * getItemViewType decides the type and getViewTypeCount reports two, so the list only recycles a
 * row into a position of the same type and the tagged holder points at the matching text view.
 * Each row shows the trimmed subject, a blank line and a smaller date-time.
 */
package com.torvobex.parent.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvobex.parent.R;
import com.torvobex.parent.model.msg_chat_details;

import java.util.List;

public class Msg_chat_details_adapter extends ArrayAdapter {
    public static final int TYPE_SENT = 0;
    public static final int TYPE_RECEIVED = 1;
    String user_id;
    private List<msg_chat_details> objects;

    public Msg_chat_details_adapter(Context context, int textViewResourceId, List<msg_chat_details> objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Read once at construction with a default of "0"; a later change to the stored id is not
        // seen by this adapter.
        user_id = sharedPref.getString("user_id", "0");
    }

    public class ViewHolder {
        TextView text;

        public ViewHolder(TextView text) {
            this.text = text;
        }

        public TextView getText() {
            return text;
        }

        public void setText(TextView text) {
            this.text = text;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Compares the message's sender id with the stored user id; equal means the message was
        // sent by this user.
        if (objects.get(position).get_message_from_id_local().equals(user_id)) return TYPE_SENT;
        else return TYPE_RECEIVED;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        msg_chat_details msg_details = objects.get(position);
        int viewType = getItemViewType(position);
        ViewHolder holder;
        View v;
        if (convertView == null) {
            TextView text;
            if (viewType == TYPE_SENT) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.msg_chat_details_element_sender, null);
                text = (TextView) v.findViewById(R.id.msgsendertv);
            } else {
                v = LayoutInflater.from(getContext()).inflate(R.layout.msg_chat_details_reciever, null);
                text = (TextView) v.findViewById(R.id.msgrecievertv);
            }

            holder = new ViewHolder(text);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        SpannableStringBuilder s = new SpannableStringBuilder(msg_details.get_message_subject_local().trim());
        SpannableString date_time = new SpannableString(msg_details.get_message_date_time_local());
        // The span covers the whole date-time at 80% of the text size; the subject before it stays
        // full size.
        date_time.setSpan(new RelativeSizeSpan(0.8f), 0, date_time.length(), 0);

        s.append("\n");
        s.append("\n");
        s.append(date_time);
        holder.getText().setText(s);


        return v;
    }


}
