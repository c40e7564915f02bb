/*
 * Appends dice throws for one room under dice/<roomCode>, each at its own push key so throws never
 * overwrite each other. getDiceRef returns that same node so listeners can follow new throws.
 */
package com.fenlalia.ludotalent.online;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.fenlalia.ludotalent.models.DiceData;

public class FirebaseDiceManager {

    DatabaseReference diceRef;

    public FirebaseDiceManager(String roomCode) {

        diceRef = FirebaseDatabase.getInstance()
                .getReference("dice")
                .child(roomCode);
    }

    public void sendDice(DiceData data) {
        diceRef.push().setValue(data);
    }

    public DatabaseReference getDiceRef() {
        return diceRef;
    }
}
