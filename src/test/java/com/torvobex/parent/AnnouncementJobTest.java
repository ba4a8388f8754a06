/*
 * Tests the announcement list in several cases. The first page is grouped under date headers, and
 * a tapped photo opens full size in a dialog. Scrolling to the end fetches a second page, while a
 * later page that fails adds nothing. Only today and yesterday get named headers. The headers
 * helper and TestSupport's row lookups read the list through its SectionedBaseAdapter.
 */
package com.torvobex.parent;

import static com.torvobex.parent.TestSupport.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.torvobex.parent.activity.AnnouncementFragment;
import com.torvobex.parent.activity.MainActivity;
import com.torvobex.parent.pinnedmaster.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementJobTest {

    /**
     * Walks every adapter position and keeps only the section headers. It reads each header's text
     * by building that position's view, so the result is in list order and needs no layout.
     */
    private static List<String> headers(ListView list) {
        SectionedBaseAdapter adapter = (SectionedBaseAdapter) list.getAdapter();
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.isSectionHeader(i)) {
                headers.add(TestSupport.text(adapter.getView(i, null, list)));
            }
        }
        return headers;
    }

    @Test
    public void pagedAnnouncementsUnderDateHeadersWithAFullSizeImage() throws Exception {
        MainActivity main = TestSupport.loginToHome();
        // Counts the announcement requests already sent during login, so that later checks measure
        // only those this screen sends.
        int asked = BackendServer.requests("api/announcement/latest").size();
        TestSupport.tapTile(main, main.getString(R.string.announcements));
        assertTrue(TestSupport.current(main) instanceof AnnouncementFragment);
        ListView list = (ListView) TestSupport.current(main).getView().findViewById(R.id.pinnedListView);
        // The headers are today, yesterday, then dates 2, 3, 4, 6, 8 and 10 days back. Every
        // header text ends in "|".
        assertEquals(Arrays.asList("Today|", "Yesterday|", day(-2) + "|", day(-3) + "|", day(-4) + "|", day(-6) + "|",
                day(-8) + "|", day(-10) + "|"), headers(list));
        // Index 1 is the first entry after the "Today|" header at position 0.
        assertEquals(1, TestSupport.row(list, "Bus 7 will run five minutes late"));

        // the photo of the second announcement opens at full size
        ImageView photo = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.image_tv_image);
        photo.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final ImageView big = (ImageView) dialog.findViewById(R.id.my_image_tv);
        // The full-size image arrives asynchronously, so the test waits until a bitmap is set; 64
        // is the width of the served picture.
        TestSupport.waitUntil(() -> big.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth());
        dialog.dismiss();

        // scrolling to the end fetches the second page
        list.setSelection(list.getAdapter().getCount() - 1);
        // Selecting the last position triggers the next fetch; 26 counts headers and rows together
        // after the second page arrives.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 26);
        List<String> sent = BackendServer.requests("api/announcement/latest");
        // Exactly two requests are expected: the first carries no page key, and the second asks
        // for page "2".
        assertEquals(asked + 2, sent.size());
        assertFalse(new JSONObject(sent.get(asked)).has("page"));
        assertEquals("2", new JSONObject(sent.get(asked + 1)).getString("page"));
        // Header 11 comes after the first page's eight headers and belongs to the date 25 days
        // back.
        assertEquals(day(-25) + "|", headers(list).get(11));
        assertTrue(TestSupport.row(list, "Bus passes are issued at the transport office.") > 0);
    }

    @Test
    public void aLaterPageThatFailsToLoadAddsNothing() throws Exception {
        MainActivity main = TestSupport.loginToHome();
        TestSupport.tapTile(main, main.getString(R.string.announcements));
        ListView list = (ListView) TestSupport.current(main).getView().findViewById(R.id.pinnedListView);
        int shown = list.getAdapter().getCount();
        // With the fragment's announcement_list request cut off, scrolling to the last row must
        // leave the count unchanged.
        TestSupport.cutOff(TestSupport.current(main), "announcement_list");
        list.setSelection(shown - 1);
        TestSupport.settle();
        assertEquals(shown, list.getAdapter().getCount());
    }

    @Test
    public void onlyTodayAndYesterdayGetANamedHeader() {
        // The fragment is created without being attached; its two date checks are called directly.
        AnnouncementFragment screen = new AnnouncementFragment();
        assertTrue(screen.datecurrentdate(day(0)));
        assertTrue(screen.dateyesterday(day(-1)));
        // Tomorrow, two days back and text that is not a date must fail both checks.
        for (String date : new String[]{day(1), day(-2), "not a date"}) {
            assertFalse(screen.datecurrentdate(date));
            assertFalse(screen.dateyesterday(date));
        }
        assertFalse(screen.datecurrentdate(day(-1)));
        assertFalse(screen.dateyesterday(day(0)));
    }
}
