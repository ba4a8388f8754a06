package com.torvobex.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.torvobex.parent.activity.BrainTree;
import com.torvobex.parent.activity.MainActivity;

import java.util.List;

import billing.PaymentService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusFareJobTest {

    @Test
    public void aCancelledPaymentLeavesTheMonthDue() {
        MainActivity main = TestSupport.loginToHome();
        String month = openFares(main).get(0);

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

        PaymentService.payNextWith("nonce-from-test");
        final BrainTree payment = pay(main, 0);
        TestSupport.waitUntil(payment::isFinishing);
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertFalse(main.getString(R.string.payment_cancelled).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(reopenFares(main).contains(month));
        assertTrue(months(main, R.id.paid_list).contains(month));
    }

    /** Opens the fare screen from home; returns the first child's due months. */
    private static List<String> openFares(MainActivity main) {
        TestSupport.tapTile(main, main.getString(R.string.home_bus_fare));
        final ListView fares = (ListView) main.findViewById(R.id.listview);
        TestSupport.waitUntil(() -> fares.getAdapter() != null && fares.getAdapter().getCount() > 0);
        return months(main, R.id.due_list);
    }

    private static List<String> reopenFares(MainActivity main) {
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
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BrainTree.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(BrainTree.class, started).setup().get();
    }

    private static View firstChild(MainActivity main) {
        ListView fares = (ListView) main.findViewById(R.id.listview);
        return fares.getAdapter().getView(0, null, fares);
    }
}
