/*
 * Lists one card per student with bus route, pickup point, fare, photo, and two nested lists of
 * paid and due fee entries read from JSON arrays in each model. getView binds the model at a
 * position and turns its paid and due JSONArrays into model lists. It hands those lists to new
 * nested adapters on the row's two NonScrollListViews. The constructor builds localized month
 * names and counts the academic year's months from saved preferences. Parsing writes into instance
 * fields shared by all getView calls, so each call overwrites the values left by the previous row.
 */
package com.torvobex.parent.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvobex.parent.R;
import com.torvobex.parent.model.ModelclassBusfareShowingMonths;
import com.torvobex.parent.model.ModelclassBusfareShowingMonthsDue;
import com.torvobex.parent.model.Modelclass_BusFare_new;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;
import com.torvobex.parent.utils.NonScrollListView;
import com.torvobex.parent.utils.NonScrollableGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//extending arrayadapter with model class
public class Busfare_adapter extends ArrayAdapter<Modelclass_BusFare_new> {
    String route_name;
    String pickup_point;
    Context context;
    String busfare_amount_due;
    String busfare_date_due;
    String busfare_month_due;
    String busfare_payment_mode_due;
    String busfare_invoice_no_due;
    String busfare_id;
    String busfare_amount_pay;
    String busfare_date_pay;
    String busfare_month_pay;
    String busfare_payment_mode_pay;
    String busfare_invoice_no_pay;
    String busfare;
    /**
     * Localized month names in calendar order, with index 0 for January.
     */
    String[] months_array;
    /**
     * Paid and due arrays of the row most recently bound; getView replaces them on each call.
     */
    JSONArray jsonArray_paid;
    JSONArray jsonPickup;
    /**
     * The same list given to ArrayAdapter; getView reads it directly by position.
     */
    private List<Modelclass_BusFare_new> objects;
    /**
     * Model of the row currently being bound, replaced at the start of each getView.
     */
    Modelclass_BusFare_new modelclass_busfare;
    String temp_leaveid;
    /**
     * Months in the academic year between the saved start and end dates, or 0 when either is
     * missing or cannot be parsed.
     */
    int monthscount;
    ImageLoader imageloader = new ImageLoader(context);
    Dialog dialog;
    ArrayList<String> monthsForGridview;
    ArrayList<String> yearForGridview;
    /**
     * Assigned in each getView, and show_due_dialog also reads it, so it stays null until getView
     * has run at least once.
     */
    JsonParsingURL jsonParsingURL;
    JSONArray jsonArray_due;
    JSONObject jsonObject_due;
    JSONObject objJsonObject = new JSONObject();
    JSONObject responseObject = new JSONObject();


    String temp_url;

    ProgressDialog progressDialog;


    //constructor
    public Busfare_adapter(Context context, int resource,
                           List<Modelclass_BusFare_new> objects) {
        // The same list goes to ArrayAdapter, so the row count follows objects.
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
        // months array

        months_array = new String[]{context.getString(R.string.jan),
                context.getString(R.string.feb),
                context.getString(R.string.mar),
                context.getString(R.string.apr),
                context.getString(R.string.may_),
                context.getString(R.string.jun),
                context.getString(R.string.jul),
                context.getString(R.string.aug),
                context.getString(R.string.sep),
                context.getString(R.string.oct),
                context.getString(R.string.nov),
                context.getString(R.string.dec),};
        //counting months using Academic date

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Both dates come from default shared preferences and fall back to an empty string, which
        // find_months_and_years cannot parse, so monthscount is then 0.
        String academic_start_date = preferences.getString(
                "academic_year_start_date", "");
        String academic_end_date = preferences.getString(
                "academic_year_end_date", "");
        Log.e("mydatessssss",academic_start_date+academic_end_date);

        monthscount = find_months_and_years(academic_start_date, academic_end_date);

    }
    @Override
    public View getView(int position, View rowView, final ViewGroup parent) {

        // The row's model is taken from the constructor's list at this position.
        modelclass_busfare = objects.get(position);

        jsonParsingURL = new JsonParsingURL();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        // A new row has its child views looked up once and cached in a ViewHolder stored as the
        // view's tag; recycled rows reuse those lookups.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.view_row, null);
            holder = new ViewHolder();
            LinearLayout mainLayout = (LinearLayout) rowView
                    .findViewById(R.id.main_layout);
            holder.profile = (ImageView) rowView
                    .findViewById(R.id.AVLI_driverImg);
            holder.name_TextView = (TextView) rowView
                    .findViewById(R.id.header_text);
            holder.route_name_tv = (TextView) rowView
                    .findViewById(R.id.route_name_tv);
            // Set selected like the pickup point below, so the route name can scroll as well.
            holder.route_name_tv.setSelected(true);
            holder.pickup_point_tv = (TextView) rowView
                    .findViewById(R.id.pickup_point_tv);
            // this will force this textview to move..
            holder.pickup_point_tv.setSelected(true);

            holder.bus_fare_tv = (TextView) rowView
                    .findViewById(R.id.bus_fare_tv);
            holder.due_heading = (TextView) rowView
                    .findViewById(R.id.due_heading);
            holder.paid_heading = (TextView) rowView
                    .findViewById(R.id.paid_heading);

            holder.nonScrollListView = (NonScrollListView) rowView
                    .findViewById(R.id.paid_list);
            holder.nonScrollListViewDue = (NonScrollListView) rowView
                    .findViewById(R.id.due_list);


            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();

            holder.name_TextView.setText("");

        }
        holder.name_TextView.setText(modelclass_busfare.get_name());
        holder.route_name_tv.setText(modelclass_busfare.getRoute_name());

        holder.pickup_point_tv.setText(modelclass_busfare.getPickup_point());

        holder.bus_fare_tv.setText(modelclass_busfare.getBusfare());
        jsonArray_paid = modelclass_busfare.get_local_jsonArray_paid();
        // Each heading and list is made visible only when its array is non-null and has at least
        // one entry.
        if (jsonArray_paid != null) {
            if (jsonArray_paid.length() > 0) {
                holder.paid_heading.setVisibility(View.VISIBLE);
                holder.nonScrollListView.setVisibility(View.VISIBLE);
            }

        }

        jsonArray_due = modelclass_busfare.get_local_jsonArray_due();

        if (jsonArray_due != null) {
            if (jsonArray_due.length() > 0) {
                holder.due_heading.setVisibility(View.VISIBLE);
                holder.nonScrollListViewDue.setVisibility(View.VISIBLE);
            }
        }

        Log.v("jsonArray2:", String.valueOf(jsonArray_due));

        //model class
        ArrayList<ModelclassBusfareShowingMonths> items = new ArrayList<ModelclassBusfareShowingMonths>();
        // Both lists are rebuilt on every getView, so each bind parses the row's arrays again.
        ArrayList<ModelclassBusfareShowingMonthsDue> items_due = new ArrayList<ModelclassBusfareShowingMonthsDue>();

        // A null paid array, like a null due array below, lists no months.
        for (int i = 0; jsonArray_paid != null && i < jsonArray_paid.length(); i++) {
            // Cleared for each element, so a missing or null key leaves its value empty instead of
            // keeping the previous element's or an earlier row's.
            busfare_amount_pay = busfare_date_pay = busfare_month_pay = busfare_payment_mode_pay = busfare_invoice_no_pay = null;
            try {
                // getJSONObject throws if the element is not an object, which skips the remaining
                // reads for that element.
                JSONObject json = jsonArray_paid.getJSONObject(i);
                // isNull is true both for an absent key and for an explicit JSON null, and either
                // case leaves the field null.
                if (!json.isNull("busfare_amount")) {
                    busfare_amount_pay = json
                            .getString("busfare_amount");
                    Log.v("busfare_amount_pay", busfare_amount_pay);
                }
                if (!json.isNull("busfare_date")) {
                    busfare_date_pay = json.getString("busfare_date");
                    Log.v("busfare_date_pay", busfare_date_pay);
                }
                if (!json.isNull("busfare_month")) {
                    busfare_month_pay = json
                            .getString("busfare_month");
                    Log.v("busfare_month_pay", busfare_month_pay);
                }
                if (!json.isNull("busfare_payment_mode")) {
                    busfare_payment_mode_pay = json
                            .getString("busfare_payment_mode");
                    Log.v("busfare_payment_mode_pay", busfare_payment_mode_pay);
                }
                if (!json.isNull("busfare_invoice_no")) {
                    busfare_invoice_no_pay = json
                            .getString("busfare_invoice_no");
                    Log.v("busfare_invoice_no_pay", busfare_invoice_no_pay);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.v("adapter_jsonarray", "called");

            // Added even after a JSONException, with the values read before it (the rest empty).
            items.add(new ModelclassBusfareShowingMonths(busfare_amount_pay,
                    busfare_date_pay, busfare_month_pay,
                    busfare_payment_mode_pay, busfare_invoice_no_pay));
        }
        // due fees list

        for (int i = 0; jsonArray_due != null && i < jsonArray_due.length(); i++) {
            busfare_amount_due = busfare_date_due = busfare_month_due = busfare_invoice_no_due = busfare_id = null;
            try {
                // Held in a field rather than a local, so after the loop it still refers to the
                // last due element read.
                jsonObject_due = jsonArray_due.getJSONObject(i);
                if (!jsonObject_due.isNull("busfare_amount")) {
                    busfare_amount_due = jsonObject_due
                            .getString("busfare_amount");
                    Log.v("busfare_amount_due", busfare_amount_due);
                }
                if (!jsonObject_due.isNull("busfare_date")) {
                    busfare_date_due = jsonObject_due
                            .getString("busfare_date");
                    Log.v("busfare_date_due", busfare_date_due);
                }
                if (!jsonObject_due.isNull("busfare_month")) {
                    busfare_month_due = jsonObject_due
                            .getString("busfare_month");
                    Log.v("busfare_month_due", busfare_month_due);
                }
                if (!jsonObject_due.isNull("busfare_invoice_no")) {
                    busfare_invoice_no_due = jsonObject_due
                            .getString("busfare_invoice_no");
                    Log.v("busfare_invoice_due", busfare_invoice_no_due);
                }
                if (!jsonObject_due.isNull("busfare_id")) {
                    busfare_id = jsonObject_due
                            .getString("busfare_id");
                    Log.v("busfare_id", busfare_id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared alike: a due entry without busfare_id carries no id, not the previous one.
            items_due.add(new ModelclassBusfareShowingMonthsDue(
                    busfare_amount_due, busfare_date_due, busfare_month_due,
                    busfare_invoice_no_due, busfare_id));
        }

        // New nested adapters are created on every bind. The layout id passed here only reaches
        // ArrayAdapter, since Busfare_list_view_adapter inflates its own item layout.
        Busfare_list_view_adapter adapter = new Busfare_list_view_adapter(
                context, R.layout.view_row, items);
        holder.nonScrollListView.setAdapter(adapter);

        Busfare_list_view_due_adapter adapter_due = new Busfare_list_view_due_adapter(
                context, R.layout.view_row, items_due);
        holder.nonScrollListViewDue.setAdapter(adapter_due);

        // The profile picture address is imageURL plus the model's picture name; show_due_dialog
        // prefixes domainURL instead.
        imageloader.DisplayImage(jsonParsingURL.imageURL + modelclass_busfare.get_student_profilepicture(),
                holder.profile);

        return rowView;
    }

    /**
     * Child views of one inflated row, kept in its tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView name_TextView;
        TextView route_name_tv;
        TextView pickup_point_tv;
        TextView bus_fare_tv;
        NonScrollableGridView nonScrollableGridView;
        ListView paid_list;
        TextView due_heading;
        TextView paid_heading;
        List<Modelclass_BusFare_new> addItemList;
        ImageView profile;
        NonScrollListView nonScrollListView;
        NonScrollListView nonScrollListViewDue;

    }

    /**
     * Shows an untitled dialog with the given student name, photo, amount and month. The photo
     * address is domainURL plus picture, and either the OK button or a touch outside closes it.
     */
    private void show_due_dialog(String amount, String month, String name,
                                 String picture) {
        // custom dialog
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = dialog.getLayoutInflater();
        dialog.setContentView(inflater.inflate(R.layout.due_dialog, null));
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout topbar = (LinearLayout) dialog.findViewById(R.id.topbarLay);
        TextView nameField = (TextView) topbar
                .findViewById(R.id.student_schoolbus_name_tv);
        ImageView photoField = (ImageView) topbar
                .findViewById(R.id.student_schoolbus_photo_tv);
        nameField.setText(name);
        imageloader.DisplayImage(jsonParsingURL.domainURL + picture, photoField);

        final TextView amountField = (TextView) topbar.findViewById(R.id.amount);
        // The month field is looked up in the whole dialog, while name, photo and amount are
        // looked up inside the top bar.
        final TextView monthField = (TextView) dialog.findViewById(R.id.month);

        Button ok_btn = (Button) dialog.findViewById(R.id.ok_Button);

        amountField.setText("" + amount);
        monthField.setText(month);
        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * Maps 1 to 12 to the localized month name, with 1 for January; any other number, including 0,
     * returns an empty string.
     */
    public String numbrt_to_month(int num) {

        String month = "";

        switch (num) {

            case 1:
                month = context.getString(R.string.jan);
                break;
            case 2:
                month = context.getString(R.string.feb);
                break;
            case 3:
                month = context.getString(R.string.mar);
                break;
            case 4:
                month = context.getString(R.string.apr);
                break;
            case 5:
                month = context.getString(R.string.may);
                break;
            case 6:
                month = context.getString(R.string.jun);
                break;
            case 7:
                month = context.getString(R.string.jul);
                break;
            case 8:
                month = context.getString(R.string.aug);
                break;
            case 9:
                month = context.getString(R.string.sep);

                break;
            case 10:
                month = context.getString(R.string.oct);

                break;
            case 11:
                month = context.getString(R.string.nov);

                break;
            case 12:
                month = context.getString(R.string.dec);

                break;

            default:
                break;
        }

        return month;
    }

    // number of calendar months from the start date's month to the end date's month, both included
    private int find_months_and_years(String startDate, String endDate) {

        int months = 0;

        // Dates must use year, month and day separated by dashes; anything else, including an
        // empty string, throws ParseException and the method returns 0.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");

        Date d1;
        Date d2;
        try {
            d1 = sd.parse(startDate);
            d2 = sd.parse(endDate);

            Calendar myCal1 = new GregorianCalendar();
            myCal1.setTime(d1);

            Calendar myCal2 = new GregorianCalendar();
            myCal2.setTime(d2);

            // Calendar.MONTH counts from zero, but only the difference is used. A start in April
            // (3) and an end in March (2) a year later give 12 + 2 - 3 + 1 = 12, while equal
            // months in the same year give 1. An end month before the start gives zero or less.
            months = (myCal2.get(Calendar.YEAR) - myCal1.get(Calendar.YEAR)) * 12
                    + myCal2.get(Calendar.MONTH) - myCal1.get(Calendar.MONTH) + 1;

        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        return months;

    }

}
