/*
 * Tests parent login. A good login stores a non-empty api_key and a true condition flag in the
 * default shared preferences. The first list from DataInsert.getLoginDetails then has two entries,
 * and a home grid of eight tiles opens in a fixed order. The same test double-taps the messages
 * tile and builds a second MainActivity while an earlier background task still blocks. The other
 * two tests check that a wrong password shows the server's message without leaving the login
 * screen, and that an empty password sends no request.
 */
package com.torvobex.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import com.torvobex.parent.GCM.DataInsert;
import com.torvobex.parent.activity.HomeFragment;
import com.torvobex.parent.activity.LoginActivity;
import com.torvobex.parent.activity.MainActivity;
import com.torvobex.parent.activity.Message_fragment;
import com.torvobex.parent.model.Items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void loginStoresTheSessionAndOpensTheHomeGrid() {
        MainActivity main = TestSupport.loginToHome();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(main);
        assertFalse(preferences.getString("api_key", "").isEmpty());
        assertTrue(preferences.getBoolean("condition", false));
        List<List<String>> children = new DataInsert(main).getLoginDetails();
        assertEquals(2, children.get(0).size());

        assertTrue(TestSupport.current(main) instanceof HomeFragment);
        GridView grid = (GridView) main.findViewById(R.id.gridView1);
        List<String> labels = new ArrayList<>();
        // The grid's tag holds the Items list that its tiles come from, so titles are read without
        // building views; the unchecked cast relies on that tag's type.
        for (Items item : (List<Items>) grid.getTag()) {
            labels.add(item.getTitle());
        }
        assertEquals(Arrays.asList(main.getString(R.string.home_bus_attendace), main.getString(R.string.home_bus_tracker),
                main.getString(R.string.home_bus_route), main.getString(R.string.home_notification),
                main.getString(R.string.home_leave), main.getString(R.string.home_bus_fare),
                main.getString(R.string.title_messages), main.getString(R.string.announcements)), labels);

        // A quick double tap on a cell opens its screen, without a crash.
        int messages = labels.indexOf(main.getString(R.string.title_messages));
        // The same cell is clicked twice with no settling in between, as a quick double tap would
        // deliver.
        View cell = grid.getAdapter().getView(messages, null, grid);
        grid.performItemClick(cell, messages, messages);
        grid.performItemClick(cell, messages, messages);
        TestSupport.settle();
        assertTrue(TestSupport.current(main) instanceof Message_fragment);

        // On a slow network (a request ahead in the task queue) the home screen opens at once; its tasks wait.
        final CountDownLatch network = new CountDownLatch(1);
        // A one-element array lets the anonymous task report whether the latch opened within 10 s.
        final boolean[] answered = new boolean[1];
        // This task occupies the serial AsyncTask executor, so any task the new MainActivity
        // starts queues behind it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                try {
                    answered[0] = network.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();
        // setup() must return while the blocking task still waits, with the home fragment already
        // in place.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The latch opens only after the activity is built. answered is true only if that happened
        // before the 10 s timeout.
        network.countDown();
        TestSupport.settle();
        assertTrue(answered[0]);
        assertTrue(TestSupport.current(again) instanceof HomeFragment);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = TestSupport.launch();
        TestSupport.login(login, TestSupport.USERNAME, "wrong");
        TestSupport.settle();
        assertFalse(login.isFinishing());
        // No activity was started and the login activity is not finishing, so the user stays on
        // it.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldSendsNothing() {
        LoginActivity login = TestSupport.launch();
        // The request count before the attempt is kept, since earlier requests may be recorded;
        // the empty password must add none.
        int sent = backend.BackendServer.requests("api/login/parent").size();
        TestSupport.login(login, TestSupport.USERNAME, "");
        TestSupport.settle();
        assertEquals(login.getString(R.string.login_fields_required), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(sent, backend.BackendServer.requests("api/login/parent").size());
    }
}
