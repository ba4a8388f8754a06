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
 * Spinner adapter whose rows show a SpinnerModel's name, role and an image loaded from
 * jsonParsingURL.imageURL plus the model's image name.
 */
public class CustomAdapter extends ArrayAdapter<String> {


    private Activity activity;
    private ArrayList data;

    public Resources res;
    SpinnerModel tempValues = null;
    /**
     * getContext() is called during field setup, before the constructor body runs, so ImageLoader
     * gets whatever context the super constructor has already set.
     */
    ImageLoader imageLoader = new ImageLoader(getContext());
    LayoutInflater inflater;
    JsonParsingURL jsonParsingURL;

    /******
     * @param :activitySpinner
     *            is the context
     * @param : textViewResourceId
     *            is the layout
     *
     * @param  :objects
     *          The objects to represent in the spinner.
     */
    public CustomAdapter(FragmentActivity activitySpinner, int textViewResourceId,
                         ArrayList objects) {
        super(activitySpinner, textViewResourceId, objects);

        /********** Take passed values **********/
        activity = activitySpinner;
        // The raw list is kept for getCustomView, which casts each entry to SpinnerModel; any
        // other element type throws ClassCastException there.
        data = objects;
        jsonParsingURL = new JsonParsingURL();
        /***********  Layout inflator to call external xml layout () ***********/
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The closed spinner and its drop down list both use the same row layout.
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    //      Provide view for row view
    // @param position :position which we wants to setup.
    // @param convertView: recycled view to setup
    // @param parent:ViewGroup used to inflate the view
    //View of rows  in that specified position
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so there is no recycling
        // in the spinner or its drop down.
        View row = inflater.inflate(R.layout.spinner_rows, parent, false);
        // tempValues is a shared field, and it always holds the model of the row bound last.
        tempValues = null;
        tempValues = (SpinnerModel) data.get(position);
        //        Mapping all the views in the xml file
        TextView company = (TextView) row.findViewById(R.id.company);
        TextView sub = (TextView) row.findViewById(R.id.sub);
        ImageView contact = (ImageView) row.findViewById(R.id.studentsImg);
        //        Shows the given value in the different views
        company.setText(tempValues.getName());
        sub.setText(tempValues.getrole());
        imageLoader
                .DisplayImage(jsonParsingURL.imageURL + tempValues.getImage(),
                        contact);
        return row;
    }
}
