/*
 * Binds wallet recharge maps to purchase_details_row rows, showing the amount with a "/-" suffix,
 * the reference number, the date and the recharge mode; rows have no click handling. The
 * constructor stores the list and context, creates the connection, parsing and storage helpers,
 * and computes passingDate as the start of a year. isConnected is a static check of the device's
 * network state.
 */
package com.torvobex.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvobex.parent.GCM.DataInsert;
import com.torvobex.parent.R;
import com.torvobex.parent.utils.ConnectionDetector;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class StudentRechargeListAdapter extends BaseAdapter {

	Context context;
	ArrayList<HashMap<String, String>> mainList;
	ArrayList<HashMap<String, String>> list;
	String api_key, customer_id, u_name; 
	boolean success;
	/**
	 * Holds "yyyy-01-01" once the constructor runs; it stays null if parsing throws, since the
	 * catch block is empty.
	 */
	String passingDate;
	Intent intent;
	String studentID, attendaceResponse;
	ViewHolder holder;
	ConnectionDetector cd;
	JsonParsingURL jsonParsingURL;
	DataInsert dao;
	ImageLoader imageLoader = new ImageLoader(context);
	JSONObject objectJson = null;
	int position;
	SharedPreferences preferences;
	String request_response = "";
	Typeface type;

	public StudentRechargeListAdapter(Context context,
			ArrayList<HashMap<String, String>> list) {
		this.list = list;
		this.context=context;
		cd = new ConnectionDetector(context);
		jsonParsingURL = new JsonParsingURL();
		dao = new DataInsert(context);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		int year = Calendar.getInstance().get(Calendar.YEAR);
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String current = dateFormat.format(new Date());
		// Start of the current year, or of the previous year when today is January 1st
		try {
			Date yearStart = format.parse(year + "-01-01");
			Date today = format.parse(current);
			// Both dates are at midnight, so on 1 January compareTo is 0 and the previous year is
			// chosen; every later day gives a positive result and keeps the current year.
			if (today.compareTo(yearStart) > 0)
				passingDate = year + "-01-01";
			else
				passingDate = (year - 1) + "-01-01";
		} catch (Exception e) {

		}

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HashMap<String, String> getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		String k=String.valueOf(getItem(position));
		String kk=String.valueOf(getCount());
		
		holder = null;
		Drawable drawableBg1 = context.getResources().getDrawable(
				R.drawable.custom_progress_bar);
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.purchase_details_row, null);
			holder = new ViewHolder();
			holder.idText = (TextView) view.findViewById(R.id.idText);
			holder.dateText= (TextView) view.findViewById(R.id.dateText);
			holder.amountText= (TextView) view.findViewById(R.id.amountText);
			holder.modeText= (TextView) view.findViewById(R.id.modeText);
			holder.progressBar =  (ProgressBar) view.findViewById(R.id.simpleProgressBar);
			holder.idText.setTypeface(type);
			holder.dateText.setTypeface(type);
			holder.amountText.setTypeface(type);
			holder.modeText.setTypeface(type);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The progress bar is restyled and hidden on each bind, so a reused row never shows a bar
		// left visible by an earlier item.
		holder.progressBar.setProgressDrawable(drawableBg1);
		holder.progressBar.getIndeterminateDrawable().setColorFilter(0xFF43B8D5,
				PorterDuff.Mode.MULTIPLY);
		holder.progressBar.setVisibility(View.INVISIBLE);
		holder.progressBar.bringToFront();
		// String concatenation turns a missing amount into "null/-" rather than throwing.
		holder.amountText.setText(list.get(position).get("wallet_recharge_amount") +"/-");
		holder.idText.setText(list.get(position).get("wallet_recharge_reference_no"));
		holder.dateText.setText(list.get(position).get("date"));
		// A missing wallet_recharge_mode key passes null to setText, which TextView shows as empty
		// text.
		holder.modeText.setText(list.get(position).get("wallet_recharge_mode"));
		return view;
	}

	private class ViewHolder {
		TextView idText, dateText, amountText,modeText;
		ProgressBar progressBar;
	}

	
	/**
	 * Same test as in the purchase adapter: true needs an active network that is connected or
	 * connecting, plus a connected or connecting Wi-Fi or mobile network; otherwise false.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if(activeNetwork != null && activeNetwork.isConnectedOrConnecting())
		{
			NetworkInfo wifiNetwork = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileNetwork = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if ((mobileNetwork != null && mobileNetwork
					.isConnectedOrConnecting())
					|| (wifiNetwork != null && wifiNetwork
							.isConnectedOrConnecting())) {
				return true;
			} else
				return false;
		}else
			return false;

	}

}
