/*
 * Robolectric tests of the bus route screen, run on a phone-sized configuration and starting from
 * a login done before each test. A test taps the bus route tile and then a child; openRoute waits
 * until the route screen has built its tabs. The helpers walk nested child fragments: the route
 * screen holds OneFragment (pickup) or TwoFragment (drop), and each of these holds list and map
 * pages. They read stop names from list columns and stop positions from map markers. The tests
 * cover stops shown for a child with routes, switching and relocating stops through dialogs,
 * sharing a place-picker point for a child without routes, a failed share, and Back.
 */
package com.torvobex.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.torvobex.parent.activity.BusRouteRequestFragment;
import com.torvobex.parent.activity.ListViewFragment;
import com.torvobex.parent.activity.ListViewFragmentDrop;
import com.torvobex.parent.activity.MainActivity;
import com.torvobex.parent.activity.MapViewFragmentDrop;
import com.torvobex.parent.activity.OneFragment;
import com.torvobex.parent.activity.RouteFragment;
import com.torvobex.parent.activity.StudentListFragment;
import com.torvobex.parent.activity.TwoFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The bus route job. A phone-sized screen: the route screen stacks two headers above its pages. */
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner.class)
public class RouteJobTest {
    /**
     * Set again before each test, so no screen state is carried from one test into the next.
     */
    MainActivity main;

    @Before
    public void logIn() {
        main = TestSupport.loginToHome();
    }

    /** Taps a child in the route's student list: the route screen once its tabs are built. */
    private TabLayout openRoute(String child) {
        TestSupport.tap((ListView) main.findViewById(R.id.attendanceListView), child);
        final TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        // The tabs appear only after the route answer arrives, so reading them straight after the
        // tap could find none.
        TestSupport.waitUntil(() -> tabs.getTabCount() > 0);
        return tabs;
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // Only direct children of parent are searched, and the first instance of the type wins.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // A missing page fails with the type and the parent named, instead of a null pointer later
        // on.
        throw new AssertionError("no " + type.getSimpleName() + " in " + parent);
    }

    private static List<String> rows(Fragment screen, int id) {
        // Reads the text_pickup view of each row of the list with the given id, in row order.
        return TestSupport.column((ListView) screen.getView().findViewById(id), R.id.text_pickup);
    }

    private static List<LatLng> positions(GoogleMap map) {
        List<LatLng> shown = new ArrayList<>();
        for (Marker m : map.getMarkers()) shown.add(m.getPosition());
        return shown;
    }

    /**
     * Matches on the end of the title, so ".201" finds the marker whose title ends that way.
     * Markers without a title are skipped.
     */
    private static Marker marker(GoogleMap map, String titleEnd) {
        for (Marker m : map.getMarkers()) {
            if (m.getTitle() != null && m.getTitle().endsWith(titleEnd)) return m;
        }
        throw new AssertionError("no marker " + titleEnd + " in " + map.getMarkers());
    }

    /** Shows the DROP tab, then its map page. */
    private TwoFragment showDropMap() {
        Fragment route = TestSupport.current(main);
        ((ViewPager) route.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        TestSupport.settle();
        // The drop tab's fragment exists only once its page is shown, which is why it is looked up
        // after settling.
        TwoFragment drop = child(route, TwoFragment.class);
        ((ViewPager) drop.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        TestSupport.settle();
        return drop;
    }

    private GoogleMap dropMap() {
        return TestSupport.map(child(showDropMap(), MapViewFragmentDrop.class), R.id.mapFragmentDrop);
    }

    private GoogleMap pickupMap() {
        // The pickup map sits two levels down: route screen, then OneFragment, then RouteFragment.
        return TestSupport.map(child(child(TestSupport.current(main), OneFragment.class), RouteFragment.class), R.id.mapFragment);
    }

    /** The Back key on a screen; it leads to the route's student list. */
    private void back(Fragment screen) {
        TestSupport.pressBack(screen);
        // Back from any of these screens must land on the student list; a test that ends elsewhere
        // fails here.
        assertTrue(TestSupport.current(main) instanceof StudentListFragment);
    }

    private static void confirm() {
        // Clicks "Yes" on the latest dialog and lets the work it started finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        TestSupport.settle();
    }

    @Test
    public void childWithRoutesShowsPickupAndDropStopsAndTheDropMap() {
        TestSupport.tapTile(main, main.getString(R.string.home_bus_route));
        TabLayout tabs = openRoute("Aisha Haddad");
        // A child with routes gets exactly two tabs, pickup first and drop second.
        assertEquals(2, tabs.getTabCount());
        assertEquals("PICKUP", tabs.getTabAt(0).getText().toString());
        assertEquals("DROP", tabs.getTabAt(1).getText().toString());

        OneFragment pickup = child(TestSupport.current(main), OneFragment.class);
        assertEquals("Route 11 Morning", TestSupport.text(pickup.getView(), R.id.route_namee));
        assertEquals("Barsha Heights Metro", TestSupport.text(pickup.getView(), R.id.pickup_point));
        assertEquals("Rashid Ali", TestSupport.text(pickup.getView(), R.id.driver_name));
        assertEquals(Arrays.asList("Al Quoz Bus Depot", "Al Barsha Pond Park", "Barsha Heights Metro", "Al Barsha South Mosque",
                "Umm Suqeim Road Junction", "Al Barsha Bus Parking"), rows(child(pickup, ListViewFragment.class), R.id.list_pickup));

        TwoFragment drop = showDropMap();
        assertEquals("Route 12 Afternoon", TestSupport.text(drop.getView(), R.id.route_namee));
        // The drop list runs the four middle stops in reverse of pickup (pickup has Pond Park
        // second and Junction fifth; drop has Junction second and Pond Park fifth), with the same
        // first and last stops.
        assertEquals(Arrays.asList("Al Quoz Bus Depot", "Umm Suqeim Road Junction", "Al Barsha South Mosque", "Barsha Heights Metro",
                "Al Barsha Pond Park", "Al Barsha Bus Parking"), rows(child(drop, ListViewFragmentDrop.class), R.id.list_drop));
        List<LatLng> shown = positions(TestSupport.map(child(drop, MapViewFragmentDrop.class), R.id.mapFragmentDrop));
        // containsAll allows extra markers. The failure message lists every position that was
        // shown.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(new LatLng(25.1171, 55.2367), new LatLng(25.1122, 55.2231),
                new LatLng(25.0851, 55.2149), new LatLng(25.0968, 55.1734), new LatLng(25.1043, 55.1985))));
    }

    @Test
    public void switchedStopAndRelocationRequestShowInTheNextRouteAnswer() {
        TestSupport.tapTile(main, main.getString(R.string.home_bus_route));
        openRoute("Aisha Haddad");
        GoogleMap map = dropMap();
        // Tapping a marker and then its info window asks to switch to that stop. Once confirmed,
        // the drop header shows the new stop's name.
        map.clickMarker(marker(map, ".201"));
        map.clickInfoWindow();
        confirm();
        assertEquals("Umm Suqeim Road Junction", TestSupport.text(child(TestSupport.current(main), TwoFragment.class).getView(), R.id.pickup_point));

        // The map is fetched again, because the switch may have rebuilt the drop pages.
        map = dropMap();
        LatLng asked = new LatLng(25.1135, 55.2250);
        // Dragging the same marker to a new point asks for a relocation there, and confirm sends
        // it.
        map.dragMarker(marker(map, ".201"), asked);
        confirm();

        // The pickup map's own stop (102) drags too: "No" puts it back and sends nothing, "Yes" sends it.
        map = pickupMap();
        Marker own = marker(map, ".102");
        LatLng pickAsked = new LatLng(25.0990, 55.1760);
        map.dragMarker(own, pickAsked);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        LatLng stop = new LatLng(25.0968, 55.1734);
        // After "No" the marker is back on its stop. The count of one is the drop relocation
        // alone, so nothing was sent for pickup.
        assertEquals(stop, own.getPosition());
        assertEquals(1, BackendServer.requests("api/pickpoint/relocation_request").size());
        map.dragMarker(own, pickAsked);
        confirm();
        // After "Yes" the marker also returns to its stop, because the requested point shows up
        // only in the next route answer.
        assertEquals(stop, own.getPosition());

        back(child(child(TestSupport.current(main), TwoFragment.class), ListViewFragmentDrop.class));
        openRoute("Aisha Haddad");
        // In the fresh route answer, each map has a marker titled with the requested-pickup
        // string, sitting at the dragged point.
        assertEquals(asked, marker(dropMap(), main.getString(R.string.requested_new_pickup)).getPosition());
        assertEquals(pickAsked, marker(pickupMap(), main.getString(R.string.requested_new_pickup)).getPosition());
    }

    @Test
    public void childWithoutRoutesSendsAPointPickedOnThePlacePicker() {
        TestSupport.tapTile(main, main.getString(R.string.home_bus_route));
        // A child without routes gets a single tab, the route request page.
        assertEquals(1, openRoute("Omar Haddad").getTabCount());
        BusRouteRequestFragment request = child(TestSupport.current(main), BusRouteRequestFragment.class);

        LatLng picked = new LatLng(25.1021, 55.2011);
        // A point picked on the map: a home has no phone number.
        pickPlace(request, new Place("place-1", "Pond Park Gate", "Al Barsha 1, Dubai", picked, 4f, null, null,
                new LatLngBounds(new LatLng(25.1011, 55.2001), new LatLng(25.1031, 55.2021))));
        // The share is sent off the main thread, so the test waits until the request has been
        // recorded.
        TestSupport.waitUntil(() -> !backend.BackendServer.requests("api/route/sharelocation").isEmpty());
        TestSupport.settle();

        // The next route answer holds the shared point: a pickup request tab showing it on its map.
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals(1, tabs.getTabCount());
        // The tab label is the lowercase "pickup" of a request tab, not the "PICKUP" of a route
        // tab.
        assertEquals("pickup", tabs.getTabAt(0).getText().toString());
        // The request page is looked up again because the route answer rebuilt it.
        request = child(TestSupport.current(main), BusRouteRequestFragment.class);
        assertTrue(positions(TestSupport.map(request, R.id.mapFragment)).contains(picked));

        // A child with routes after a request tab (which stored the request count): the pickup map draws its stops.
        back(request);
        openRoute("Aisha Haddad");
        OneFragment pickup = child(TestSupport.current(main), OneFragment.class);
        List<LatLng> shown = positions(TestSupport.map(child(pickup, RouteFragment.class), R.id.mapFragment));
        assertTrue(shown.toString(), shown.contains(new LatLng(25.0968, 55.1734)));
    }

    @Test
    public void leavingTheDropMapWhileASwitchIsOnItsWayLeadsToTheStudentList() {
        TestSupport.tapTile(main, main.getString(R.string.home_bus_route));
        openRoute("Aisha Haddad");
        MapViewFragmentDrop drop = child(showDropMap(), MapViewFragmentDrop.class);
        GoogleMap map = TestSupport.map(drop, R.id.mapFragmentDrop);
        map.clickMarker(marker(map, ".201"));
        map.clickInfoWindow();
        // "Yes", then Back before the switch's answer comes: the answer comes to a screen already left.
        List<Runnable> held = new ArrayList<>();
        // The AsyncTask's work is held in a list instead of being run, so the switch's answer can
        // be let through after Back.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        back(drop);
        // Only the first held task is run, which is the switch request started by "Yes".
        held.get(0).run();
        TestSupport.settle();
        assertTrue(TestSupport.current(main) instanceof StudentListFragment);
        // The switch was still sent exactly once, even though its screen was left first.
        assertEquals(1, BackendServer.requests("api/pickpoint/switch").size());
    }

    @Test
    public void failedShareKeepsTheRequestTabAndBackLeadsToTheStudentList() {
        TestSupport.tapTile(main, main.getString(R.string.home_bus_route));
        openRoute("Omar Haddad");
        BusRouteRequestFragment request = child(TestSupport.current(main), BusRouteRequestFragment.class);
        LatLng picked = new LatLng(25.1021, 55.2011);

        // The share fails: the user is asked to try again, on the same tab.
        BackendServer.failNext("api/route/sharelocation");
        pickPlace(request, new Place("place-2", "Pond Park Gate", "Al Barsha 1, Dubai", picked, 4f, null, null,
                new LatLngBounds(new LatLng(25.1011, 55.2001), new LatLng(25.1031, 55.2021))));
        TestSupport.waitUntil(() -> !BackendServer.requests("api/route/sharelocation").isEmpty());
        TestSupport.settle();
        assertEquals(main.getString(R.string.try_after_some_time_text), ShadowToast.getTextOfLatestToast());
        // assertSame shows that the request page is the same instance, so a failed share does not
        // rebuild the tab.
        assertSame(request, child(TestSupport.current(main), BusRouteRequestFragment.class));

        // Tried again, with a point that has no viewport: it is shared and shown.
        pickPlace(request, new Place("place-3", "Pond Park Gate", "Al Barsha 1, Dubai", picked, 4f, null, null, null));
        // The second share is counted together with the failed one, which makes two.
        TestSupport.waitUntil(() -> BackendServer.requests("api/route/sharelocation").size() == 2);
        TestSupport.settle();
        request = child(TestSupport.current(main), BusRouteRequestFragment.class);
        assertTrue(positions(TestSupport.map(request, R.id.mapFragment)).contains(picked));

        // Back, as the activity gets it: the student list, and the app stays open.
        request.getView().requestFocus();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Down and up both go through the activity, as real Back presses do.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestSupport.settle();
        assertTrue(TestSupport.current(main) instanceof StudentListFragment);
        // Back from this page stays inside the app instead of finishing the activity.
        assertFalse(main.isFinishing());
    }

    /**
     * On a request tab without a shared point: the place picker button, Proceed with the trip type (Pickup), then the
     * picker, whose screen stops this one until it answers with the place.
     */
    private void pickPlace(BusRouteRequestFragment request, Place place) {
        request.getView().findViewById(R.id.place_picker).performClick();
        TestSupport.settle();
        // The dialog's button is the Proceed that chooses the Pickup trip type, and it is what
        // starts the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtnDialog).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The picker is started for a result, and its action identifies the place picker.
        assertEquals(PlacePicker.ACTION_PICK_PLACE, picker.intent.getAction());
        Instrumentation lifecycle = InstrumentationRegistry.getInstrumentation();
        lifecycle.callActivityOnPause(main);
        // Pausing and stopping main stands in for the picker screen covering it, as the javadoc
        // describes.
        lifecycle.callActivityOnStop(main);
        TestSupport.settle();
        lifecycle.callActivityOnRestart(main);
        lifecycle.callActivityOnStart(main);
        // The result is delivered before onResume, the same order Android uses, so the page
        // handles the place while the activity is not yet resumed.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(PlacePicker.EXTRA_PLACE, place));
        lifecycle.callActivityOnResume(main);
    }
}
