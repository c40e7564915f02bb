/*
 * Drives the private-room screen end to end: the checks on creating and joining a room, then a
 * full host-and-guest flow through the waiting room into the game. One signed-in user with ₹40
 * acts as both host and guest, so every screen reads the same wallet. Each test runs in the same
 * order: act through `create` or `join`, then check the toast, the database under rooms/<code>, or
 * the intents the screens started. The waiting-room tests also show how seats p1 to p4 map to
 * GREEN, YELLOW, RED and BLUE, and what leaving does to a seat.
 */
package com.fenlalia.ludotalent.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenlalia.ludotalent.AppTest;
import com.fenlalia.ludotalent.R;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class PrivateRoomTest extends AppTest {

    private PrivateRoomActivity screen;

    @Before
    public void openPrivateRooms() {
        signIn("uid-asha-0001", "Asha G");
        // A ₹40 wallet puts the bets used below on both sides of the balance check: 30 fits and 50
        // does not.
        db().child("Users/uid-asha-0001/wallet").setValue(40);
        screen = start(PrivateRoomActivity.class);
        assertEquals("₹ 40", text(screen.findViewById(R.id.tvBalance)));
    }

    private void create(int colorBox, String bet) {
        click(screen, R.id.tabCreate);
        // A zero box id skips the colour pick, which is how the "Please select a color" case is
        // reached.
        if (colorBox != 0) click(screen, colorBox);
        ((android.widget.TextView) screen.findViewById(R.id.etBetAmount)).setText(bet);
        click(screen, R.id.play);
    }

    private void join(String code) {
        click(screen, R.id.tabJoin);
        ((android.widget.TextView) screen.findViewById(R.id.etPrivateCode)).setText(code);
        click(screen, R.id.btnJoinRoom);
    }

    @Test
    public void creatingChecksColourBetAndBalance() {
        // The five calls follow the order the checks fire: colour, empty bet, unparseable bet,
        // minimum, then balance. Each bad input fails only the check it targets.
        create(0, "30");
        assertEquals("Please select a color", toast());
        create(R.id.boxGreen, "");
        assertEquals("Enter bet amount", toast());
        // "3O" ends in the letter O, not a zero, so the bet does not parse as a number.
        create(R.id.boxGreen, "3O");
        assertEquals("Invalid bet amount", toast());
        // 10 is below the ₹20 minimum, and 50 is above the ₹40 wallet.
        create(R.id.boxGreen, "10");
        assertEquals("Minimum bet amount is ₹20", toast());
        create(R.id.boxGreen, "50");
        assertEquals("Insufficient wallet balance", toast());
        // No screen may open after any of the refused attempts.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void joiningChecksCodeRoomAndBalance() {
        join("");
        assertEquals("Enter Room Code", toast());
        join("NOROOM");
        assertEquals("Room not found", toast());
        // A code with a dot must end as "Room not found", like any unknown code, not as some other
        // failure.
        join("AB.12");
        assertEquals("Room not found", toast());
        // The room exists only as ABC123 with a ₹60 bet. Joining with "abc123" reaches the balance
        // check (60 > 40) instead of "Room not found", which shows that a lower-case code still
        // finds the room.
        db().child("rooms/ABC123/bet").setValue(60);
        join("abc123");
        assertEquals("Insufficient wallet balance", toast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void hostAndGuestMeetInTheWaitingRoomAndStartTogether() {
        create(R.id.boxGreen, "30");
        WaitingRoomActivity host = next(screen);
        String code = text(host.findViewById(R.id.tvRoomCode));
        // The generated room code is six characters long, and it keys the room's node in the
        // database.
        assertEquals(6, code.length());
        assertEquals("waiting", value("rooms/" + code + "/status", String.class));
        assertEquals("GREEN", value("rooms/" + code + "/players/p1/color", String.class));
        assertEquals("Entry: ₹30", text(host.findViewById(R.id.tvEntry)));
        click(host, R.id.btnShare);
        // Sharing goes through a chooser, so the text is read from the intent wrapped in its
        // EXTRA_INTENT.
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));
        // Starting with only the host seated is refused.
        click(host, R.id.play);
        assertEquals("Need at least 2 players", toast());

        join(code);
        WaitingRoomActivity guest = next(screen);
        assertEquals("YELLOW", value("rooms/" + code + "/players/p2/color", String.class));
        assertEquals(2, (int) value("rooms/" + code + "/playerCount", Integer.class));
        // Host and guest are the same signed-in user, so the host's second slot shows that user's
        // own name.
        assertEquals("Asha G", text(host.findViewById(R.id.tvP2)));
        // Only the host may start the game, so the guest's play button stays disabled.
        assertFalse(guest.findViewById(R.id.play).isEnabled());

        click(host, R.id.play);
        // Lets both waiting rooms react to the status change before their started intents are
        // read.
        idle();
        Intent hostGame = shadowOf(host).getNextStartedActivity();
        Intent guestGame = shadowOf(guest).getNextStartedActivity();
        assertEquals("playing", value("rooms/" + code + "/status", String.class));
        for (Intent game : new Intent[] {hostGame, guestGame}) {
            assertEquals("PRIVATE", game.getStringExtra("mode"));
            assertEquals(code, game.getStringExtra("roomCode"));
            assertEquals(Arrays.asList("GREEN", "YELLOW"), game.getStringArrayListExtra("activeColors"));
        }
        // Both clients share the same ordered colour list, but each gets a different colour of its
        // own.
        assertEquals(new HashSet<>(Arrays.asList("GREEN", "YELLOW")),
                new HashSet<>(Arrays.asList(hostGame.getStringExtra("color"), guestGame.getStringExtra("color"))));
    }

    @Test
    public void guestsWhoComeTogetherGetOwnSlotsAndOneWhoLeftGivesUpHisSeat() {
        create(R.id.boxGreen, "30");
        WaitingRoomActivity host = next(screen);
        String room = "rooms/" + text(host.findViewById(R.id.tvRoomCode));
        // substring(6) strips the "rooms/" prefix and leaves the bare code.
        Intent asGuest = new Intent().putExtra("roomCode", room.substring(6)).putExtra("mode", "GUEST");
        // A guest who backs out at once must not stay counted, as the next refused start shows.
        click(start(WaitingRoomActivity.class, asGuest), R.id.btnBack);
        click(host, R.id.play);
        assertEquals("Need at least 2 players", toast());

        launch(WaitingRoomActivity.class, asGuest);
        // Two guests arrive back to back and must get separate seats, p2 and p3, not one shared
        // slot.
        WaitingRoomActivity gone = launch(WaitingRoomActivity.class, asGuest);
        idleFor(100);
        assertEquals("YELLOW", value(room + "/players/p2/color", String.class));
        assertEquals("RED", value(room + "/players/p3/color", String.class));
        assertEquals(3, (int) value(room + "/playerCount", Integer.class));

        // The guest in p3 leaves; after two more guests arrive, p3 is online again and the count
        // reaches four.
        click(gone, R.id.btnBack);
        start(WaitingRoomActivity.class, asGuest);
        start(WaitingRoomActivity.class, asGuest);
        assertEquals("online", value(room + "/players/p3/status", String.class));
        assertEquals(4, (int) value(room + "/playerCount", Integer.class));

        click(host, R.id.play);
        idle();
        List<String> colours = new ArrayList<>();
        // Drains every started intent read through the host; four distinct colours show that each
        // seat got its own game.
        for (Intent game; (game = shadowOf(host).getNextStartedActivity()) != null; ) colours.add(game.getStringExtra("color"));
        assertEquals(new HashSet<>(Arrays.asList("GREEN", "YELLOW", "RED", "BLUE")), new HashSet<>(colours));
        assertEquals(4, colours.size());
    }
}
