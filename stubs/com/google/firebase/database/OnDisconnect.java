// Stand-in for Firebase's Realtime Database client (see FirebaseDatabase.java). The in-process
// tree never loses its connection, so a write queued here is accepted and never applied.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class OnDisconnect {
    OnDisconnect() {
    }

    public Task<Void> setValue(Object value) {
        return Tasks.forResult(null);
    }
}
