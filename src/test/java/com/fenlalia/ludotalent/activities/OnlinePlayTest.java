/*
 * Tests online play with two game screens standing in for two phones in one process, both signed
 * in as the same user and sharing one database. Players are queued through a two- or four-player
 * waiting room, and the games they are sent to are opened. Each test then acts on one phone and
 * checks the other phone's private state, or the room and dice records in the database. The tests
 * cover rolls, moves, captures, turns, leaving, timeouts and rolls made for bots.
 */
package com.fenlalia.ludotalent.activities;

import static com.fenlalia.ludotalent.activities.GameActivityTest.scriptDice;
import static com.fenlalia.ludotalent.activities.GameActivityTest.steps;
import static com.fenlalia.ludotalent.activities.GameActivityTest.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.fenlalia.ludotalent.AppTest;
import com.fenlalia.ludotalent.R;
import com.fenlalia.ludotalent.managers.HeartManager;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;

public class OnlinePlayTest extends AppTest {

    /**
     * Gives the drawable resource the dice image was last created from, for comparison with the
     * dice face drawables.
     */
    private static int diceShown(GameActivity game, int dice) {
        return shadowOf(((ImageView) game.findViewById(dice)).getDrawable()).getCreatedFromResId();
    }

    /** Opens, as each phone would, the two games that two queued clients were sent to. */
    private static GameActivity[] openGames(Activity queue, String firstColor) {
        // Takes the next two started intents and orders them by their color extra, so the
        // firstColor game opens first whichever order the intents came in.
        Intent first = shadowOf(queue).getNextStartedActivity();
        Intent second = shadowOf(queue).getNextStartedActivity();
        boolean inOrder = firstColor.equals(first.getStringExtra("color"));
        return new GameActivity[] {start(GameActivity.class, inOrder ? first : second),
                start(GameActivity.class, inOrder ? second : first)};
    }

    /**
     * Every queued player stakes 30, and the wallet of 1000 covers all of them.
     */
    private static Intent queued(String color) {
        return new Intent().putExtra("color", color).putExtra("bet", 30);
    }

    /** RED and GREEN queue for four players and open their games in one room, RED as the host. */
    private static GameActivity[] fourPlayerGames() {
        signIn("uid-asha-0001", "Asha G");
        db().child("Users/uid-asha-0001/wallet").setValue(1000);
        // launch, unlike start, lets no time pass, so both players join the queue together.
        launch(WaitingRoom4.class, queued("RED"));
        WaitingRoom4 queue = launch(WaitingRoom4.class, queued("GREEN"));
        // After 31 s of waiting, the four-player room's other seats, BLUE and YELLOW, are played
        // as bots whose rolls the host makes.
        idleFor(31_000);
        return openGames(queue, "RED");
    }

    /** RED and BLUE queue for two players and open their games in one room, BLUE first. */
    private static GameActivity[] twoPlayerGames() {
        signIn("uid-asha-0001", "Asha G");
        db().child("Users/uid-asha-0001/wallet").setValue(1000);
        start(WaitingRoom2.class, queued("RED"));
        // The two-player queues use start, so each one runs its pending work as it opens.
        WaitingRoom2 queue = start(WaitingRoom2.class, queued("BLUE"));
        idleFor(3000);
        return openGames(queue, "BLUE");
    }

    @Test
    public void diceMovesCapturesTurnsAndLeavingAreShared() {
        GameActivity[] games = twoPlayerGames();
        GameActivity blue = games[0];
        GameActivity red = games[1];
        String room = field(red, "roomCode");
        assertEquals("BLUE", turn(red));

        // During BLUE's turn, RED's phone accepts neither BLUE's dice nor its own: currentDice
        // stays 0.
        click(red, R.id.imgDiceBlue);
        click(red, R.id.imgDiceRed);
        assertEquals(0, (int) field(red, "currentDice"));

        // Each phone has its own dice manager, so the script is set on the phone that rolls.
        scriptDice(blue, 6);
        click(blue, R.id.imgDiceBlue);
        idleFor(1500);
        // Within 1.5 s, RED's phone shows BLUE's 6 and BLUE's token 3 out at step 0.
        assertEquals(R.drawable.dice_6, diceShown(red, R.id.imgDiceBlue));
        assertEquals(0, steps(red, "BLUE")[3]);
        scriptDice(blue, 2);
        click(blue, R.id.imgDiceBlue);
        idleFor(2500);
        assertEquals(2, steps(red, "BLUE")[3]);
        // After BLUE's 2 (from step 0 to 2), the turn is RED's in the room record and on both
        // phones.
        assertEquals("RED", value("rooms/" + room + "/turn", String.class));
        assertEquals("RED", turn(red));
        assertEquals("RED", turn(blue));

        // Token positions are kept per phone, so both copies are set.
        steps(red, "RED")[0] = 27;     // BLUE's token stands on (2 + 26) % 52 = 28
        steps(blue, "RED")[0] = 27;
        scriptDice(red, 1);
        click(red, R.id.imgDiceRed);
        idleFor(2500);
        // On BLUE's phone, RED's token reaches 28 and BLUE's token 3 goes home.
        assertEquals(28, steps(blue, "RED")[0]);
        assertEquals(-1, steps(blue, "BLUE")[3]);

        // Choosing the negative button keeps BLUE in the room, still marked online.
        blue.onBackPressed();
        idle();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("online", value("rooms/" + room + "/players/BLUE/status", String.class));
        blue.getOnBackPressedDispatcher().onBackPressed();
        idle();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(1500);
        assertEquals("RED", value("rooms/" + room + "/winner", String.class));
        assertEquals(ResultActivity.class.getName(), shadowOf(red).getNextStartedActivity().getComponent().getClassName());
        idleFor(3000);
        // 3 s after that, the whole room record has been removed.
        assertNull(value("rooms/" + room, Object.class));
    }

    @Test
    public void aTimedOutTurnIsRolledOnItsOwnPhoneAndASixGivesAFreshTurn() {
        GameActivity[] games = twoPlayerGames();
        GameActivity blue = games[0];
        GameActivity red = games[1];
        scriptDice(blue, 2);
        scriptDice(red, 6);
        // 11 s without a click lets BLUE's turn time out. BLUE's own phone rolls its scripted 2,
        // which RED's phone shows; no token comes out, and the turn passes to RED.
        idleFor(11_000);
        assertEquals(R.drawable.dice_2, diceShown(red, R.id.imgDiceBlue));
        assertEquals(-1, steps(red, "BLUE")[0]);
        assertEquals("RED", turn(red));

        idleFor(4000);
        // About 4 s into RED's turn, RED rolls its scripted 6.
        click(red, R.id.imgDiceRed);
        idleFor(7000);
        // 7 s later, past the point where RED's first countdown would have ended, RED still has 5
        // hearts on both phones, so the six began a fresh countdown.
        assertEquals(5, ((HeartManager) field(red, "heartManager")).getHearts("RED"));
        assertEquals(5, ((HeartManager) field(blue, "heartManager")).getHearts("RED"));
        // RED's phone is waiting for a new roll, with currentDice at 0.
        assertEquals(0, (int) field(red, "currentDice"));

        GameActivity reopened = start(GameActivity.class, blue.getIntent());
        assertEquals(0, (int) field(reopened, "currentDice"));   // RED's old six is not rolled again
    }

    @Test
    public void theHostRollsForTheBotsOfAFourPlayerRoom() {
        GameActivity[] games = fourPlayerGames();
        GameActivity red = games[0];
        GameActivity green = games[1];
        String room = field(red, "roomCode");

        // The host is RED, so its scripted random drives the bot rolls.
        scriptDice(red, 2);      // the host's biased bot rolls come out as 5
        click(red, R.id.imgDiceRed);
        idleFor(1000);
        scriptDice(green, 2);
        click(green, R.id.imgDiceGreen);
        idleFor(1000);
        // After RED and GREEN each roll 2, the turn goes to the bot BLUE.
        assertEquals("BLUE", turn(green));
        idleFor(6000);
        // Within 6 s both bots have rolled 5, as shown on GREEN's phone, and the room's turn is
        // back with RED.
        assertEquals(R.drawable.dice_5, diceShown(green, R.id.imgDiceBlue));
        assertEquals(R.drawable.dice_5, diceShown(green, R.id.imgDiceYellow));
        assertEquals("RED", value("rooms/" + room + "/turn", String.class));
        int botRolls = 0;
        // Every dice record for a bot colour must have RED as its sender, and there must be
        // exactly two such records in all.
        for (DataSnapshot dice : db().child("dice/" + room).get().getResult().getChildren()) {
            String color = dice.child("color").getValue(String.class);
            if (color.equals("BLUE") || color.equals("YELLOW")) {
                botRolls++;
                assertEquals("RED", dice.child("sender").getValue(String.class));
            }
        }
        assertEquals(2, botRolls);
    }

    @Test
    public void aClosedGameNoLongerTimesOutThePlayersStillInTheRoom() {
        GameActivity[] games = fourPlayerGames();
        GameActivity red = games[0];
        GameActivity green = games[1];
        // GREEN's view of RED's dice is noted before GREEN leaves.
        int greensRedDice = diceShown(green, R.id.imgDiceRed);
        green.getOnBackPressedDispatcher().onBackPressed();
        idle();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        scriptDice(green, 3);
        scriptDice(red, 3);

        // After 30 s with nobody rolling, RED's phone has counted two timeouts against RED,
        // leaving 3 hearts. The closed GREEN game still holds 5, and its RED dice image has not
        // changed.
        idleFor(30_000);
        assertEquals(3, ((HeartManager) field(red, "heartManager")).getHearts("RED"));
        assertEquals(5, ((HeartManager) field(green, "heartManager")).getHearts("RED"));
        assertEquals(greensRedDice, diceShown(green, R.id.imgDiceRed));
    }
}
