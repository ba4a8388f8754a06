/*
 * Robolectric tests that drive the parent app's notifications from the logged-in home screen:
 * opening a notification row and going Back, posting system notifications from a push broadcast,
 * and changing the app language. Each test starts with TestSupport.loginToHome and checks which
 * screen is showing through TestSupport.current. push sends the receive broadcast, checks that a
 * job was queued under GCMIntentService.JOB_ID, clears the scheduler, and then calls the service's
 * onHandleWork with the same intent, so the notification is posted synchronously. waitForRow hands
 * TestSupport.waitUntil a check that scans the notification recycler's children for a given text.
 */
package com.torvobex.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.torvobex.parent.GCM.GCMIntentService;
import com.torvobex.parent.activity.AnnouncementFragment;
import com.torvobex.parent.activity.BusFareFragment;
import com.torvobex.parent.activity.HomeFragment;
import com.torvobex.parent.activity.MainActivity;
import com.torvobex.parent.activity.NotificationFragment;
import com.torvobex.parent.activity.NotifyActivity;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {

    @Test
    public void aNotificationOpensItsScreenAndBackReturnsToTheList() {
        MainActivity main = TestSupport.loginToHome();
        TestSupport.tapTile(main, main.getString(R.string.home_notification));
        // The row is found by its visible text rather than by position, so the test does not
        // depend on the order of the list.
        View row = waitForRow(main, "Bus 7 will run five minutes late this afternoon.");

        row.performClick();
        TestSupport.settle();
        // Tapping this row leads to the announcement screen, and the action bar title changes to
        // match it.
        assertTrue(TestSupport.current(main) instanceof AnnouncementFragment);
        assertEquals(main.getString(R.string.announcements), main.getSupportActionBar().getTitle());

        // Back from the announcement has to rebuild the notification list: a different row's text
        // is awaited, so a list that stayed empty fails here.
        TestSupport.pressBack(TestSupport.current(main));
        assertTrue(TestSupport.current(main) instanceof NotificationFragment);
        waitForRow(main, "Bus fare for this month is due.");
        // Leaving the list, as a user does, lets later pushes post notifications again.
        TestSupport.pressBack(TestSupport.current(main));
        assertTrue(TestSupport.current(main) instanceof HomeFragment);
    }

    @Test
    public void aPushPostsANotificationThatOpensItsScreenUnlessSwitchedOff() throws Exception {
        MainActivity main = TestSupport.loginToHome();
        NotificationManager manager = main.getSystemService(NotificationManager.class);

        push(main, "Bus fare for next month is due.", "busfare");
        // One push posts exactly one notification; the shadow manager counts every notification
        // posted since the test began.
        assertEquals(1, shadowOf(manager).size());
        // The app's own broadcast of the message goes to this app only.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Only this action is checked. Other broadcasts the app sends, including the push
            // itself, are not required to name a package.
            if ("get_msg_count".equals(sent.getAction())) {
                assertEquals(main.getPackageName(), sent.getPackage());
            }
        }
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bus fare for next month is due.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The pending intent's saved intent is the one a tap on the notification would start, so
        // building NotifyActivity from it reproduces that tap.
        NotifyActivity opened = Robolectric.buildActivity(NotifyActivity.class,
                shadowOf(posted.contentIntent).getSavedIntent()).setup().get();
        TestSupport.settle();
        assertTrue(TestSupport.current(opened) instanceof BusFareFragment);
        // Besides switching to the bus fare screen, NotifyActivity shows the message text in a
        // dialog.
        assertTrue(TestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Bus fare for next month is due."));

        openSettings(main);
        // One click flips the switch, from the on state that the first push relied on, to off.
        main.findViewById(R.id.settings_notification_switch).performClick();
        push(main, "Bus 7 reached school.", "busfare");
        // Every posted notification still carries the first message, so the push sent while
        // switched off added nothing.
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            assertEquals("Bus fare for next month is due.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }

        // Switched on again, a push without a link posts a notification too; it opens the notification list.
        manager.cancelAll();
        main.findViewById(R.id.settings_notification_switch).performClick();
        // A null link is stored as a null extra, which is the case of a push that names no screen.
        push(main, "Bus 7 left school.", null);
        posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bus 7 left school.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        opened = Robolectric.buildActivity(NotifyActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).setup().get();
        TestSupport.settle();
        assertTrue(TestSupport.current(opened) instanceof NotificationFragment);
    }

    @Test
    public void choosingALanguageRestartsTheMainScreenInIt() {
        MainActivity main = TestSupport.loginToHome();
        openSettings(main);
        main.findViewById(R.id.settings_language).performClick();
        TestSupport.settle();

        // The language screen reuses the attendanceListView id for its list. Picking a language
        // finishes the current MainActivity and starts a new one.
        TestSupport.tap((ListView) TestSupport.current(main).getView().findViewById(R.id.attendanceListView), "Spanish");
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // The restarted activity's own configuration carries the chosen locale, not just the
        // process default.
        assertEquals("es", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        TestSupport.settle();
        List<String> sent = BackendServer.requests("api/academicyear/current");
        // Only the latest request to this endpoint is checked, because earlier ones were sent in
        // the old language.
        assertTrue(sent.get(sent.size() - 1).contains("\"language\":\"es\""));
        TestSupport.tapTile(restarted, "Mensajes");
        assertEquals("Mensajes", restarted.getSupportActionBar().getTitle());

        // The next start of the app, in a process whose locale is the device's, is in Spanish too.
        RuntimeEnvironment.setQualifiers("en");
        // With the qualifiers and the JVM default both set back to English, a Spanish result below
        // can only come from a choice the app stored.
        Locale.setDefault(Locale.ENGLISH);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 0 of the drawer is the home item, and its label is now the Spanish one.
        assertEquals(0, TestSupport.row((ListView) next.findViewById(R.id.fragment_navigation_drawer), "Inicio"));
        assertEquals("es", Locale.getDefault().getLanguage());

        // The server answers a leave's status in Spanish too, so an approved leave from next week can still be cancelled.
        TestSupport.settle();
        TestSupport.tapTile(next, "Ausencias");
        ListView kids = next.findViewById(R.id.listview);
        kids.getAdapter().getView(0, null, kids).findViewById(R.id.details_btn).performClick();
        TestSupport.settle();
        Calendar c = Calendar.getInstance();
        // Six days ahead lands in the next week, and it can fall in the following month or year,
        // so the grid cell is picked from this date.
        c.add(Calendar.DAY_OF_MONTH, 6);
        int[] months = {R.string.jan, R.string.feb, R.string.mar, R.string.apr, R.string.may_, R.string.jun, R.string.jul,
                R.string.aug, R.string.sep, R.string.oct, R.string.nov, R.string.dec};
        // Calendar.MONTH is zero-based and so indexes the array directly: index 0 selects
        // R.string.jan. The cell text is that label, a newline, and the four-digit year.
        TestSupport.tap((GridView) next.findViewById(R.id.leavemonthshowing_View), next.getString(months[c.get(Calendar.MONTH)]) + "\n" + c.get(Calendar.YEAR));
        ListView leaves = next.findViewById(R.id.attendanceListView);
        // The row index is looked up by its text, then the adapter builds that row's view for
        // inspection.
        View travel = leaves.getAdapter().getView(TestSupport.row(leaves, "Family travel"), null, leaves);
        assertEquals("Aprobada", TestSupport.text(travel, R.id.status));
        // The cancel button is clickable only if the Spanish status is still recognised as
        // approved.
        assertTrue(travel.findViewById(R.id.cancel_Button).isClickable());
    }

    /** Sends the push broadcast as the push service would, then runs the work it queued. */
    private static void push(Context context, String message, String link) throws Exception {
        // The receive action, with the package name as category, is the form in which push
        // messages reach the app. Each extra mirrors a field of the message, and the link may be
        // null.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
                .putExtra("notification_id", "700").putExtra("message", message).putExtra("type", "info")
                .putExtra("message_date", "2026-12-12").putExtra("message_time", "07:30:00")
                .putExtra("notification_android_link", link).putExtra("user_id", "31");
        context.sendBroadcast(push);
        TestSupport.settle();
        // Robolectric's job scheduler keeps the queued job but never runs it: run its work here.
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        // This assertion fails if the broadcast did not queue the job. Cancelling afterwards means
        // a later push in the same test must queue its own job to pass this check.
        assertNotNull(scheduler.getPendingJob(GCMIntentService.JOB_ID));
        scheduler.cancelAll();
        // onHandleWork is protected on JobIntentService, so it is looked up there and made
        // accessible. Invoking it on the service dispatches to GCMIntentService's override.
        Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        // setupService creates the service and runs its onCreate before the work is handled.
        work.invoke(Robolectric.setupService(GCMIntentService.class), push);
    }

    private static View waitForRow(MainActivity main, final String text) {
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.notification_recycler);
        // A one-element array lets the lambda hand back the matching view, because a captured
        // local must be effectively final.
        final View[] found = new View[1];
        TestSupport.waitUntil(() -> {
            // Only attached children are scanned, so a row that has not been laid out is not
            // found.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (TestSupport.shows(list.getChildAt(i), text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps Settings in the drawer (its list takes the id of the drawer's fragment tag). */
    private static void openSettings(MainActivity main) {
        // Settings is reached through the navigation drawer, matched by its label string.
        TestSupport.openDrawerItem(main, main.getString(R.string.nav_item_settings));
    }
}
