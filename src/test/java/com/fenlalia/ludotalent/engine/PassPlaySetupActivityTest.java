/*
 * Tests the pass-and-play setup screen: picking a player count and colours, refusing incomplete
 * picks, and the intent it starts. `setUp` drives one setup start to finish and returns the
 * started intent, or null if play was refused. One player becomes a computer game against the
 * opposite colour. Two to four players become pass-and-play with the colours listed in board
 * order, whatever order they were clicked in.
 */
package com.fenlalia.ludotalent.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenlalia.ludotalent.AppTest;
import com.fenlalia.ludotalent.R;

import org.junit.Test;

import java.util.Arrays;

public class PassPlaySetupActivityTest extends AppTest {

    private Intent setUp(int playerCard, int... colorBoxes) {
        PassPlaySetupActivity setup = start(PassPlaySetupActivity.class);
        click(setup, playerCard);
        for (int box : colorBoxes) click(setup, box);
        click(setup, R.id.play);
        // Null means the screen refused to start a game.
        return shadowOf(setup).getNextStartedActivity();
    }

    @Test
    public void onePlayerPlaysTheComputerOnTheOppositeColour() {
        // GREEN's opposite colour, YELLOW, goes to the computer.
        Intent game = setUp(R.id.cardOne, R.id.boxGreen);
        assertEquals("COMPUTER", game.getStringExtra("mode"));
        assertEquals("GREEN", game.getStringExtra("userColor"));
        assertEquals("YELLOW", game.getStringExtra("computerColor"));
        assertEquals(1, game.getIntExtra("playerCount", 0));
        assertEquals(Arrays.asList("GREEN", "YELLOW"), game.getStringArrayListExtra("activeColors"));
    }

    @Test
    public void twoThreeAndFourPlayersPlayPassAndPlayInTurnOrder() {
        // Picking BLUE for two players also brings in RED, its opposite.
        Intent two = setUp(R.id.cardTwo, R.id.boxBlue);
        assertEquals("PASS_PLAY", two.getStringExtra("mode"));
        assertEquals(Arrays.asList("RED", "BLUE"), two.getStringArrayListExtra("activeColors"));
        // Clicked as YELLOW, BLUE, RED, but listed in board order: RED, BLUE, YELLOW.
        Intent three = setUp(R.id.cardThree, R.id.boxYellow, R.id.boxBlue, R.id.boxRed);
        assertEquals(Arrays.asList("RED", "BLUE", "YELLOW"), three.getStringArrayListExtra("activeColors"));
        // Four players need no picks, since every colour is in play.
        Intent four = setUp(R.id.cardFour);
        assertEquals(Arrays.asList("RED", "GREEN", "BLUE", "YELLOW"), four.getStringArrayListExtra("activeColors"));
        assertEquals(4, four.getIntExtra("playerCount", 0));
    }

    @Test
    public void missingPicksAreRefused() {
        assertNull(setUp(R.id.cardOne));
        assertEquals("Select your color", toast());
        assertNull(setUp(R.id.cardTwo));
        assertEquals("Select Player 1 color", toast());
        // Three players with only two colours picked is refused.
        assertNull(setUp(R.id.cardThree, R.id.boxRed, R.id.boxGreen));
        assertEquals("Select all player colors", toast());
    }

    @Test
    public void picksShowTheirChecksAndAChangeOfCountClearsThem() {
        PassPlaySetupActivity setup = start(PassPlaySetupActivity.class);
        click(setup, R.id.cardTwo);
        click(setup, R.id.boxRed);
        assertTrue(setup.findViewById(R.id.checkRed).isShown());
        // In a two-player game, picking RED also checks its partner BLUE.
        assertTrue(setup.findViewById(R.id.checkBlue).isShown());
        click(setup, R.id.cardThree);
        // Changing the player count clears the earlier picks.
        assertFalse(setup.findViewById(R.id.checkRed).isShown());
    }
}
