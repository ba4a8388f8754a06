/*
 * Fills each cell of a grid from an Items entry, putting its title into item_text and its bitmap
 * into item_image, using the layout passed to the constructor.
 */
package com.torvobex.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvobex.parent.R;
import com.torvobex.parent.model.Items;

import java.util.ArrayList;

/**
 * Home grid: each cell shows a module's icon and its label in item_text.
 */
public class CustomGridViewAdapter extends ArrayAdapter<Items> {
    Context context;
    int layoutResourceId;

    public CustomGridViewAdapter(Context context, int layoutResourceId, ArrayList<Items> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell keeps its ViewHolder in its tag, so findViewById runs only when a cell
        // is first inflated. The layout that is passed in has to contain item_text and item_image.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.item_text);
            holder.imageItem = (ImageView) convertView.findViewById(R.id.item_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Items item = getItem(position);
        // Both views are set on every call, because a recycled cell still shows the previous
        // item's text and image.
        holder.txtTitle.setText(item.getTitle());
        holder.imageItem.setImageBitmap(item.getImage());
        return convertView;
    }

    static class ViewHolder {
        TextView txtTitle;
        ImageView imageItem;
    }
}
