/*
 * Binds due bus-fare entries to list rows. Each row shows the amount, date, month and invoice
 * number, plus a pay button that opens the BrainTree activity with that row's amount, id and
 * invoice. Whether the button is live depends on a rights flag that is read from the default
 * shared preferences on every bind. Each bind also writes the row's amount into those same
 * preferences.
 */
package com.torvobex.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torvobex.parent.R;
import com.torvobex.parent.activity.BrainTree;
import com.torvobex.parent.model.ModelclassBusfareShowingMonthsDue;

import java.util.List;

public class Busfare_list_view_due_adapter extends ArrayAdapter<ModelclassBusfareShowingMonthsDue> {

    public static final int REQUEST_FOR_ACTIVITY_CODE = 123;
    /**
     * Kept from the constructor, and used to get the layout inflater, to open the default
     * preferences and to start the BrainTree activity.
     */
    Context context;

    private class ViewHolder {

        TextView busfare_amount,busfare_date,busfare_month,busfare_invoice_no,busfare_payment_mode;
        Button pay_button;

    }

    public Busfare_list_view_due_adapter(Context context, int resourceId, List<ModelclassBusfareShowingMonthsDue> items) {
        super(context, resourceId, items);
        this.context = context;
    }
    /**
     * These three fields are shared across all getView calls and are overwritten on each bind, so
     * they only hold the values of the row bound most recently.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String rights_manage_busfare;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final ModelclassBusfareShowingMonthsDue  rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null convertView means a fresh row: the layout is inflated and its child views are
        // looked up once. Otherwise the holder stored in the view's tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.busfare_months_showing_grid_due_item, null);
            holder = new ViewHolder();

            holder.busfare_amount = (TextView) convertView.findViewById(R.id.busfare_amount);
            holder.busfare_date= (TextView) convertView.findViewById(R.id.busfare_date);
            holder.busfare_month = (TextView) convertView.findViewById(R.id.busfare_month);
            holder.busfare_invoice_no = (TextView) convertView.findViewById(R.id.busfare_invoice_no);
            holder.pay_button = (Button) convertView.findViewById(R.id.pay_Button);



            // Storing the holder in the tag lets the reuse branch reach the child views without
            // calling findViewById again.
            convertView.setTag(holder);
        } else

            holder = (ViewHolder) convertView.getTag();
        holder.busfare_amount.setText(rowItem.getBusfare_amount());
        // The amount is committed synchronously on every bind, so "braintree_amount" ends up
        // holding the amount of whichever row was bound last. For example, if rows A then B are
        // drawn, the key holds B's amount.
        preferences= PreferenceManager.getDefaultSharedPreferences(context);
        editor=preferences.edit();
        editor.putString("braintree_amount", rowItem.getBusfare_amount());
        editor.commit();

        // Read from the same default preferences. This is null when the key was never stored, and
        // null then falls to the else branch.
        rights_manage_busfare=preferences.getString("rights_manage_busfare",null);
        Log.v("busfare_due_adapter",String.valueOf(rights_manage_busfare));

       holder.busfare_date.setText(rowItem.getBusfare_date());
        holder.busfare_month.setText(rowItem.getBusfare_month());
        holder.busfare_invoice_no.setText(rowItem.getBusfare_invoice_no());


        // Only the exact string "1" enables payment. Any other value, including null, hides the
        // button instead.
        if("1".equals(rights_manage_busfare)){
            holder.pay_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // rowItem is final and captured here, so each listener sends the amount, id
                    // and invoice of the row it was bound with.
                    Intent intent = new Intent(Busfare_list_view_due_adapter.this.context, BrainTree.class);
                    intent.putExtra("amount", rowItem.getBusfare_amount());
                    intent.putExtra("busfare_id", rowItem.getBusfare_id());
                    intent.putExtra("busfare_invoice", rowItem.getBusfare_invoice_no());
                    Busfare_list_view_due_adapter.this.context.startActivity(intent);
                }
            });
        }else {
            // INVISIBLE keeps the button's space in the layout, so row alignment does not change
            // between rows with and without payment.
            holder.pay_button.setVisibility(View.INVISIBLE);
        }



        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
