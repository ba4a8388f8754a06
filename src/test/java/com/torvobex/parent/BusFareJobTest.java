/*
 * Tests the bus fare screen. A cancelled payment leaves its month due, and a completed payment
 * moves the month to the paid list once the fares are reopened. The fare adapters must keep each
 * month's values apart. Helpers open the fare list from home, read the month column of the first
 * child's paid or due list, and tap Pay. The BrainTree activity started by Pay is then built and
 * run directly from the captured intent.
 */
package com.torvobex.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.torvobex.parent.GCM.DataInsert;
import com.torvobex.parent.activity.BrainTree;
import com.torvobex.parent.activity.MainActivity;
import com.torvobex.parent.adapter.Busfare_adapter;
import com.torvobex.parent.adapter.Busfare_month_view_adapter;
import com.torvobex.parent.model.ModelclassBusfareShowingMonthsDue;
import com.torvobex.parent.model.Modelclass_BusFare_new;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import billing.PaymentService;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusFareJobTest {

    @Test
    public void aCancelledPaymentLeavesTheMonthDue() {
        MainActivity main = TestSupport.loginToHome();
        // the children stored with the one without a bus fare first: the fares stay under their own child
        DataInsert kids = new DataInsert(main);
        // Deleting first leaves only these two children stored before they are reinserted.
        kids.deleteLogin();
        kids.InsertLoginDetails("502", "ADM1002", "Omar Haddad", "uploads/students/502.png");
        kids.InsertLoginDetails("501", "ADM1001", "Aisha Haddad", "uploads/students/501.png");
        String month = openFares(main).get(0);
        // The first fare row still belongs to Aisha, although she was inserted second.
        assertEquals("Aisha Haddad", TestSupport.text(firstChild(main), R.id.header_text));

        // With no result queued through PaymentService.payNextWith, the payment screen finishes
        // and shows the cancelled toast.
        BrainTree payment = pay(main, 0);
        assertTrue(payment.isFinishing());
        assertEquals(main.getString(R.string.payment_cancelled), ShadowToast.getTextOfLatestToast());

        assertTrue(reopenFares(main).contains(month));
        assertFalse(months(main, R.id.paid_list).contains(month));
    }

    @Test
    public void aPaidMonthShowsAsPaidWhenTheFaresAreOpenedAgain() {
        MainActivity main = TestSupport.loginToHome();
        String month = openFares(main).get(0);

        // Queues a nonce so that the next payment run succeeds.
        PaymentService.payNextWith("nonce-from-test");
        final BrainTree payment = pay(main, 0);
        // The payment finishes asynchronously, so the test waits for it before checking the toast.
        TestSupport.waitUntil(payment::isFinishing);
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        // Some toast must have been shown, and it must not be the cancelled message.
        assertFalse(main.getString(R.string.payment_cancelled).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(reopenFares(main).contains(month));
        assertTrue(months(main, R.id.paid_list).contains(month));
    }

    /** Each month shows its own values: a missing list lists no months, a key a month lacks stays empty. */
    @Test
    public void aMonthTakesNoValueFromAnotherMonth() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // May carries a payment mode and June does not; July carries an id and an invoice number
        // and August has neither.
        JSONArray paid = new JSONArray().put(new JSONObject().put("busfare_month", "May").put("busfare_payment_mode", "Cash"))
                .put(new JSONObject().put("busfare_month", "June"));
        JSONArray due = new JSONArray().put(new JSONObject().put("busfare_month", "July").put("busfare_id", "501-7").put("busfare_invoice_no", "INV-7"))
                .put(new JSONObject().put("busfare_month", "August"));
        ListView fares = new ListView(c);
        // The first child has only a paid list, with a null due list; the second has only a due
        // list.
        fares.setAdapter(new Busfare_adapter(c, R.layout.view_row, Arrays.asList(
                new Modelclass_BusFare_new("ADM1001", "Aisha", "", "501", "R", "P", "350", paid, null),
                new Modelclass_BusFare_new("ADM1002", "Omar", "", "502", "R", "P", "350", null, due))));
        ListView paidList = (ListView) fares.getAdapter().getView(0, null, fares).findViewById(R.id.paid_list);
        // June shows an empty mode rather than May's "Cash".
        assertEquals(Arrays.asList("Cash", ""), TestSupport.column(paidList, R.id.busfare_payment_mode));
        ListView dueList = (ListView) fares.getAdapter().getView(1, null, fares).findViewById(R.id.due_list);
        assertEquals(Arrays.asList("INV-7", ""), TestSupport.column(dueList, R.id.busfare_invoice_no));
        // August's id stays null rather than taking July's value.
        assertNull(((ModelclassBusfareShowingMonthsDue) dueList.getAdapter().getItem(1)).getBusfare_id());

        // the month grid takes a list that has no months yet
        new ListView(c).setAdapter(new Busfare_month_view_adapter(c, 0, new ArrayList<>()));
    }

    /** Opens the fare screen from home; returns the first child's due months. */
    private static List<String> openFares(MainActivity main) {
        TestSupport.tapTile(main, main.getString(R.string.home_bus_fare));
        final ListView fares = (ListView) main.findViewById(R.id.listview);
        // Waits for the asynchronous load until the adapter is set and has at least one row.
        TestSupport.waitUntil(() -> fares.getAdapter() != null && fares.getAdapter().getCount() > 0);
        return months(main, R.id.due_list);
    }

    private static List<String> reopenFares(MainActivity main) {
        // Back pops the fare screen to home before its tile is tapped again.
        TestSupport.pressBack(TestSupport.current(main));
        return openFares(main);
    }

    /** The months shown in the first child's paid or due list. */
    private static List<String> months(MainActivity main, int listId) {
        return TestSupport.column((ListView) firstChild(main).findViewById(listId), R.id.busfare_month);
    }

    /** Taps Pay on the first child's due month at position and runs the payment screen it starts. */
    private static BrainTree pay(MainActivity main, int position) {
        ListView due = (ListView) firstChild(main).findViewById(R.id.due_list);
        Adapter adapter = due.getAdapter();
        adapter.getView(position, null, due).findViewById(R.id.pay_Button).performClick();
        // Takes the intent that the Pay click started; its target must be BrainTree.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BrainTree.class.getName(), started.getComponent().getClassName());
        // setup runs the activity through create, start and resume with the captured intent.
        return Robolectric.buildActivity(BrainTree.class, started).setup().get();
    }

    private static View firstChild(MainActivity main) {
        ListView fares = (ListView) main.findViewById(R.id.listview);
        // Builds a fresh row for position 0 instead of reading an on-screen child, so it works
        // even if the list is never laid out.
        return fares.getAdapter().getView(0, null, fares);
    }
}
