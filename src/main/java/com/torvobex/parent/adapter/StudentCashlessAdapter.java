/*
 * Lists each child's wallet and fetches that child's transaction history on demand. getView binds
 * a row from a string map and gives the row's two buttons a StudentWalletTask, flagged true for
 * purchases and false for recharges. The task posts the child's student_id through walletPost in
 * the background. On the main thread it then turns list into maps with toMap and opens a dialog
 * with StudentPurchaseListAdapter or StudentRechargeListAdapter. walletPost and toMap are static,
 * and TotalPriceActivity uses them too.
 */
package com.torvobex.parent.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvobex.parent.R;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * StudentPurchaseFragment's list: one row per child with the photo, name, admission number and
 * wallet balance. The row's buttons show that child's purchases or recharges in a dialog; a
 * purchase row opens its receipt. A null list shows no rows.
 */
public class StudentCashlessAdapter extends BaseAdapter {

	Context context;
	ArrayList<HashMap<String, String>> list;
	ImageLoader imageLoader;
	JsonParsingURL jsonParsingURL;

	public StudentCashlessAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
		imageLoader = new ImageLoader(context);
		jsonParsingURL = new JsonParsingURL();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.student_cashless_adapter, viewGroup, false);
			holder = new ViewHolder();
			holder.photo = (ImageView) view.findViewById(R.id.cashless_photo);
			holder.name = (TextView) view.findViewById(R.id.cashless_name);
			holder.admissionNo = (TextView) view.findViewById(R.id.cashless_admission_num);
			holder.balance = (TextView) view.findViewById(R.id.cashless_balance);
			holder.purchases = (Button) view.findViewById(R.id.cashless_purchases);
			holder.recharges = (Button) view.findViewById(R.id.cashless_recharges);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The row's map is captured as final, and the click handlers are replaced on every bind. A
		// recycled row therefore fetches for the child it shows now.
		final HashMap<String, String> student = list.get(position);
		holder.name.setText(student.get("student_name"));
		holder.admissionNo.setText(student.get("student_admission_num"));
		// cashless_balance is a format string filled with balance_amount as the server gave it.
		holder.balance.setText(context.getString(R.string.cashless_balance, student.get("balance_amount")));
		imageLoader.DisplayImage(jsonParsingURL.imageURL + student.get("student_profilepicture"), holder.photo);
		holder.purchases.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new StudentWalletTask(student, true).execute();
			}
		});
		holder.recharges.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new StudentWalletTask(student, false).execute();
			}
		});
		return view;
	}

	private class ViewHolder {
		ImageView photo;
		TextView name, admissionNo, balance;
		Button purchases, recharges;
	}

	/**
	 * Asks purchasebyStudent (purchases) or rechargebyStudent (recharges) for one child's rows by
	 * student_id, and lists them in a dialog under the child's name.
	 */
	public class StudentWalletTask extends AsyncTask<String, String, String> {

		HashMap<String, String> student;
		boolean purchases;
		/**
		 * This starts empty, and the background step replaces it with the answer's text, or with
		 * "" when the post failed.
		 */
		String request_response = "";

		StudentWalletTask(HashMap<String, String> student, boolean purchases) {
			this.student = student;
			this.purchases = purchases;
		}

		@Override
		protected String doInBackground(String... params) {
			request_response = walletPost(context, purchases ? jsonParsingURL.purchasebyStudent
					: jsonParsingURL.rechargebyStudent, "student_id", student.get("student_id"));
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			ArrayList<HashMap<String, String>> rows = new ArrayList<>();
			try {
				// An empty or non-JSON answer throws here and ends in the catch, which shows the
				// connection-down toast and opens no dialog.
				JSONObject jsonObject = new JSONObject(request_response);
				Log.e("response", jsonObject.toString());
				// A false result shows the server's message and opens no dialog.
				if (!jsonObject.getBoolean("result")) {
					Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
					return;
				}
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					rows.add(toMap(jsonArray.getJSONObject(i)));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, context.getString(R.string.Internet_down_msg), Toast.LENGTH_LONG).show();
				return;
			}
			String name = student.get("student_name");
			Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.student_cashless_list);
			((TextView) dialog.findViewById(R.id.cashless_list_title)).setText(name + " - "
					+ context.getString(purchases ? R.string.cashless_purchases : R.string.cashless_recharges));
			ListView listView = (ListView) dialog.findViewById(R.id.cashless_list);
			// When there are no rows, cashless_list_empty is shown in place of the list.
			listView.setEmptyView(dialog.findViewById(R.id.cashless_list_empty));
			// Only the purchase adapter is given the child's name.
			listView.setAdapter(purchases ? new StudentPurchaseListAdapter(context, rows, name)
					: new StudentRechargeListAdapter(context, rows));
			dialog.show();
		}
	}

	/**
	 * Posts one value with the session keys, as the wallet screens do, and returns the answer's text
	 * whatever its status; "" when none came. Call it off the main thread.
	 */
	public static String walletPost(Context context, String url, String key, String value) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			HttpClient httpClient = new DefaultHttpClient();
			// The 5000 ms limit applies only to making the connection. No limit for reading the
			// answer is set here.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
			HttpPost post = new HttpPost(url);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("customer_id", preferences.getString("customer_id", "0"));
			jsonObject.put("api_key", preferences.getString("api_key", "0"));
			// language is always sent as "en" here, whatever the device locale.
			jsonObject.put("language", "en");
			jsonObject.put(key, value);
			post.setEntity(new StringEntity(jsonObject.toString()));
			HttpResponse httpResponse = httpClient.execute(post);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a timeout, a network error or a JSON error, returns "", which
			// makes the callers' JSON parsing throw.
			return "";
		}
	}

	/** Every key of a row, as text, for the list adapters that read them by name. */
	public static HashMap<String, String> toMap(JSONObject object) throws Exception {
		HashMap<String, String> map = new HashMap<>();
		// A JSONObject holds each key once, so the map has exactly one entry per key.
		for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
			String key = keys.next();
			// getString turns numbers and booleans into text, so 12.5 becomes "12.5", and a JSON
			// null becomes the text "null".
			map.put(key, object.getString(key));
		}
		return map;
	}
}
