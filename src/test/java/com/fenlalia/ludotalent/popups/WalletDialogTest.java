/*
 * Checks the wallet popup's withdrawal form and its history tab against the database. Setup seeds
 * a name and a balance of 300 before the home screen starts, so every withdrawal check is measured
 * against 300. withdraw() fills the phone and coin fields and presses the withdrawal button. The
 * tests fix the order of validation, what a good request writes under the user and under
 * WithdrawalRequests, that a double tap spends only once, and the order of the history list.
 */
package com.fenlalia.ludotalent.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalia.ludotalent.AppTest;
import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.activities.HomeActivity;
import com.fenlalia.ludotalent.models.WalletHistory;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;

public class WalletDialogTest extends AppTest {

    private HomeActivity home;
    private Dialog wallet;

    @Before
    public void openWallet() {
        signIn("uid-asha-0001", "Asha G");
        db().child("Users/uid-asha-0001/name").setValue("Asha");
        db().child("Users/uid-asha-0001/wallet").setValue(300);
        home = start(HomeActivity.class);
        click(home, R.id.btnWallet);
        wallet = dialog();
    }

    /**
     * Fills both fields on every call, so each check runs only on the values given here.
     */
    private void withdraw(String phone, String coins) {
        type(wallet, R.id.etPaytm, phone);
        type(wallet, R.id.etCoins, coins);
        click(wallet, R.id.btnWithdrawal);
    }

    @Test
    public void withdrawalChecksInOrder() {
        // Each case passes the checks before the one it fails, so the toasts show the order:
        // phone, coins, number format, minimum, balance.
        withdraw("", "");
        assertEquals("Enter Paytm Number", toast());
        withdraw("9876543210", "");
        assertEquals("Enter Coins", toast());
        // This value is refused as invalid before the minimum and balance checks are reached, even
        // though it would also fail the balance check.
        withdraw("9876543210", "99999999999");
        assertEquals("Invalid amount", toast());
        withdraw("9876543210", "99");
        assertEquals("Minimum Withdrawal amount is 100", toast());
        // 301 passes the minimum of 100 and is one more than the balance of 300.
        withdraw("9876543210", "301");
        assertEquals("Insufficient Wallet Balance", toast());
        // No refused request may change the balance or create a withdrawal request.
        assertEquals(300, (int) value("Users/uid-asha-0001/wallet", Integer.class));
        assertNull(value("WithdrawalRequests", Object.class));
    }

    @Test
    public void goodRequestLowersWalletAndIsRecorded() {
        withdraw("9876543210", "200");
        // 300 minus the 200 withdrawn leaves 100.
        assertEquals(100, (int) value("Users/uid-asha-0001/wallet", Integer.class));
        DataSnapshot history = db().child("Users/uid-asha-0001/walletHistory").get().getResult();
        // The single history entry is the request itself, holding the amount withdrawn.
        WalletHistory entry = history.getChildren().iterator().next().getValue(WalletHistory.class);
        assertEquals("Withdraw Request", entry.type);
        assertEquals(200, entry.amount);
        DataSnapshot request = db().child("WithdrawalRequests").get().getResult().getChildren().iterator().next();
        assertEquals("Pending", request.child("status").getValue(String.class));
        assertEquals("9876543210", request.child("paytmNumber").getValue(String.class));
        assertEquals("Asha", request.child("name").getValue(String.class));
        // Each request stores its own push key as requestId. The name comes from the database, not
        // from the account's display name.
        assertEquals(request.getKey(), request.child("requestId").getValue(String.class));
        assertEquals("Withdrawal request sent successfully", toast());
        // On success the home screen is started again and the current one finishes.
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aDoubleTapSpendsTheCoinsOnce() {
        type(wallet, R.id.etPaytm, "9876543210");
        type(wallet, R.id.etCoins, "200");
        // performClick is called twice with no idle between, so the second tap lands before any
        // posted work from the first has run. The test requires one request and 100 left, not two
        // spends of 200.
        wallet.findViewById(R.id.btnWithdrawal).performClick();
        wallet.findViewById(R.id.btnWithdrawal).performClick();
        idle();
        assertEquals(100, (int) value("Users/uid-asha-0001/wallet", Integer.class));
        assertEquals(1, db().child("WithdrawalRequests").get().getResult().getChildrenCount());
    }

    @Test
    public void historyListsNewestFirst() {
        // The third arguments are pushed in the order 1000, 3000, 2000. Push keys sort by creation
        // time, so the expected order 3000, 2000, 1000 shows the list is sorted by that value and
        // not by key.
        db().child("Users/uid-asha-0001/walletHistory").push().setValue(new WalletHistory("ADDED", 500, 1000L));
        db().child("Users/uid-asha-0001/walletHistory").push().setValue(new WalletHistory("WIN", 80, 3000L));
        db().child("Users/uid-asha-0001/walletHistory").push().setValue(new WalletHistory("WITHDRAWAL", 120, 2000L));
        click(wallet, R.id.btnHistoryTab);
        RecyclerView list = wallet.findViewById(R.id.rvHistory);
        // RecyclerView makes its row views only during layout, so it is measured and laid out by
        // hand at 600 by 600, which must fit all three rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        assertEquals(3, list.getChildCount());
        assertEquals("+80", text(list.getChildAt(0).findViewById(R.id.txtAmount)));
        // Each type maps to a title: WITHDRAWAL shows as Withdrawal and ADDED as Added to Wallet.
        // The WIN and ADDED amounts get a plus sign.
        assertEquals("Withdrawal", text(list.getChildAt(1).findViewById(R.id.txtTitle)));
        assertEquals("Added to Wallet", text(list.getChildAt(2).findViewById(R.id.txtTitle)));
        assertEquals("+500", text(list.getChildAt(2).findViewById(R.id.txtAmount)));
        assertTrue(text(list.getChildAt(2).findViewById(R.id.txtDate)).contains("1970"));
    }
}
