/*
 * Loads announcements from the server one page at a time and shows them in a PinnedHeaderListView
 * through AnnouncementAdapter. onCreateView reads the redirection argument, replaces the five
 * static lists with empty ones and starts announcement_call if a network is up. In the background
 * the task posts the customer id, API key, language and page token; onPostExecute parses the
 * reply, appends to the lists and rebuilds the adapter. It also installs a scroll listener that
 * starts the next call when the list's end comes into view, for as long as the server's next_page
 * token is not "false". The back key goes to NotificationFragment after a redirection, otherwise
 * to HomeFragment.
 */
package com.torvobex.parent.activity;

import android.app.Activity;
import android.content.Context;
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torvobex.parent.R;
import com.torvobex.parent.adapter.AnnouncementAdapter;
import com.torvobex.parent.pinnedmaster.PinnedHeaderListView;
import com.torvobex.parent.utils.JsonParsingURL;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementFragment extends Fragment {

	Context context;
	JsonParsingURL jsonParsingURL;
	String announcementResponse = "";
	SweetAlertDialog pDialog;
	/**
	 * These five lists are parallel: index i in each holds a field of the same announcement, so
	 * every append in onPostExecute adds exactly one entry to each, and AnnouncementAdapter reads
	 * them by the same index.
	 */
	static ArrayList<String> announcement_id = new ArrayList<String>();
	static ArrayList<String> announcement_type = new ArrayList<String>();
	static ArrayList<String> announcement_content = new ArrayList<String>();
	static ArrayList<String> announcement_date = new ArrayList<String>();
	static ArrayList<String> announcement_image = new ArrayList<String>();
	View rootView;
	ProgressBar progressBar;
	int pointing_position;
	/**
	 * List count after the previous load; zero means no page has been shown yet, so the first load
	 * leaves the scroll position alone.
	 */
	int last_position = 0;
	/**
	 * True when arguments ask for it, which sends the back key to NotificationFragment instead of
	 * HomeFragment.
	 */
	boolean redirection =false;
	String  redirected_announcement_id;
	private boolean isFastScroll;
	private boolean addPadding;
	private boolean isShadowVisible = true;
	private boolean hasHeaderAndFooter;
	private int mDatasetUpdateCount;
	/**
	 * The lastInScreen value that last started a load, so repeated onScroll calls at the same list
	 * end start only one request.
	 */
	private int preLast;
	/**
	 * Page token from the server's next_page field; null before the first reply, and "false" means
	 * no page to request.
	 */
	String PAGE_NO;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		rootView = inflater.inflate(R.layout.header_list, container, false);

		context = getActivity();

		jsonParsingURL = new JsonParsingURL();

        Drawable draw = getResources().getDrawable(R.drawable.custom_progress_bar);

		progressBar = (ProgressBar)rootView.findViewById(R.id.simpleProgressBar);
		progressBar.setProgressDrawable(draw);
        progressBar.getIndeterminateDrawable().setColorFilter(0xff43b8d5, PorterDuff.Mode.MULTIPLY);

		progressBar.setVisibility(View.INVISIBLE);
		progressBar.bringToFront();

		try {
			// getArguments returns null when the fragment was made without arguments, so the catch
			// leaves redirection false in that case.
			redirection=getArguments().getBoolean("redirection");
		} catch (Exception e) {
			e.printStackTrace();
		}


		if (redirection)
		{
			try {
				redirected_announcement_id=getArguments().getString("announcement_id");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (savedInstanceState != null) {
			isFastScroll = savedInstanceState.getBoolean("isFastScroll");
			addPadding = savedInstanceState.getBoolean("addPadding");
			isShadowVisible = savedInstanceState.getBoolean("isShadowVisible");
			hasHeaderAndFooter = savedInstanceState.getBoolean("hasHeaderAndFooter");
		}

		try {

			// Fresh lists are made on each view creation so that entries from an earlier visit to
			// this screen, held in the static fields, are not shown again.
			announcement_id = new ArrayList<String>();
			announcement_type = new ArrayList<String>();
			announcement_content = new ArrayList<String>();
			announcement_date = new ArrayList<String>();
			announcement_image = new ArrayList<String>();

			if (isConnected(context)) {

				new announcement_call().execute();

			} else {
				Toast.makeText(context,
						context.getString(R.string.Internet_down_msg),
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		return rootView;
	}

	public class announcement_call extends AsyncTask<String, String, String> {
		JSONObject jsonObject = new JSONObject();
		@Override
		protected void onPostExecute(String file_url) {

			progressBar.setVisibility(View.INVISIBLE);
			try {
				// An empty response, as left by a failed request, skips parsing and leaves the
				// list as it was.
				if (announcementResponse.trim().length() > 0) {
					Log.e("responseafafasf", "" + announcementResponse);
					boolean result = false;
					JSONObject jsonObject = new JSONObject(announcementResponse);
					result = jsonObject.getBoolean("result");

					String message = jsonObject.getString("message");
					// The server's message is shown whatever result says, including on the success
					// path.
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

					PAGE_NO = jsonObject.getString("next_page");

					JSONArray announcements = jsonObject.getJSONArray("list");

					for (int i = 0; i < announcements.length(); i++) {
						JSONObject c = announcements.getJSONObject(i);

						announcement_id.add(c
								.getString("announcement_id"));
						announcement_type.add(c
								.getString("announcement_type"));
						announcement_content.add(c
								.getString("announcement_content"));

						// Dates equal to today or yesterday are shown as words; any other value,
						// including one that does not parse, is kept as the raw string.
						if (datecurrentdate(c
								.getString("announcement_date")))
						{
							announcement_date.add("Today");
						}else if (dateyesterday(c
								.getString("announcement_date")))
						{
							announcement_date.add("Yesterday");
						}else {
							announcement_date.add(c
									.getString("announcement_date"));
						}


						// A blank image field or the literal text null becomes "0", so every
						// announcement still gets exactly one image entry and the lists stay
						// aligned.
						if (c.getString("announcement_image").trim().length() > 0)
						{
							if (c.getString("announcement_image").equals("null"))
							{
								announcement_image.add("0");
							}else {
								announcement_image.add(c.getString("announcement_image"));
							}
							Log.e("safsaffsasa",c.getString("announcement_image") +c.getString("announcement_image").trim().length());

						}else {
							announcement_image.add("0");
						}

					}

					PinnedHeaderListView pinnedListView = (PinnedHeaderListView) rootView.findViewById(R.id.pinnedListView);
					LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					((TextView) ((LinearLayout) layoutInflater.inflate(R.layout.list_item, null)).findViewById(R.id.textItem)).setText("HEADER 1");
					((TextView) ((LinearLayout) layoutInflater.inflate(R.layout.list_item, null)).findViewById(R.id.textItem)).setText("HEADER 2");
					((TextView) ((LinearLayout) layoutInflater.inflate(R.layout.list_item, null)).findViewById(R.id.textItem)).setText("FOOTER");

					if (result)
					{

						// A new adapter is built over the whole list each time, so the view jumps
						// to the top and the lines below restore the position.
						pinnedListView.setAdapter(new AnnouncementAdapter(announcement_id,announcement_type, announcement_content, announcement_date,announcement_image, context));
						// Keep the scroll position after loading a further page
						if (last_position != 0) {
							// Worked example: after a first page of 20 rows last_position is 20;
							// when the second page arrives the selection goes to index 19, the
							// last row of the earlier page, and last_position becomes the new
							// count, such as 40.
							pinnedListView.setSelection(last_position - 1);
						}
						last_position = pinnedListView.getCount();
						Log.e("countttttt",last_position + "");


						pinnedListView.setOnScrollListener(new AbsListView.OnScrollListener() {

							public void onScrollStateChanged(AbsListView view, int scrollState) {
							}

							public void onScroll(AbsListView view, int firstVisibleItem,
												 int visibleItemCount, int totalItemCount) {

								Log.e("firstVisibleItem",firstVisibleItem+"##"+visibleItemCount+"##"+totalItemCount);


								// Worked example: with firstVisibleItem 10 and 5 rows visible out
								// of 15, lastInScreen is 15, equal to totalItemCount, so a load
								// starts if preLast is not already 15; if the first page fits on
								// screen this can fire as soon as the adapter is set.
								int lastInScreen = firstVisibleItem + visibleItemCount;

								// Load the next page once the end of the list is reached
								if((lastInScreen == totalItemCount) && (preLast!=lastInScreen)){




									Log.d("Last", "reachded");
									preLast = lastInScreen;

									// next_page values other than "false" are sent back as the
									// page field on the next request.
									if (PAGE_NO != null) {
										if (!PAGE_NO.equals("false")) {
											new announcement_call().execute();
										}
									}
								}
							}
						});

					}else {
						Toast.makeText(context, "No announcement found"
								, Toast.LENGTH_SHORT).show();
					}



				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			super.onPostExecute(file_url);
		}

		@Override
		protected void onPreExecute() {
			// Cleared so that a failed request leaves it empty instead of parsing the last page again.
			announcementResponse = "";
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(String... values) {

			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... args) {

			try {
				String url = jsonParsingURL.announcement_list;
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				// Both values default to "0" when the preferences hold none; the request is still
				// sent with those defaults.
				String customer_id = prefs.getString("customer_id", "0");
				String apikey = prefs.getString("api_key", "0");
				HttpClient httpClient = new DefaultHttpClient();
				// timeout in 8 seconds
				HttpConnectionParams.setConnectionTimeout(
						httpClient.getParams(), 8000);
				JSONObject userrequest = new JSONObject();

				HttpPost httpPost = new HttpPost(url);

				// No page field is sent on the first request, when PAGE_NO is still null.
				if (PAGE_NO != null) {
					if (!PAGE_NO.equals("false")) {
						userrequest.put("page", PAGE_NO);
					}
				}

				userrequest.put("customer_id", customer_id);
				userrequest.put("api_key", apikey);
				userrequest.put("language", Locale.getDefault().getLanguage());

				// Set before the request goes out, so while it is in flight the scroll listener
				// sees "false" and starts no second call; a reply then replaces it with the
				// server's next_page.
				PAGE_NO ="false";
				// The same JSON is sent both in a header named json and as the request body.
				httpPost.setHeader("json", userrequest.toString());
				StringEntity se;

				se = new StringEntity(userrequest.toString());

				se.setContentEncoding(new BasicHeader(
						"Content-Type", "application/json"));
				httpPost.setEntity(se);
				HttpResponse response;

				response = httpClient.execute(httpPost);
				// Stored in the field, not just returned, because onPostExecute reads
				// announcementResponse rather than its parameter.
				announcementResponse = (EntityUtils.toString(response.getEntity()));
				Log.e("LOGIN RESPONSE", "=" + announcementResponse);

				Log.d("response", "inside object method");
				jsonObject = new JSONObject(announcementResponse);
			} catch (Exception e) {
			}


			// Any failure above is caught silently, so this returns whatever the field holds,
			// which is empty if no reply was read.
			return announcementResponse;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
				{

					// Both branches replace the whole container_body content, so this fragment is
					// not kept for a later return.
					if (redirection) {
						Fragment fragment = new NotificationFragment();
						FragmentManager fragmentManager = getActivity()
								.getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						fragmentTransaction.replace(R.id.container_body, fragment);
						fragmentTransaction.commit();

					} else {
						Fragment fragment = new HomeFragment();
						FragmentManager fragmentManager = getActivity()
								.getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						fragmentTransaction.replace(R.id.container_body, fragment);
						fragmentTransaction.commit();
					}

					return true;

				}
				return false;
			}
		} );
	}

	@Override
	public void onAttach(Activity activity) {

		// The host activity must be an AppCompatActivity with a support action bar; the logo is
		// cleared and the title set before the base onAttach runs.
		ActionBar actionBar = ((AppCompatActivity)activity).getSupportActionBar();
		actionBar.setLogo(null);
		actionBar.setTitle(getActivity().getString(R.string.announcements));

		super.onAttach(activity);
	}

	/**
	 * Returns true only when the active network is connected or connecting and either the Wi-Fi or
	 * the mobile network is too; any other network type, or no active network, gives false.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
			NetworkInfo wifiInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if ((mobInfo != null && mobInfo.isConnectedOrConnecting())
					|| (wifiInfo != null && wifiInfo.isConnectedOrConnecting())) {

				return true;
			} else {

				return false;
			}
		} else {

			return false;
		}
	}

	public boolean datecurrentdate(String oldstring) {

		boolean booleandate=false;

		try {
			// Today is formatted and parsed back with the same pattern, so both Dates fall at
			// midnight and the time of day plays no part in the comparison.
			final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
			String dateString = timeFormat.format(new Date());
			Log.e("dateeee",dateString);


			// parse reads only as much of the string as the pattern needs, so a value with a time
			// after the date still matches; a value it cannot parse throws, and the catch returns
			// false.
			Date date1 = timeFormat.parse(oldstring);
			Date date2 = timeFormat.parse(dateString);
			System.out.println(timeFormat.format(date1));
			System.out.println(timeFormat.format(date2));
			if (date1.equals(date2)) {
				System.out.println("Date1 is equal Date2");
				booleandate=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return booleandate;
	}

	public boolean dateyesterday(String oldstring) {

		boolean booleandate=false;

		try {
			final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			// Calendar.add rolls across month and year ends, so the first day of a month compares
			// against the last day of the month before.
			cal.add(Calendar.DATE, -1);
			String dateString = timeFormat.format(cal.getTime());
			Log.e("dateeee",dateString);


			Date date1 = timeFormat.parse(oldstring);
			Date date2 = timeFormat.parse(dateString);
			System.out.println(timeFormat.format(date1));
			System.out.println(timeFormat.format(date2));
			if (date1.equals(date2)) {
				System.out.println("Date1 is equal Date2");
				booleandate=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return booleandate;
	}
}
