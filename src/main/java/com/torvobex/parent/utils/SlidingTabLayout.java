package com.torvobex.parent.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontally scrolling strip of tabs. TwoFragment only declares a field of this type.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * This two-argument constructor is the one layout inflation calls.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
