/*
 * Tests the board screen by starting it from intents and reaching into its private state by
 * reflection. scriptDice replaces the dice manager's random source with a scripted one. steps and
 * turn read the live token-step arrays and the current turn colour, and roll clicks a colour's
 * dice and lets 2.5 s of looper time pass so the roll and any move finish. A token's step is -1
 * while it is at home and counts board steps once it is out. Tests place tokens by writing into
 * the live arrays before rolling, then check moves, captures, turns, timeouts, payouts and profile
 * statistics.
 */
package com.fenlalia.ludotalent.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.fenlalia.ludotalent.AppTest;
import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.engine.DiceManager;
import com.fenlalia.ludotalent.engine.SoundManager;
import com.fenlalia.ludotalent.views.TimerRingView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Random;

public class GameActivityTest extends AppTest {

    /** Rolls the given values in turn for human players, then keeps rolling the last one. */
    static void scriptDice(GameActivity game, int... values) {
        Deque<Integer> rolls = new ArrayDeque<>();
        for (int value : values) rolls.add(value);
        DiceManager dice = field(game, "diceManager");
        try {
            Field random = DiceManager.class.getDeclaredField("random");
            random.setAccessible(true);
            // The field is swapped on the live DiceManager, so the script lasts for the rest of
            // the game or until it is scripted again.
            random.set(dice, new Random() {
                @Override
                public int nextInt(int bound) {
                    // The bound is ignored and the face is returned less one, so scripting 6 makes
                    // nextInt return 5; the last value is peeked rather than polled, which is why
                    // it repeats.
                    int value = rolls.size() > 1 ? rolls.poll() : rolls.peek();
                    return value - 1;
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Intent gameIntent(String mode, String color, int bet, String... colors) {
        Intent intent = new Intent().putExtra("mode", mode).putExtra("userColor", color)
                .putExtra("bet", bet).putExtra("playerCount", colors.length)
                .putStringArrayListExtra("activeColors", new ArrayList<>(Arrays.asList(colors)));
        // Computer mode names the second colour as the computer's and overrides playerCount to 1;
        // it needs at least two colours, or colors[1] throws.
        if (mode.equals("COMPUTER")) intent.putExtra("computerColor", colors[1]).putExtra("playerCount", 1);
        return intent;
    }

    static GameActivity passPlay(String... colors) {
        // The first colour is the user's, and no bet is placed.
        return start(GameActivity.class, gameIntent("PASS_PLAY", colors[0], 0, colors));
    }

    static int[] steps(GameActivity game, String color) {
        // Returns the game's own array rather than a copy, so writing into it moves tokens
        // directly.
        HashMap<String, int[]> steps = field(game, "tokenSteps");
        return steps.get(color);
    }

    static String turn(GameActivity game) {
        return field(game, "currentTurn");
    }

    static void roll(GameActivity game, String color, int... values) {
        scriptDice(game, values);
        // Any colour other than RED, BLUE or GREEN maps to the yellow dice.
        ImageView dice = game.findViewById(color.equals("RED") ? R.id.imgDiceRed
                : color.equals("BLUE") ? R.id.imgDiceBlue : color.equals("GREEN") ? R.id.imgDiceGreen : R.id.imgDiceYellow);
        click(dice);
        idleFor(2500);
    }

    @Test
    public void tokensLeaveHomeOnlyOnASixAndTheTurnPasses() {
        GameActivity game = passPlay("RED", "BLUE");
        // A 5 with every token at home moves nothing, and the turn passes.
        roll(game, "RED", 5);
        assertArrayEquals(new int[] {-1, -1, -1, -1}, steps(game, "RED"));
        assertEquals("BLUE", turn(game));

        // A 6 brings out the fourth token (index 3) to step 0, and BLUE keeps the turn.
        roll(game, "BLUE", 6);
        assertArrayEquals(new int[] {-1, -1, -1, 0}, steps(game, "BLUE"));
        assertEquals(R.drawable.dice_6, shadowOf(((ImageView) game.findViewById(R.id.imgDiceBlue)).getDrawable()).getCreatedFromResId());
        assertEquals("BLUE", turn(game));
    }

    @Test
    public void withSeveralMovableTokensThePlayerPicksOne() {
        GameActivity game = passPlay("RED", "BLUE");
        // With one token at step 10 and three at home, a 6 has two possible uses, so nothing moves
        // until a token is tapped; 10 + 6 = 16, and the six keeps the turn.
        steps(game, "RED")[0] = 10;
        roll(game, "RED", 6);
        assertArrayEquals(new int[] {10, -1, -1, -1}, steps(game, "RED"));
        click(game, R.id.red1);
        idleFor(2500);
        assertArrayEquals(new int[] {16, -1, -1, -1}, steps(game, "RED"));
        assertEquals("RED", turn(game));

        // A 4 can move only token 0, so it walks on by itself from 16 to 20 and the turn passes.
        roll(game, "RED", 4);
        assertArrayEquals(new int[] {20, -1, -1, -1}, steps(game, "RED"));
        assertEquals("BLUE", turn(game));
    }

    @Test
    public void landingOnAnOpponentOffTheSafeCellsSendsItHomeAndGivesAnotherTurn() {
        GameActivity safe = passPlay("RED", "BLUE");
        steps(safe, "RED")[0] = 20;
        steps(safe, "BLUE")[3] = 47;   // (47 + 26) % 52 = 21, a safe cell
        // RED steps from 20 to 21, the cell BLUE's token 3 occupies; the cell is safe, so nothing
        // is captured and the turn simply passes.
        roll(safe, "RED", 1);
        assertEquals(21, steps(safe, "RED")[0]);
        assertEquals(47, steps(safe, "BLUE")[3]);
        assertEquals("BLUE", turn(safe));

        GameActivity game = passPlay("RED", "BLUE");
        steps(game, "RED")[0] = 20;
        steps(game, "BLUE")[2] = 49;   // (49 + 26) % 52 = 23
        // RED walks from 20 to 23 onto BLUE's token 2 on a normal cell. That token returns to -1,
        // its view moves back into BLUE's home layout, the kill sound plays through, and the
        // capture keeps RED's turn.
        roll(game, "RED", 3);
        assertEquals(23, steps(game, "RED")[0]);
        assertEquals(-1, steps(game, "BLUE")[2]);
        assertEquals(game.findViewById(R.id.blueHomeLayout), game.findViewById(R.id.blue3).getParent());
        SoundManager sounds = field(game, "soundManager");
        MediaPlayer kill = field(sounds, "killSound");
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(kill).getState());
        assertEquals("RED", turn(game));
    }

    @Test
    public void aThirdSixInARowBecomesOneToFive() {
        GameActivity game = passPlay("RED", "BLUE");
        // First six: the only possible move is bringing token 3 out to step 0.
        roll(game, "RED", 6);
        assertArrayEquals(new int[] {-1, -1, -1, 0}, steps(game, "RED"));
        // Second six: token 3 is tapped and walks from 0 to 6.
        roll(game, "RED", 6);
        click(game, R.id.red4);
        idleFor(2500);
        assertEquals(6, steps(game, "RED")[3]);
        // The third six in a row is taken as 1 to 5, so token 3 lands between 7 and 11; since no
        // six counted, the turn passes.
        roll(game, "RED", 6);
        int walked = steps(game, "RED")[3] - 6;
        assertTrue(walked >= 1 && walked <= 5);
        assertEquals("BLUE", turn(game));
    }

    @Test
    public void timeoutsBreakHeartsRollForThePlayerAndFiveTakeThePlayerOut() {
        GameActivity game = passPlay("RED", "BLUE");
        // No dice is clicked, so only the turn timer acts.
        scriptDice(game, 2);
        // 10.7 s is just past one turn's countdown. After it, RED's last heart (index 4) shows a
        // different drawable from index 3, a 2 is rolled for RED from the script, and the turn
        // passes.
        idleFor(10_700);
        LinearLayout hearts = game.findViewById(R.id.redHearts);
        assertEquals(R.drawable.image_photoroom__37_, shadowOf(((ImageView) hearts.getChildAt(4)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.image_photoroom__36_, shadowOf(((ImageView) hearts.getChildAt(3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.dice_2, shadowOf(((ImageView) game.findViewById(R.id.imgDiceRed)).getDrawable()).getCreatedFromResId());
        assertEquals("BLUE", turn(game));

        // 4 × 2 × 10,650 = 85,200 ms covers four more rounds in which RED and BLUE both time out;
        // RED's fifth timeout comes before BLUE's, so RED is the one taken out.
        idleFor(4 * 2 * 10_650);
        assertEquals("RED left the game!", toast());
        // 1.5 s later the result screen is started with BLUE as the winner.
        idleFor(1_500);
        Intent result = shadowOf(game).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("BLUE", result.getStringExtra("winner"));
    }

    @Test
    public void theTurnRingReportsOnlyACountdownThatRanOut() {
        TimerRingView ring = new TimerRingView(RuntimeEnvironment.getApplication());
        int[] finished = new int[2];
        // Both listener setters are registered and counted separately.
        ring.setTimerListener(() -> finished[0]++);
        ring.setOnTimerFinishedListener(() -> finished[1]++);
        ring.startTimer();
        idleFor(5000);
        // Restarting at 5 s begins a fresh countdown; the first countdown must never report.
        ring.startTimer();
        idleFor(9000);
        // At 14 s overall (9 s after the restart) nothing has fired, so the abandoned countdown
        // went unreported.
        assertEquals(0, finished[0]);
        idleFor(1100);
        // About 10.1 s after the restart, each listener has fired exactly once.
        assertArrayEquals(new int[] {1, 1}, finished);
    }

    @Test
    public void theComputerRollsAndMovesByItselfAndTheUserCannotRollForIt() {
        GameActivity game = start(GameActivity.class, gameIntent("COMPUTER", "RED", 0, "RED", "BLUE"));
        // The computer's token 0 starts at step 10, so a 5 can move it.
        steps(game, "BLUE")[0] = 10;
        scriptDice(game, 2);   // the computer's biased roll comes out as 5
        // The user rolls 2 for RED; with every RED token at home nothing moves, and within 700 ms
        // the turn is BLUE's.
        click(game, R.id.imgDiceRed);
        idleFor(700);
        assertEquals("BLUE", turn(game));
        // Clicking the computer's dice is ignored: no value is taken, and currentDice stays 0.
        click(game, R.id.imgDiceBlue);
        assertEquals(0, (int) field(game, "currentDice"));

        // Within 5 s the computer has rolled 5, moved its token from 10 to 15 and handed the turn
        // back.
        idleFor(5000);
        assertEquals(R.drawable.dice_5, shadowOf(((ImageView) game.findViewById(R.id.imgDiceBlue)).getDrawable()).getCreatedFromResId());
        assertEquals(15, steps(game, "BLUE")[0]);
        assertEquals("RED", turn(game));
    }

    @Test
    public void aBetIsTakenFromTheWalletOrRefused() {
        signIn("uid-asha-0001", "Asha G");
        db().child("Users/uid-asha-0001/wallet").setValue(20);
        // A wallet of 20 cannot cover a bet of 30, so the game shows a toast and the wallet stays
        // at 20.
        start(GameActivity.class, gameIntent("COMPUTER", "RED", 30, "RED", "BLUE"));
        assertEquals("Insufficient Balance", toast());
        assertEquals(20, (int) value("Users/uid-asha-0001/wallet", Integer.class));

        db().child("Users/uid-asha-0001/wallet").setValue(100);
        // With 100 in the wallet, the bet is taken as the game starts, leaving 70.
        start(GameActivity.class, gameIntent("COMPUTER", "RED", 30, "RED", "BLUE"));
        assertEquals(70, (int) value("Users/uid-asha-0001/wallet", Integer.class));
    }

    @Test
    public void theUsersWinIsPaidThePotLessFifteenPercentAndOpensTheResult() {
        signIn("uid-asha-0001", "Asha G");
        db().child("Users/uid-asha-0001/wallet").setValue(100);
        Intent intent = gameIntent("PASS_PLAY", "RED", 40, "RED", "GREEN", "BLUE").putExtra("color", "RED");
        GameActivity game = start(GameActivity.class, intent);
        // The stake of 40 leaves the wallet at start: 100 − 40 = 60.
        assertEquals(60, (int) value("Users/uid-asha-0001/wallet", Integer.class));
        int[] red = steps(game, "RED");
        // Three tokens already stand at 57 and the last at 55, so a roll of 2 brings the last one
        // to 57 and wins.
        red[0] = red[1] = red[2] = 57;
        red[3] = 55;
        roll(game, "RED", 2);
        // The pot is 40 × 3 players = 120; less 15 % that is 102, paid on top of the remaining 60.
        assertEquals(60 + 102, (int) value("Users/uid-asha-0001/wallet", Integer.class));
        Intent result = shadowOf(game).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("RED", result.getStringExtra("winner"));
        assertEquals("RED", result.getStringExtra("myColor"));
        assertEquals(40, result.getIntExtra("bet", 0));
        assertEquals(3, result.getIntExtra("playerCount", 0));
        assertEquals("PASS_PLAY", result.getStringExtra("mode"));
        assertEquals(Arrays.asList("RED", "GREEN", "BLUE"), result.getStringArrayListExtra("activeColors"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void finishedGamesAreCountedInTheProfile() {
        signIn("uid-asha-0001", "Asha G");
        db().child("Users/uid-asha-0001/wallet").setValue(100);
        Intent privateRoom = new Intent().putExtra("mode", "PRIVATE").putExtra("online", true).putExtra("roomCode", "482913")
                .putExtra("color", "RED").putExtra("bet", 30).putExtra("playerCount", 2)
                .putStringArrayListExtra("activeColors", new ArrayList<>(Arrays.asList("RED", "BLUE")));
        // An online private room for two with a bet of 30 is won the same way.
        GameActivity won = start(GameActivity.class, privateRoom);
        int[] red = steps(won, "RED");
        red[0] = red[1] = red[2] = 57;
        red[3] = 55;
        roll(won, "RED", 2);
        click(start(HomeActivity.class), R.id.btnProfile);
        Dialog profile = dialog();
        assertEquals("1", text(profile.findViewById(R.id.tvGamesWon)));
        assertEquals("100%", text(profile.findViewById(R.id.tvWinRate)));
        // A pot of 60 less 15 % gives 51 earned; the game counts under private rooms, not under
        // two-player games.
        assertEquals("51", text(profile.findViewById(R.id.tvEarnings)));
        assertEquals("1", text(profile.findViewById(R.id.tvPrivate)));
        assertEquals("0", text(profile.findViewById(R.id.tvTwoPlayer)));

        // Second game: pass play with no bet, in which the user's RED loses.
        GameActivity lost = passPlay("RED", "BLUE");
        int[] blue = steps(lost, "BLUE");
        blue[0] = blue[1] = blue[2] = 57;
        blue[3] = 55;
        // RED's 1 moves nothing from home; BLUE's 2 then finishes BLUE's last token.
        roll(lost, "RED", 1);
        roll(lost, "BLUE", 2);
        click(start(HomeActivity.class), R.id.btnProfile);
        profile = dialog();
        assertEquals("1", text(profile.findViewById(R.id.tvGamesWon)));
        // One win out of two games is 50 %, and a zero-bet loss leaves earnings at 51.
        assertEquals("50%", text(profile.findViewById(R.id.tvWinRate)));
        assertEquals("51", text(profile.findViewById(R.id.tvEarnings)));
    }

    @Test
    public void backAsksBeforeLeavingAndALeftGameStopsPlaying() {
        signIn("uid-asha-0001", "Asha G");
        db().child("Users/uid-asha-0001/wallet").setValue(100);
        GameActivity game = start(GameActivity.class, gameIntent("COMPUTER", "RED", 30, "RED", "BLUE"));
        // Back only opens the Leave Game? dialog; the game keeps running.
        game.getOnBackPressedDispatcher().onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) dialog();
        assertTrue(containsText(dialog, "Leave Game?"));
        assertFalse(game.isFinishing());
        // Confirming destroys the game screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isDestroyed());

        // Two minutes later the abandoned game has opened no result, and the wallet is still 70:
        // the 30 bet is neither refunded nor paid out.
        idleFor(120_000);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(70, (int) value("Users/uid-asha-0001/wallet", Integer.class));
    }
}
