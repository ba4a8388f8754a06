/*
 * A ListView that measures itself at the full height of all its rows and writes that height into
 * its layout params, so none of its rows are hidden behind scrolling.
 */
package com.torvobex.parent.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class NonScrollListView extends ListView {


    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two bits
     * store the mode. With AT_MOST, the list may grow up to that bound.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with the largest possible height so every row is laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

        ViewGroup.LayoutParams params = getLayoutParams();
        //This line will set params.height correctly
        params.height = getMeasuredHeight();
    }

}
