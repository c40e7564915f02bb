/*
 * Reads and writes room records under rooms/<roomCode> in the Realtime Database. setTurn and
 * setStatus overwrite single child values without waiting for completion. getTurnRef points at the
 * same turn child that setTurn writes, so a listener there sees each turn change.
 */
package com.fenlalia.ludotalent.online;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebaseRoomManager {

    private DatabaseReference roomsRef;

    public FirebaseRoomManager(){
        roomsRef = FirebaseDatabase.getInstance().getReference("rooms");
    }

    public DatabaseReference getRoom(String roomCode){
        return roomsRef.child(roomCode);
    }

    // ✅ Change turn
    public void setTurn(String roomCode, String turn){
        roomsRef.child(roomCode).child("turn").setValue(turn);
    }

    // ✅ Set room status
    public void setStatus(String roomCode, String status){
        roomsRef.child(roomCode).child("status").setValue(status);
    }

    // ✅ Reference for listening to turn changes
    public DatabaseReference getTurnRef(String roomCode){
        return roomsRef.child(roomCode).child("turn");
    }
}
