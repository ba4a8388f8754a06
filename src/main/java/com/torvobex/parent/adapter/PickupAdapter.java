/*
 * Lists pickup points as a route, showing each point's name with a down-arrow icon, marking the
 * last point as End Point with a circle and the first as Start Point. lastadded marks the end row:
 * it is set to the last index at construction and moved by add() to the index the new item takes.
 * Apart from add and getView, the overrides only delegate to ArrayAdapter.
 */
package com.torvobex.parent.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvobex.parent.R;
import com.torvobex.parent.model.Modelclass_pickup;
import com.torvobex.parent.utils.ImageLoader;

import java.util.List;

public class PickupAdapter extends ArrayAdapter<Modelclass_pickup> {
    Context context;
    ImageLoader imageloader;


    PickupAdapter.ViewHolder viewHolder;
    /**
     * Index of the row drawn as the end point; an empty initial list gives -1, so no row matches
     * until add() is called.
     */
    private int lastadded;

    public PickupAdapter(Context context, int textViewResourceId,
                         List<Modelclass_pickup> items) {
        super(context, textViewResourceId, items);
        imageloader = new ImageLoader(this.context);
        this.viewHolder = null;

        this.context = context;
        lastadded = items.size() - 1;

    }


    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getPosition(Modelclass_pickup item) {
        return super.getPosition(item);
    }

    @Override
    public void add(Modelclass_pickup object) {
        // getCount before super.add is the index the new item will occupy, e.g. three items give
        // 3.
        lastadded = getCount();
        super.add(object);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public Modelclass_pickup getItem(int position) {
        return super.getItem(position);

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v("getid", String.valueOf(this.getItemId(getCount())));
        Log.v("long getid:", String.valueOf(this.getItemId(position)));
        final Modelclass_pickup rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.pickup_list_item,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.name_TextView = (TextView) convertView
                    .findViewById(R.id.text_pickup);
            viewHolder.trip_status = (TextView) convertView
                    .findViewById(R.id.textview_status);
            viewHolder.image_pickup = (ImageView) convertView
                    .findViewById(R.id.image_pickup);
            viewHolder.image_red = (ImageView) convertView
                    .findViewById(R.id.image_red);


            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A failure while reading or setting the name is printed and the row still gets its status
        // and icon.
        try {
            viewHolder.name_TextView.setText(rowItem.getTemp_pickup_pickup_point());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both branches set the status text and the icon, so a recycled row drops the previous
        // row's marks.
        if (position == lastadded) {
            viewHolder.image_red.setImageResource(R.drawable.circle);
            viewHolder.trip_status.setText("End Point");
        } else {
            viewHolder.trip_status.setText("");
            viewHolder.image_red.setImageResource(R.drawable.down_arrow_inside_a_circle_ash);
        }
        // ArrayAdapter item ids equal positions, so this is the first row; with a single item it
        // is also lastadded, and Start Point replaces End Point while the circle icon stays.
        if (this.getItemId(position) == 0) {
            viewHolder.trip_status.setText("Start Point");
        }


        return convertView;
    }


    private class ViewHolder {

        TextView name_TextView, email_tv, trip_status;
        ImageView image_pickup, image_red;
    }

}
