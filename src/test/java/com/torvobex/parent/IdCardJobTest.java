/*
 * Drives the student ID-card screen end to end under Robolectric. It logs in and opens the drawer
 * entry. It confirms a card request for one child through a confirmation dialog, then checks the
 * toast and the JSON body that the BackendServer stub recorded. It then builds the details
 * activity from the intent the fragment started, and expects a print log with one card holding one
 * entry: status Requested, dated today.
 */
package com.torvobex.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvobex.parent.activity.MainActivity;
import com.torvobex.parent.activity.StudentIDCardDetails;
import com.torvobex.parent.activity.StudentIDCardFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class IdCardJobTest {

    @Test
    public void aCardIsRequestedAndItsPrintLogShown() throws Exception {
        MainActivity main = TestSupport.loginToHome();
        TestSupport.openDrawerItem(main, main.getString(R.string.nav_item_student_id_card));
        assertTrue(TestSupport.current(main) instanceof StudentIDCardFragment);
        TestSupport.settle();
        // The list is read only after TestSupport.settle(). The third child of the fragment's root
        // view is the screen-level progress bar, which must be gone by then.
        ListView children = (ListView) TestSupport.current(main).getView().findViewById(R.id.listview);
        // the layout's own ProgressBar (the rows have theirs) is hidden
        assertEquals(View.GONE, ((ViewGroup) TestSupport.current(main).getView()).getChildAt(2).getVisibility());
        // Rows are built straight from the adapter at the position TestSupport.row finds for the
        // name, so their buttons can be clicked without the list being laid out.
        View omar = children.getAdapter().getView(TestSupport.row(children, "Omar Haddad"), null, children);

        omar.findViewById(R.id.appl_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals("ID card requested for Omar Haddad", ShadowToast.getTextOfLatestToast());
        List<String> sent = BackendServer.requests("api/tagvendor/newrequest");
        // The last recorded body is the one this request produced.
        JSONObject request = new JSONObject(sent.get(sent.size() - 1));
        assertEquals("502", request.getString("resource_id"));
        assertEquals("31", request.getString("requested_id"));

        omar.findViewById(R.id.details_btn).performClick();
        TestSupport.settle();
        // Robolectric only records the started intent. The test builds the details activity itself
        // from that intent, so the activity reads exactly the extras the fragment put on it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StudentIDCardDetails.class.getName(), next.getComponent().getClassName());
        StudentIDCardDetails details = Robolectric.buildActivity(StudentIDCardDetails.class, next).setup().get();
        assertEquals("Omar Haddad", ((TextView) details.findViewById(R.id.studName)).getText().toString());
        ExpandableListView log = (ExpandableListView) details.findViewById(R.id.lvExp);
        ExpandableListAdapter cards = log.getExpandableListAdapter();
        assertEquals(1, cards.getGroupCount());
        assertEquals(1, cards.getChildrenCount(0));
        View entry = cards.getChildView(0, 0, true, null, log);
        assertEquals("Requested", ((TextView) entry.findViewById(R.id.status)).getText().toString());
        // Today is formatted in the default zone, so the check holds only while the entry and the
        // test run fall on the same local day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) entry.findViewById(R.id.date)).getText().toString());
    }
}
