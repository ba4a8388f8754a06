/*
 * Shows a message list with one msg_list_element row per msg_modelclass, giving the other party's
 * name and profile picture, the URL-decoded subject and the date. The current user's id is read
 * once from default shared preferences in the constructor. It is compared with each message's
 * sender id to decide whose name and picture the row shows.
 */
package com.torvobex.parent.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvobex.parent.R;
import com.torvobex.parent.model.msg_modelclass;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class msg_adapter extends ArrayAdapter<msg_modelclass> {
	Context context;
	ImageLoader imageloader=new ImageLoader(context);
	JsonParsingURL jsonParsingURL=new JsonParsingURL();
	String user_id;

	public msg_adapter(Context context, int textViewResourceId,
			List<msg_modelclass> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Defaults to "0" when no user_id has been saved, so every message then takes the sender
		// branch unless its sender id is itself "0".
		user_id = preferences.getString("user_id", "0");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		msg_modelclass message = getItem(position);
		ViewHolder holder = null;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (null == convertView) {
			convertView = mInflater.inflate(
					R.layout.msg_list_element, null);
			holder = new ViewHolder();
			holder.profile = (ImageView) convertView
					.findViewById(R.id.studentsImg);
			holder.name_TextView = (TextView) convertView
					.findViewById(R.id.studentsNameTV);
			holder.subject_tv = (TextView) convertView
					.findViewById(R.id.subject_tv);
			holder.date = (TextView) convertView
					.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// URLDecoder turns %-escapes into UTF-8 characters and '+' into spaces. The leading
			// U+200E left-to-right mark sets the text direction to left to right even when the
			// subject starts with right-to-left characters.
			holder.subject_tv.setText("\u200E"+URLDecoder.decode(message.get_message_subject_local(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		holder.date.setText(message.get_message_date_time_local());
		// When the logged-in user sent the message, the row shows the receiver; otherwise it shows
		// the sender. The picture URL is jsonParsingURL.imageURL with the chosen file name
		// appended.
		if(message.get_message_from_id_local().equals(user_id)){
			holder.name_TextView.setText(message.get_receiver_name_local());
			imageloader.DisplayImage(jsonParsingURL.imageURL+message.get_profile_pic_reciever_local(), holder.profile);
		}else{
			holder.name_TextView.setText(message.get_sender_name_local());
			imageloader.DisplayImage(jsonParsingURL.imageURL+message.get_profile_pic_sender_local(), holder.profile);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name_TextView,subject_tv,date;
		ImageView profile;
		Button acceptButton;
		Button rejectButton;
	}
}
