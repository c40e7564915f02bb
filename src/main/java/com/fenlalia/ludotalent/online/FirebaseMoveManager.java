/*
 * Appends moves for one room under moves/<roomCode>, each at a new push key so moves keep their
 * order and never overwrite each other. getMoveRef hands out that node so other players can listen
 * for them.
 */
package com.fenlalia.ludotalent.online;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.fenlalia.ludotalent.models.MoveData;

public class FirebaseMoveManager {

    DatabaseReference moveRef;

    public FirebaseMoveManager(String roomCode){

        moveRef = FirebaseDatabase.getInstance()
                .getReference("moves")
                .child(roomCode);
    }

    // ✅ SEND MOVE
    public void sendMove(MoveData data){
        moveRef.push().setValue(data);
    }

    // ✅ LISTEN DATA
    public DatabaseReference getMoveRef(){
        return moveRef;
    }
}
