/*
 * Shows the stops of a bus drop route as a list, following the same steps as the pickup list: a
 * connectivity check when the view is created, a GuardianListTask that posts the stored
 * customer_id, api_key and admission_num to the same route endpoint, and a PickupAdapter filled in
 * onPostExecute. The task's phases communicate through the fragment's objJsonObject and
 * responseObject fields. It differs in its layout and list ids, in reading drop_route_points and
 * the top-level drop object, and in requiring only the names of the trip start and end.
 */
package com.torvobex.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvobex.parent.R;
import com.torvobex.parent.adapter.PickupAdapter;
import com.torvobex.parent.adapter.StudentListAdapter;
import com.torvobex.parent.model.Modelclass_pickup;
import com.torvobex.parent.utils.ConnectionDetector;
import com.torvobex.parent.utils.JsonParsingURL;
import com.torvobex.parent.utils.ResponseObject;
import com.torvobex.parent.utils.Status_Class;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewFragmentDrop extends Fragment {

	SharedPreferences preferences;
	protected OneFragment contextOne;
	Context context;
	Intent intent;
	SweetAlertDialog pDialog;
	TextView title;
	SharedPreferences.Editor editor;
	SharedPreferences datePreferences;
	String user_id;
	/**
	 * Request body; each task replaces it in onPreExecute before the background call.
	 */
	JSONObject objJsonObject = new JSONObject();
	/**
	 * Reply shared between the task's background and UI phases, emptied before every request.
	 */
	JSONObject responseObject = new JSONObject();
	JsonParsingURL jsonParsingURL;
	/**
	 * List rows in travel order: trip start, drop points in array order, trip end.
	 */
	ArrayList<Modelclass_pickup> stops = new ArrayList<>();
	ArrayList<Modelclass_pickup> abc_drop = new ArrayList<>();

	ProgressBar progressBar;
	StudentListAdapter adapter;
	ConnectionDetector cd;

	ListView listview;

	String customer_id, api_key, admission_num;
	int checkWhichButtonClicked;

	int guardian_list_size = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list_drop,
				container, false);
		context = getActivity();
		// Created before the task so GuardianListTask's URL field initializer can read from it.
		jsonParsingURL = new JsonParsingURL();

		Drawable drawable = getResources().getDrawable(
				R.drawable.custom_progress_bar);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.simpleProgressBar);
		progressBar.setProgressDrawable(drawable);
		progressBar.getIndeterminateDrawable().setColorFilter(0xff43b8d5,
				PorterDuff.Mode.MULTIPLY);
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.bringToFront();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		customer_id = prefs.getString("customer_id", "0");
		api_key = prefs.getString("api_key", "0");
		// Each preference defaults to the string "0" when unset, and that value is posted as is.
		admission_num = prefs.getString("admission_num", "0");

		cd = new ConnectionDetector(context);
		listview = (ListView) rootView.findViewById(R.id.list_drop);

		try {

			// Without mobile or Wi-Fi the task never runs, no adapter is set and only a toast is
			// shown.
			if (isConnected(context)) {

				new GuardianListTask().execute();
			} else {
				Toast.makeText(
						context,
						getResources().getString(R.string.Internet_down_msg),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return rootView;
	}

	/**
	 * Casts the host to AppCompatActivity and uses its support action bar, which must exist; the
	 * title is set before super.onAttach.
	 */
	@Override
	public void onAttach(Activity activity) {
		((AppCompatActivity) activity).getSupportActionBar().setLogo(null);
		((AppCompatActivity) activity).getSupportActionBar().setTitle(
				getActivity().getString(R.string.home_bus_route));
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Focus must sit on the root view for its key listener to fire, so it is requested on each
		// resume.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Back key returns to the student list
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					
					Fragment fragment = new StudentListFragment();
					FragmentManager fragmentManager = getActivity()
							.getSupportFragmentManager();
					Bundle args = new Bundle();
					// Same argument value the pickup list sends when returning to
					// StudentListFragment.
					args.putInt("checkWhichButtonClicked", 2);
					fragment.setArguments(args);

					FragmentTransaction ft = fragmentManager.beginTransaction();
					// No back-stack entry is added for this replacement.
					ft.replace(R.id.container_body, fragment);
					ft.commit();

					// True marks the back press as handled here.
					return true;

				} else {

					return false;
				}
			}
		});
	}

	/**
	 * True only if an active network exists and is connected or connecting, and the mobile or
	 * Wi-Fi network is too; an active network that is neither, with both of those down, returns
	 * false.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if ((mobile != null && mobile.isConnectedOrConnecting())
					|| (wifi != null && wifi.isConnectedOrConnecting()))
				return true;
			else
				return false;
		} else
			return false;
	}

	/* ------------------------------GuardianListTask------------------------- */
	public class GuardianListTask extends AsyncTask<String, String, String> {

		/**
		 * Same endpoint as the pickup list; only the keys read from the reply differ.
		 */
		String URL = jsonParsingURL.routeBasedStudent;

		@Override
		protected void onPreExecute() {

			// Replaced on the UI thread before doInBackground starts, so a failed call cannot
			// leave the last reply in place.
			objJsonObject = new JSONObject();
			responseObject = new JSONObject();
			try {
				progressBar.setVisibility(View.VISIBLE);
				try {
					Locale.getDefault().getLanguage();

					objJsonObject.put("customer_id", customer_id);
					objJsonObject.put("api_key", api_key);
					objJsonObject.put("admission_num", admission_num);

					Log.e("myvalueees", "customer_id=" + customer_id
							+ ", admission_num=" + admission_num);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				HttpClient httpClient = new DefaultHttpClient();
				// The 10000 ms value limits only connecting; the wait for the reply is not bounded
				// here.
				HttpConnectionParams
						.setConnectionTimeout(httpClient.getParams(), 10000); // Timeout
																				// Limit
				HttpPost httpPost = new HttpPost(URL);

				httpPost.setEntity(new StringEntity(objJsonObject.toString()));

				HttpResponse response = httpClient.execute(httpPost);
				int statusCode = response.getStatusLine().getStatusCode();
				// Non-200 statuses are thrown and caught below, leaving responseObject as the
				// empty object.
				if (statusCode != HttpStatus.SC_OK) {
					throw new Exception("Internet error " + statusCode);
				}
				HttpEntity entity = response.getEntity();
				String responseText = EntityUtils.toString(entity);
				// Non-JSON text fails here and likewise leaves the empty reply.
				responseObject = new JSONObject(responseText);
				Log.e("response for list", responseObject.toString());
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (JSONException e2) {
				e2.printStackTrace();
			} catch (IOException e3) {
				e3.printStackTrace();
			} catch (Exception e4) {
				e4.printStackTrace();
			}

			// The return value is unused; onPostExecute reads responseObject instead.
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			progressBar.setVisibility(View.INVISIBLE);
			// Rebuilt each run so rows from an earlier reply are dropped.
			stops = new ArrayList<>();
			// This check cannot fail after onPreExecute; an empty response is handled because
			// getBoolean throws, result stays false and the user is told.
			if (responseObject != null) {
				boolean result = false;
				try {
					// Value ignored; a missing message only logs.
					responseObject.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					// Toast only when the key is missing or not a boolean; a false result silently
					// shows an empty list.
					result = responseObject.getBoolean("result");
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context,
							context.getString(R.string.try_after_some_time_text),
							Toast.LENGTH_LONG).show();
				}

				if (result) {

					try {

						// Unlike the pickup list, only trip_start_point is required here, not
						// coordinates or time.
						if (responseObject.has("trip_start")) {

							JSONObject jsonObject2 = responseObject
									.getJSONObject("trip_start");
							String trip_start_point = jsonObject2
									.getString("trip_start_point");

							stops.add(new Modelclass_pickup(trip_start_point));
						}
						
						
						ResponseObject responseObject2 = new ResponseObject();
						JSONArray routePoints;
						routePoints = new JSONArray();
						JSONObject jsonObject1;
						
						
						
						if (responseObject.has("drop_route_points")) {
							routePoints = responseObject
									.getJSONArray("drop_route_points");

							// Each element adds a row in array order; the first missing key sends
							// control to the catch, so later points and the trip end are skipped.
							// For example, points A, B, C with B lacking pickup_point_latitude
							// give rows: start, A.
							for (int i = 0; i < routePoints.length(); i++) {

								jsonObject1 = new JSONObject();

								JSONObject jsonObject2 = routePoints
										.getJSONObject(i);
								Double latitude;
								Double longitude;

								// Drop elements are read with the same pickup_point_* keys as
								// pickup elements.
								latitude = Double.valueOf(jsonObject2
										.getDouble("pickup_point_latitude"));
								longitude = Double.valueOf(jsonObject2
										.getDouble("pickup_point_longitude"));
								String pickup_point = jsonObject2
										.getString("pickup_point");
								String pickup_point_id = jsonObject2
										.getString("pickup_point_id");

								responseObject2.latitude = (latitude);
								responseObject2.longitude = (longitude);
								responseObject2.pickup_point = pickup_point;
								responseObject2.point_id = (pickup_point_id);

								stops.add(new Modelclass_pickup(pickup_point));

								// Taken from the top-level drop object into a static Status_Class
								// field, the same value on every pass; without that object the
								// parse stops after the first drop point's row.
								Status_Class.point_name = responseObject
										.getJSONObject("drop").getString(
												"pickup_point");

							}

						}
						// Only trip_end_point is needed for the final row.
						if (responseObject.has("trip_end")) {

							JSONObject jsonObject2 = responseObject
									.getJSONObject("trip_end");
							String trip_end_point = jsonObject2
									.getString("trip_end_point");

							

							stops.add(new Modelclass_pickup(trip_end_point));
						}

					} catch (Exception e) {

						e.printStackTrace();
					}
				}

			}

			// Runs even after a failed or partial parse, so the list always shows whatever stops
			// holds.
			try {
				PickupAdapter adapter = new PickupAdapter(
												context,
												R.layout.pickup_list_item,
												stops);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});

				if (guardian_list_size > 0 && guardian_list_size < 6) {
					setHasOptionsMenu(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
