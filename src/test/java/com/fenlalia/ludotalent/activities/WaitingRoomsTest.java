/*
 * Exercises the online matchmaking queues. WaitingRoom2 pairs players who chose opposite colours
 * at the same bet, or falls back to a computer game after about fifteen seconds. WaitingRoom4
 * gathers players for about thirty seconds and then makes one room, filling the empty colours with
 * bots. Every test queues through the same signed-in user with a ₹1000 wallet, advances simulated
 * time, then reads the started game intents and the rooms and matchmaking nodes.
 */
package com.fenlalia.ludotalent.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenlalia.ludotalent.AppTest;
import com.fenlalia.ludotalent.R;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class WaitingRoomsTest extends AppTest {

    @Before
    public void signedIn() {
        signIn("uid-asha-0001", "Asha G");
        // ₹1000 covers every bet used here, so no queue is refused on balance.
        db().child("Users/uid-asha-0001/wallet").setValue(1000);
    }

    static Intent queue(String color, int bet) {
        return new Intent().putExtra("color", color).putExtra("bet", bet);
    }

    @Test
    public void twoPlayersOfOppositeColoursAtTheSameBetMeetInOneRoom() {
        WaitingRoom2 red = start(WaitingRoom2.class, queue("RED", 50));
        // The 50 bet makes a ₹100 pool for two players; a ₹15 fee, 15 per cent, leaves ₹85 for the
        // winner.
        assertEquals("₹100", text(red.findViewById(R.id.tvPrizePool)));
        assertEquals("₹15", text(red.findViewById(R.id.tvPlatformFee)));
        assertEquals("₹85", text(red.findViewById(R.id.tvWinnerPrize)));
        // GREEN also waits at 50, but only RED and BLUE oppose each other, so GREEN is left out of
        // this room.
        start(WaitingRoom2.class, queue("GREEN", 50));
        WaitingRoom2 blue = start(WaitingRoom2.class, queue("BLUE", 50));
        idleFor(3000);

        Intent redGame = shadowOf(red).getNextStartedActivity();
        Intent blueGame = shadowOf(blue).getNextStartedActivity();
        assertEquals("ONLINE_2", redGame.getStringExtra("mode"));
        assertEquals("BLUE", blueGame.getStringExtra("color"));
        String room = redGame.getStringExtra("roomCode");
        assertEquals(room, blueGame.getStringExtra("roomCode"));
        // BLUE sorts before RED, so BLUE made the room and plays first.
        assertEquals(Arrays.asList("BLUE", "RED"), redGame.getStringArrayListExtra("activeColors"));
        assertEquals(Arrays.asList("BLUE", "RED"), blueGame.getStringArrayListExtra("activeColors"));
        // The room's first turn matches the first listed colour.
        assertEquals("BLUE", value("rooms/" + room + "/turn", String.class));
    }

    @Test
    public void aLonePlayerPlaysTheComputerAfterFifteenSeconds() {
        WaitingRoom2 green = start(WaitingRoom2.class, queue("GREEN", 30));
        idleFor(14_000);
        // At 14 s the lone player is still waiting.
        assertEquals(null, shadowOf(green).getNextStartedActivity());
        idleFor(2_000);
        Intent game = shadowOf(green).getNextStartedActivity();
        assertEquals("COMPUTER", game.getStringExtra("mode"));
        assertEquals("GREEN", game.getStringExtra("userColor"));
        assertEquals("YELLOW", game.getStringExtra("computerColor"));
        // The fallback also removes the player's entry from the queue for that bet.
        assertFalse(value("matchmaking/2player/30", Object.class) != null);
    }

    @Test
    public void aPlayerWhoseOpponentBacksOutBeforeMakingTheRoomStillPlaysTheComputer() {
        WaitingRoom2 red = start(WaitingRoom2.class, queue("RED", 40));
        // The 500 ms gap makes RED the earlier entry in the queue.
        idleFor(500);
        WaitingRoom2 blue = start(WaitingRoom2.class, queue("BLUE", 40));
        idleFor(600);     // RED has seen BLUE waiting; BLUE, who makes the room, has not looked yet
        click(blue, R.id.btnBack);
        // After BLUE leaves, RED's fifteen-second fallback still fires even though RED had already
        // seen an opponent.
        idleFor(15_000);
        assertEquals("COMPUTER", shadowOf(red).getNextStartedActivity().getStringExtra("mode"));
    }

    @Test
    public void fourPlayerQueueMakesOneRoomWithBotsForMissingColoursGameAfterGame() {
        // Running twice checks that a finished room does not stop the same queue from making a
        // fresh one.
        for (int game = 1; game <= 2; game++) {
            // Both timers end together: only the first queued player may make the room.
            WaitingRoom4 red = launch(WaitingRoom4.class, queue("RED", 30));
            WaitingRoom4 green = launch(WaitingRoom4.class, queue("GREEN", 30));
            idle();
            // Four seats at 30 make ₹120, and 85 per cent of it gives the ₹102 prize.
            assertEquals("₹120", text(red.findViewById(R.id.tvPrizePool)));
            assertEquals("₹102", text(red.findViewById(R.id.tvWinnerPrize)));
            assertEquals("2/4", text(red.findViewById(R.id.tvPlayersCount)));
            assertEquals("Joined", text(red.findViewById(R.id.tvPlayer1)));
            idleFor(31_000);

            DataSnapshot rooms = db().child("rooms").get().getResult();
            // The room count equals the game number, so each round adds exactly one room.
            assertEquals(game, rooms.getChildrenCount());
            DataSnapshot room = null;
            // Keeps the last child in the snapshot's order, taken here as the room just made.
            for (DataSnapshot newest : rooms.getChildren()) room = newest;
            assertEquals("online", room.child("players/RED/status").getValue(String.class));
            assertEquals("online", room.child("players/GREEN/status").getValue(String.class));
            assertEquals("bot", room.child("players/BLUE/status").getValue(String.class));
            // RED queued first, so RED becomes the host.
            assertEquals("RED", room.child("hostColor").getValue(String.class));
            for (WaitingRoom4 client : new WaitingRoom4[] {red, green}) {
                Intent intent = shadowOf(client).getNextStartedActivity();
                assertEquals("ONLINE_4", intent.getStringExtra("mode"));
                assertEquals(room.getKey(), intent.getStringExtra("roomCode"));
                assertEquals(Arrays.asList("RED", "GREEN", "BLUE", "YELLOW"), intent.getStringArrayListExtra("activeColors"));
                // Bot colours are the unclaimed ones, in the same board order as the full colour
                // list.
                assertEquals(Arrays.asList("BLUE", "YELLOW"), intent.getStringArrayListExtra("botColors"));
            }
        }
    }

    @Test
    public void aPlayerWhoLeftTheFourPlayerQueueIsNotPulledIntoALaterRoom() {
        WaitingRoom4 gone = start(WaitingRoom4.class, queue("BLUE", 35));
        // BLUE leaves before anyone else arrives.
        click(gone, R.id.btnBack);
        WaitingRoom4 red = start(WaitingRoom4.class, queue("RED", 35));
        idleFor(31_000);
        assertEquals("RED", shadowOf(red).getNextStartedActivity().getStringExtra("color"));
        // The departed BLUE client gets no game, while RED still starts one.
        assertNull(shadowOf(gone).getNextStartedActivity());
    }
}
