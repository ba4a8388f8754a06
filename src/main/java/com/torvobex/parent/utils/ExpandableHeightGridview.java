/*
 * A GridView that, once expanded, measures itself tall enough to show every row and writes that
 * height into its layout params, so the enclosing layout can scroll it.
 */
package com.torvobex.parent.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableHeightGridview extends GridView {

    boolean expanded = false;

	public ExpandableHeightGridview(Context context, AttributeSet attrs,
                                    int defStyle) {
		super(context, attrs, defStyle);
		}

	public ExpandableHeightGridview(Context context, AttributeSet attrs) {
	super(context, attrs);
		}

	public ExpandableHeightGridview(Context context) {
	super(context);
		}

	public boolean isExpanded()
		{
		return expanded;
		}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isExpanded()) {
		// Calculate entire height by providing a very large height hint.
		int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,	MeasureSpec.AT_MOST);
		// An AT_MOST spec at the largest encodable size lets GridView measure all rows instead of
		// limiting itself to the given height.
		super.onMeasure(widthMeasureSpec, expandSpec);

		ViewGroup.LayoutParams params = getLayoutParams();
		// Storing the full height keeps later layout passes at that size; this requires layout
		// params to be set already.
		params.height = getMeasuredHeight();
		} else {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		}

	public void setExpanded(boolean expanded)
		{
		this.expanded = expanded;
		}

	}
