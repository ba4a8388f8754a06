/*
 * Supplies one view per month item by inflating a fixed grid-item layout and tagging each new view
 * with a holder. Its view-type overrides keep the list from handing recycled rows back to it.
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

public class Busfare_month_view_adapter extends ArrayAdapter<ModelclassBusfareShowingMonths> {

    /**
     * Kept from the constructor to get the layout inflater on each getView call.
     */
    Context context;

    private class ViewHolder {
        TextView month_tv;
    }

    public Busfare_month_view_adapter(Context context, int resourceId, List<ModelclassBusfareShowingMonths> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final ModelclassBusfareShowingMonths rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is null for a fresh row, which is inflated and tagged. Otherwise the holder
        // is read back from the tag of the view passed in.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.busfare_months_showing_grid_item, null);

            holder = new ViewHolder();

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();


        return convertView;
    }

    /**
     * One type, which getItemViewType tells the list to ignore, so rows are never recycled between
     * positions, however many items the list holds.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }
}
