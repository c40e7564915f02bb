/*
 * Runs a four-player lobby in which real players share one queue under matchmaking/4player/<bet>,
 * and seats still empty when a 30-second countdown ends are filled with bots. Each client writes
 * its color and a waiting status, while a listener on the whole bet node refreshes the joined
 * count and watches for a currentRoom value. At zero, each client reads the queue once, and only
 * the client whose entry comes first among waiting entries builds the room. The host collects the
 * distinct waiting colors, marks the rest as bots, flags the real entries as matched, writes the
 * room and publishes its id as currentRoom. Every client, the host included, then sees currentRoom
 * through the listener, reads the room's activeColors and botColors, and opens GameActivity in
 * ONLINE_4 mode.
 */
package com.fenlalia.ludotalent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fenlalia.ludotalent.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WaitingRoom4 extends AppCompatActivity {

    private int betAmount;

    private TextView tvP1, tvP2, tvP3, tvTimer, tvBet,
            tvPlayersCount,
            tvTotalPlayers,
            tvPrizePool,
            tvPlatformFee,
            tvWinnerPrize,
            tvWinnerPrize2;

    private DatabaseReference queueRef;
    private ValueEventListener matchListener;
    private String myId;
    private String userColor;
    /**
     * Filled by the host in createFinalRoom, then replaced on every client by the list read back
     * from the room in joinRoom, so all devices pass the host's choice to the game.
     */
    private ArrayList<String> botColors = new ArrayList<>();

    private Handler handler = new Handler(Looper.getMainLooper());

    private int timeLeft = 30;

    /**
     * Guards createRoom so this instance writes at most one room.
     */
    private boolean roomCreated = false;
    /**
     * Set only when the countdown reaches zero; it stops the timer runnable.
     */
    private boolean matched = false;

    private List<String> allColors =
            Arrays.asList("RED", "BLUE", "YELLOW", "GREEN");

    /**
     * Holds the distinct waiting colors and drives updateUI; it is seeded with this player's color
     * so the lobby shows 1/4 before the first snapshot arrives.
     */
    private ArrayList<String> joinedPlayers = new ArrayList<>();

    /**
     * Distinct waiting colors, refreshed by the queue listener and again by createFinalRoom; it
     * decides which seats are online and which are bots.
     */
    private ArrayList<String> realPlayers = new ArrayList<>();

    private String hostColor = "";
    /**
     * The queue listener fires on every change, so this flag makes sure joinRoom runs only once.
     * It also tells onDestroy whether the queue entry should be kept.
     */
    private boolean gameStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_room4);

        userColor = getIntent().getStringExtra("color");

        // Upper-casing and trimming makes the color match the fixed RED, GREEN, BLUE and YELLOW
        // names used for bot assignment and room seats.
        if (userColor != null) userColor = userColor.toUpperCase().trim();

        betAmount = getIntent().getIntExtra("bet", 30);

        tvP1 = findViewById(R.id.tvPlayer1);
        tvP2 = findViewById(R.id.tvPlayer2);
        tvP3 = findViewById(R.id.tvPlayer3);

        tvTimer = findViewById(R.id.tvTimer);
        tvBet = findViewById(R.id.tvBetAmount);

        tvPlayersCount = findViewById(R.id.tvPlayersCount);

        tvTotalPlayers = findViewById(R.id.tvTotalPlayers);

        tvPrizePool = findViewById(R.id.tvPrizePool);

        tvPlatformFee = findViewById(R.id.tvPlatformFee);

        tvWinnerPrize = findViewById(R.id.tvWinnerPrize);

        tvWinnerPrize2 = findViewById(R.id.tvWinnerPrize2);

        ImageView btnBack = findViewById(R.id.btnBack);

        joinedPlayers.clear();

        joinedPlayers.add(userColor);

        tvBet.setText("₹" + betAmount);

        // PRIZE CALC
        int totalPlayers = 4;

        int totalCollection = betAmount * totalPlayers;

        // The cast truncates: a bet of 30 gives a pool of 120, a fee of 18 and a winner prize of
        // 102; a bet of 10 gives 40, 6 and 34.
        int platformFee = (int) (totalCollection * 0.15);

        int winnerPrize = totalCollection - platformFee;

        tvTotalPlayers.setText("4");
        tvPrizePool.setText("₹" + totalCollection);
        tvPlatformFee.setText("₹" + platformFee);
        tvWinnerPrize.setText("₹" + winnerPrize);
        tvWinnerPrize2.setText("₹" + winnerPrize);

        btnBack.setOnClickListener(v -> {
            finish();
        });

        // Draws the initial 1/4 state from the seeded list before any database data arrives.
        updateUI();

        startMatchmaking();

        listenForMatch();

        startTimer();
    }

    // ================= MATCHMAKING =================

    private void startMatchmaking() {

        queueRef = FirebaseDatabase.getInstance()
                .getReference("matchmaking")
                .child("4player")
                .child(String.valueOf(betAmount));

        // clear old room reference
        queueRef.child("currentRoom").removeValue();

        // The push key is time-ordered, and checkIfIAmHostAndCreateRoom relies on that order to
        // pick the host.
        myId = queueRef.push().getKey();

        queueRef.child(myId)
                .child("color")
                .setValue(userColor);

        queueRef.child(myId)
                .child("status")
                .setValue("waiting");

        queueRef.child(myId)
                .child("roomId")
                .setValue("");
    }

    private void listenForMatch() {

        // Listens on the whole bet node, so it fires whenever any player joins, leaves or changes
        // status, and when currentRoom is set.
        matchListener = queueRef.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {

                String roomId = snapshot.child("currentRoom")
                        .getValue(String.class);

                Log.d("ROOM_LISTENER", "roomId = " + roomId);

                hostColor = snapshot.child("hostColor")
                        .getValue(String.class);

                // A published room takes priority: once currentRoom is non-empty the player count
                // is no longer recomputed.
                if (roomId != null && !roomId.isEmpty()) {

                    if (gameStarted) return;

                    gameStarted = true;

                    joinRoom(roomId);

                    return;
                }

                ArrayList<String> currentPlayers = new ArrayList<>();

                for (DataSnapshot child : snapshot.getChildren()) {

                    // currentRoom is a plain string rather than a player entry; any other child
                    // without a color fails the null check below.
                    if ("currentRoom".equals(child.getKey())) continue;

                    String color = child.child("color")
                            .getValue(String.class);

                    String status = child.child("status")
                            .getValue(String.class);

                    // Each color is counted once; waiting entries RED, RED and BLUE give [RED,
                    // BLUE], which shows as 2/4.
                    if (color != null &&
                            "waiting".equals(status) &&
                            !currentPlayers.contains(color)) {

                        currentPlayers.add(color);
                    }
                }

                realPlayers.clear();

                realPlayers.addAll(currentPlayers);

                joinedPlayers.clear();

                joinedPlayers.addAll(currentPlayers);

                updateUI();
            }

            @Override
            public void onCancelled(DatabaseError error) {}
        });
    }

    // ================= JOIN ROOM =================

    private void joinRoom(String roomId) {

        Log.d("JOIN_DEBUG", "JOIN ROOM");

        // A single read of the whole room gives both color lists from one consistent snapshot.
        FirebaseDatabase.getInstance()
                .getReference("rooms")
                .child(roomId)
                .addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        ArrayList<String> activeColors = new ArrayList<>();
                        ArrayList<String> receivedBotColors = new ArrayList<>();

                        for (DataSnapshot child :
                                snapshot.child("activeColors").getChildren()) {

                            String value = child.getValue(String.class);

                            if (value != null)
                                activeColors.add(value);
                        }

                        for (DataSnapshot child :
                                snapshot.child("botColors").getChildren()) {

                            String value = child.getValue(String.class);

                            if (value != null)
                                receivedBotColors.add(value);
                        }

                        // Overwrites any locally computed bots so that every client, host
                        // included, uses the list stored in the room.
                        botColors.clear();
                        botColors.addAll(receivedBotColors);

                        startOnlineGame(roomId, activeColors);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {}
                });
    }

    private void startOnlineGame(String roomId,
                                 ArrayList<String> activeColors) {

        Log.d("GAME_DEBUG", "START ONLINE GAME");

        Intent intent =
                new Intent(WaitingRoom4.this,
                        GameActivity.class);

        intent.putExtra("online", true);

        intent.putExtra("roomCode", roomId);

        intent.putExtra("color", userColor);

        intent.putExtra("bet", betAmount);

        // playerCount stays at 4 whatever the split between real players and bots; botColors tells
        // the game which seats are computer-controlled.
        intent.putExtra("playerCount", 4);

        intent.putStringArrayListExtra(
                "activeColors",
                activeColors
        );

        intent.putStringArrayListExtra(
                "botColors",
                botColors
        );

        intent.putExtra("mode", "ONLINE_4");

        startActivity(intent);

        // Finishing triggers onDestroy, and because gameStarted is already true there, the queue
        // entry is not deleted at that point.
        finish();
    }



    /**
     * Marks every entry whose color is a real player, including duplicates of the same color, as
     * matched. This takes those entries out of later waiting counts and host checks.
     */
    private void lockPlayers(DataSnapshot snapshot) {

        for (DataSnapshot child : snapshot.getChildren()) {

            String color = child.child("color")
                    .getValue(String.class);

            if (color != null &&
                    realPlayers.contains(color)) {

                child.getRef()
                        .child("status")
                        .setValue("matched");
            }
        }
    }

    // ================= TIMER =================

    private void startTimer() {

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (matched)
                    return;

                tvTimer.setText(
                        "00:" +
                                (timeLeft < 10
                                        ? "0" + timeLeft
                                        : timeLeft)
                );

                // With the first tick posted immediately and one tick per second, zero arrives
                // about 30 seconds after the lobby opens.
                if (timeLeft == 0) {

                    Log.d("TIMER_DEBUG", "TIME FINISHED");

                    matched = true;

                    // Clears any runnable still queued on the main-thread handler before the host
                    // check starts.
                    handler.removeCallbacksAndMessages(null);

                    checkIfIAmHostAndCreateRoom();

                    return;
                }

                timeLeft--;

                handler.postDelayed(this, 1000);
            }

        }, 0);
    }

    // ================= ROOM =================

    private void createFinalRoom() {

        // Reads the queue fresh rather than reusing the listener's lists, so the room reflects who
        // is waiting at this moment.
        queueRef.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // collect distinct waiting colors
                realPlayers.clear();

                for (DataSnapshot child : snapshot.getChildren()) {

                    if ("currentRoom".equals(child.getKey())) continue;

                    String color = child.child("color").getValue(String.class);

                    String status = child.child("status").getValue(String.class);

                    if (color != null &&
                            "waiting".equals(status) &&
                            !realPlayers.contains(color)) {

                        realPlayers.add(color);
                    }
                }

                // colors without a real player become bots
                ArrayList<String> all = new ArrayList<>(
                        Arrays.asList("RED", "GREEN", "BLUE", "YELLOW")
                );

                botColors.clear();

                // For example, if RED and YELLOW are waiting, botColors becomes [GREEN, BLUE].
                for (String c : all) {

                    if (!realPlayers.contains(c)) {
                        botColors.add(c);
                    }
                }

                // Locks entries from the same snapshot that realPlayers was built from, so the
                // locked set matches the seats marked online.
                lockPlayers(snapshot);

                Log.d("BOT_TEST", "realPlayers = " + realPlayers);
                Log.d("BOT_TEST", "botColors = " + botColors);

                createRoom(all);
            }

            @Override
            public void onCancelled(DatabaseError error) {}
        });
    }

    // ================= UI =================

    private void updateUI() {

        // Shows the three other seats: with three distinct colors (this player's included), the
        // first two read Joined, the third reads Waiting..., and the count reads 3/4.
        tvP1.setText(
                joinedPlayers.size() > 1
                        ? "Joined"
                        : "Waiting..."
        );

        tvP2.setText(
                joinedPlayers.size() > 2
                        ? "Joined"
                        : "Waiting..."
        );

        tvP3.setText(
                joinedPlayers.size() > 3
                        ? "Joined"
                        : "Waiting..."
        );

        tvPlayersCount.setText(
                joinedPlayers.size() + "/4"
        );
    }

    // ================= CREATE ROOM =================

    private void createRoom(List<String> allPlayers) {

        Log.d("ROOM_DEBUG", "CREATE ROOM");

        if (roomCreated)
            return;

        roomCreated = true;

        String roomId = "room_" + System.currentTimeMillis();

        DatabaseReference roomRef =
                FirebaseDatabase.getInstance()
                        .getReference("rooms")
                        .child(roomId);

        // Every one of the four colors gets a status, online for a real player and bot otherwise.
        for (String c : allPlayers) {

            String playerStatus =
                    realPlayers.contains(c)
                            ? "online"
                            : "bot";

            roomRef.child("players")
                    .child(c)
                    .child("status")
                    .setValue(playerStatus);
        }

        roomRef.child("bet")
                .setValue(betAmount);

        // RED moves first regardless of who is hosting or whether RED is a bot.
        roomRef.child("turn")
                .setValue("RED");

        roomRef.child("hostColor")
                .setValue(userColor);

        roomRef.child("activeColors")
                .setValue(allPlayers);

        Log.d("BOT_TEST",
                "saving botColors = " + botColors);

        roomRef.child("botColors")
                .setValue(botColors);

        // Publishing the id here is what fires every client's queue listener, including this
        // host's, and sends each of them into joinRoom.
        queueRef.child("currentRoom")
                .setValue(roomId);

        // Only the host's own entry is removed here; the other entries stay with status matched.
        if (myId != null) {
            queueRef.child(myId).removeValue();
        }

        Log.d("ROOM_DEBUG", "currentRoom saved = " + roomId);
    }

    private void checkIfIAmHostAndCreateRoom() {

        Log.d("HOST_DEBUG", "METHOD CALLED");

        queueRef.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // Without an orderBy query, children come back ordered by key, and push keys sort
                // by creation time, so the first waiting entry belongs to the earliest queued
                // player still waiting.
                String firstPlayerId = null;

                for (DataSnapshot child : snapshot.getChildren()) {

                    String key = child.getKey();

                    // Skips currentRoom and any entry no longer waiting, so a player already
                    // locked into a room cannot become host.
                    if (!"currentRoom".equals(key) &&
                            "waiting".equals(child.child("status").getValue(String.class))) {
                        firstPlayerId = key;
                        break;
                    }
                }

                Log.d("HOST_DEBUG", "myId = " + myId);

                Log.d("HOST_DEBUG", "firstPlayerId = " + firstPlayerId);

                // Only the first queued player creates the room; the others join it
                // through currentRoom in listenForMatch.
                if (myId != null && myId.equals(firstPlayerId)) {

                    Log.d("HOST_DEBUG", "I AM HOST");

                    createFinalRoom();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {}
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A player who leaves before a room exists gets its entry deleted, so it is not counted as
        // a real seat; once the game has started the entry is left alone.
        if (!gameStarted &&
                queueRef != null &&
                myId != null) {

            queueRef.child(myId).removeValue();
        }

        // Detaches the queue listener so it cannot call joinRoom on a destroyed activity.
        if (queueRef != null) queueRef.removeEventListener(matchListener);

        handler.removeCallbacksAndMessages(null);
    }
}
