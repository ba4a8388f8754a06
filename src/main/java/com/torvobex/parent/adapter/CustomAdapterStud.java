package com.torvobex.parent.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvobex.parent.R;
import com.torvobex.parent.model.SpinnerModel;
import com.torvobex.parent.utils.ImageLoader;
import com.torvobex.parent.utils.JsonParsingURL;

import java.util.ArrayList;

/**
 * Same as CustomAdapter but uses the spinner_rows_stud layout and never loads an image into
 * studentsImg.
 */
public class CustomAdapterStud extends ArrayAdapter<String> {


    private Activity activity;
    private ArrayList data;

    public Resources res;
    SpinnerModel tempValues = null;
    /**
     * Created from getContext() during field setup but never used in this class.
     */
    ImageLoader imageLoader = new ImageLoader(getContext());
    LayoutInflater inflater;
    JsonParsingURL jsonParsingURL;

    /******
     * @param  :activitySpinner
     *            is the context
     * @param  :textViewResourceId
     *            is the layout
     *
     * @param  :objects
     *
     *            The objects to represent in the spinner.
     */
    public CustomAdapterStud(FragmentActivity activitySpinner, int textViewResourceId,
                             ArrayList objects) {
        super(activitySpinner, textViewResourceId, objects);

        /********** Take passed values **********/
        activity = activitySpinner;
        // Entries must be SpinnerModel; getCustomView casts each one when it is bound.
        data = objects;
        jsonParsingURL = new JsonParsingURL();
        /***********  Layout inflator to call external xml layout () ***********/
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // Provide view for row view
    //View of rows  in that specified position
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused.
        View row = inflater.inflate(R.layout.spinner_rows_stud, parent, false);
        tempValues = null;
        tempValues = (SpinnerModel) data.get(position);
        //        Mapping all the views in the xml file
        TextView company = (TextView) row.findViewById(R.id.company);
        TextView sub = (TextView) row.findViewById(R.id.sub);
        // contact is looked up but left unset, so the layout's default image shows.
        ImageView contact = (ImageView) row.findViewById(R.id.studentsImg);
        //        Shows the given value in the different views
        company.setText(tempValues.getName());
        sub.setText(tempValues.getrole());

        return row;
    }

}
