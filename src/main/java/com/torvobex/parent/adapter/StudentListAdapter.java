/*
 * Binds three parallel string lists to list rows, each showing a name, a formatted admission
 * number and a photo. The photo is fetched through ImageLoader from the base image URL joined with
 * the row's image name. getView reuses recycled rows through a ViewHolder stored in the view's
 * tag, so the findViewById lookups run once per inflated row.
 */
package com.torvobex.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvobex.parent.R;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;

import java.util.ArrayList;

/**
 * One row per child: photo, name and admission number. The lists are read at the same index; the
 * callers' ids and absents are not shown.
 */
public class StudentListAdapter extends BaseAdapter {
    Context context;
    /**
     * The lists are held by reference. names sets the row count, so admissionNos and images must
     * be at least as long as names, or getView throws IndexOutOfBoundsException.
     */
    ArrayList<String> admissionNos, names, images;
    ImageLoader imageLoader;
    JsonParsingURL jsonParsingURL = new JsonParsingURL();

    public StudentListAdapter(Context context, ArrayList<String> admissionNos, ArrayList<String> names,
                              ArrayList<String> images, ArrayList<String> ids, ArrayList<String> absents) {
        this.context = context;
        this.admissionNos = admissionNos;
        this.names = names;
        this.images = images;
        // Each adapter gets its own ImageLoader, but the memory cache is static, so images already
        // loaded on other screens show at once.
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle. The row is inflated with
        // attachToRoot false, because the ListView adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.student_list_row, parent, false);
            holder = new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.student_list_photo);
            holder.name = (TextView) convertView.findViewById(R.id.student_list_name);
            holder.admissionNo = (TextView) convertView.findViewById(R.id.student_list_admission_no);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(names.get(position));
        // The admission number is passed as the format argument of the student_list_admission_no
        // string resource.
        holder.admissionNo.setText(context.getString(R.string.student_list_admission_no, admissionNos.get(position)));
        // DisplayImage records this URL against the view. If the row is recycled to a new URL
        // before the old image arrives, the old image is dropped.
        imageLoader.DisplayImage(jsonParsingURL.imageURL + images.get(position), holder.photo);
        return convertView;
    }

    static class ViewHolder {
        ImageView photo;
        TextView name, admissionNo;
    }
}
