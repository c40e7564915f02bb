/*
 * Checks the result screen: how it lists the winner's payout and the losers' stakes, and where
 * each button leads for each game mode. `result` builds the intent the screen is started with, and
 * each test starts the screen from it, presses a button, and checks the started intent or the next
 * activity's fields. The play-again cases check both the route per mode and what carries over:
 * colours, the computer colour and, for computer games, a fresh stake taken from the wallet.
 */
package com.fenlalia.ludotalent.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenlalia.ludotalent.AppTest;
import com.fenlalia.ludotalent.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ResultActivityTest extends AppTest {

    /**
     * The second colour doubles as the computer's colour and the list length as the player count,
     * so callers must pass at least two colours.
     */
    static Intent result(String mode, String winner, String me, int bet, String... colors) {
        return new Intent().putExtra("mode", mode).putExtra("winner", winner).putExtra("myColor", me)
                .putExtra("bet", bet).putExtra("playerCount", colors.length)
                .putExtra("computerColor", colors[1])
                .putStringArrayListExtra("activeColors", new ArrayList<>(Arrays.asList(colors)));
    }

    @Test
    public void showsTheWinnersPayoutAndTheLosersStakes() {
        ResultActivity screen = start(ResultActivity.class, result("PASS_PLAY", "GREEN", "RED", 50, "RED", "GREEN", "BLUE"));
        assertEquals("🏆 GREEN", text(screen.findViewById(R.id.tvPlayer1Name)));
        // Three players staking 50 make a 150 pool. The expected +128 equals 85 per cent of it,
        // 127.5, rounded up.
        assertEquals("+128", text(screen.findViewById(R.id.tvPlayer1Coins)));
        assertEquals("RED", text(screen.findViewById(R.id.tvPlayer2Name)));
        assertEquals("-50", text(screen.findViewById(R.id.tvPlayer2Coins)));
        assertEquals("BLUE", text(screen.findViewById(R.id.tvPlayer3Name)));
        assertEquals("-50", text(screen.findViewById(R.id.tvPlayer3Coins)));
        // With three colours the fourth player's row is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.layoutPlayer4).getVisibility());
    }

    @Test
    public void playAgainAfterTheComputerGameKeepsTheUsersColour() {
        signIn("uid-asha-0001", "Asha G");
        // A wallet of 100 with a bet of 20 should drop to 80 once play-again charges a new stake.
        db().child("Users/uid-asha-0001/wallet").setValue(100);
        ResultActivity screen = start(ResultActivity.class, result("COMPUTER", "YELLOW", "GREEN", 20, "GREEN", "YELLOW"));
        click(screen, R.id.btnPlayAgain);
        GameActivity game = next(screen);
        assertEquals("GREEN", field(game, "myColor"));
        assertEquals("YELLOW", field(game, "computerColor"));
        assertEquals(Arrays.asList("GREEN", "YELLOW"), field(game, "activeColors"));
        assertEquals(80, (int) value("Users/uid-asha-0001/wallet", Integer.class));
    }

    @Test
    public void playAgainAfterPassAndPlayKeepsTheColours() {
        // A bet of 0 leaves the wallet out of it, so no sign-in is needed here.
        ResultActivity screen = start(ResultActivity.class, result("PASS_PLAY", "RED", "RED", 0, "RED", "GREEN", "YELLOW"));
        click(screen, R.id.btnPlayAgain);
        GameActivity game = next(screen);
        assertEquals(Arrays.asList("RED", "GREEN", "YELLOW"), field(game, "activeColors"));
        // The result screen closes as the new game opens.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void homeAndShare() {
        ResultActivity screen = start(ResultActivity.class, result("COMPUTER", "RED", "RED", 0, "RED", "BLUE"));
        click(screen, R.id.btnShare);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        click(screen, R.id.btnHome);
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void playAgainAfterOnlineGamesOpensTheMatchingQueueOrRoomScreen() {
        // Each online mode returns to its own queue or room screen instead of starting a game
        // directly.
        String[][] cases = {{"ONLINE_2", WaitingRoom2.class.getName()}, {"ONLINE_4", WaitingRoom4.class.getName()},
                {"PRIVATE", PrivateRoomActivity.class.getName()}};
        for (String[] modeAndScreen : cases) {
            ResultActivity screen = start(ResultActivity.class, result(modeAndScreen[0], "RED", "RED", 30, "RED", "BLUE"));
            click(screen, R.id.btnPlayAgain);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(modeAndScreen[1], next.getComponent().getClassName());
        }
    }
}
