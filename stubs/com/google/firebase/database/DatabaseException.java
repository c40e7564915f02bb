// Stand-in for Firebase's Realtime Database client (see FirebaseDatabase.java).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }
}
