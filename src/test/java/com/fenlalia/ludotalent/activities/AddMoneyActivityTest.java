/*
 * Tests the deposit screen for a signed-in user whose wallet starts at 100. A helper fills in the
 * amount, the UPI app choice and the UPI ID and presses the submit button; the tests then read
 * back toasts, the wallet value and its history in the database. They cover the preset amount
 * buttons, the order in which bad input is rejected, a correct deposit, and two screens depositing
 * at the same time.
 */
package com.fenlalia.ludotalent.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlalia.ludotalent.AppTest;
import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.models.WalletHistory;

import org.junit.Before;
import org.junit.Test;

public class AddMoneyActivityTest extends AppTest {

    private AddMoneyActivity screen;

    @Before
    public void openScreen() {
        signIn("uid-asha-0001", "Asha G");
        // The wallet is written before the screen opens, so whatever the screen reads first sees
        // 100.
        db().child("Users/uid-asha-0001/wallet").setValue(100);
        screen = start(AddMoneyActivity.class);
    }

    /**
     * Passing false for upiApp clears the radio group so that no app is chosen; the button with id
     * btnWithdrawal is the one that submits the deposit here.
     */
    private void deposit(String amount, boolean upiApp, String upiId) {
        ((TextView) screen.findViewById(R.id.etAmount)).setText(amount);
        RadioGroup apps = screen.findViewById(R.id.rgUpi);
        if (upiApp) apps.check(R.id.rbPaytm);
        else apps.clearCheck();
        ((TextView) screen.findViewById(R.id.etUpiId)).setText(upiId);
        click(screen, R.id.btnWithdrawal);
    }

    @Test
    public void presetButtonsFillTheAmount() {
        click(screen, R.id.amt2k);
        assertEquals("2000", text(screen.findViewById(R.id.etAmount)));
        click(screen, R.id.amt10k);
        assertEquals("10000", text(screen.findViewById(R.id.etAmount)));
    }

    @Test
    public void depositChecksInOrder() {
        deposit("", true, "asha@upi");
        assertEquals("Enter amount", toast());
        // Eleven digits exceed the int range (the largest int is 2147483647), and the screen must
        // answer Invalid amount rather than Enter amount or the minimum-deposit message.
        deposit("99999999999", true, "asha@upi");
        assertEquals("Invalid amount", toast());
        // 99 is one below the minimum of 100, so this checks the limit exactly.
        deposit("99", true, "asha@upi");
        assertEquals("Minimum deposit is ₹100", toast());
        deposit("500", false, "asha@upi");
        assertEquals("Select UPI app", toast());
        deposit("500", true, "");
        assertEquals("Enter UPI ID", toast());
        // None of the five rejected attempts may close the screen or touch the wallet, which stays
        // at its starting 100.
        assertFalse(screen.isFinishing());
        assertEquals(100, (int) value("Users/uid-asha-0001/wallet", Integer.class));
    }

    @Test
    public void depositsMadeAtOnceOnTwoPhonesBothCount() {
        AddMoneyActivity other = start(AddMoneyActivity.class);
        for (AddMoneyActivity phone : new AddMoneyActivity[] {screen, other}) {
            ((TextView) phone.findViewById(R.id.etAmount)).setText(phone == screen ? "500" : "300");
            ((RadioGroup) phone.findViewById(R.id.rgUpi)).check(R.id.rbPaytm);
            ((TextView) phone.findViewById(R.id.etUpiId)).setText("asha@upi");
        }
        // Both clicks happen before any idle, so both deposits are in flight together; 100 + 500 +
        // 300 = 900 holds only if neither deposit overwrites the other's credit.
        screen.findViewById(R.id.btnWithdrawal).performClick();
        other.findViewById(R.id.btnWithdrawal).performClick();
        idle();
        assertEquals(900, (int) value("Users/uid-asha-0001/wallet", Integer.class));
    }

    @Test
    public void goodDepositCreditsWalletAndRecordsIt() {
        deposit("500", true, "asha@upi");
        assertEquals(600, (int) value("Users/uid-asha-0001/wallet", Integer.class));
        // Reads the first history child; only one deposit was made, so exactly one entry is
        // expected.
        WalletHistory entry = db().child("Users/uid-asha-0001/walletHistory").get().getResult()
                .getChildren().iterator().next().getValue(WalletHistory.class);
        assertEquals("ADDED", entry.type);
        assertEquals(500, entry.amount);
        assertEquals("₹500 added successfully 🎉", toast());
        // A successful deposit closes the screen.
        assertTrue(screen.isFinishing());
    }
}
