/*
 * Shows one row per student with an apply button and a details button, and runs a leave
 * application form for the chosen student. Either button first starts getcurrentacademicyear,
 * which posts the customer id and api key from default shared preferences and stores the returned
 * academic year start and end dates back into preferences. It then either replaces the container
 * with LeaveDetailsFragment or opens apply_dialog. The dialog gathers dates, a reason, a leave
 * type and a leave mode into adapter fields, and Leave_application posts them as JSON and toasts
 * the server's reply. Listeners, tasks and the dialog all share these adapter fields, so the last
 * click or last bound row decides what they hold.
 */
package com.torvobex.parent.adapter;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.view.ContextThemeWrapper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torvobex.parent.R;
import com.torvobex.parent.activity.LeaveDetailsFragment;
import com.torvobex.parent.model.Modelclass_BusFare;
import com.torvobex.parent.utils.ConnectionDetector;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over Modelclass_BusFare items used as student rows; the same fields also carry the state
 * of the one open apply dialog.
 */
public class LeaveAdapter extends ArrayAdapter<Modelclass_BusFare> {
    Context context;
    /**
     * Reassigned on every getView call, so the progress bar that both tasks show and hide belongs
     * to the most recently bound row, which need not be the row that was clicked.
     */
    ViewHolder viewHolder = null;
    ImageLoader imageloader;
    ProgressBar progressBarDialog;
    ProgressDialog progressDialog;
    Dialog dialog;
    EditText reason_tv;
    private FragmentActivity contexts;
    String student_id;
    String buttonclick;
    /**
     * Dates kept as yyyy-MM-dd strings for parsing and for the request; an empty string means the
     * date has not been picked yet, and the OK button checks exactly that.
     */
    String from_date = "", to_date = "";
    String academicyear_response = "";
    JsonParsingURL jsonParsingURL;
    /**
     * Parsed reply of Leave_application; it stays null when the request or the JSON parse fails,
     * which onPostExecute turns into a generic error toast.
     */
    JSONObject objectJson = null;
    String admission_num;
    String student_name;
    ConnectionDetector cd;
    /**
     * One of "full-day", "first-half" or "second-half", derived from the position of the checked
     * button in the leave type radio group.
     */
    String leave_type = "full-day";
    int pos_leave_type;
    int pos_leave_mode;
    /**
     * Either "schooling-transportation" or "transportation-only", derived from the leave mode
     * radio group.
     */
    String leave_mode = "schooling-transportation";
    String student_profilepicture, temp_url;
    String busfare_month, busfare_amount, busfare_payment_mode, busfare_invoice_no, busfare_date, busfare_status;
    String temp_leaveid;
    /**
     * Calendar of the picked from date; the to-date picker uses it as its minimum, and it is only
     * set once from_date_set becomes true.
     */
    Calendar from_date_local;
    String customer_id;
    String api_key;

    /**
     * Gates the to-date picker so it cannot open before a from date exists and from_date_local is
     * set.
     */
    Boolean from_date_set = false;
    JSONObject objJsonObject = new JSONObject();
    JSONObject responseObject = new JSONObject();

    /**
     * context serves resources, inflation and preferences, while context1 is kept as an activity
     * so its support fragment manager can swap in the details screen.
     */
    public LeaveAdapter(Context context, int textViewResourceId, List<Modelclass_BusFare> objects,
                        FragmentActivity context1) {
        super(context, textViewResourceId, objects);
        imageloader = new ImageLoader(context);
        this.context = context;
        this.contexts = context1;
        cd = new ConnectionDetector(context);
    }

    @Override
    public View getView(final int position, View v, ViewGroup viewgroup) {
        // Binds one student row; the listeners capture this row's model so a click acts on the row
        // it was made for.
        final Modelclass_BusFare modelclass_leave = getItem(position);

        // A new JsonParsingURL is made on each bind, and the dialog and both tasks read their URLs
        // from whichever instance was created last.
        jsonParsingURL = new JsonParsingURL();
        Drawable drawable = context.getResources().getDrawable(
                R.drawable.custom_progress_bar);

        LayoutInflater inflater = (LayoutInflater) context

                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates and caches child views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (v == null) {
            // 2. Inflate the view
            v = inflater.inflate(R.layout.leave_row, null);

            // 3. Setup the ViewHolder
            viewHolder = new ViewHolder();

            LinearLayout ll = (LinearLayout) v.findViewById(R.id.main_layout);

            viewHolder.profile = (ImageView) v.findViewById(R.id.AVLI_driverImg);

            viewHolder.name_TextView = (TextView) v
                    .findViewById(R.id.header_text);
            viewHolder.apply_Button = (Button) v.findViewById(R.id.appl_btn);
            viewHolder.details_Button = (Button) v.findViewById(R.id.details_btn);
            viewHolder.progressBar = (ProgressBar) v
                    .findViewById(R.id.simpleProgressBar);

            // 4. Store the ViewHolder
            v.setTag(viewHolder);
        }
        // 5. Fetch the ViewHolder
        else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // Resets the spinner on every bind so a recycled row never shows a spinner left over from
        // another row.
        viewHolder.progressBar.setProgressDrawable(drawable);
        viewHolder.progressBar.getIndeterminateDrawable().setColorFilter(0xFF43B8D5, android.graphics.PorterDuff.Mode.MULTIPLY);
        viewHolder.progressBar.setVisibility(View.INVISIBLE);
        viewHolder.progressBar.bringToFront();
        viewHolder.name_TextView.setText(modelclass_leave.get_name());

        viewHolder.apply_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The academic year task reads this field after the request to decide whether to
                // open the dialog or the details screen.
                buttonclick = "apply";
                if (cd.isConnectingToInternet()) {
                    new getcurrentacademicyear(modelclass_leave).execute();
                } else {
                    Toast.makeText(context, R.string.Internet_down_msg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });


        viewHolder.details_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonclick = "details";
                // Copied into adapter fields because the task's onPostExecute builds the details
                // fragment arguments from these fields, not from the model.
                student_id = modelclass_leave.get_leave_student_id();
                student_name = modelclass_leave.get_name();
                student_profilepicture = modelclass_leave.get_student_profilepicture();
                if (cd.isConnectingToInternet()) {

                    new getcurrentacademicyear(modelclass_leave).execute();
                } else {
                    Toast.makeText(context, R.string.Internet_down_msg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The row image URL is imageURL plus the profile picture path, while the dialog header
        // builds it from domainURL instead.
        imageloader.DisplayImage(jsonParsingURL.imageURL + modelclass_leave.get_student_profilepicture(), viewHolder.profile);

        return v;
    }

    /**
     * Returns true only when the active network is connected or connecting and the Wi-Fi or mobile
     * network is too; any other network type, or no active network, gives false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.isConnectedOrConnecting()) {

                NetworkInfo wifiInfo = manager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = manager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if ((mobileInfo != null && mobileInfo.isConnectedOrConnecting())
                        || (wifiInfo != null && wifiInfo.isConnectedOrConnecting()))
                    return true;
            } else
                return false;
        }
        return false;
    }

    /**
     * Builds and shows the leave form for one student, first resetting type, mode and dates so
     * choices from a previous dialog do not carry over.
     */
    void apply_dialog(Modelclass_BusFare modelclass_leave) {

        leave_type = "full-day";
        leave_mode = "schooling-transportation";
        from_date_set = false;
        from_date = "";
        to_date = "";
        admission_num = modelclass_leave.get_admission_number();
        student_name = modelclass_leave.get_name();
        student_profilepicture = modelclass_leave.get_student_profilepicture();

        // No title and a transparent window, and a touch outside does not close it, so only the
        // Cancel and OK buttons end the dialog.
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(dialog.getLayoutInflater().inflate(R.layout.leave_apply_dialog, null));
        dialog.setCanceledOnTouchOutside(false);


        final LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.topbarLay);
        final LinearLayout leave_type_layout = (LinearLayout) dialog.findViewById(R.id.leavetype);
        Drawable drawable = context.getResources().getDrawable(
                R.drawable.custom_progress_bar);
        // The dialog gets its own spinner, hidden at start, next to the row spinner the tasks use.
        progressBarDialog = (ProgressBar) dialog.findViewById(R.id.simpleProgressBar);
        progressBarDialog.setProgressDrawable(drawable);
        progressBarDialog.getIndeterminateDrawable().setColorFilter(0xFF43B8D5, android.graphics.PorterDuff.Mode.MULTIPLY);
        progressBarDialog.setVisibility(View.INVISIBLE);
        progressBarDialog.bringToFront();
        final RadioGroup radioGroup_leave_type = (RadioGroup) dialog.findViewById(R.id.radioSex);

        final RadioGroup radioGroup_leave_mode = (RadioGroup) dialog.findViewById(R.id.radioSextransport);

        TextView student_name_leave = (TextView) ll
                .findViewById(R.id.student_schoolbus_name_tv);
        ImageView student_profile = (ImageView) ll
                .findViewById(R.id.student_schoolbus_photo_tv);
        student_name_leave.setText("" + student_name);
        imageloader.DisplayImage(jsonParsingURL.domainURL + student_profilepicture, student_profile);
        final TextView from_date_tv = (TextView) ll
                .findViewById(R.id.from_date);
        final TextView to_date_tv = (TextView) dialog.findViewById(R.id.to_date);
        reason_tv = (EditText) dialog.findViewById(R.id.reason);
        radioGroup_leave_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // indexOfChild counts every child of the group, not only radio buttons, so the
                // mapping depends on layout order: index 1 gives first-half, index 2 gives
                // second-half, and any other index gives full-day.
                pos_leave_type = radioGroup_leave_type.indexOfChild(dialog.findViewById(checkedId));
                if (pos_leave_type == 1) {
                    leave_type = "first-half";
                } else if (pos_leave_type == 2) {
                    leave_type = "second-half";
                } else {
                    leave_type = "full-day";
                }

            }
        });
        radioGroup_leave_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Index 1 gives transportation-only; every other index falls back to
                // schooling-transportation.
                pos_leave_mode = radioGroup_leave_mode.indexOfChild(dialog.findViewById(checkedId));
                if (pos_leave_mode == 1) {
                    leave_mode = "transportation-only";
                } else {
                    leave_mode = "schooling-transportation";
                }

            }
        });

        to_date_tv.setOnClickListener(new View.OnClickListener() {//datepicker on click to_date

            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                // Opening this picker without a from date only shows a warning toast.
                if (from_date_set) {

                    final Calendar c = Calendar.getInstance();
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(context,
                            android.R.style.Theme_Holo_Light_Dialog);
                    DatePickerDialog dpd =
                            new DatePickerDialog(wrapper, new DatePickerDialog.OnDateSetListener() {


                                @Override
                                public void onDateSet(DatePicker datePicker, int Year, int Month, int Date) {


                                    Calendar calendar = Calendar.getInstance();
                                    // Only the year, month and day are replaced and the time of
                                    // day stays current, which does not matter because only the
                                    // date is formatted.
                                    calendar.set(Year, Month, Date);

                                    final String DATEFORMAT = "dd-MMM-yyyy";
                                    final SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);

                                    final String DATEFORMAT2 = "yyyy-MM-dd";

                                    final SimpleDateFormat sdf2 = new SimpleDateFormat(DATEFORMAT2);
                                    // to_date keeps the parseable form, while the view shows
                                    // dd-MMM-yyyy in the default locale.
                                    to_date = sdf2.format(calendar.getTime());
                                    to_date_tv.setText(sdf.format(calendar.getTime()));

                                    SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    Date date1;
                                    try {
                                        date1 = myFormat.parse(from_date);
                                        Date date2 = myFormat.parse(to_date);
                                        long diff = date2.getTime() - date1.getTime();
                                        int no_of_days;
                                        // The day count is inclusive. For example, the 10th to the
                                        // 12th differs by 2 days and counts as 3, and the same day
                                        // counts as 1. The difference is rounded to whole days, so a
                                        // day with a clock change (23 or 25 hours) counts as one.
                                        no_of_days = Integer.parseInt((Long.toString(Math.round((double) diff / TimeUnit.DAYS.toMillis(1)))));
                                        if (no_of_days == 0) {
                                            no_of_days = 1;
                                        } else {
                                            no_of_days = no_of_days + 1;
                                        }
                                        // the leave type choice applies only to single-day leaves
                                        if (no_of_days == 1) {
                                            leave_type_layout.setVisibility(View.VISIBLE);
                                        } else {
                                            leave_type_layout.setVisibility(View.GONE);
                                            // Checking the full-day button runs the leave type
                                            // listener, which derives leave_type again from that
                                            // button's position in the group.
                                            radioGroup_leave_type.check(R.id.leave_full_day);
                                        }

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }


                                }


                            }, c.get(Calendar.YEAR), //Initial year selection
                                    c.get(Calendar.MONTH), //Initial month selection
                                    c.get(Calendar.DAY_OF_MONTH)); //Inital day selection
                    // The earliest selectable to date is the picked from date, so the range cannot
                    // run backwards from the picker.
                    dpd.getDatePicker().setMinDate(from_date_local.getTimeInMillis());
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    // The end date comes from the value getcurrentacademicyear stored before this
                    // dialog opened.
                    String academicyear_end_date = preferences.getString("academic_year_end_date", "");

                    String[] split = academicyear_end_date.split("-");
                    Log.e("calllllllll", split[0] + split[1] + split[2]);


                    final String DATEFORMAT = "yyyy-MM-dd";
                    final SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);
                    Date enddate;
                    try {
                        // If the stored end date does not parse, no maximum is set and the window
                        // background is left as it is, since both calls sit in this try.
                        enddate = sdf.parse(academicyear_end_date);

                        dpd.getDatePicker().setMaxDate(enddate.getTime());

                        dpd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    dpd.show();

                } else {
                    Toast.makeText(getContext(), context.getString(R.string.from_date_warning), Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Uses FixedHoloDatePickerDialog so the spinner layout is kept on the one API level where
        // the plain dialog swaps it out.
        from_date_tv.setOnClickListener(new View.OnClickListener() {//datepicker onclick from_date

            @Override
            public void onClick(View view) {

                final Calendar c = Calendar.getInstance();

                ContextThemeWrapper wrapper = new ContextThemeWrapper(context,
                        android.R.style.Theme_Holo_Light_Dialog);

                DatePickerDialog dpd = new FixedHoloDatePickerDialog(wrapper, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int Year, int Month, int Date) {

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Year, Month, Date);
                        // Stored so the to-date picker can use it as its minimum.
                        from_date_local = calendar;

                        final String DATEFORMAT = "dd-MMM-yyyy";
                        final SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);

                        final String DATEFORMAT2 = "yyyy-MM-dd";
                        final SimpleDateFormat sdf2 = new SimpleDateFormat(DATEFORMAT2);
                        from_date = sdf2.format(calendar.getTime());
                        Log.e("sssssssfrom_date", from_date + "");

                        from_date_tv.setText(sdf.format(calendar.getTime()));


                        // When a to date already exists, shows the half-day choice again only if
                        // both dates are now the same day; any other difference, including a from
                        // date after the to date, hides it and forces full day.
                        if (to_date.trim().length() > 0) {
                            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date date1;
                            try {
                                date1 = myFormat.parse(from_date);
                                Date date2 = myFormat.parse(to_date);
                                long diff = date2.getTime() - date1.getTime();
                                int no_of_days;
                                no_of_days = Integer.parseInt((Long.toString(Math.round((double) diff / TimeUnit.DAYS.toMillis(1)))));
                                if (no_of_days == 0) {
                                    leave_type_layout.setVisibility(View.VISIBLE);
                                } else {
                                    leave_type_layout.setVisibility(View.GONE);
                                    radioGroup_leave_type.check(R.id.leave_full_day);
                                }

                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        }
                        // Set only after a date is actually chosen, so dismissing the picker
                        // leaves the to-date picker locked.
                        from_date_set = true;

                    }
                }, c.get(Calendar.YEAR), //Initial year selection
                        c.get(Calendar.MONTH), //Initial month selection
                        c.get(Calendar.DAY_OF_MONTH)); //Inital day selection

                // Now minus one second, so today stays selectable while earlier days are blocked.
                dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // Leave_application sends these values, and the "0" defaults are what it sends
                // when no login values are stored.
                customer_id = preferences.getString("customer_id", "0");
                api_key = preferences.getString("api_key", "0");
                String academicyear_end_date = preferences.getString("academic_year_end_date", "");

                String[] split = academicyear_end_date.split("-");
                Log.e("calllllllll", split[0] + split[1] + split[2]);


                final String DATEFORMAT = "yyyy-MM-dd";
                final SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);


                Date enddate;
                try {
                    enddate = sdf.parse(academicyear_end_date);
                    Log.e("date_test", enddate.getTime() + "");
                    dpd.getDatePicker().setMaxDate(enddate.getTime());
                    dpd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                } catch (ParseException e) {
                    Log.e("parseexception", "vsa");
                    e.printStackTrace();
                }
                dpd.show();
            }
        });
        // Closing clears the picked dates and the from-date gate, so the next dialog starts empty.
        final Button cancel_Button = (Button) dialog.findViewById(R.id.cancel_Button);
        cancel_Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                from_date_set = false;
                from_date = "";
                to_date = "";
            }
        });

        final Button ok_Button = (Button) dialog.findViewById(R.id.ok_Button);
        ok_Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Checks from date, then to date, then reason, and shows one warning for the first
                // one missing.
                if (from_date.trim().length() > 0) {
                    if (to_date.trim().length() > 0) {
                        if (reason_tv.getText().toString().trim().length() > 0) {
                            long diff = 0;
                            Date date2 = null;
                            int no_of_days = 0;
                            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date date1;
                            try {
                                date1 = myFormat.parse(from_date);
                                date2 = myFormat.parse(to_date);
                                diff = date2.getTime() - date1.getTime();

                                // Counted the same way as in the to-date listener: same day gives
                                // 1, the 10th to the 12th gives 3.
                                no_of_days = Integer.parseInt((Long.toString(Math.round((double) diff / TimeUnit.DAYS.toMillis(1)))));
                                if (no_of_days == 0) {
                                    no_of_days = 1;
                                } else {
                                    no_of_days = no_of_days + 1;
                                }
                                try {
                                    if (isConnected(context)) {


                                        Log.e(no_of_days + "", "daysssssssssssssssss");
                                        // After the +1, a to date one or more days before the from
                                        // date gives 0 or less, for example a one-day-back to date
                                        // gives -1 + 1 = 0; the to date is then cleared and the
                                        // user is asked for a valid range.
                                        if (no_of_days <= 0) {
                                            leave_type_layout.setVisibility(View.GONE);
                                            to_date = "";
                                            to_date_tv.setText("");
                                            to_date_tv.setHint(context.getString(R.string.to_date));
                                            Toast.makeText(context, context.getString(R.string.valid_date_pls), Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The dialog closes before the request starts, and
                                            // progress is shown on the row spinner, not on the
                                            // dialog spinner.
                                            dialog.dismiss();
                                            new Leave_application(from_date, to_date, Integer.toString(no_of_days), reason_tv.getText().toString().trim()).execute();
                                        }

                                    } else {
                                        Toast.makeText(context, context.getString(R.string.Internet_down_msg),
                                                Toast.LENGTH_SHORT).show();

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.reason_warn),
                                    Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.to_date_warn), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.from_date_warn), Toast.LENGTH_SHORT).show();
                }


            }
        });

        cancel_Button.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                dialog.dismiss();
                from_date_set = false;
                from_date = "";
                to_date = "";
            }
        });


        dialog.show();
    }

    /**
     * Date picker dialog that, on API level 24 only, swaps the DatePicker's internal delegate for
     * the spinner delegate by reflection, leaving other levels untouched.
     */
    private static final class FixedHoloDatePickerDialog extends DatePickerDialog {

        private FixedHoloDatePickerDialog(Context context,
                                          OnDateSetListener callBack, int year, int monthOfYear,
                                          int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
            // on API 24, replace the picker's delegate with the spinner delegate via reflection
            if (Build.VERSION.SDK_INT != 24) {
                return;
            }
            // Every reflection failure, including a null field from findField, lands in the empty
            // catch below and leaves the picker as the superclass built it.
            try {
                Field f = findField(DatePickerDialog.class, DatePicker.class, "mDatePicker");
                DatePicker picker = (DatePicker) f.get(this);

                Field f2 = findField(DatePicker.class, Class.forName("android.widget.DatePicker$DatePickerDelegate"), "mDelegate");
                Object datePickerDelegate = f2.get(picker);

                Class<?> spinnerDelegateClass = Class.forName("android.widget.DatePickerSpinnerDelegate");
                // Nothing is replaced when the picker already uses the spinner delegate.
                if (datePickerDelegate.getClass() != spinnerDelegateClass) {
                    f2.set(picker, null);  // set mDelegate = null
                    // The old delegate's child views are removed so that only the views of the new
                    // delegate remain inside the picker.
                    picker.removeAllViews();  // clear parent children

                    Constructor constructor = spinnerDelegateClass.getDeclaredConstructor(DatePicker.class, Context.class, AttributeSet.class, int.class, int.class);
                    constructor.setAccessible(true);
                    // Built with no attribute set and the default date picker style, mirroring how
                    // the picker itself creates a delegate.
                    Object newDelegate = constructor.newInstance(picker, context, null, android.R.attr.datePickerStyle, 0);

                    f2.set(picker, newDelegate);  // set mDelegate = newDelegate
                    // The new delegate starts without a date, so the initial date is applied again
                    // and this dialog is registered as the date change listener.
                    picker.init(year, monthOfYear, dayOfMonth, this);
                    picker.setCalendarViewShown(false);
                    picker.setSpinnersShown(true);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Looks up a field by its declared name, and if that fails returns the first declared
         * field of exactly the given type, or null; the field found is made accessible either way.
         */
        private Field findField(Class clazz, Class type, String filedName) {
            try {
                // find field by name
                Field f = clazz.getDeclaredField(filedName);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // find field by type
                for(Field field : clazz.getDeclaredFields()) {
                    if(field.getType() == type) {
                        field.setAccessible(true);
                        return field;
                    }
                }
                return null;
            }
        }
    }


    /**
     * Posts one leave application built from the constructor arguments plus the adapter's leave
     * type, leave mode, customer id, api key and admission number, which are read when the task
     * runs.
     */
    public class Leave_application extends AsyncTask<String, String, String> {
        String from_dt, to_dt, no_days, reason;
        boolean success = false;

        /**
         * Dates are parsed and formatted again in Locale.US so the request always holds
         * yyyy-MM-dd. If parsing fails, from_dt and to_dt stay null, and a failure on the from
         * date skips the to date.
         */
        Leave_application(String from_date, String to_date, String no_of_days,
                          String reason) {

            final SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd", Locale.US);

            try {
                from_dt = sdf.format(sdf.parse(from_date));
                System.out.println(from_dt);
                to_dt = sdf.format(sdf.parse(to_date));
                System.out.println(to_dt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            no_days = no_of_days;
            this.reason = reason;
        }


        /**
         * Shows the server's "message" text whenever a response was parsed, else a failure
         * notice. objectJson is an adapter field, cleared when the request starts.
         */
        protected void onPostExecute(String result) {
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
            if (objectJson != null) {
                try {
                    String message = objectJson.getString("message");
                    Log.v("msg_leave", message);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT)
                            .show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, R.string.Something_went_wrong, Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }

        protected void onPreExecute() {
            objectJson = null;
            // Shows the spinner of the most recently bound row for the length of the request.
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... params) {
            // Any failure, such as a network error, timeout or non-JSON body, is swallowed;
            // objectJson then stays null unless the body had already parsed before a later step
            // failed.
            try {
                String leave_application = jsonParsingURL.leave_application;
                HttpClient httpclient = new DefaultHttpClient();
                // Only the connect timeout is set, at five seconds; reading the response has no
                // limit here.
                HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),
                        5000);
                JSONObject requestJson = new JSONObject();


                HttpPost request = new HttpPost(leave_application);

                // A full-day leave sends the day count string, while a half-day sends the number
                // 0.5. Half-day types can only be chosen for a single-day range, because the type
                // choice is hidden and reset to full day otherwise.
                if (leave_type.equals("full-day")) {
                    requestJson.put("leave_no_of_days", no_days);
                } else {
                    requestJson.put("leave_no_of_days", 0.5);
                }
                requestJson.put("leave_from_date", from_dt);
                requestJson.put("leave_to_date", to_dt);
                requestJson.put("leave_reason", reason);
                requestJson.put("customer_id", customer_id);
                requestJson.put("api_key", api_key);
                requestJson.put("admission_num", admission_num);
                requestJson.put("leave_type", leave_type);
                requestJson.put("leave_mode", leave_mode);
                // The device's language code, for example "en", is sent along with the request.
                requestJson.put("language", Locale.getDefault().getLanguage());
                // The same JSON is sent both as a "json" header and as the request body.
                request.setHeader("json", requestJson.toString());

                StringEntity se = new StringEntity(requestJson.toString());
                se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
                        "application/json"));
                request.setEntity(se);
                HttpResponse response = null;
                response = httpclient.execute(request);
                String response_string = EntityUtils.toString(response.getEntity());
                Log.e("Response String", response_string);
                objectJson = new JSONObject(response_string);
                // The reply's "result" is read as a string, so only a value that reads as "true"
                // while ignoring case gives true; objectJson is already set, so the message still
                // shows if this step throws.
                success = Boolean.parseBoolean(objectJson.getString("result"));
            } catch (Exception e) {
            }
            return null;
        }

    }

    /**
     * Caches the views of one row; getView fills only the name, the two buttons, the spinner and
     * the profile image.
     */
    private class ViewHolder {
        TextView name_TextView, img2, img3, img4, img5, img6, img7, img8, img9,
                img10, img11, img12, img_1;
        Button details_Button, apply_Button;
        ProgressBar progressBar;
        ImageView profile;
        TextView applied_date_TextView;
        TextView route_name_tv;

        TextView pickup_point_tv;
        TextView bus_fare_tv;
        TextView Reason_TextView, num_days_TextView;

    }

    /**
     * Fetches the current academic year before either row action, since the dialog's date pickers
     * need the end date from preferences.
     */
    public class getcurrentacademicyear extends AsyncTask<String, String, String> {
        Modelclass_BusFare modelclass_leave;

        public getcurrentacademicyear(Modelclass_BusFare modelclass_leave) {
            this.modelclass_leave = modelclass_leave;
        }


        /**
         * An empty or non-JSON response throws into the catch, and a false "result" skips the
         * branch; in both cases nothing opens and only the spinner is hidden.
         */
        protected void onPostExecute(String result) {
            try {
                JSONObject objJsonvalue = new JSONObject(academicyear_response);
                Log.e("response", objJsonvalue.toString());
                boolean acadmicyear_result = objJsonvalue.getBoolean("result");
                if (acadmicyear_result) {
                    String academic_year_start_date = objJsonvalue
                            .getString("academic_year_start_date");
                    String academic_year_end_date = objJsonvalue
                            .getString("academic_year_end_date");
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("academic_year_start_date", academic_year_start_date);
                    editor.putString("academic_year_end_date", academic_year_end_date);
                    // commit writes synchronously, so the end date is in preferences before
                    // apply_dialog's pickers read it.
                    editor.commit();
                    // buttonclick is adapter-wide, so the most recent click decides the branch
                    // even if an earlier task finishes later.
                    if (buttonclick.equals("details")) {
                        FragmentTransaction fragmentTransactiondetails;
                        fragmentTransactiondetails = contexts.getSupportFragmentManager().beginTransaction();
                        Fragment fragment_details = new LeaveDetailsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("student_id", student_id);
                        bundle.putString("student_name", student_name);
                        bundle.putString("profile", student_profilepicture);
                        fragment_details.setArguments(bundle);
                        // Replaces whatever is in container_body, passing the student id, name and
                        // picture path that the details click stored.
                        fragmentTransactiondetails.replace(R.id.container_body, fragment_details);
                        fragmentTransactiondetails.commit();

                    } else {
                        apply_dialog(modelclass_leave);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
        }

        protected void onPreExecute() {
            // Cleared so that a failed request cannot reuse a response from an earlier run.
            academicyear_response = "";
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                String current_academicyear_details = jsonParsingURL.current_academicyear_details;
                HttpClient httpclient = new DefaultHttpClient();
                // Connect timeout of eight seconds for this lookup, longer than the five seconds
                // used for the leave request.
                HttpConnectionParams.setConnectionTimeout(
                        httpclient.getParams(), 8000);
                JSONObject requestJson = new JSONObject();
                HttpPost request = new HttpPost(current_academicyear_details);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // Also stored in the adapter fields, so later requests from the dialog carry the
                // same customer id and api key.
                customer_id = preferences.getString("customer_id", "0");
                api_key = preferences.getString("api_key", "0");
                requestJson.put("customer_id", customer_id);
                requestJson.put("api_key", api_key);
                requestJson.put("language", Locale.getDefault().getLanguage());

                request.setHeader("json", requestJson.toString());

                StringEntity se = new StringEntity(requestJson.toString());
                se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
                        "application/json"));
                request.setEntity(se);
                HttpResponse response;
                response = httpclient.execute(request);
                // The raw body is kept as a string and parsed on the main thread in onPostExecute.
                academicyear_response = EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
            }
            return null;
        }
    }
}
