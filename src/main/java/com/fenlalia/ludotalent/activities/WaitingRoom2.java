/*
 * Runs a two-player matchmaking lobby on the Firebase Realtime Database. onCreate reads the color
 * and bet from the intent and shows the prize split. It then queues this player under
 * matchmaking/2player/<bet>/<color>, polls the paired color's queue, and starts a countdown. When
 * a room id lands in this player's queue entry, the listener reads the room's activeColors and
 * opens GameActivity online. If the countdown reaches 15 first, it opens a game against the
 * computer instead. The shared matched flag stops polling, counting and further matching once
 * either path wins, and cancelSearch tears down the queue entry, listener and pending callbacks.
 */
package com.fenlalia.ludotalent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import java.util.List;

public class WaitingRoom2 extends AppCompatActivity {

    private ImageView btnBack;

    private TextView tvHostName,
    tvPlayer1,
    tvTimer,
    tvBet,
    tvPlayersCount,
    tvTotalPlayers,
    tvPrizePool,
    tvPlatformFee,
    tvWinnerPrize,
    tvWinnerPrize2;

    private int betAmount;
    private String myId;
    /**
     * Set by the room creator in findOpponent, by the room-id listener, or by the bot fallback;
     * the poll loop and the countdown both stop on their next tick once it is true.
     */
    private boolean matched = false;
    private DatabaseReference myQueueRef;
    private ValueEventListener roomIdListener;

    private Handler handler = new Handler();

    private String userColor;

    /**
     * Counts down once per second from 30, but the bot fallback fires when it reaches 15, so the
     * display never goes below 00:15.
     */
    private int timeLeft = 30;

    private boolean botAssigned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_waitingroom2);

        // COLOR
        userColor = getIntent().getStringExtra("color");

        // Upper-casing and trimming makes the value match the switch cases and gives the queue
        // path a consistent key, so " red" and "RED" land in the same queue.
        if (userColor != null) userColor = userColor.toUpperCase().trim();

        // BET
        betAmount = getIntent().getIntExtra("bet", 30);

        // INIT
        btnBack = findViewById(R.id.btnBack);

        tvHostName = findViewById(R.id.tvHostName);
        tvPlayer1 = findViewById(R.id.tvPlayer1);

        tvTimer = findViewById(R.id.tvTimer);
        tvBet = findViewById(R.id.tvBetAmount);
        tvPlayersCount = findViewById(R.id.tvPlayersCount);

        tvTotalPlayers = findViewById(R.id.tvTotalPlayers);
        tvPrizePool = findViewById(R.id.tvPrizePool);
        tvPlatformFee = findViewById(R.id.tvPlatformFee);
        tvWinnerPrize = findViewById(R.id.tvWinnerPrize);
        tvWinnerPrize2 = findViewById(R.id.tvWinnerPrize2);

        // UI
        tvBet.setText("₹" + betAmount);

        tvHostName.setText("You");
        tvPlayer1.setText("Waiting...");
        tvPlayersCount.setText("1/2");

        // PRIZE CALC
        int totalPlayers = 2;

        int totalCollection = betAmount * totalPlayers;

        // The cast truncates: a bet of 30 gives a pool of 60, a fee of (int) 9.0 = 9 and a winner
        // prize of 51; a bet of 25 gives a pool of 50, a fee of (int) 7.5 = 7 and a prize of 43.
        int platformFee = (int) (totalCollection * 0.15);

        int winnerPrize = totalCollection - platformFee;

        tvTotalPlayers.setText("2");
        tvPrizePool.setText("₹" + totalCollection);
        tvPlatformFee.setText("₹" + platformFee);

        tvWinnerPrize.setText("₹" + winnerPrize);
        tvWinnerPrize2.setText("₹" + winnerPrize);

        // BACK
        btnBack.setOnClickListener(v -> finish());

        // START
        startMatchmaking();
        listenForRoom();
        startTimer();
    }

    private String getOpponentColor(String myColor) {

        // Pairs RED with BLUE and GREEN with YELLOW, so each color only searches its partner's
        // queue; any other value yields an empty string.
        switch (myColor) {

            case "RED":
                return "BLUE";

            case "BLUE":
                return "RED";

            case "GREEN":
                return "YELLOW";

            case "YELLOW":
                return "GREEN";
        }

        return "";
    }

    private void startMatchmaking() {

        myQueueRef = FirebaseDatabase.getInstance()
                .getReference("matchmaking")
                .child("2player")
                .child(String.valueOf(betAmount))
                .child(userColor);

        // push() creates a unique, time-ordered key locally, and that key identifies this player's
        // entry for the rest of the lobby.
        myId = myQueueRef.push().getKey();

        myQueueRef.child(myId)
                .child("status")
                .setValue("waiting");

        // The room id starts blank and listenForRoom ignores blank values, so the listener only
        // reacts once a creator writes a real id here.
        myQueueRef.child(myId)
                .child("roomId")
                .setValue("");

        startSearchingLoop();
    }

    private void startSearchingLoop() {

        // The first search runs after one second, then the runnable reposts itself every 1.5
        // seconds until matched is set.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (matched) return;

                findOpponent();

                handler.postDelayed(this, 1500);
            }

        }, 1000);
    }

    private void findOpponent() {

        String opponentColor;

        opponentColor = getOpponentColor(userColor);

        // Each poll does a fresh one-time read of the partner color's queue at the same bet.
        DatabaseReference oppRef = FirebaseDatabase.getInstance()
                .getReference("matchmaking")
                .child("2player")
                .child(String.valueOf(betAmount))
                .child(opponentColor);

        oppRef.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (matched) return;

                for (DataSnapshot child : snapshot.getChildren()) {

                    String opponentId = child.getKey();

                    String status = child.child("status").getValue(String.class);

                    // Skips keys that are null and this player's own entry.
                    if (opponentId == null || opponentId.equals(myId)) {
                        continue;
                    }

                    // Only the first waiting entry is taken; the break below stops the loop so no
                    // second opponent is claimed.
                    if ("waiting".equals(status)) {

                        runOnUiThread(() -> {

                            tvPlayer1.setText("Joined");
                            tvPlayersCount.setText("2/2");

                        });

                        // Both sides of a pair run this and mark the other as matched.
                        oppRef.child(opponentId)
                                .child("status")
                                .setValue("matched");

                        // only one side of the pair creates the room; the other keeps
                        // searching until the room id arrives
                        if (userColor.compareTo(opponentColor) < 0) {

                            // Setting matched before the asynchronous writes stops this client's
                            // poll loop from claiming another opponent.
                            matched = true;

                            createRoom(opponentId, oppRef);

                        }

                        break;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {}
        });
    }

    private void createRoom(String opponentId, DatabaseReference oppRef) {

        Log.e("ROOM_DEBUG", "CREATOR = " + userColor);
        String roomId = "room_" + System.currentTimeMillis();

        DatabaseReference roomRef = FirebaseDatabase.getInstance()
                .getReference("rooms")
                .child(roomId);

        // The creator's color is listed first, then its partner, and this order is stored as the
        // room's activeColors.
        List<String> activeColors = new ArrayList<>();

        activeColors.add(userColor);
        activeColors.add(getOpponentColor(userColor));

        roomRef.child("players")
                .child(userColor)
                .child("status")
                .setValue("online");

        roomRef.child("players")
                .child(getOpponentColor(userColor))
                .child("status")
                .setValue("online");

        roomRef.child("bet").setValue(betAmount);

        // The creator takes the first turn.
        roomRef.child("turn").setValue(userColor);

        roomRef.child("activeColors").setValue(activeColors);

        DatabaseReference queueRef = FirebaseDatabase.getInstance()
                .getReference("matchmaking")
                .child("2player")
                .child(String.valueOf(betAmount));

        // Writing the id into both queue entries fires listenForRoom on both devices, including
        // the creator's own, which is how the creator also reaches the game.
        queueRef.child(userColor)
                .child(myId)
                .child("roomId")
                .setValue(roomId);

        queueRef.child(getOpponentColor(userColor))
                .child(opponentId)
                .child("roomId")
                .setValue(roomId);
    }

    private void listenForRoom() {

        // The listener is kept in a field so cancelSearch can detach it.
        roomIdListener = myQueueRef.child(myId)
                .child("roomId")
                .addValueEventListener(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        String roomId = snapshot.getValue(String.class);

                        if (roomId != null && !roomId.isEmpty()) {

                            // Setting matched here halts the poll and countdown while the room's
                            // activeColors are still being read.
                            matched = true;

                            FirebaseDatabase.getInstance()
                                    .getReference("rooms")
                                    .child(roomId)
                                    .child("activeColors")
                                    .addListenerForSingleValueEvent(new ValueEventListener() {

                                        @Override
                                        public void onDataChange(DataSnapshot snapshot) {

                                            ArrayList<String> activeColors = new ArrayList<>();

                                            // Colors are collected in the order the room stores
                                            // them.
                                            for (DataSnapshot child : snapshot.getChildren()) {

                                                activeColors.add(child.getValue(String.class));

                                            }

                                            startOnlineGame(roomId, activeColors);

                                        }

                                        @Override
                                        public void onCancelled(DatabaseError error) {
                                        }

                                    });

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {}
                });
    }

    private void startTimer() {

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (matched) return;

                // Pads single digits: 9 shows as "00:09", 30 as "00:30".
                tvTimer.setText("00:" + (timeLeft < 10 ? "0" + timeLeft : timeLeft));

                if (timeLeft > 0) {

                    // no opponent found in time: play against the computer
                    if (timeLeft == 15 && !matched) {

                        botAssigned = true;
                        matched = true;

                        tvPlayer1.setText("Computer");
                        tvPlayersCount.setText("2/2");

                        // Removing the queue entry keeps real players from matching against this
                        // one after it has gone to the computer, and clearing callbacks stops the
                        // poll loop.
                        cancelSearch();
                        startOfflineGame();

                        return;
                    }

                    timeLeft--;

                    handler.postDelayed(this, 1000);
                }
            }

        }, 0);
    }

    private void startOnlineGame(String roomId, ArrayList<String> activeColors) {

        // Detaches the room-id listener and deletes the queue entry before leaving the lobby.
        cancelSearch();

        Intent i = new Intent(
                WaitingRoom2.this,
                GameActivity.class
        );

        i.putExtra("mode", "ONLINE_2");
        i.putExtra("online", true);

        i.putExtra("color", userColor);

        i.putExtra("roomCode", roomId);

        i.putExtra("bet", betAmount);

        i.putExtra("playerCount", 2);

        i.putStringArrayListExtra(
                "activeColors",
                activeColors
        );

        startActivity(i);

        finish();
    }

    /**
     * Launches a local game against the computer with one human player; the player's color goes
     * under the "userColor" key here rather than "color".
     */
    private void startOfflineGame() {

        Intent i = new Intent(
                WaitingRoom2.this,
                GameActivity.class
        );

        // The computer takes the partner color, so a BLUE player faces a RED computer.
        String botColor = getOppositeColor(userColor);

        i.putExtra("mode", "COMPUTER");

        i.putExtra("online", false);

        i.putExtra("playerCount", 1);

        i.putExtra("userColor", userColor);

        i.putExtra("computerColor", botColor);

        i.putExtra("isComputer", true);

        i.putExtra("bet", betAmount);

        startActivity(i);

        finish();
    }

    /**
     * Uses the same pairings as getOpponentColor, but falls back to BLUE instead of an empty
     * string for an unknown color.
     */
    private String getOppositeColor(String c) {

        switch (c) {

            case "RED":
                return "BLUE";

            case "BLUE":
                return "RED";

            case "GREEN":
                return "YELLOW";

            case "YELLOW":
                return "GREEN";
        }

        return "BLUE";
    }

    private void cancelSearch() {
        // The null checks cover teardown before startMatchmaking has set the reference and id.
        if (myQueueRef != null && myId != null) {
            myQueueRef.child(myId).child("roomId").removeEventListener(roomIdListener);
            myQueueRef.child(myId).removeValue();
        }
        // Passing null removes every pending runnable on this handler, which covers both the poll
        // loop and the countdown.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs the cleanup when the player leaves through the back button or the system
        // destroys the lobby.
        cancelSearch();
    }
}
