/*
 * Shows announcements in a sectioned list with one section per distinct date. Each row shows the
 * announcement text, an icon for its type, and an optional image that opens enlarged in a dialog
 * when tapped. The constructor takes parallel lists indexed alike and works out, for each section,
 * the first and last index into them. It stores these as strings in local_start and local_end.
 * getCountForSection and both view methods read these bounds, and a row's data sits at its
 * section's start index plus its position.
 */
package com.torvobex.parent.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvobex.parent.R;
import com.torvobex.parent.pinnedmaster.SectionedBaseAdapter;
import com.torvobex.parent.utils.ImageLoaderfor_announcement;
import com.torvobex.parent.utils.JsonParsingURL;

import java.util.ArrayList;

public class AnnouncementAdapter extends SectionedBaseAdapter {

	Context context;
	/**
	 * After construction this equals the sizes of local_start, local_end and
	 * local_announcement_date.
	 */
	int sectionsNumber = 0;
	/**
	 * Index of each section's first item in the parallel lists, kept as decimal strings and parsed
	 * again on every read.
	 */
	ArrayList<String> local_start = new ArrayList<String>();
	/**
	 * Index of each section's last item, in the same form; entry k pairs with entry k of
	 * local_start.
	 */
	ArrayList<String> local_end = new ArrayList<String>();
	ArrayList<String> announcement_type_local = new ArrayList<String>();
	/**
	 * Distinct dates in first-seen order; entry k is the header text of section k.
	 */
	ArrayList<String> local_announcement_date = new ArrayList<String>();
	ArrayList<String> local_announcement_content = new ArrayList<String>();
	/**
	 * Image name per announcement, where "0" marks an announcement without an image.
	 */
	ArrayList<String> local_announcement_image=new ArrayList<String>();
	ImageLoaderfor_announcement imageLoader=new ImageLoaderfor_announcement(context);
	JsonParsingURL jsonParsingURL;
	
	public AnnouncementAdapter(ArrayList<String> announcement_id_list,
			ArrayList<String> announcement_type_list,
			ArrayList<String> announcement_content_list,
			ArrayList<String> announcement_date_list,
			ArrayList<String> announcement_image_list, Context context) {

		// The content, type and image lists are kept by reference. They must have the same length
		// and order as the date list for the index arithmetic below to hold.
		this.local_announcement_content = announcement_content_list;
		this.context = context;

		announcement_type_local = announcement_type_list;
		local_announcement_image=announcement_image_list;
		jsonParsingURL =new JsonParsingURL();

		Log.e("imagearray", local_announcement_image.toString());
		int sections = 0;

		// group consecutive announcements by date; each new date starts a section
		for (int i = 0; i < announcement_date_list.size(); i++) {

			if (i == 0) {
				local_start.add("0");
				local_announcement_date.add(announcement_date_list.get(i));
				sections++;
			} else {

				// A date starts a section only the first time it appears; a later repeat of an
				// earlier date adds no section. For example, dates A, A, B, B, B, C give starts 0,
				// 2, 5.
				if (!local_announcement_date.contains(announcement_date_list
						.get(i))) {
					local_announcement_date.add(announcement_date_list.get(i));
					sections++;
					local_start.add(String.valueOf(i));

				}
			}
		}

		Log.e("valuessssatrt", local_start.toString());

		// Each section ends just before the next one starts, so starts 0, 2, 5 give ends 1 and 4
		// here.
		for (int i = 1; i < local_start.size(); i++) {
			local_end.add(String.valueOf(Integer.parseInt(local_start.get(i)) - 1));

		}

		// The last section runs to the end of the list: with six items its end is 5, so the counts
		// become 2, 3, 1. An empty list adds -1 here and leaves zero sections.
		local_end.add(String.valueOf(announcement_date_list.size() - 1));

		Log.e("valuesssend", local_end.toString());

		Log.e("valueee", "" + sections);
		sectionsNumber = sections;

	}

	@Override
	public Object getItem(int section, int position) {
		// Rows are located through the section bounds and parallel lists, not through item
		// objects, so this returns null.
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return sectionsNumber;
	}

	@Override
	public int getCountForSection(int section) {

		// Rows in a section are end minus start plus one; start 2 and end 4 give 3 rows.
		return (Integer.parseInt(local_end.get(section))
				- Integer.parseInt(local_start.get(section)) + 1);
	}

	@Override
	public View getItemView(final int section, final int position, View convertView,
			ViewGroup parent) {

		LinearLayout LLLayout = null;
		// A row is inflated only when no recycled view is passed in.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LLLayout = (LinearLayout) inflator.inflate(R.layout.list_item_with_image,
					null);
		} else {
			LLLayout = (LinearLayout) convertView;
		}

		TextView textView = (TextView) LLLayout.findViewById(R.id.textItem);

		// The item's index in the parallel lists is its section's start plus the position; start 2
		// and position 1 read index 3.
		textView.setText(local_announcement_content.get(Integer
				.parseInt(local_start.get(section)) + position));

		// The icon is chosen by an exact, case-sensitive match on the type string; a type matching
		// none of these five sets no icon here.
		if (announcement_type_local.get(
				Integer.parseInt(local_start.get(section)) + position).equals(
				"info")) {
			((ImageView) LLLayout.findViewById(R.id.image_tv))
					.setImageResource(R.drawable.info_icon_image);
		} else if (announcement_type_local.get(
				Integer.parseInt(local_start.get(section)) + position).equals(
				"alert")) {
			((ImageView) LLLayout.findViewById(R.id.image_tv))
					.setImageResource(R.drawable.alert_icon_image);
		} else if (announcement_type_local.get(
				Integer.parseInt(local_start.get(section)) + position).equals(
				"announcement")) {

			((ImageView) LLLayout.findViewById(R.id.image_tv))
					.setImageResource(R.drawable.announcements_icon);

		} else if (announcement_type_local.get(
				Integer.parseInt(local_start.get(section)) + position).equals(
				"message")) {

			((ImageView) LLLayout.findViewById(R.id.image_tv))
					.setImageResource(R.drawable.message_icon_home);

		} else if (announcement_type_local.get(
				Integer.parseInt(local_start.get(section)) + position).equals(
				"emergency")) {

			((ImageView) LLLayout.findViewById(R.id.image_tv))
					.setImageResource(R.drawable.emergency_icon_image);

		}

		// An image name of "0" shows a placeholder and makes the image not clickable.
		if(local_announcement_image.get(Integer.parseInt(local_start.get(section))+ position).equals("0")){
			
			ImageView imageview=(ImageView) LLLayout.findViewById(R.id.image_tv_image);
			imageview.setImageResource(R.drawable.sample);
			imageview.setClickable(false);
			
		} else {

			ImageView imageview=(ImageView) LLLayout.findViewById(R.id.image_tv_image);
			// The image address is the shared base imageURL followed by the stored image name.
			imageLoader.DisplayImage_announcement(jsonParsingURL.imageURL+local_announcement_image.get(Integer.parseInt(local_start.get(section)) + position), imageview);
			imageview.setClickable(true);
			
			imageview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// Opens an untitled dialog with a transparent background that loads the same
					// image again. section and position are final so this listener can capture
					// them.
					final Dialog dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					LayoutInflater inflater = dialog.getLayoutInflater();
					dialog.setContentView(inflater.inflate(R.layout.layout_for_display_image, null));
					dialog.setCanceledOnTouchOutside(true);
					
					RelativeLayout LLtopbar=(RelativeLayout) dialog.findViewById(R.id.topbarLay);
					ImageView Ivtopbar=(ImageView) LLtopbar.findViewById(R.id.my_image_tv);
					
					imageLoader.DisplayImage_announcement(jsonParsingURL.imageURL+local_announcement_image.get(Integer.parseInt(local_start.get(section)) + position),Ivtopbar);
					
					// Tapping the enlarged image closes the dialog, and so does touching outside
					// it.
					Ivtopbar.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							dialog.dismiss();
						}
					});
					
					dialog.show();
					
				}
			});
			
		}
		
		return LLLayout;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		FrameLayout layout = null;
		// Headers reuse a recycled FrameLayout the same way rows do, and show the date stored at
		// the section's index.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (FrameLayout) inflator.inflate(R.layout.header_item, null);
		} else {
			layout = (FrameLayout) convertView;
		}

		((TextView) layout.findViewById(R.id.textItem))
				.setText(local_announcement_date.get(section).toString());
		return layout;
	}

}
