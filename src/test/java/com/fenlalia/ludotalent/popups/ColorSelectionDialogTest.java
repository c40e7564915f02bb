/*
 * Drives the colour-and-bet popup that the home screen's two- and four-player cards open, checking
 * which plays it refuses with a toast and what it launches when it accepts one. Each test signs
 * in, seeds a wallet balance in the database and starts the home screen before clicking. Started
 * activities are read back from the home screen's shadow in the order they were launched.
 */
package com.fenlalia.ludotalent.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.fenlalia.ludotalent.AppTest;
import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.activities.HomeActivity;
import com.fenlalia.ludotalent.activities.WaitingRoom2;
import com.fenlalia.ludotalent.activities.WaitingRoom4;

import org.junit.Before;
import org.junit.Test;

public class ColorSelectionDialogTest extends AppTest {

    private HomeActivity home;

    @Before
    public void openHome() {
        signIn("uid-asha-0001", "Asha G");
        // A balance of 25 is above the ₹20 minimum but below the bet of 30 typed later, so the
        // last check in the first test can only fail on balance.
        db().child("Users/uid-asha-0001/wallet").setValue(25);
        home = start(HomeActivity.class);
    }

    @Test
    public void checksColourBetAndBalance() {
        click(home, R.id.card2Player);
        Dialog popup = dialog();
        // The untouched bet of 30 is also more than the balance of 25, so getting the colour toast
        // here shows the colour check runs before the balance check.
        click(popup, R.id.play);
        assertEquals("Please select a color", toast());
        click(popup, R.id.boxGreen);
        click(popup, R.id.btnPlus);
        // The untouched bet is 30, as the other test shows, so one plus step gives 40.
        assertEquals("40", text(popup.findViewById(R.id.etBetAmount)));
        type(popup, R.id.etBetAmount, "10");
        click(popup, R.id.play);
        assertEquals("Minimum bet amount is ₹20", toast());
        type(popup, R.id.etBetAmount, "30");
        click(popup, R.id.play);
        assertEquals("Insufficient balance. Please add money.", toast());
        // None of the refused plays may launch a waiting room.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void twoAndFourPlayerCardsOpenTheirQueues() {
        // A balance of 100 covers the untouched bet of 30 that the launch intent is expected to
        // carry.
        db().child("Users/uid-asha-0001/wallet").setValue(100);
        click(home, R.id.card2Player);
        click(dialog(), R.id.boxYellow);
        click(dialog(), R.id.play);
        Intent two = shadowOf(home).getNextStartedActivity();
        assertEquals(WaitingRoom2.class.getName(), two.getComponent().getClassName());
        assertEquals("YELLOW", two.getStringExtra("color"));
        assertEquals(30, two.getIntExtra("bet", 0));

        // getNextStartedActivity removes each intent it returns, so this second read sees only the
        // four-player launch.
        click(home, R.id.card4Player);
        click(dialog(), R.id.boxRed);
        click(dialog(), R.id.play);
        Intent four = shadowOf(home).getNextStartedActivity();
        assertEquals(WaitingRoom4.class.getName(), four.getComponent().getClassName());
        assertEquals("RED", four.getStringExtra("color"));
    }
}
