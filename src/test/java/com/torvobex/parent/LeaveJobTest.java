/*
 * Tests the leave screen: applying for a child's leave through a dialog of date pickers, half-day
 * and mode options and a reason, the month grid that lists leaves, and cancelling from that
 * listing. JUnit makes a new instance for each test, so the main field starts null and openApply
 * logs in once per test; pick and send drive the dialog. Two tests swap the default time zone and
 * restore it in finally, because day counts and date text depend on it. The last test builds
 * LeaveDetailsListingAdapter directly to check which rows can be cancelled.
 */
package com.torvobex.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.torvobex.parent.TestSupport.day;
import static com.torvobex.parent.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.torvobex.parent.activity.LeaveFragment;
import com.torvobex.parent.activity.MainActivity;
import com.torvobex.parent.adapter.LeaveDetailsListingAdapter;
import com.torvobex.parent.model.ModelclassLeaveListing;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** JOBS 8: apply for a child's leave, list a month's leaves, cancel one. */
@RunWith(RobolectricTestRunner.class)
public class LeaveJobTest {
    /**
     * Set by openApply on its first call within a test and reused by row.
     */
    private MainActivity main;

    /** Run where the app's users are: Asia/Dubai, whose zone name Date.toString prints and Date.parse cannot read. */
    @Test
    public void applyForADayAndARangeSeeThemInTheMonthAndCancelOne() throws Exception {
        // The previous default zone is saved so that the finally block can restore it for the
        // tests that follow.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Dubai"));
        try {
            // First leave: a single day three days on, first half and transport only, which is
            // counted as 0.5 days.
            Dialog d = openApply();
            pick(d, R.id.from_date, 3);
            pick(d, R.id.to_date, 3);
            // The half-day choices are shown only while the from and to dates are the same day.
            assertEquals(View.VISIBLE, d.findViewById(R.id.leavetype).getVisibility());
            d.findViewById(R.id.leave_first_half).performClick();
            d.findViewById(R.id.leave_transport_only).performClick();
            send(d, "School trip");
            assertEquals("Leave applied for Aisha Haddad", ShadowToast.getTextOfLatestToast());
            // In the second dialog, first half is picked on a one-day range. Widening the to date
            // to three days on hides the choices, and the leave goes out as 3 full days, so the
            // earlier half-day pick is dropped.
            d = openApply();
            pick(d, R.id.from_date, 1);
            pick(d, R.id.to_date, 1);
            d.findViewById(R.id.leave_first_half).performClick();
            pick(d, R.id.to_date, 3);
            assertEquals(View.GONE, d.findViewById(R.id.leavetype).getVisibility());
            send(d, "Family visit");
            List<String> sent = BackendServer.requests("api/leave/apply");
            // Each request's fields are joined with spaces in key order, so one assertEquals
            // compares a whole leave. Day 1 to day 3 inclusive gives 3 days, with the mode left at
            // schooling-transportation.
            String[] keys = {"leave_from_date", "leave_to_date", "leave_no_of_days", "leave_type", "leave_mode", "admission_num", "leave_reason"};
            String[] want = {day(3) + " " + day(3) + " 0.5 first-half transportation-only ADM1001 School trip",
                    day(1) + " " + day(3) + " 3 full-day schooling-transportation ADM1001 Family visit"};
            for (int i = 0; i < 2; i++) {
                JSONObject q = new JSONObject(sent.get(i));
                StringBuilder got = new StringBuilder();
                for (String k : keys) {
                    got.append(got.length() > 0 ? " " : "").append(q.get(k));
                }
                assertEquals(want[i], got.toString());
            }

            // The grid cell's label is the short month, a line break and the year, in US English,
            // for the month three days on, where both leaves end.
            String month = new SimpleDateFormat("MMM\nyyyy", Locale.US).format(shifted(3).getTime());
            row(R.id.details_btn).performClick();
            TestSupport.settle();
            // Back while the month's leaves load (held behind a task until Back is handled): the list stays shut.
            final CountDownLatch held = new CountDownLatch(1);
            // AsyncTask.execute runs tasks one at a time on the serial executor, so any task the
            // app queues after this one cannot start until the latch is released.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... none) {
                    try {
                        held.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return null;
                }
            }.execute();
            GridView months = main.findViewById(R.id.leavemonthshowing_View);
            // A null view is enough for performItemClick to open the month at the position of its
            // label.
            months.performItemClick(null, TestSupport.row(months, month), 0);
            View screen = TestSupport.current(main).getView();
            screen.requestFocus();
            // Back is sent as a key-up to the focused screen view. The main looper is idled so
            // that Back is fully handled while the load is still held.
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idle();
            // Releasing the latch lets the held load finish. The check below shows that its result
            // does not reopen the list after Back.
            held.countDown();
            TestSupport.settle();
            assertTrue(TestSupport.current(main) instanceof LeaveFragment);
            row(R.id.details_btn).performClick();
            TestSupport.settle();
            TestSupport.tap((GridView) main.findViewById(R.id.leavemonthshowing_View), month);
            ListView list = main.findViewById(R.id.attendanceListView);
            View single = null, range = null;
            // Rows are matched by their date pair: single takes the one-day leave and range the
            // day 1 to day 3 one, with a later match replacing an earlier one.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View r = list.getAdapter().getView(i, null, list);
                String dates = text(r, R.id.from_date) + " " + text(r, R.id.to_date);
                single = dates.equals(day(3) + " " + day(3)) ? r : single;
                range = dates.equals(day(1) + " " + day(3)) ? r : range;
            }
            assertNotNull(range);
            assertEquals("Pending First half Transport only 0.5 School trip", text(single, R.id.status) + " "
                    + text(single, R.id.type_tv) + " " + text(single, R.id.mode_tv) + " " + text(single, R.id.no_of) + " " + text(single, R.id.reason));
            single.findViewById(R.id.cancel_Button).performClick();
            // Cancelling needs the confirm button of the dialog that the row's cancel button
            // opens.
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
            TestSupport.settle();
            List<String> cancels = BackendServer.requests("api/leave/cancel");
            // The leave_id sent must equal the id text shown on the row. That same row view then
            // shows the cancel-requested status.
            assertEquals(text(single, R.id.id_text), new JSONObject(cancels.get(cancels.size() - 1)).get("leave_id"));
            assertEquals("Cancel requested", text(single, R.id.status));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** From date, to date and a reason are required, in that order; a to date before the from date is refused. */
    @Test
    public void applyDialogRefusesMissingFieldsAndABackwardRange() {
        Dialog d = openApply();
        View ok = d.findViewById(R.id.ok_Button);
        // Each toast is read right after its click, so the sequence shows the checks run in order:
        // from date, to date, reason.
        ok.performClick();
        assertEquals("Please choose the from date.", ShadowToast.getTextOfLatestToast());
        // Tapping the to-date field before any from date is refused with its own toast.
        d.findViewById(R.id.to_date).performClick();
        assertEquals("Please choose the from date first.", ShadowToast.getTextOfLatestToast());
        pick(d, R.id.from_date, 5);
        ok.performClick();
        assertEquals("Please choose the to date.", ShadowToast.getTextOfLatestToast());
        pick(d, R.id.to_date, 5);
        ok.performClick();
        assertEquals("Please enter a reason.", ShadowToast.getTextOfLatestToast());
        // A from date seven days on, after a to date five days on, makes a backward range. The
        // send is refused, the to date is cleared, the dialog stays open and no apply request is
        // recorded.
        pick(d, R.id.from_date, 7);
        send(d, "Trip");
        assertEquals("Please choose a valid date.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(d.getWindow().getDecorView(), R.id.to_date));
        assertTrue(d.isShowing());
        assertEquals(0, BackendServer.requests("api/leave/apply").size());
    }

    /**
     * A day with a clock change (23 hours) counts as one, and one such day is no single-day leave. New York's offsets,
     * its spring change moved to the day after tomorrow, as the pickers offer only today to the academic year's end.
     */
    @Test
    public void aDayWithAClockChangeCountsAsOneDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A fixed GMT-05:00 offset gives New York's standard-time date two days on.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT-05:00"));
        c.add(Calendar.DAY_OF_MONTH, 2);
        int month = c.get(Calendar.MONTH);
        // Raw offset −18,000,000 ms is −5 h, and the default saving is one hour. Daylight time
        // starts at 2:00 (7,200,000 ms) on exactly that day, since day-of-week 0 means an exact
        // date. It ends at 2:00 on the 1st, six months later, so the day two days on lasts 23
        // hours.
        TimeZone.setDefault(new SimpleTimeZone(-18000000, "EST5EDT", month, c.get(Calendar.DAY_OF_MONTH), 0, 7200000,
                (month + 6) % 12, 1, 0, 7200000));
        try {
            Dialog d = openApply();
            // From the short day to the day after gives two dates, so the half-day choices must
            // stay hidden.
            pick(d, R.id.from_date, 2);
            pick(d, R.id.to_date, 3);
            assertEquals(View.GONE, d.findViewById(R.id.leavetype).getVisibility());
            // Narrowing to one day shows the half-day choice, which is then picked. Moving the
            // from date back to the short day must hide it again.
            pick(d, R.id.from_date, 3);
            d.findViewById(R.id.leave_first_half).performClick();
            pick(d, R.id.from_date, 2);
            assertEquals(View.GONE, d.findViewById(R.id.leavetype).getVisibility());
            send(d, "Trip");
            JSONObject q = new JSONObject(BackendServer.requests("api/leave/apply").get(0));
            // Two full days are sent: the 23-hour day counts as a whole day, and the dropped
            // half-day pick is not sent.
            assertEquals("2 full-day", q.get("leave_no_of_days") + " " + q.get("leave_type"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Only a pending or approved leave that starts today or later can be cancelled. */
    @Test
    public void cancelOnlyPendingOrApprovedFromToday() {
        Context c = RuntimeEnvironment.getApplication();
        String pending = c.getString(R.string.pending), approved = c.getString(R.string.approved);
        // Each row gives the from date as days from today, the status text, and whether cancel
        // should be open. Today pending is open, three days on approved is open, yesterday pending
        // is shut, and three days on Rejected is shut.
        Object[][] rows = {{0, pending, true}, {3, approved, true}, {-1, pending, false}, {3, "Rejected", false}};
        List<ModelclassLeaveListing> items = new ArrayList<>();
        for (Object[] r : rows) {
            String from = day((Integer) r[0]);
            // Only the from date and the status vary. The to date equals the from date, and the
            // other arguments are fixed.
            items.add(new ModelclassLeaveListing("7", from, from, day(-9), "1", "trip", (String) r[1], "full-day", "transportation-only"));
        }
        LeaveDetailsListingAdapter a = new LeaveDetailsListingAdapter(c, R.layout.leave_listing_row, items);
        for (int i = 0; i < rows.length; i++) {
            // getView with no convertView inflates a fresh row for each position.
            Button cancel = a.getView(i, null, null).findViewById(R.id.cancel_Button);
            boolean open = (Boolean) rows[i][2];
            assertEquals("row " + i, open, cancel.isClickable());
            // An open cancel button is clickable with the leave_btn background; a shut one is not
            // clickable and has leave_hide_btn, checked through the resource id the drawable was
            // created from.
            assertEquals(open ? R.drawable.leave_btn : R.drawable.leave_hide_btn, shadowOf(cancel.getBackground()).getCreatedFromResId());
        }
    }

    /**
     * On the first call in a test it logs in, opens the leave tile and checks that the screen's
     * progress bar, the root's third child, is hidden. On every call it then opens the apply
     * dialog from the first child's row.
     */
    private Dialog openApply() {
        if (main == null) {
            main = TestSupport.loginToHome();
            TestSupport.tapTile(main, main.getString(R.string.home_leave));
            assertEquals(View.GONE, ((ViewGroup) TestSupport.current(main).getView()).getChildAt(2).getVisibility());
        }
        row(R.id.appl_btn).performClick();
        TestSupport.settle();
        return ShadowDialog.getLatestDialog();
    }

    /** A button of the first child's row on the leave screen. */
    private View row(int button) {
        ListView list = main.findViewById(R.id.listview);
        // Position 0 must carry the expected child's header, so a change in row order fails here
        // instead of acting on another child.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Aisha Haddad", text(row, R.id.header_text));
        return row.findViewById(button);
    }

    /**
     * Picks the date so many days on in the date picker that the field opens. The picker starts at today's date
     * at the time of Robolectric's clock (1970 until set), and the app's minimum is the wall clock a second back,
     * read after the picker is built, which can take seconds here: Robolectric's clock is set 10 s ahead of the
     * wall clock, within the UTC day.
     */
    private static void pick(Dialog d, int field, int days) {
        long now = System.currentTimeMillis();
        // The cap, one second before the current UTC day ends, is UTC midnight plus 86,399,000 ms.
        // At 23:59:55 UTC, now + 10 s would cross midnight, so the cap of 23:59:59 wins and the
        // picker opens on the wall clock's UTC day.
        SystemClock.setCurrentTimeMillis(Math.min(now + 10000, now - now % 86400000 + 86399000));
        d.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The target comes from Calendar.getInstance, so it uses the wall clock in the default
        // zone, not Robolectric's clock.
        Calendar c = shifted(days);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }

    private static void send(Dialog d, String reason) {
        ((EditText) d.findViewById(R.id.reason)).setText(reason);
        d.findViewById(R.id.ok_Button).performClick();
        TestSupport.settle();
    }

    /**
     * Adding days rolls the month and year over as needed, in the default time zone.
     */
    private static Calendar shifted(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }
}
