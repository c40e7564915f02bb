// Stand-in for Firebase's Realtime Database client (see FirebaseDatabase.java). The in-process
// tree never cancels a read, so nothing creates one; the app's onCancelled handlers take it.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
