/*
 * Robolectric test of the cashless wallet screens. It opens the wallet from the drawer once while
 * the balance request is made to fail, then again to read each child's balance, opens a child's
 * recharges and purchases in dialogs, and taps a purchase so that the receipt activity starts.
 * Rows are found by the exact texts they show, so the asserted amounts must be formatted as Api
 * formats them.
 */
package com.torvobex.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvobex.parent.activity.MainActivity;
import com.torvobex.parent.activity.TotalPriceActivity;

import backend.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cashless wallet: each child's balance, purchases and recharges, and a purchase's receipt. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {

    /** The row of the list that shows all these texts. */
    private static View row(ListView list, String... texts) {
        // getView is called with no view to reuse, so each row is built afresh from the adapter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            boolean all = true;
            // TestSupport.shows needs a TextView whose text is exactly equal, unlike
            // TestSupport.row, which looks for a part of the joined text.
            for (String text : texts) all &= TestSupport.shows(row, text);
            if (all) return row;
        }
        // A row that is not found fails the test here, so calls that ignore the returned row still
        // act as assertions.
        throw new AssertionError("no row shows all of " + String.join(", ", texts));
    }

    /**
     * The button must open a dialog: the list is read from the latest dialog after settle has let
     * its request finish.
     */
    private static ListView openList(View button) {
        button.performClick();
        TestSupport.settle();
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cashless_list);
    }

    @Test
    public void balancesPurchasesRechargesAndAReceipt() {
        MainActivity main = TestSupport.loginToHome();
        // a server error on the balances is told, not shown as a wallet with no children
        BackendServer.failNext("api/wallet/balance_by_parent");
        TestSupport.openDrawerItem(main, main.getString(R.string.nav_item_cashless));
        TestSupport.settle();
        assertEquals(main.getString(R.string.Something_went_wrong), ShadowToast.getTextOfLatestToast());

        TestSupport.openDrawerItem(main, main.getString(R.string.nav_item_cashless));
        ListView children = (ListView) main.findViewById(R.id.studentList);
        assertEquals(2, children.getAdapter().getCount());
        row(children, "Omar Haddad", "ADM1002", main.getString(R.string.cashless_balance, "43.00"));
        // 252.00 is the sum of the recharges, 200.00 + 100.00, minus the purchase totals, 27.50 +
        // 20.50, as Api.balances works it out.
        View aisha = row(children, "Aisha Haddad", "ADM1001", main.getString(R.string.cashless_balance, "252.00"));

        ListView recharges = openList(aisha.findViewById(R.id.cashless_recharges));
        assertEquals(2, recharges.getAdapter().getCount());
        row(recharges, "RC-9001", "200.00/-", "Card");
        row(recharges, "RC-9017", "100.00/-", "Cash");

        ListView purchases = openList(aisha.findViewById(R.id.cashless_purchases));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.shows(dialog.findViewById(R.id.cashless_list_title), "Aisha Haddad - " + main.getString(R.string.cashless_purchases)));
        assertEquals(2, purchases.getAdapter().getCount());
        row(purchases, "PU-5530", "27.50/-", "Stationery");
        // The receipt of PU-5501 holds one wrap at 12.50 and two juices at 4.00 each, 12.50 + 8.00
        // = 20.50, the amount the row shows.
        row(purchases, "PU-5501", "20.50/-", "Canteen lunch").performClick();

        // Robolectric records the started activity instead of launching it, so the receipt screen
        // is built from the recorded intent and settled until its item request is answered.
        Intent receipt = shadowOf(main).getNextStartedActivity();
        TotalPriceActivity total = Robolectric.buildActivity(TotalPriceActivity.class, receipt).setup().get();
        TestSupport.settle();
        assertEquals("Aisha Haddad", ((TextView) total.findViewById(R.id.studName)).getText().toString());
        ListView items = (ListView) total.findViewById(R.id.total_list);
        assertEquals(2, items.getAdapter().getCount());
        row(items, "1", "Chicken wrap", "12.50", "12.50/-");
        row(items, "2", "Orange juice", "4.00", "8.00/-");
    }
}
