// Stand-in for Firebase's Realtime Database client (see FirebaseDatabase.java).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            // As the real client, keys may not hold '.', '#', '$', '[' or ']'.
            if (key.matches(".*[.#$\\[\\]].*")) throw new DatabaseException("Invalid Firebase Database path: " + pathString);
            if (!key.isEmpty()) childPath.add(key);
        }
        return new DatabaseReference(database, Collections.unmodifiableList(childPath));
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** null removes the value. */
    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** The handler sees the current value; its result is written, and then onComplete runs on the main thread. */
    public void runTransaction(Transaction.Handler handler) {
        synchronized (database) {
            Object[] value = {database.read(path)};
            boolean committed = handler.doTransaction(new MutableData(value, this, Collections.emptyList())).success;
            if (committed) database.write(path, value[0]);
            DataSnapshot current = snapshot(database.read(path));
            FirebaseDatabase.post(() -> handler.onComplete(null, committed, current));
        }
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect();
    }
}
