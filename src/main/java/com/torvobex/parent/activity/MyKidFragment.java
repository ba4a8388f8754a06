/*
 * Shows the user's students in a list fetched from a server, and opens a profile screen for the
 * student tapped. onCreateView reads stored credentials, has init build empty parallel lists, then
 * starts student_list_call. Its doInBackground posts the ids, key and device language as JSON. Its
 * onPostExecute fills one list per field from the response's "list" array, binds the adapter and
 * saves three transport settings to default shared preferences. The click handler reads every list
 * at the same index, so the lists must stay equal in length and order. checkPermission separately
 * asks for camera permission on Android 6.0 and later.
 */
package com.torvobex.parent.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.torvobex.parent.GCM.DataInsert;
import com.torvobex.parent.R;
import com.torvobex.parent.adapter.StudentListAdapter;
import com.torvobex.parent.utils.ConnectionDetector;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;

import java.util.ArrayList;
import java.util.List;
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
import org.json.JSONObject;

public class MyKidFragment extends Fragment{

	private ArrayList<String> institutionIDList;
	SharedPreferences preferences;
	String customer_id,api_key;
	JsonParsingURL jsonParsingURL;
	Context context;
	JSONObject jsonresponseObject_for_studentlist;
	StudentListAdapter adapter;
	ArrayList<String> ImageArray;
	ArrayList<String> absentArrayList=new ArrayList<>();
	ImageLoader imageLoader=new ImageLoader(context);
	ArrayList<String>StudentNameList;
	/**
	 * Parallel lists: index i in each holds one field of the i-th student in response order. The
	 * click handler relies on every list having an entry at the clicked position.
	 */
	ArrayList<String>admissionNoList,addressList,landMarkList,bloodlist,disabilitylist,cardIDlist,fathernamelist,mothernamelist,
			fathermoblist,mothermoblist,guardiannamelist,guardianemaillist,guardianmobilelist,genderList,doblist,fatheremailLIst,motheremaillist,
			admissionlist;
	ArrayList<String>studentsIDList;
	/**
	 * Holds each student's integer "student_session" value, passed on to the profile as the
	 * "hours" string.
	 */
	ArrayList<Integer> hourList;
	ListView studentsListView;
	/**
	 * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute;
	 * stays false unless the response's "result" parses as true.
	 */
	boolean student_response_status=false;
	DataInsert dao;
	ProgressBar progressBar;
	ConnectionDetector cd;
	List<List<String>> loginDetails;


	/**
	 * Request code passed to requestPermissions so a permission-result callback can tell this
	 * camera request apart.
	 */
	public static final int MY_PERMISSIONS_REQUEST_CAMERA = 123;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.activity_attendance,container,false);
		context=getActivity();
		Drawable draw= getResources().getDrawable(R.drawable.custom_progress_bar);
		progressBar=(ProgressBar) view.findViewById(R.id.simpleProgressBar);
		progressBar.setProgressDrawable(draw);
		// Multiplies the spinner's indeterminate drawable by this ARGB colour to tint it.
		progressBar.getIndeterminateDrawable().setColorFilter(0xFF43B8D5, android.graphics.PorterDuff.Mode.MULTIPLY);
		// Kept hidden until onPreExecute shows it for the request.
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.bringToFront();
		// Local variable shadowing the field, which init assigns separately; both ids fall back to
		// "0" when nothing is stored.
		SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(context);
		customer_id=preferences.getString("customer_id", "0");
		api_key=preferences.getString("api_key","0");

		cd=new ConnectionDetector(context);
		dao=new DataInsert(context);
		// Must run before the task starts and before the listener is set, because it creates the
		// lists onPostExecute appends to and looks up studentsListView.
		init(view);

		// The request runs on a worker thread; the parsing and adapter binding happen later in
		// onPostExecute on the UI thread.
		new student_list_call().execute();
		studentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// position matches the list index because the adapter was built from these same
				// lists in the same order.
				FragmentManager fm=getActivity().getSupportFragmentManager();
				FragmentTransaction ft=fm.beginTransaction();
				Bundle data_fragment=new Bundle();
				data_fragment.putString("stuName",StudentNameList.get(position));
				data_fragment.putString("stuImage",ImageArray.get(position));
				data_fragment.putString("stuId",studentsIDList.get(position));
				data_fragment.putString("student_address",addressList.get(position));
				data_fragment.putString("student_gender",genderList.get(position));
				data_fragment.putString("admn_NO",admissionNoList.get(position));
				data_fragment.putString("landmark",landMarkList.get(position));
				data_fragment.putString("student_dob",doblist.get(position));
				data_fragment.putString("student_blood_group",bloodlist.get(position));
				data_fragment.putString("student_disability",disabilitylist.get(position));
				data_fragment.putString("student_cardid",cardIDlist.get(position));
				data_fragment.putString("father_name",fathernamelist.get(position));
				data_fragment.putString("mother_name",mothernamelist.get(position));
				data_fragment.putString("father_mob",fathermoblist.get(position));
				data_fragment.putString("mother_mob",mothermoblist.get(position));
				data_fragment.putString("mother_email",motheremaillist.get(position));
				data_fragment.putString("father_email",fatheremailLIst.get(position));
				data_fragment.putString("guardian_email",guardianemaillist.get(position));
				data_fragment.putString("guardian_name",guardiannamelist.get(position));
				data_fragment.putString("guardian_mobile",guardianmobilelist.get(position));
				// The integer session is stored as text, so a session of 2 arrives in the profile
				// as "2".
				data_fragment.putString("hours",String.valueOf(hourList.get(position)));

				KidProfileFragment kidProfileFragment=new KidProfileFragment();
				kidProfileFragment.setArguments(data_fragment);
				// The profile replaces whatever is in container_body; the transaction is not added
				// to the back stack.
				ft.replace(R.id.container_body,kidProfileFragment);
				ft.commit();

			}
		});
		return view;
	}



	/**
	 * Gives every list a fresh empty instance, so calling it again discards any students already
	 * loaded.
	 */
	private void init(View view) {
		preferences= PreferenceManager.getDefaultSharedPreferences(context);
		StudentNameList=new ArrayList<>();
		admissionNoList=new ArrayList<>();
		studentsIDList=new ArrayList<>();
		institutionIDList=new ArrayList<>();
		ImageArray=new ArrayList<>();
		addressList=new ArrayList<>();
		genderList=new ArrayList<>();
		landMarkList=new ArrayList<>();
		doblist=new ArrayList<>();
		bloodlist=new ArrayList<>();
		disabilitylist=new ArrayList<>();
		cardIDlist=new ArrayList<>();
		fathermoblist=new ArrayList<>();
		fathernamelist=new ArrayList<>();
		mothermoblist=new ArrayList<>();
		mothernamelist=new ArrayList<>();
		guardianmobilelist=new ArrayList<>();
		guardianemaillist=new ArrayList<>();
		guardiannamelist=new ArrayList<>();
		hourList=new ArrayList<>();
		fatheremailLIst=new ArrayList<>();
		motheremaillist=new ArrayList<>();
		studentsListView=(ListView)view.findViewById(R.id.attendanceListView);

	}

	public class student_list_call extends AsyncTask<String,String,String> {
		@Override
		protected void onPostExecute(String s) {
			// When the request failed or "result" was not true, nothing is parsed, the list stays
			// empty and only the progress bar is hidden.
			if(student_response_status){
				try{
					// A missing key or wrong type in any item throws and jumps to the catch below,
					// so the adapter is then never set and the transport settings are not saved.
					JSONArray jarray=jsonresponseObject_for_studentlist.getJSONArray("list");
					Log.d("name","="+jarray);
					for(int i=0;i<jarray.length();i++){
						JSONObject eachobject=jarray.getJSONObject(i);
						Log.d("inside for","="+eachobject);
						StudentNameList.add(eachobject.getString("student_name"));
						admissionNoList.add(eachobject.getString("student_admission_num"));
						studentsIDList.add(eachobject.getString("student_id"));
						ImageArray.add(eachobject.getString("student_profilepicture"));
						addressList.add(eachobject.getString("student_address"));
						landMarkList.add(eachobject.getString("student_landmark"));
						doblist.add(eachobject.getString("student_dob"));
						bloodlist.add(eachobject.getString("student_blood_group"));
						disabilitylist.add(eachobject.getString("student_disability"));
						cardIDlist.add(eachobject.getString("student_mifare_card_id"));
						fathernamelist.add(eachobject.getString("student_father_name"));
						fathermoblist.add(eachobject.getString("student_father_mobile"));
						mothernamelist.add(eachobject.getString("student_mother_name"));
						fatheremailLIst.add(eachobject.getString("student_father_email"));
						motheremaillist.add(eachobject.getString("student_mother_email"));
						mothermoblist.add(eachobject.getString("student_mother_mobile"));
						guardianemaillist.add(eachobject.getString("student_guardian_email"));
						guardianmobilelist.add(eachobject.getString("student_guardian_mobile"));
						guardiannamelist.add(eachobject.getString("student_guardian_name"));
						// getInt also accepts a numeric string such as "3" and returns 3; a
						// non-numeric value throws.
						hourList.add(eachobject.getInt("student_session"));
						genderList.add(eachobject.getString("student_gender"));



					}
					// The adapter gets only admission numbers, names, pictures, ids and
					// absentArrayList; the other lists serve the click handler.
					adapter=new StudentListAdapter(context,admissionNoList,StudentNameList,ImageArray,studentsIDList,absentArrayList);
					studentsListView.setAdapter(adapter);

					// These three settings are read from the top level of the response, not from
					// the per-student items, and are saved only after every student parsed.
					String trans=jsonresponseObject_for_studentlist.getString ("transportation_type").toString().trim();
					String pick=jsonresponseObject_for_studentlist.getString ("pick_point_switch").toString().trim();
                    Log.v("pick_point_switch_login", pick);
					String drop=jsonresponseObject_for_studentlist.getString ("pick_point_move").toString().trim();

					Log.e("transportation_type", trans+pick+drop);
					preferences = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("transportation_type", trans);
					editor.putString("pick_point_switch", pick);
					editor.putString("pick_point_move", drop);
					// commit writes synchronously and returns whether it succeeded, so the values
					// are on disk before the read-back below.
					editor.commit();
					preferences = PreferenceManager.getDefaultSharedPreferences(context);
					Log.e("valueeeeeeeeeee", preferences.getString("transportation_type", "asfsa").toString().trim());


				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
			try {
				// Runs whether or not parsing succeeded, ending the spinner started in
				// onPreExecute.
				progressBar.setVisibility(View.INVISIBLE);
			}catch (Exception e){
				e.printStackTrace();
			}
			super.onPostExecute(s);
		}

		@Override
		protected void onPreExecute() {
			// Each run starts from an empty object, so onPostExecute never reads the previous
			// response if this request fails.
			jsonresponseObject_for_studentlist=new JSONObject();
			progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected String doInBackground(String... strings) {
			try{
				jsonParsingURL=new JsonParsingURL();
				String student_list=jsonParsingURL.student_list_api;
				HttpClient httpClient = new DefaultHttpClient();

				// Only the connection timeout is set, 8000 ms or 8 seconds; no socket read timeout
				// is set here.
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),8000);

				JSONObject sendingObject = new JSONObject();
				HttpPost httpPost = new HttpPost(student_list);
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(context);
				// Re-reads the stored ids, with user_id added and every value defaulting to "0"
				// when absent.
				String customer_id = preferences
						.getString("customer_id", "0");
				String api_key = preferences
						.getString("api_key", "0");
				String user_id = preferences
						.getString("user_id", "0");

				// Two-letter code from the default locale, for example "en", sent with the ids.
				sendingObject.put("language", Locale.getDefault()
						.getLanguage());
				sendingObject.put("customer_id", customer_id);
				sendingObject.put("api_key", api_key);
				sendingObject.put("user_id", user_id);
				// The same JSON text goes both in a header named "json" and as the request body.
				httpPost.setHeader("json", sendingObject.toString());
				StringEntity se = new StringEntity(sendingObject.toString());
				se.setContentEncoding(new BasicHeader("Content-Type",
						"application/json"));
				httpPost.setEntity(se);
				HttpResponse response = httpClient.execute(httpPost);
				String responseString = EntityUtils.toString(response
						.getEntity());
				Log.e("ResponseString", responseString);


				try{

					JSONObject jresponse=new JSONObject(responseString);
					jsonresponseObject_for_studentlist=jresponse;
					// Boolean.parseBoolean yields true only for "true" in any letter case; any
					// other text, such as "1" or "yes", gives false.
					student_response_status=Boolean.parseBoolean(jresponse.getString ("result"));
				}catch(Exception ex){
					ex.printStackTrace();
				}

			}catch (Exception e){}
			return null;
		}
	}

	/**
	 * Returns true below Android 6.0, where install-time grants apply, or when the camera is
	 * already granted. Otherwise it starts a request and returns false at once, since the user's
	 * answer arrives later through the permission-result callback. Casts context to Activity, so
	 * it needs onCreateView to have set context first.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public boolean checkPermission() {
		int currentAPIVersion = Build.VERSION.SDK_INT;
		if (currentAPIVersion >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				// When the user has denied before, a dialog explains the need first, and the
				// request is made only if they press yes.
				if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
						Manifest.permission.CAMERA)) {


					AlertDialog.Builder alertBuilder = null;
					// From Android 5.0 the dialog uses the Material alert theme; earlier versions
					// get the default theme.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						alertBuilder = new AlertDialog.Builder(context,android.R.style.Theme_Material_Dialog_Alert);
					}else{
						alertBuilder = new AlertDialog.Builder(context);
					}
					alertBuilder.setCancelable(true);
					alertBuilder.setTitle("Permission necessary");
					alertBuilder.setMessage("Camera permission is necessary to take a photo!!!");
					alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions((Activity) context,
									new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
						}
					});
					AlertDialog alert = alertBuilder.create();
					alert.show();
				} else {
					ActivityCompat.requestPermissions((Activity) context,
							new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
				}
				// False means the request is still pending; the caller has to check again after
				// the user answers.
				return false;
			} else {
				return true;
			}
		}else{
			return true;
		}
	}

}
