package com.torvobex.parent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.torvobex.parent.activity.LoginActivity;
import com.torvobex.parent.activity.MainActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Drives the app as a user would: logs in through LoginActivity and waits for background work. */
public final class TestSupport {
    public static final String USERNAME = "parent1";
    public static final String PASSWORD = "bus123";

    /** AsyncTasks run one at a time, as AsyncTask.execute runs them, and are counted from the moment they are started. */
    private static final ExecutorService TASKS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "async-task");
        // The worker is a daemon thread, so the executor, which is never shut down, does not keep
        // the test JVM alive after the last test.
        t.setDaemon(true);
        return t;
    });
    /**
     * Counts the tasks that have been handed to the executor and have not yet finished. settle
     * waits for this count to reach zero.
     */
    private static final AtomicInteger running = new AtomicInteger();

    private TestSupport() {
    }

    /** Launches the launcher activity with the backend stand-in running on its seed data. */
    public static LoginActivity launch() {
        backend.BackendServer.start();
        backend.BackendServer.reset();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // The count goes up before the task is queued, not inside the runnable. A task that is
            // queued but not yet picked up by the worker therefore already keeps settle waiting.
            running.incrementAndGet();
            TASKS.execute(() -> {
                try {
                    task.run();
                } finally {
                    // The count goes down in finally, so a task that throws still lowers it.
                    // Without this, every later settle would run out its 15 s and fail.
                    running.decrementAndGet();
                }
            });
        });
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the credentials into the login screen and taps the button. */
    public static void login(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.username_edt)).setText(username);
        ((EditText) login.findViewById(R.id.password_edt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** Logs in as the seeded parent and returns MainActivity once the home grid is filled. */
    public static MainActivity loginToHome() {
        final LoginActivity login = launch();
        login(login, USERNAME, PASSWORD);
        // LoginActivity finishing is the sign that the login answer came back and the next screen
        // was started.
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return login.isFinishing();
            }
        });
        // Robolectric only records the started intent, so MainActivity is built here from that
        // intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                GridView grid = (GridView) main.findViewById(R.id.gridView1);
                // The adapter is null until the home data arrives, so a grid with at least one
                // tile means the home screen has loaded.
                return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
            }
        });
        return main;
    }

    /** Runs the main looper until no AsyncTask is running and nothing is pending. */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Three quiet passes in a row, 20 ms apart, are needed. A task that finishes can post work
        // that starts another task, and one quiet pass could fall between the two.
        int quiet = 0;
        long end = System.nanoTime() + 15_000_000_000L;
        while (quiet < 3) {
            // idle runs only the messages that are due now. Delayed messages need
            // ShadowLooper.idleMainLooper with a duration, as the tests do.
            looper.idle();
            if (running.get() == 0 && looper.isIdle()) {
                quiet++;
            } else {
                quiet = 0;
            }
            pause();
            if (System.nanoTime() > end) {
                fail("background work did not settle");
            }
        }
    }

    /** Settles until done holds; fails after 15 s. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (true) {
            // The looper is idled before the check, so a condition that pending main-thread
            // messages satisfy is seen without a pause.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("condition not reached in 15 s");
            }
            pause();
        }
    }

    /** The fragment shown in container_body. */
    public static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** The map of the screen's map fragment with this id, as the screens get it: getMapAsync, then settle. */
    public static GoogleMap map(Fragment screen, int id) {
        // A one-element array lets the lambda, which can only capture final variables, hand the
        // map out. It stays null if the callback has not run by the time settle returns.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        settle();
        return map[0];
    }

    /** Plays the Back key on a screen's view (the screens act on its release). */
    public static void pressBack(Fragment screen) {
        View view = screen.getView();
        view.requestFocus();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Taps the row or cell of an AdapterView whose view shows this text, as a user would. */
    public static void tap(AdapterView<?> list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh row is built for each position (convertView is null), so rows that would be
            // off screen are found too.
            View row = adapter.getView(i, null, list);
            if (shows(row, text)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                settle();
                return;
            }
        }
        // fail throws, so the return after a click is the only normal way out of this method.
        fail("no row shows " + text);
    }

    /** Taps a home grid tile by its label. */
    public static void tapTile(MainActivity main, String label) {
        tap((GridView) main.findViewById(R.id.gridView1), label);
    }

    /** Opens a drawer item by its title. */
    public static void openDrawerItem(MainActivity main, String title) {
        tap((ListView) main.findViewById(R.id.fragment_navigation_drawer), title);
    }

    /** Whether the view or one of its descendants is a TextView showing exactly this text. */
    public static boolean shows(View view, String text) {
        // The match is exact, not contains. contentEquals compares a spanned text by its
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text of the TextView with this id under the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Today's date moved by so many days, as yyyy-MM-dd. */
    public static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // Locale.US keeps ASCII digits whatever the default locale is. For example, day(0) is
        // today and day(-1) is yesterday, both as yyyy-MM-dd.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** The text of the TextView with this id in each row of the list (none while it has no adapter). */
    public static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // The adapter is checked on every round, so a list without an adapter gives an empty list
        // rather than throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return texts;
    }

    /** All the text a view shows, joined. */
    public static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each child's text is followed by '|'. A row whose children show "A" and "B"
                // gives "A|B|", while a bare TextView gives its text with no separator.
                all.append(text(((ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return all.toString();
    }

    /** The position of the first row of the list that shows all these texts, or -1. */
    public static int row(AdapterView<?> list, String... parts) {
        rows:
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String shown = text(list.getAdapter().getView(i, null, list));
            for (String part : parts) {
                if (!shown.contains(part)) {
                    // A part matches anywhere in the joined text, unlike shows. For example,
                    // "12.50" also matches "12.50/-".
                    continue rows;
                }
            }
            return i;
        }
        return -1;
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // The interrupt flag is restored, so the caller's thread still sees the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    /** Points one endpoint of the screen (a field of its JsonParsingURL) at a port where nothing answers, as on a lost network. */
    public static void cutOff(Fragment screen, String endpoint) throws Exception {
        // getDeclaredField looks only in the screen's own class, not in its superclasses. getField
        // below needs a public field on the URL holder.
        Field urls = screen.getClass().getDeclaredField("jsonParsingURL");
        urls.setAccessible(true);
        Object of = urls.get(screen);
        of.getClass().getField(endpoint).set(of, "https://127.0.0.1:1/");
    }
}
