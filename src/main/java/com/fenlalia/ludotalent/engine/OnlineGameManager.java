/*
 * Keeps one client in step with a Firebase Realtime Database room at rooms/<roomCode>. Outgoing
 * dice and moves go to the Firebase dice and move helpers, while turn, winner, leave status and
 * room deletion are written straight to the room node. Incoming dice and moves arrive as child
 * additions, and room changes arrive as whole-room snapshots. Each listener drops entries sent by
 * myColor and stale data, then posts the matching OnlineGameListener callback to the main looper.
 * stopListening removes only the listeners that were registered.
 */
package com.fenlalia.ludotalent.engine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fenlalia.ludotalent.models.DiceData;
import com.fenlalia.ludotalent.models.MoveData;
import com.fenlalia.ludotalent.online.FirebaseDiceManager;
import com.fenlalia.ludotalent.online.FirebaseMoveManager;

import java.util.HashSet;

public class OnlineGameManager {
    private final String roomCode, myColor;
    private final OnlineGameListener listener;
    private final FirebaseDiceManager diceManager;
    private final FirebaseMoveManager moveManager;
    private final DatabaseReference roomRef;
    private ChildEventListener diceListener, moveListener;
    private ValueEventListener roomListener, turnListener;
    /**
     * Holds the colors already reported through onPlayerLeft; the room listener rereads every
     * player on each change, so this keeps each departure reported once.
     */
    private final HashSet<String> processedLeftPlayers = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnlineGameListener {
        void onOpponentDiceRolled(String color, int value);
        void onOpponentMoved(MoveData move);
        void onPlayerLeft(String color);
        void onRoomStatusChanged(String status);
    }

    public OnlineGameManager(String roomCode, String myColor, OnlineGameListener listener) {
        this.roomCode = roomCode; this.myColor = myColor; this.listener = listener;
        this.diceManager = new FirebaseDiceManager(roomCode);
        this.moveManager = new FirebaseMoveManager(roomCode);
        this.roomRef = FirebaseDatabase.getInstance().getReference("rooms").child(roomCode);
        // Both cut-offs start at construction time. Firebase delivers existing children to a newly
        // added child listener, and these cut-offs let the time checks drop entries stored before
        // this manager was created.
        lastProcessedDiceTime = System.currentTimeMillis(); // 🔥 تجاهل القديم
        lastProcessedMoveTime = System.currentTimeMillis();
    }

    public void startListening() { listenForDice(); listenForMoves(); listenForRoomStatus(); }

    public void listenForTurn(ValueEventListener listener) {
        // Only the last listener passed here is kept, and stopListening detaches only that one.
        turnListener = roomRef.child("turn").addValueEventListener(listener);
    }
    public void stopListening() {
        if (diceListener != null) diceManager.getDiceRef().removeEventListener(diceListener);
        if (moveListener != null) moveManager.getMoveRef().removeEventListener(moveListener);
        if (roomListener != null) roomRef.removeEventListener(roomListener);
        if (turnListener != null) roomRef.child("turn").removeEventListener(turnListener);
    }

    public void deleteRoom(){
        // Removes the whole room node; the room listener then gets a snapshot that does not exist
        // and reports nothing.
        roomRef.removeValue();
    }


    public void sendDice(String color, int value) {
        DiceData d = new DiceData(color, value, myColor);
        diceManager.sendDice(d);
        Log.d("DICE_SEND", "color=" + color + " sender=" + myColor + " value=" + value);
    }
    public void sendMove(String color, int tokenIndex, int steps, int diceValue,
                         String killedColor, int killedIndex) {

        MoveData move = new MoveData(color, tokenIndex, steps, myColor, myColor, diceValue);

        // The capture fields are set only when killedColor is non-null; otherwise killedIndex is
        // ignored.
        if (killedColor != null) {
            move.killed = true;
            move.killedColor = killedColor;
            move.killedIndex = killedIndex;
        }

        moveManager.sendMove(move);
    }

    private void listenForDice() {
        diceListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, String prev) {
                DiceData d = snapshot.getValue(DiceData.class);
                if (d == null) return;

                // ❌ 1) أهم شرط: تجاهل إذا كان المرسل أنا
                if (myColor.equals(d.sender)) return;

                // ❌ 2) حماية إضافية
                if (d.value <= 0 || d.value > 6) return;

                // ❌ 3) dice thrown before this game started listening are old
                if (d.time < lastProcessedDiceTime) return;

                // The dice cut-off never advances, so every later roll from another sender with a
                // value from 1 to 6 is delivered, repeats included.
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onOpponentDiceRolled(d.color, d.value);
                    }
                });
            }

            @Override public void onChildChanged(@NonNull DataSnapshot s, String p) {}
            @Override public void onChildRemoved(@NonNull DataSnapshot s) {}
            @Override public void onChildMoved(@NonNull DataSnapshot s, String p) {}
            @Override public void onCancelled(@NonNull DatabaseError e) {}
        };
        diceManager.getDiceRef().addChildEventListener(diceListener);
    }

    /**
     * Java runs these initializers before the constructor body, so the constructor's timestamps
     * replace these zeros, not the other way round.
     */
    private long lastProcessedDiceTime = 0;
    private long lastProcessedMoveTime = 0;

    private void listenForMoves() {

        moveListener = new ChildEventListener() {

            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, String prev) {

                MoveData move = snapshot.getValue(MoveData.class);
                if (move == null) return;

                Log.d("MOVE_RECEIVE",
                        "sender=" + move.sender +
                                " color=" + move.color +
                                " myColor=" + myColor);

                // ❌ تجاهل إذا كان المرسل أنا
                if (myColor.equals(move.sender)) return;

                // ❌ حماية ضد التكرار (stale move)
                if (move.time <= lastProcessedMoveTime) return;

                // Moves must arrive with strictly increasing times: after a move at time 100,
                // another at 100 or earlier is dropped. Moves from every other sender share this
                // one cut-off.
                lastProcessedMoveTime = move.time;

                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onOpponentMoved(move);
                    }
                });
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot s, String p) {}

            @Override
            public void onChildRemoved(@NonNull DataSnapshot s) {}

            @Override
            public void onChildMoved(@NonNull DataSnapshot s, String p) {}

            @Override
            public void onCancelled(@NonNull DatabaseError e) {}
        };
        moveManager.getMoveRef().addChildEventListener(moveListener);
    }

    private void listenForRoomStatus() {

        roomListener = new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // This fires with the whole room on any change under it, so both checks below run
                // again each time.
                if (!snapshot.exists()) return;

                // ===================== PLAYERS CHECK =====================
                DataSnapshot players = snapshot.child("players");

                for (DataSnapshot playerSnap : players.getChildren()) {

                    String color = playerSnap.getKey();
                    String status = playerSnap.child("status").getValue(String.class);

                    Log.e("PLAYER_CHECK", "myColor=" + myColor +
                            " color=" + color +
                            " status=" + status);

                    // only players who left
                    if (!"left".equals(status)) continue;

                    // skip own color
                    if (myColor.equals(color)) continue;

                    // ❌ anti duplicate
                    if (processedLeftPlayers.contains(color)) continue;

                    // The color is recorded before posting, so a snapshot that arrives before the
                    // callback runs still skips it.
                    processedLeftPlayers.add(color);

                    mainHandler.post(() -> {
                        if (listener != null) {
                            listener.onPlayerLeft(color);
                        }
                    });
                }


                // ===================== ROOM STATUS =====================
                String roomStatus = snapshot.child("status").getValue(String.class);

                // Any non-null status other than "playing" is posted again on every room change,
                // since nothing records that it was already reported.
                if (roomStatus != null && !"playing".equals(roomStatus)) {

                    mainHandler.post(() -> {
                        if (listener != null) {
                            listener.onRoomStatusChanged(roomStatus);
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError e) {}
        };

        roomRef.addValueEventListener(roomListener);
    }
    public void broadcastWinner(String winnerColor) {

        // These are two separate writes, so the room listener can report "finished" before the
        // winner field is set.
        roomRef.child("status").setValue("finished");
        roomRef.child("winner").setValue(winnerColor);
    }

    public void markPlayerLeft() {
        Log.e("LEAVE_DEBUG", "MARK LEFT = " + myColor);
        // Other clients' room listeners see this and call onPlayerLeft for this color, while this
        // client skips its own color.
        roomRef.child("players")
                .child(myColor)
                .child("status")
                .setValue("left");

    }

    public void updateTurn(String nextColor) {
        // Writes the turn node that listenForTurn watches.
        roomRef.child("turn").setValue(nextColor);
    }
}
