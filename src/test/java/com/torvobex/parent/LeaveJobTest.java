package com.torvobex.parent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Button;

import com.torvobex.parent.adapter.LeaveDetailsListingAdapter;
import com.torvobex.parent.model.ModelclassLeaveListing;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JOBS 8: apply for a child's leave, list a month's leaves, cancel one. */
@RunWith(RobolectricTestRunner.class)
public class LeaveJobTest {

    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    /** Only a pending or approved leave that starts today or later can be cancelled. */
    @Test
    public void cancelOnlyPendingOrApprovedFromToday() {
        Context c = RuntimeEnvironment.getApplication();
        String pending = c.getString(R.string.pending), approved = c.getString(R.string.approved);
        Object[][] rows = {{0, pending, true}, {3, approved, true}, {-1, pending, false}, {3, "Rejected", false}};
        List<ModelclassLeaveListing> items = new ArrayList<>();
        for (Object[] r : rows) {
            String from = day((Integer) r[0]);
            items.add(new ModelclassLeaveListing("7", from, from, day(-9), "1", "trip", (String) r[1], "full-day", "transportation-only"));
        }
        LeaveDetailsListingAdapter a = new LeaveDetailsListingAdapter(c, R.layout.leave_listing_row, items);
        for (int i = 0; i < rows.length; i++) {
            Button cancel = a.getView(i, null, null).findViewById(R.id.cancel_Button);
            boolean open = (Boolean) rows[i][2];
            assertEquals("row " + i, open, cancel.isClickable());
            assertEquals(open ? R.drawable.leave_btn : R.drawable.leave_hide_btn, shadowOf(cancel.getBackground()).getCreatedFromResId());
        }
    }
}
