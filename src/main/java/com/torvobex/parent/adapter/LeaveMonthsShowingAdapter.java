/*
 * Fills one grid cell per month item with that item's month above its year, reusing recycled cells
 * through a tagged holder.
 */
package com.torvobex.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvobex.parent.R;
import com.torvobex.parent.model.ModelclassLeaveShowingMonths;

import java.util.List;

public class LeaveMonthsShowingAdapter extends ArrayAdapter<ModelclassLeaveShowingMonths> {
    Context context;


    public LeaveMonthsShowingAdapter(Context context, int resourceId,
                                     List<ModelclassLeaveShowingMonths> items) {
        super(context, resourceId, items);
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ModelclassLeaveShowingMonths rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // A new cell is inflated and its holder stored as the tag only when no recycled view is
        // passed in.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.leave_months_showing_grid_item, null);
            holder = new ViewHolder();
            holder.month_tv = (TextView) convertView.findViewById(R.id.monthdetails_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The newline puts the year on its own line below the month text.
        holder.month_tv.setText(rowItem.getMonth()+"\n"+rowItem.getYear());

        return convertView;
    }

    private class ViewHolder {
        TextView month_tv;
    }

}
