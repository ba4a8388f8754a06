/*
 * Binds each paid bus-fare entry to a row of five text fields: amount, date, month, payment mode
 * and invoice number. Busfare_adapter creates one for each student card and sets it on that card's
 * paid list. The layout id it receives only reaches ArrayAdapter, because getView inflates its own
 * item layout.
 */
package com.torvobex.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvobex.parent.R;
import com.torvobex.parent.model.ModelclassBusfareShowingMonths;

import java.util.List;

public class Busfare_list_view_adapter extends
        ArrayAdapter<ModelclassBusfareShowingMonths> {
    Context context;

    public Busfare_list_view_adapter(Context context, int resource,
                                     List<ModelclassBusfareShowingMonths> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View rowView, final ViewGroup parent) {

        ModelclassBusfareShowingMonths rowItem = getItem(position);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        // Child views are looked up once per inflated row and cached in its tag. Every field is
        // overwritten below, so a recycled row shows nothing from its previous item.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.busfare_months_showing_grid_item, null);
            holder = new ViewHolder();
            holder.busfare_amount = (TextView) rowView
                    .findViewById(R.id.busfare_amount);
            holder.busfare_date = (TextView) rowView
                    .findViewById(R.id.busfare_date);
            holder.busfare_month = (TextView) rowView
                    .findViewById(R.id.busfare_month);
            holder.busfare_payment_mode = (TextView) rowView.findViewById(R.id.busfare_payment_mode);
            holder.busfare_invoice_no = (TextView) rowView.findViewById(R.id.busfare_invoice_no);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.busfare_amount.setText(rowItem.getBusfare_amount());
        holder.busfare_date.setText(rowItem.getBusfare_date());
        holder.busfare_month.setText(rowItem.getBusfare_month());
        holder.busfare_payment_mode.setText(rowItem.getBusfare_payment_mode());
        holder.busfare_invoice_no.setText(rowItem.getBusfare_invoice_no());

        return rowView;
    }

    private class ViewHolder {
        TextView busfare_amount;
        TextView busfare_date;
        TextView busfare_month;
        TextView busfare_payment_mode;
        TextView busfare_invoice_no;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own index as its view type.
        return position;
    }
}
