package com.torvobex.parent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.torvobex.parent.adapter.CalendarAdapter;
import com.torvobex.parent.model.CalendarCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JOBS 3 and 4: a child's attendance calendar, a day's punches and their points on the map, "left from home". */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobTest {

    /** February 2025 starts on a Saturday: the grid runs Sunday 26 January to Saturday 1 March, in the fragment's data order. */
    @Test
    public void gridIsWholeWeeksAndColoursLayerInOrder() {
        Context c = RuntimeEnvironment.getApplication();
        String present = c.getString(R.string.attendance_indicator), holiday = c.getString(R.string.holiday_indicator),
                vacation = c.getString(R.string.vacation_indicator), leave = c.getString(R.string.leave_indicator),
                event = c.getString(R.string.school_events_indicator);
        CalendarCollection.date_collection_arr = new ArrayList<>();
        Object[][] data = {{3, present}, {4, present}, {5, present}, {5, holiday}, {10, holiday}, {11, vacation},
                {3, leave}, {12, leave}, {13, leave}, {4, event}, {13, event}, {14, event}};
        for (Object[] d : data) {
            CalendarCollection.date_collection_arr.add(new CalendarCollection(String.format("2025-02-%02d", d[0]), "{}#{}", (String) d[1]));
        }
        CalendarAdapter a = new CalendarAdapter(c, new GregorianCalendar(2025, 1, 20), CalendarCollection.date_collection_arr,
                new ArrayList<>(Arrays.asList(6, 7)), "", "Kid", null);
        assertEquals(35, a.getCount());
        assertEquals("2025-01-26", a.getItem(0));
        assertEquals("2025-03-01", a.getItem(34));
        // day of February -> expected colour, and the marker drawn behind a day that has two kinds
        int green = 0xff26a65b, red = 0xffed6e89, purple = 0xff663399;
        Object[][] want = {{-5, Color.GRAY, 0}, {29, Color.GRAY, 0}, {3, green, R.drawable.texview_design_leave},
                {4, red, R.drawable.texview_design}, {5, green, 0}, {10, 0xffff0000, 0}, {11, 0xffe87e04, 0},
                {12, purple, 0}, {13, red, R.drawable.texview_design_leave}, {14, red, 0}, {7, 0xffcb0bee, 0},
                {8, 0xffcb0bee, 0}, {17, 0xff4183d7, 0}};
        for (Object[] w : want) {
            TextView day = a.getView(5 + (Integer) w[0], null, null).findViewById(R.id.date);
            assertEquals("day " + w[0], (int) (Integer) w[1], day.getCurrentTextColor());
            int bg = day.getBackground() == null ? 0 : shadowOf(day.getBackground()).getCreatedFromResId();
            assertEquals("marker of day " + w[0], (int) (Integer) w[2], bg);
        }
    }
}
