/*
 * Runs the waiting room of an online Ludo room stored under rooms/<roomCode> in Firebase Realtime
 * Database. The host writes its own online status at slot p1, while a guest first reads the room,
 * picks a free slot and colour, and then claims them in a transaction. After either path, a live
 * listener redraws the four slots and manages the Play button. The host starts the game by writing
 * status "playing" and launching directly. Each guest launches once it sees that status. Both
 * sides pass GameActivity the same colour and name lists, built in the fixed order p1 to p4.
 */
package com.fenlalia.ludotalent.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.fenlalia.ludotalent.R;

import java.util.ArrayList;

public class WaitingRoomActivity extends AppCompatActivity {

    TextView tvP1, tvP2, tvP3, tvP4, tvRoomCode,tvEntry;
    ImageView imgP1, imgP2, imgP3, imgP4;
    ImageView btnBack, btnShare;
    CardView btnPlay;

    String roomCode, mode;
    boolean isHost = false;
    boolean gameStarted = false;
    String hostColor = "";
    String myColor = "";
    /**
     * Replaced by the room's "bet" value whenever the listener sees one, and forwarded to the game
     * as its bet.
     */
    private int roomBet = 20; // default
    /**
     * The host always keeps p1. A guest overwrites this in joinAsGuest before claiming a slot.
     */
    String myPlayerKey = "p1";

    DatabaseReference roomRef;
    ValueEventListener roomListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_room);

        roomCode = getIntent().getStringExtra("roomCode");
        mode = getIntent().getStringExtra("mode");

        // Comparing from the literal keeps a missing "mode" extra from throwing; the activity then
        // runs as a guest.
        if ("HOST".equals(mode)) isHost = true;

        roomRef = FirebaseDatabase.getInstance().getReference("rooms").child(roomCode);

        btnBack = findViewById(R.id.btnBack);
        btnShare = findViewById(R.id.btnShare);

        imgP1 = findViewById(R.id.imgP1);
        imgP2 = findViewById(R.id.imgP2);
        imgP3 = findViewById(R.id.imgP3);
        imgP4 = findViewById(R.id.imgP4);

        tvP1 = findViewById(R.id.tvP1);
        tvP2 = findViewById(R.id.tvP2);
        tvP3 = findViewById(R.id.tvP3);
        tvP4 = findViewById(R.id.tvP4);

        tvRoomCode = findViewById(R.id.tvRoomCode);
        tvEntry = findViewById(R.id.tvEntry);
        btnPlay = findViewById(R.id.play);

        tvRoomCode.setText(roomCode);

        // Guests never get an enabled button; the listener disables it again on every update.
        if (!isHost) disablePlayButton();

        btnBack.setOnClickListener(v -> {
            // Only a guest marks its slot "left" here. The host's slot is marked "left" only by
            // the onDisconnect hook set in registerOnlineStatus.
            if (!isHost) leaveRoom();
            finish();
        });

        btnShare.setOnClickListener(v -> {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "Join my Ludo Room \ud83c\udfae\n" +
                            "Room Code: " + roomCode
            );

            startActivity(Intent.createChooser(shareIntent, "Share Room Code"));
        });

        if (isHost) {
            myPlayerKey = "p1";
            // Registering before listenRoom means the host's first snapshot already carries its
            // own online status.
            registerOnlineStatus();
            listenRoom();

            setupHostPlayButton();

        } else {
            joinAsGuest();
        }
    }

    private void registerOnlineStatus() {

        // Marks the slot online now, and asks the server to write "left" into the same field if
        // this client's connection drops.
        roomRef.child("players")
                .child(myPlayerKey)
                .child("status")
                .setValue("online");

        // Detect automatic disconnect
        roomRef.child("players")
                .child(myPlayerKey)
                .child("status")
                .onDisconnect()
                .setValue("left");
    }

    private void setupHostPlayButton() {

        btnPlay.setOnClickListener(v -> {

            if (!isHost) return;

            // A one-time read makes the start check use the room as it is at the moment of the
            // click, not the last value the listener delivered.
            roomRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    if (!snapshot.exists()) return;

                    Long count = snapshot.child("playerCount").getValue(Long.class);
                    // A missing playerCount counts as 1, meaning the host is alone, so the start
                    // is refused; so is a start where guests who left leave fewer than 2 colours.
                    int totalPlayers = count != null ? count.intValue() : 1;

                    if (totalPlayers < 2 || collectColors(snapshot.child("players")).size() < 2) {
                        Toast.makeText(WaitingRoomActivity.this,
                                "Need at least 2 players",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    DataSnapshot playersSnap = snapshot.child("players");

                    ArrayList<String> activeColors = collectColors(playersSnap);
                    ArrayList<String> activeNames = collectNames(playersSnap);

                    // This stores the raw playerCount, while launchGame passes the number of
                    // active colours. For example, with a count of 3 and one guest gone, 3 is
                    // stored and the game is launched with 2.
                    roomRef.child("gamePlayerCount").setValue(totalPlayers);
                    // Writing "playing" is what makes every guest's listener launch its own game.
                    roomRef.child("status").setValue("playing");

                    launchGame(activeColors, activeNames);
                }

                @Override public void onCancelled(DatabaseError error) {}
            });
        });
    }

    private void joinAsGuest() {

        roomRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (!snapshot.exists()) {
                    Toast.makeText(WaitingRoomActivity.this, "Room not found", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                DataSnapshot playersSnap = snapshot.child("players");
                // Players who left no longer count.
                int current = 0;
                // For example, slots p1 online, p2 left and p3 online give current = 2.
                for (DataSnapshot p : playersSnap.getChildren()) {
                    if (!"left".equals(p.child("status").getValue(String.class))) current++;
                }

                if (current >= 4) {
                    Toast.makeText(WaitingRoomActivity.this, "Room is full", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                // The guest takes the first slot, p1 to p4, that is empty or was left.
                for (int i = 4; i >= 1; i--) {
                    DataSnapshot slot = playersSnap.child("p" + i);
                    if (!slot.exists() || "left".equals(slot.child("status").getValue(String.class))) myPlayerKey = "p" + i;
                }

                String roomHostColor = snapshot.child("hostColor").getValue(String.class);
                // A lone host (current == 1) gets the opposite colour, for example GREEN gives
                // YELLOW. Otherwise the first unheld colour is taken.
                String assignColor =
                        (current == 1)
                                ? getOpponentColor(roomHostColor)
                                : getAvailableColor(playersSnap);

                if (assignColor == null) {
                    Toast.makeText(WaitingRoomActivity.this, "No color available", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                String guestName = "Guest";
                String guestPhoto = "";

                if (user != null) {
                    guestName = user.getDisplayName() != null
                            ? user.getDisplayName()
                            : "Guest";

                    guestPhoto = user.getPhotoUrl() != null
                            ? user.getPhotoUrl().toString()
                            : "";
                }

                myColor = assignColor;

                String name = guestName, photo = guestPhoto;
                // For example, current = 2 writes playerCount 3. leaveRoom changes only a slot's
                // status, so this count is not lowered when someone leaves.
                int joined = current + 1;
                // The slot is claimed in one transaction, so two guests cannot take the same one.
                roomRef.runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData room) {
                        // The transaction may run first on locally cached data and then again on
                        // server data, so the slot is re-checked inside it rather than trusted
                        // from the earlier read.
                        MutableData slot = room.child("players").child(myPlayerKey);
                        if (slot.getValue() != null && !"left".equals(slot.child("status").getValue(String.class))) {
                            return Transaction.abort();
                        }
                        slot.child("name").setValue(name);
                        slot.child("photo").setValue(photo);
                        slot.child("color").setValue(assignColor);
                        slot.child("status").setValue("online");
                        // The count is rewritten as the count seen at read time plus one.
                        room.child("playerCount").setValue(joined);
                        return Transaction.success(room);
                    }

                    @Override
                    public void onComplete(DatabaseError error, boolean committed, DataSnapshot data) {
                        // Another guest took the slot since the read: read the room again.
                        if (!committed) {
                            // A retry repeats the whole read, so a new slot and colour are chosen
                            // from fresh data.
                            joinAsGuest();
                            return;
                        }
                        // The disconnect hook is set only after the slot is ours, so it can never
                        // mark another guest's slot as left.
                        roomRef.child("players").child(myPlayerKey).child("status").onDisconnect().setValue("left");

                        // The guest starts listening only after joining, so it never sees a room
                        // in which it has no slot.
                        listenRoom();
                    }
                });
            }

            @Override public void onCancelled(DatabaseError error) {
                Toast.makeText(WaitingRoomActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void listenRoom() {

        // The handle is kept so that onDestroy can detach this listener, which otherwise fires on
        // every change to the room.
        roomListener = roomRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (!snapshot.exists()) return;

                DataSnapshot playersSnap = snapshot.child("players");

                Long countLong = snapshot.child("playerCount").getValue(Long.class);
                int playerCount = countLong != null ? countLong.intValue() : 1;

                String roomStatus = snapshot.child("status").getValue(String.class);
                // Get saved bet
                Long savedBet = snapshot.child("bet").getValue(Long.class);
                if (savedBet != null) {
                    roomBet = savedBet.intValue();
                    tvEntry.setText("Entry: \u20b9" + roomBet);
                }
                hostColor = snapshot.child("hostColor").getValue(String.class);
                // When the room has no hostColor, RED is assumed.
                if (hostColor == null) hostColor = "RED";

                // Clearing first makes a slot that disappeared from the room show "Waiting..."
                // again instead of its old name.
                resetSlots();
                showPlayerNames(playersSnap);

                if (isHost) {
                    String hostPlayerColor =
                            playersSnap.child("p1").child("color").getValue(String.class);

                    if (hostPlayerColor != null) {
                        // The host's colour follows p1's stored colour, so a change made in the
                        // room reaches the host before launch.
                        myColor = hostPlayerColor;
                    }
                }

                if (isHost) {
                    // This is never disabled again for the host, but the click handler re-checks
                    // the player count and colours before starting.
                    if (playerCount >= 2) {
                        enablePlayButton();
                    }
                } else {
                    disablePlayButton();
                }

                // The flag stops a second launch, since this listener keeps firing after the
                // status is "playing".
                if (!isHost && "playing".equals(roomStatus) && !gameStarted) {

                    // Set before launchGame so that onDestroy, run by finish, does not mark this
                    // guest as left.
                    gameStarted = true;

                    ArrayList<String> activeColors =
                            collectColors(playersSnap);

                    ArrayList<String> activeNames =
                            collectNames(playersSnap);

                    launchGame(activeColors, activeNames);
                }
            }

            @Override public void onCancelled(DatabaseError error) {}
        });
    }

    /**
     * Slots are read in the fixed order p1 to p4, so every client builds the same list. Slots that
     * were left, with no colour, or a colour already listed, are skipped, so the list can be
     * shorter than the player count.
     */
    private ArrayList<String> collectColors(DataSnapshot playersSnap) {

        // Reading keys by name instead of iterating children fixes the order regardless of how the
        // snapshot sorts them.
        ArrayList<String> colors = new ArrayList<>();
        String[] keys = {"p1","p2","p3","p4"};

        for (String k : keys) {

            if (playersSnap.child(k).exists()
                    && !"left".equals(playersSnap.child(k).child("status").getValue(String.class))) {

                String c =
                        playersSnap.child(k)
                                .child("color")
                                .getValue(String.class);

                // For example, p1 RED, p2 RED and p3 BLUE give [RED, BLUE].
                if (c != null && !colors.contains(c)) {
                    colors.add(c);
                }
            }
        }

        return colors;
    }

    /**
     * Every existing slot that was not left adds an entry, using "Player" when the name is
     * missing. This list can therefore be longer than the one from collectColors.
     */
    private ArrayList<String> collectNames(DataSnapshot playersSnap) {

        ArrayList<String> names = new ArrayList<>();
        String[] keys = {"p1","p2","p3","p4"};

        for (String k : keys) {

            if (playersSnap.child(k).exists()
                    && !"left".equals(playersSnap.child(k).child("status").getValue(String.class))) {

                String n =
                        playersSnap.child(k)
                                .child("name")
                                .getValue(String.class);

                // Unlike collectColors, an entry is added even without a value, so the lists stay
                // aligned only while every active slot has a distinct colour.
                if (n == null) n = "Player";

                names.add(n);
            }
        }

        return names;
    }

    /**
     * Only slot existence is checked, so a slot marked "left" still shows its old name. A slot
     * with no name sets the text to null.
     */
    private void showPlayerNames(DataSnapshot playersSnap) {

        if (playersSnap.child("p1").exists())
            tvP1.setText(playersSnap.child("p1").child("name").getValue(String.class));

        if (playersSnap.child("p2").exists())
            tvP2.setText(playersSnap.child("p2").child("name").getValue(String.class));

        if (playersSnap.child("p3").exists())
            tvP3.setText(playersSnap.child("p3").child("name").getValue(String.class));

        if (playersSnap.child("p4").exists())
            tvP4.setText(playersSnap.child("p4").child("name").getValue(String.class));
    }

    private void launchGame(
            ArrayList<String> activeColors,
            ArrayList<String> activeNames) {

        Intent intent = new Intent(this, GameActivity.class);

        intent.putExtra("mode", "PRIVATE");
        // The player count comes from the list size, so a duplicate or missing colour lowers it.
        intent.putExtra("playerCount", activeColors.size());
        intent.putExtra("color", myColor);
        intent.putExtra("online", true);
        intent.putExtra("roomCode", roomCode);
        intent.putExtra("bet", roomBet);
        intent.putExtra("mode", "PRIVATE");
        intent.putStringArrayListExtra("activeColors", activeColors);
        intent.putStringArrayListExtra("ACTIVE_NAMES", activeNames);

        // finish removes the waiting room, so the Back button in the game does not return here.
        startActivity(intent);
        finish();
    }

    private String getOpponentColor(String hostColor) {

        // Pairs are RED with BLUE and GREEN with YELLOW. Any other non-null value falls back to
        // BLUE.
        switch (hostColor) {
            case "RED":    return "BLUE";
            case "BLUE":   return "RED";
            case "GREEN":  return "YELLOW";
            case "YELLOW": return "GREEN";
            default:       return "BLUE";
        }
    }

    /**
     * Returns null only when all four colours are already held by players who have not left.
     */
    private String getAvailableColor(DataSnapshot playersSnap) {

        boolean red=false, green=false, blue=false, yellow=false;

        for (DataSnapshot p : playersSnap.getChildren()) {

            // Slots marked "left" free their colour for reuse.
            if ("left".equals(p.child("status").getValue(String.class))) continue;

            String c = p.child("color").getValue(String.class);

            if ("RED".equals(c)) red=true;
            if ("GREEN".equals(c)) green=true;
            if ("BLUE".equals(c)) blue=true;
            if ("YELLOW".equals(c)) yellow=true;
        }

        // Colours are tried in the order RED, BLUE, GREEN, YELLOW. For example, with RED and BLUE
        // held, GREEN is returned.
        if (!red) return "RED";
        if (!blue) return "BLUE";
        if (!green) return "GREEN";
        if (!yellow) return "YELLOW";

        return null;
    }

    private void leaveRoom() {

        // myPlayerKey starts as "p1" and is only ever set to slot names in the shown code, so this
        // check guards against a key that was never set.
        if (myPlayerKey != null) {

            roomRef.child("players")
                    .child(myPlayerKey)
                    .child("status")
                    .setValue("left");
        }
    }

    private void resetSlots() {

        tvP1.setText("Waiting...");
        tvP2.setText("Waiting...");
        tvP3.setText("Waiting...");
        tvP4.setText("Waiting...");
    }

    private void disablePlayButton() {

        btnPlay.setEnabled(false);
        btnPlay.setCardBackgroundColor(Color.GRAY);
    }

    private void enablePlayButton() {

        btnPlay.setEnabled(true);
        btnPlay.setCardBackgroundColor(Color.parseColor("#FFD700"));
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // A guest that already launched the game, or the host, keeps its slot. Any other guest
        // closing this screen frees its slot.
        if (!gameStarted && !isHost) {
            leaveRoom();
        }

        // The listener is null when a guest never finished joining, so nothing is detached in that
        // case.
        if (roomListener != null) roomRef.removeEventListener(roomListener);
    }
}
