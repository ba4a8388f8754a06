/*
 * Flattens sections into a single list in which each section contributes one header row followed
 * by its items. Subclasses supply per-section counts, items and views. This class maps each flat
 * position to a section and an index within it. Every lookup walks the sections from the first, so
 * its cost grows with the section count. The BaseAdapter methods are final, so subclasses cannot
 * bypass this mapping.
 */
package com.torvobex.parent.pinnedmaster;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter over sections: each section shows as one header row followed by its item rows, so for
 * sections of 2 and 3 items the flat positions are header 0, items 1-2, header 3, items 4-6.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    /**
     * The two view types must stay below getViewTypeCount's 2, because ListView uses them as
     * indexes into its recycle bins.
     */
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            // The + 1 counts the section header. For sections of 2 and 3 items this gives 3 + 4 =
            // 7.
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        // Header rows have no item, so they give null here and -1 as their id.
        return isSectionHeader(position) ? null
                : getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        return isSectionHeader(position) ? -1
                : getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            // getItemViewType keeps header and item views in separate recycle bins, so convertView
            // here is an old header or null.
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * The section that the flat position falls in; a position past the end gives the section count.
     */
    public final int getSectionForPosition(int position) {
        int sectionStart = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int sectionEnd = sectionStart + getCountForSection(section) + 1;
            // Trace for sections of 2 and 3 items at position 4: the first sectionEnd is 3, and 4
            // is not below it, so sectionStart becomes 3. The second sectionEnd is 7, and 4 is
            // below it, so the result is section 1.
            if (position < sectionEnd) {
                return section;
            }
            sectionStart = sectionEnd;
        }
        return getSectionCount();
    }

    /**
     * The item's index within its section; -1 for a header.
     */
    public final int getPositionInSectionForPosition(int position) {
        int sectionStart = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int sectionEnd = sectionStart + getCountForSection(section) + 1;
            if (position < sectionEnd) {
                // Position 4 gives 4 - 3 - 1 = 0, the first item of section 1. Position 3 gives
                // -1, the header.
                return position - sectionStart - 1;
            }
            sectionStart = sectionEnd;
        }
        // A position past the end also gives -1, so isSectionHeader reports it as a header.
        return -1;
    }

    public final boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }
}
