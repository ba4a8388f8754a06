/*
 * Robolectric tests of the bus-tracker flow. Each test logs in through TestSupport, which starts
 * and resets the backend server, and most then open the tracker tile and pick a child by name from
 * the student list. They check what the track screen shows: its markers and route line, the polls
 * counted by BackendServer.requests, and how Back ends the polling or keeps the screen from
 * opening. One test puts the older BusTrackerFragment into container_body by hand and checks that
 * it asks for the bus once.
 */
package com.torvobex.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.torvobex.parent.activity.BusTrackerFragment;
import com.torvobex.parent.activity.HomeFragment;
import com.torvobex.parent.activity.MainActivity;
import com.torvobex.parent.activity.StudentListFragment;
import com.torvobex.parent.activity.TrackFragmentNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingJobTest {

    /**
     * Opens the tracker from the home grid and fails at once unless the student list is the screen
     * now shown, so each test starts from that list.
     */
    private static MainActivity openTracker() {
        MainActivity main = TestSupport.loginToHome();
        TestSupport.tapTile(main, main.getString(R.string.home_bus_tracker));
        assertTrue(TestSupport.current(main) instanceof StudentListFragment);
        return main;
    }

    @Test
    public void busSchoolAndStopsAreDrawnAndAPollMovesTheBus() throws Exception {
        MainActivity main = openTracker();
        // estimates shown, with no direction saved yet
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("estimated_time_display", "true").commit();
        TestSupport.tap((ListView) main.findViewById(R.id.attendanceListView), "Aisha Haddad");
        Fragment track = TestSupport.current(main);
        assertTrue(track instanceof TrackFragmentNew);
        assertEquals("Bus 7", ((TextView) track.getView().findViewById(R.id.vehicle_number)).getText().toString());

        GoogleMap map = TestSupport.map(track, R.id.map);
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            titles.add(m.getTitle());
        }
        String pickUp = main.getString(R.string.pick_up) + " :";
        // Marker order: the bus, the school, the trip start, the four pick-up stops (each titled
        // with the pick_up string plus " :"), and the trip end.
        assertEquals(Arrays.asList("Bus 7", "Al Noor Private School", "Trip Start Point :Al Quoz Bus Depot",
                pickUp + "Al Barsha Pond Park", pickUp + "Barsha Heights Metro", pickUp + "Al Barsha South Mosque",
                pickUp + "Umm Suqeim Road Junction", "Trip End Point :Al Noor Private School"), titles);
        assertEquals(new LatLng(25.1171, 55.2367), map.getMarkers().get(1).getPosition());
        // the child's own stop is the one that can be moved; the road from the Directions stand-in is drawn
        assertTrue(map.getMarkers().get(4).isDraggable());
        assertEquals(1, map.getPolylines().size());

        Marker bus = map.getMarkers().get(0);
        LatLng before = bus.getPosition();
        // Counts the polls made so far, including the first one when the screen opened, so that
        // only the polls after this point are checked.
        int polls = BackendServer.requests("api/track/running").size();
        // One second of looper time, then a settle for running AsyncTasks, then 3.1 more seconds:
        // the test expects exactly one new request in this window.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestSupport.settle();
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        List<String> sent = BackendServer.requests("api/track/running");
        assertEquals(polls + 1, sent.size());
        // sent.get(polls) is the first request after the count was taken.
        assertEquals("ADM1001", new JSONObject(sent.get(polls)).getString("admission_num"));
        // Api.trackRunning moves busStep one point along busPath on every call, so each answered
        // poll places the bus marker somewhere new.
        assertNotEquals(before, bus.getPosition());

        // Back ends the polling.
        TestSupport.pressBack(track);
        // Five seconds of looper time after Back would cover another poll, yet the count must stay
        // at polls + 1.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TestSupport.settle();
        assertEquals(polls + 1, BackendServer.requests("api/track/running").size());
    }

    /** The route can come before the map: it is drawn once the map is ready. */
    @Test
    public void aRouteThatComesBeforeTheMapIsDrawnOnIt() {
        MainActivity main = openTracker();
        // The readyAfterMs field is static, so it is put back to 0 in finally and later tests are
        // not held up, even if the tap fails.
        SupportMapFragment.readyAfterMs = 1000;
        try {
            TestSupport.tap((ListView) main.findViewById(R.id.attendanceListView), "Aisha Haddad");
        } finally {
            SupportMapFragment.readyAfterMs = 0;
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestSupport.settle();
        // Eight markers, as in the first test, so the stops of the route that came early were
        // drawn once the map was ready.
        assertEquals(8, TestSupport.map(TestSupport.current(main), R.id.map).getMarkers().size());
    }

    /** Back while the child's bus is asked for: home stays, the answer opens nothing. */
    @Test
    public void backWhileTheBusIsAskedForStaysHome() {
        MainActivity main = openTracker();
        ListView list = main.findViewById(R.id.attendanceListView);
        // The click is made here instead of through TestSupport.tap, which would settle and let
        // the bus answer arrive; this way Back is pressed while the request is still running, and
        // pressBack then settles.
        list.performItemClick(null, TestSupport.row(list, "Aisha Haddad"), 0);
        TestSupport.pressBack(TestSupport.current(main));
        assertTrue(TestSupport.current(main) instanceof HomeFragment);
    }

    /** The older tracker screen, which no screen opens, starts and asks for the bus. */
    @Test
    public void theOlderTrackerScreenAsksForTheBus() {
        MainActivity main = TestSupport.loginToHome();
        Fragment old = new BusTrackerFragment();
        Bundle args = new Bundle();
        args.putString("studentName", "Aisha Haddad");
        args.putString("admissionNo", "ADM1001");
        old.setArguments(args);
        // commit only queues the transaction; settle runs it, starts the fragment and waits for
        // its background request.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container_body, old).commit();
        TestSupport.settle();
        // Exactly one request, because the backend was reset when this test logged in.
        assertEquals(1, BackendServer.requests("api/track/running").size());
    }

    @Test
    public void aChildWithNoTripRunningGetsTheServersMessage() {
        MainActivity main = openTracker();
        // The running trip is not on this child's route, so Api.trackRunning answers with a
        // failure, and the list stays on screen with the server's message as the dialog title.
        TestSupport.tap((ListView) main.findViewById(R.id.attendanceListView), "Omar Haddad");
        assertTrue(TestSupport.current(main) instanceof StudentListFragment);
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text);
        assertEquals("No trip is running for Omar Haddad now", title.getText().toString());
    }
}
