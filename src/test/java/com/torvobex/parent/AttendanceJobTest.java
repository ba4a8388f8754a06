package com.torvobex.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.torvobex.parent.TestSupport.day;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.torvobex.parent.activity.CalenderFragment;
import com.torvobex.parent.activity.MainActivity;
import com.torvobex.parent.activity.MapAttendanceFragment;
import com.torvobex.parent.activity.NotificationFragment;
import com.torvobex.parent.adapter.CalendarAdapter;
import com.torvobex.parent.model.CalendarCollection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/** JOBS 3 and 4: a child's attendance calendar, a day's punches and their points on the map, "left from home". */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobTest {
    private MainActivity main;

    /**
     * The app offers "left from home" from 30 minutes before the pickup trip starts (06:30 in the stand-in's data)
     * until the bus reaches the child's stop (07:00): the test runs in a zone where it is now 06:30.
     */
    @Test
    public void calendarDayPunchesMapAndLeftFromHome() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Minutes since midnight UTC, 0 to 1439.
        int utcMinute = (int) (System.currentTimeMillis() / 60000 % 1440);
        // The offset puts local time at 06:30 (390 minutes). Adding 2160 keeps the sum positive,
        // and subtracting 720 keeps the offset within plus or minus 12 hours. Example: at 10:00
        // UTC, (390 - 600 + 2160) % 1440 - 720 = -210 minutes, so UTC-3:30 gives 06:30.
        TimeZone.setDefault(new SimpleTimeZone(((390 - utcMinute + 2160) % 1440 - 720) * 60000, "at0630"));
        try {
            openCalendar();
            assertEquals(month(0), TestSupport.text(main.findViewById(R.id.tv_month)));
            // seed: weekend 2 days on, leave 6, event 8, holiday 12, vacation 40-48 days on; yesterday a school day
            int[][] days = {{-1, 0xff26a65b}, {2, 0xffcb0bee}, {6, 0xff663399}, {8, 0xffed6e89}, {12, 0xffff0000}, {44, 0xffe87e04}};
            // Each pair is a day offset and its expected text colour. cell pages to that day's
            // month first.
            for (int[] d : days) {
                assertEquals("day " + d[0], d[1], ((TextView) cell(day(d[0])).findViewById(R.id.date)).getCurrentTextColor());
            }

            tapDay(day(-1)); // a day with a pickup punch, closed: today's tap must not keep its punches
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel_Button).performClick();
            tapDay(day(6)); // a leave day, closed: nor its leave
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_Button).performClick();
            tapDay(day(0));
            Dialog left = ShadowDialog.getLatestDialog();
            TextView leftButton = left.findViewById(R.id.map_Button);
            assertEquals("Left from home", leftButton.getText().toString());
            leftButton.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
            TestSupport.settle();
            // Only the latest attendancestatus request is checked: child 501, flag 1, today's
            // date.
            List<String> marks = BackendServer.requests("api/attendance/attendancestatus");
            JSONObject mark = new JSONObject(marks.get(marks.size() - 1));
            assertEquals("501 1 " + day(0), mark.get("student_id") + " " + mark.get("status_flag") + " " + mark.get("date"));
            assertFalse(left.isShowing());
            // Marking must not move the calendar off the current month.
            assertEquals(month(0), TestSupport.text(main.findViewById(R.id.tv_month)));
            tapDay(day(0));
            // A second tap on today must say the child already left, not offer the button again.
            assertTrue(TestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Already marked as left from home."));

            tapDay(day(-1));
            Dialog punches = ShadowDialog.getLatestDialog();
            // Expected punch locations, in the order of the four views below: pickup in, pickup
            // out, drop in, drop out.
            String[] shown = {"Barsha Heights Metro", "Al Noor Private School", "Al Noor Private School", "Barsha Heights Metro"};
            int[] ids = {R.id.pickup_in_location, R.id.pickup_out_location, R.id.drop_in_location, R.id.drop_out_location};
            for (int i = 0; i < ids.length; i++) {
                assertEquals(shown[i], ((TextView) punches.findViewById(ids[i])).getText().toString());
            }
            TextView view = punches.findViewById(R.id.map_Button);
            assertEquals("View location", view.getText().toString());
            view.performClick();
            TestSupport.settle();
            Fragment map = TestSupport.current(main);
            assertTrue(map instanceof MapAttendanceFragment);
            assertEquals(day(-1), ((TextView) map.getView().findViewById(R.id.date_schoolbustracker)).getText().toString());
            List<String> titles = new ArrayList<>();
            for (Marker m : TestSupport.map(map, R.id.mapFragment).getMarkers()) {
                titles.add(m.getTitle());
            }
            // Seven markers in this order: destination, pickup and drop points, then the four
            // punch locations.
            assertEquals(Arrays.asList("Destination : Al Noor Private School", "Pickup point : Barsha Heights Metro",
                    "Drop point : Barsha Heights Metro", "Pickup boarding location : Barsha Heights Metro",
                    "Pickup alighting location : Al Noor Private School", "Drop boarding location : Al Noor Private School",
                    "Drop alighting location : Barsha Heights Metro"), titles);
            // Back keeps the child: a day tapped after it, then a day of another month, shows her points.
            TestSupport.pressBack(map);
            tapDay(day(-1));
            // Thirty-five days back is always in an earlier month, because no month has more than
            // 31 days.
            tapDay(day(-35));
            ShadowDialog.getLatestDialog().findViewById(R.id.map_Button).performClick();
            TestSupport.settle();
            // Same marker count as before, so the map still belongs to the same child.
            assertEquals(titles.size(), TestSupport.map(TestSupport.current(main), R.id.mapFragment).getMarkers().size());
        } finally {
            // Restores the zone in finally, so later tests do not run at the shifted time.
            TimeZone.setDefault(zone);
        }
    }

    /** A failed request (RequestManager's failure path) leaves the day's map open and empty. */
    @Test
    public void aFailedLocationRequestLeavesTheMapEmpty() {
        openCalendar();
        tapDay(day(-1));
        // Only the next daily_location request fails.
        BackendServer.failNext("api/attendance/daily_location");
        ShadowDialog.getLatestDialog().findViewById(R.id.map_Button).performClick();
        TestSupport.settle();
        Fragment map = TestSupport.current(main);
        assertTrue(map instanceof MapAttendanceFragment);
        GoogleMap got = TestSupport.map(map, R.id.mapFragment);
        // Exactly one request, so the failure is not retried.
        assertEquals(1, BackendServer.requests("api/attendance/daily_location").size());
        assertTrue(got.getMarkers().isEmpty());
    }

    /** A day's points can come before the map: they are drawn once it is ready. */
    @Test
    public void pointsThatComeBeforeTheMapAreDrawnOnIt() {
        openCalendar();
        tapDay(day(-1));
        // Delays map readiness by a second, so the points arrive first. The finally block resets
        // it, so other tests get a ready map at once.
        SupportMapFragment.readyAfterMs = 1000;
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.map_Button).performClick();
            TestSupport.settle();
        } finally {
            SupportMapFragment.readyAfterMs = 0;
        }
        // Advancing the main looper a second fires the delayed map-ready callback.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Seven markers, the same as for this day when the map is ready first.
        assertEquals(7, TestSupport.map(TestSupport.current(main), R.id.mapFragment).getMarkers().size());
    }

    /**
     * The grid shows the month it asked for: after a tap on another month's day at its edge, when opened from a
     * notification on a day of another month, and when opened on a day past the stored academic year (its end month).
     */
    @Test
    public void theGridShowsTheMonthItAskedFor() throws Exception {
        openCalendar();
        // If the grid's first cell is the 1st, the month starts on a Sunday, so the other month's
        // cell is the last one. Otherwise it is cell 0.
        int edge = CalendarAdapter.day_string.get(0).endsWith("-01") ? CalendarAdapter.day_string.size() - 1 : 0;
        String other = CalendarAdapter.day_string.get(edge);
        ((GridView) main.findViewById(R.id.gv_calendar)).performItemClick(null, edge, 0);
        TestSupport.settle();
        assertShowsAskedMonth(other);
        NotificationFragment.openLink(main, "calendar/ADM1001/" + day(-35));
        TestSupport.settle();
        assertShowsAskedMonth(day(-35));
        // The stored year ends 70 days back, so today lies past it and the grid must show that end
        // month.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("academic_year_start_date", day(-400))
                .putString("academic_year_end_date", day(-70)).commit();
        NotificationFragment.openLink(main, "calendar/ADM1001/" + day(0));
        TestSupport.settle();
        assertShowsAskedMonth(day(-70));
    }

    /** Opened from a notification, the calendar's day map is the notified child's, not the child chosen last. */
    @Test
    public void aNotifiedChildsDayMapIsThatChilds() throws Exception {
        main = TestSupport.loginToHome();
        TestSupport.tapTile(main, main.getString(R.string.home_bus_attendace));
        // Omar becomes the child chosen last, while the link below names ADM1001.
        TestSupport.tap((ListView) main.findViewById(R.id.attendanceListView), "Omar Haddad");
        NotificationFragment.openLink(main, "calendar/ADM1001/" + day(-1));
        TestSupport.settle();
        tapDay(day(-1));
        ShadowDialog.getLatestDialog().findViewById(R.id.map_Button).performClick();
        TestSupport.settle();
        // The only daily_location request must carry 501, the notified child.
        assertEquals("501", new JSONObject(BackendServer.requests("api/attendance/daily_location").get(0)).get("student_id"));
    }

    /**
     * A failed load shows its month empty, not the month loaded before it; after a failed first load (no trip times
     * known), today's tap opens nothing and does not crash.
     */
    @Test
    public void aFailedLoadShowsNoOtherMonth() {
        main = TestSupport.loginToHome();
        TestSupport.tapTile(main, main.getString(R.string.home_bus_attendace));
        // The first month load fails, so no trip times are known.
        BackendServer.failNext("api/attendance/studentbus");
        TestSupport.tap((ListView) main.findViewById(R.id.attendanceListView), "Aisha Haddad");
        // Tapping today must open nothing and not crash; the calendar stays.
        tapDay(day(0));
        assertTrue(TestSupport.current(main) instanceof CalenderFragment);
        main.findViewById(R.id.ib_prev).performClick();
        TestSupport.settle();
        // The earlier month loaded, then this next load fails.
        BackendServer.failNext("api/attendance/studentbus");
        main.findViewById(R.id.Ib_next).performClick();
        TestSupport.settle();
        String present = main.getString(R.string.attendance_indicator);
        for (CalendarCollection c : CalendarCollection.date_collection_arr) {
            // No present mark may come from any month other than today's, so data from the earlier
            // load must not show.
            assertFalse(c.date, c.event_type.equals(present) && !c.date.startsWith(day(0).substring(0, 7)));
        }
    }

    /** The stand-in's academic year runs from five months back to six months on. */
    @Test
    public void monthArrowsStopAtTheAcademicYear() {
        openCalendar();
        // Each arrow, with the month offset where it must stop: 5 back and 6 on.
        int[][] walks = {{R.id.ib_prev, -5}, {R.id.Ib_next, 6}};
        for (int[] walk : walks) {
            View arrow = main.findViewById(walk[0]);
            // The 13-click cap ends the loop if an arrow never disables.
            for (int i = 0; i < 13 && arrow.isEnabled(); i++) {
                arrow.performClick();
                TestSupport.settle();
            }
            assertFalse(arrow.isEnabled());
            assertEquals(month(walk[1]), TestSupport.text(main.findViewById(R.id.tv_month)));
        }
    }

    /** February 2025 starts on a Saturday: the grid runs Sunday 26 January to Saturday 1 March, in the fragment's data order. */
    @Test
    public void gridIsWholeWeeksAndColoursLayerInOrder() {
        Context c = RuntimeEnvironment.getApplication();
        String present = c.getString(R.string.attendance_indicator), holiday = c.getString(R.string.holiday_indicator),
                leave = c.getString(R.string.leave_indicator), event = c.getString(R.string.school_events_indicator);
        CalendarCollection.date_collection_arr = new ArrayList<>();
        Object[][] data = {{3, present}, {4, present}, {5, present}, {5, holiday},
                {3, leave}, {13, leave}, {4, event}, {13, event}, {14, event}};
        for (Object[] d : data) {
            CalendarCollection.date_collection_arr.add(new CalendarCollection(String.format("2025-02-%02d", d[0]), "{}#{}", (String) d[1]));
        }
        // Month index 1 is February.
        CalendarAdapter a = new CalendarAdapter(c, new GregorianCalendar(2025, 1, 20), CalendarCollection.date_collection_arr,
                new ArrayList<>(Arrays.asList(6, 7)), "", "Kid", null);
        // Five whole weeks: 6 January days, 28 February days and 1 March day make 35.
        assertEquals(35, a.getCount());
        assertEquals("2025-01-26", a.getItem(0));
        assertEquals("2025-03-01", a.getItem(34));
        // day of February -> expected colour, and the marker drawn behind a day that has two kinds
        int green = 0xff26a65b, red = 0xffed6e89;
        // Rows give a February day, its text colour and its background resource, with 0 meaning no
        // background. Day -5 is 26 January, day 29 is 1 March, and day 17 has no data.
        Object[][] want = {{-5, Color.GRAY, 0}, {29, Color.GRAY, 0}, {3, green, R.drawable.texview_design_leave},
                {4, red, R.drawable.texview_design}, {5, green, 0}, {13, red, R.drawable.texview_design_leave},
                {14, red, 0}, {17, 0xff4183d7, 0}};
        for (Object[] w : want) {
            // 1 February sits at index 6 after six January days, so day d is at 5 + d.
            TextView day = a.getView(5 + (Integer) w[0], null, null).findViewById(R.id.date);
            assertEquals("day " + w[0], (int) (Integer) w[1], day.getCurrentTextColor());
            // A missing background counts as 0, to match the table.
            int bg = day.getBackground() == null ? 0 : shadowOf(day.getBackground()).getCreatedFromResId();
            assertEquals("marker of day " + w[0], (int) (Integer) w[2], bg);
        }
    }

    private void openCalendar() {
        main = TestSupport.loginToHome();
        TestSupport.tapTile(main, main.getString(R.string.home_bus_attendace));
        TestSupport.tap((ListView) main.findViewById(R.id.attendanceListView), "Aisha Haddad");
        assertTrue(TestSupport.current(main) instanceof CalenderFragment);
    }

    /** The grid shows the month of the date, and the calendar's last request asked for that month. */
    private static void assertShowsAskedMonth(String date) throws Exception {
        List<String> asked = BackendServer.requests("api/attendance/studentbus");
        String month = date.substring(0, 7);
        // Compares yyyy-MM only, from the last studentbus request.
        assertEquals(month, new JSONObject(asked.get(asked.size() - 1)).getString("date").substring(0, 7));
        // Cell 15 always falls in the shown month: at most 6 leading days put it between the 10th
        // and the 16th.
        assertTrue(CalendarAdapter.day_string.get(15).startsWith(month));
    }

    private static String month(int by) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, by);
        // Locale.US keeps month names in English, matching the shown text.
        return new SimpleDateFormat("MMMM yyyy", Locale.US).format(c.getTime());
    }

    /** Pages the calendar to the month of the date, as a user would, and gives the date's cell. */
    private View cell(String date) {
        // yyyy-MM-dd strings sort by date, so a plain compare picks the direction. The cap of 13
        // stops endless paging if the month is never reached.
        for (int i = 0; i < 13 && !CalendarAdapter.day_string.get(15).startsWith(date.substring(0, 7)); i++) {
            main.findViewById(date.compareTo(CalendarAdapter.day_string.get(15)) < 0 ? R.id.ib_prev : R.id.Ib_next).performClick();
            TestSupport.settle();
        }
        GridView grid = main.findViewById(R.id.gv_calendar);
        // indexOf gives -1 if the date is not in the grid.
        return grid.getAdapter().getView(CalendarAdapter.day_string.indexOf(date), null, grid);
    }

    private void tapDay(String date) {
        cell(date);
        GridView grid = main.findViewById(R.id.gv_calendar);
        grid.performItemClick(null, CalendarAdapter.day_string.indexOf(date), 0);
        TestSupport.settle();
    }
}
