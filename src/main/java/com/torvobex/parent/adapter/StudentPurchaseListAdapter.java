/*
 * Binds a list of wallet transaction maps to purchase_details_row rows, one row per map, showing
 * the amount, reference number, date and an optional description with its icon. Tapping a row
 * opens TotalPriceActivity with that row's wallet_transaction_id and the name given to the
 * constructor. The constructor also computes passingDate as the first day of a year and sets up
 * the connection, parsing and storage helpers. isConnected is a static network check that can be
 * called without an adapter instance.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvobex.parent.GCM.DataInsert;
import com.torvobex.parent.R;
import com.torvobex.parent.activity.TotalPriceActivity;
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

public class StudentPurchaseListAdapter extends BaseAdapter {

	Context context;
	ArrayList<HashMap<String, String>> mainList;
	ArrayList<HashMap<String, String>> list;
	String api_key, customer_id, u_name, name;
	boolean success;
	/**
	 * Set by the constructor to a "yyyy-01-01" string; it stays null if either date fails to
	 * parse, because the catch block swallows the exception.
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

	public StudentPurchaseListAdapter(Context context,
			ArrayList<HashMap<String, String>> list, String name) {
		this.list = list;
		this.name = name;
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
			// Both values parse to midnight of their day, so compareTo returns 0 exactly on 1
			// January and the else branch runs; any later day compares greater than zero.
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
	public View getView(final int position, View view, ViewGroup viewGroup) {
		String k=String.valueOf(getItem(position));
		String kk=String.valueOf(getCount());
		
		// The shared holder field is overwritten on every call. A row view is inflated only when
		// no recycled view is passed in, and its child lookups are cached in the view's tag so
		// later binds skip findViewById.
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
			holder.descImg= (ImageView) view.findViewById(R.id.descImg);
			holder.progressBar =  (ProgressBar) view.findViewById(R.id.simpleProgressBar);
			holder.idText.setTypeface(type);
			holder.dateText.setTypeface(type);
			holder.amountText.setTypeface(type);
			holder.modeText.setTypeface(type);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Styling and hiding the progress bar run on every bind, not only at inflation, so a
		// recycled row always comes back with the bar invisible.
		holder.progressBar.setProgressDrawable(drawableBg1);
		holder.progressBar.getIndeterminateDrawable().setColorFilter(0xFF43B8D5,
				PorterDuff.Mode.MULTIPLY);
		holder.progressBar.setVisibility(View.INVISIBLE);
		holder.progressBar.bringToFront();
		// Map values are concatenated as they are, so a missing amount key shows the text
		// "null/-".
		holder.amountText.setText(list.get(position).get("wallet_transaction_amount") +"/-");
		holder.idText.setText(list.get(position).get("wallet_transaction_reference_no"));
		holder.dateText.setText(list.get(position).get("date"));
		
		// The text and the icon are shown or hidden together. The else branch must reset both to
		// GONE because a recycled row may still show the description of an earlier item.
		if(list.get(position).get("wallet_transaction_description")!=null && !list.get(position).get("wallet_transaction_description").equals("")){
			holder.modeText.setText(list.get(position).get("wallet_transaction_description"));
			holder.descImg.setImageResource(R.drawable.description);
			holder.modeText.setVisibility(View.VISIBLE);
			holder.descImg.setVisibility(View.VISIBLE);
		}else{
			holder.modeText.setVisibility(View.GONE);
			holder.descImg.setVisibility(View.GONE);
		}
		
		// Each bind replaces the row's listener. The click reads list at the captured position
		// when the tap happens, so it uses whatever map sits at that index at that moment.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(context, TotalPriceActivity.class);
				i.putExtra("transaction_id",
						list.get(position).get("wallet_transaction_id"));
				i.putExtra("name",name);
				System.out.println("sdyhgfsh : "+name);
				context.startActivity(i);
			}
		});

		
		return view;
	}

	private class ViewHolder {
		TextView idText, dateText, amountText,modeText;
		ProgressBar progressBar;
		ImageView descImg;
	}

	
	/**
	 * Returns true only when there is an active network that is connected or connecting and, in
	 * addition, either the Wi-Fi or the mobile network is connected or connecting. An active
	 * network of another type with neither of those up yields false.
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
