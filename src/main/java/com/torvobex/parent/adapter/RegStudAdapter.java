/*
 * Binds Modelclass_RegStud records to list rows showing guardian name, mobile, email and photo.
 * getView inflates studentlist_element for new rows, caches the four child views in a ViewHolder
 * set as the row's tag, and reuses them for recycled rows. The photo URL joins JsonParsingURL's
 * imageURL prefix with the record's image value and is loaded by ImageLoader.
 */
package com.torvobex.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvobex.parent.R;
import com.torvobex.parent.model.Modelclass_RegStud;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;

import java.util.List;

public class RegStudAdapter extends ArrayAdapter<Modelclass_RegStud> {

	Context context;
	ImageLoader imageloader;
	JsonParsingURL jsonParsingURL;

	public RegStudAdapter(Context context, int resource,
						  List<Modelclass_RegStud> objects) {
		super(context, resource, objects);
		imageloader = new ImageLoader(context);
		jsonParsingURL = new JsonParsingURL();
		this.context = context;
	}

	/**
	 * Position 0 is type 0 and every other row is type 1, though both inflate the same layout.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		}
		return 1;
	}

	/**
	 * Matches the two values getItemViewType returns, which view recycling needs.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Modelclass_RegStud rowItem = getItem(position);

		ViewHolder viewHolder = null;

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.studentlist_element, null);
			viewHolder = new ViewHolder();
			viewHolder.profile =(ImageView) convertView.findViewById(R.id.guardian_img);
			viewHolder.name_TextView = (TextView) convertView.findViewById(R.id.guardian_name);
			viewHolder.mobile_tv = (TextView) convertView.findViewById(R.id.mobile_tv);
			viewHolder.email_tv = (TextView) convertView.findViewById(R.id.email_tv);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each field sits in its own try, so one failure leaves the others set.
		try {
			viewHolder.name_TextView.setText(rowItem.get_gaurdian_first_name());

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			viewHolder.mobile_tv.setText(rowItem.get_gaurdian_mobile());

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			viewHolder.email_tv.setText(rowItem.get_gaurdian_email());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on every bind, so a recycled ImageView is pointed at this row's image.
		imageloader.DisplayImage(jsonParsingURL.imageURL+rowItem.get_gaurdian_image(), viewHolder.profile);

		return convertView;
	}

	private class ViewHolder
	{
		ImageView profile;
		TextView name_TextView;
		TextView mobile_tv;
		TextView email_tv;

	}
}
