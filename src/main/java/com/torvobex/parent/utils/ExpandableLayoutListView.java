package com.torvobex.parent.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list the leave, bus fare and ID card screens show their expandable rows in.
 */
public class ExpandableLayoutListView extends ListView {

    /**
     * Behaves as a plain ListView. Only the XML constructor exists, so it can only be inflated
     * from a layout.
     */
    public ExpandableLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
