package com.torvobex.parent.pinnedmaster;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a SectionedBaseAdapter that keeps the header of the first visible section drawn
 * at the top; the next section's header pushes it up as it arrives. The pinned header is drawn
 * over the rows, so scroll and click listeners work as on any ListView.
 */
public class PinnedHeaderListView extends ListView {

    private View currentHeader;
    private int currentSection = -1;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Reset so a header view built by the old adapter is not handed to the new one as
        // convertView.
        currentHeader = null;
        currentSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first so the pinned header paints over them.
        super.dispatchDraw(canvas);
        ListAdapter listAdapter = getAdapter();
        int first = getFirstVisiblePosition();
        // Nothing is pinned when the list is empty or the first visible position lies past the
        // adapter's rows; getSectionForPosition would return the section count there.
        if (!(listAdapter instanceof SectionedBaseAdapter) || getChildCount() == 0 || first >= listAdapter.getCount()) {
            return;
        }
        SectionedBaseAdapter adapter = (SectionedBaseAdapter) listAdapter;
        int section = adapter.getSectionForPosition(first);
        // The header view is built again only when the section changes, reusing the old view.
        if (section != currentSection || currentHeader == null) {
            currentHeader = adapter.getSectionHeaderView(section, currentHeader, this);
            currentSection = section;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Laid out at the list's inner width; its height is at most the list's height.
        currentHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        currentHeader.layout(0, 0, width, currentHeader.getMeasuredHeight());

        int offset = 0;
        // When the row below the top one is the next header, the pinned header moves up by the
        // overlap. For a 40 px header with the next top at 25 the offset is -15; at 60 it is 0.
        if (getChildCount() > 1 && adapter.isSectionHeader(first + 1)) {
            int nextTop = getChildAt(1).getTop();
            offset = Math.min(0, nextTop - currentHeader.getMeasuredHeight());
        }
        canvas.save();
        // Padding is added here because the header was laid out at 0,0.
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        currentHeader.draw(canvas);
        canvas.restore();
    }
}
