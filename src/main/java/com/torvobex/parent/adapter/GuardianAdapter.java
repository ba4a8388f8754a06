/*
 * Binds guardian records to list rows: the first row uses a parent layout and every later row uses
 * a separate guardian layout. Each row shows the full name, mobile, email and a profile image
 * loaded through ImageLoader. The image URL is built by appending the record's image name to the
 * base image URL. getItemViewType and getViewTypeCount declare the two layouts, so the list only
 * recycles a view into a position of the same kind.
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
import com.torvobex.parent.model.Modelclass_Guardian;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;

import java.util.List;

public class GuardianAdapter extends ArrayAdapter<Modelclass_Guardian> {

    Context context;
    /**
     * Created once per adapter in the constructor and reused for every row's image load.
     */
    ImageLoader imageloader;
    JsonParsingURL jsonParsingURL;

    private class ViewHolder {
        TextView name_TextView;
        ImageView profile;
        TextView mobile_tv;
        TextView email_tv;
    }

    public GuardianAdapter(Context context, int resourceId, List<Modelclass_Guardian> items) {
        super(context, resourceId, items);
        imageloader = new ImageLoader(context);
        jsonParsingURL = new JsonParsingURL();
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final Modelclass_Guardian rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // Position 0 gets the parent layout and all other positions get the guardian layout.
            // Both branches fill the same holder fields, so the binding code below works for
            // either layout.
            if (position == 0) {
                convertView = mInflater.inflate(R.layout.guardianlist_element_for_parent, null);
                holder = new ViewHolder();
                holder.profile = (ImageView) convertView
                        .findViewById(R.id.guardian_img);
                holder.name_TextView = (TextView) convertView
                        .findViewById(R.id.guardian_name);
                holder.mobile_tv = (TextView) convertView.findViewById(R.id.mobile_tv);
                holder.email_tv = (TextView) convertView.findViewById(R.id.email_tv);
                convertView.setTag(holder);
            } else {
                convertView = mInflater.inflate(R.layout.guardianlist_element, null);
                holder = new ViewHolder();
                holder.profile = (ImageView) convertView
                        .findViewById(R.id.guardian_img);
                holder.name_TextView = (TextView) convertView
                        .findViewById(R.id.guardian_name);
                holder.mobile_tv = (TextView) convertView.findViewById(R.id.mobile_tv);
                holder.email_tv = (TextView) convertView.findViewById(R.id.email_tv);
                convertView.setTag(holder);
            }
        } else
            holder = (ViewHolder) convertView.getTag();
        // Each field is set inside its own try block. If one getter or setText throws, the stack
        // trace is printed and the remaining fields are still filled.
        try {
            holder.name_TextView.setText(rowItem.get_gaurdian_first_name()+" "+
                    rowItem.get_gaurdian_last_name());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            holder.mobile_tv.setText(rowItem.get_gaurdian_mobile());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            holder.email_tv.setText(rowItem.get_gaurdian_email());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The URL is the base imageURL followed directly by the record's image value, with no
        // separator added here.
        imageloader
                .DisplayImage(
                        jsonParsingURL.imageURL + rowItem.get_gaurdian_image(),
                        holder.profile);

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 returns type 0 and every other position returns type 1. For example,
        // positions 0, 1 and 5 give types 0, 1 and 1.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching the two layouts chosen in getView. Every value returned by
        // getItemViewType must stay below this count.
        return 2;
    }

}
