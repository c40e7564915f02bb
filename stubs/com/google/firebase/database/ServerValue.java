// Stand-in for Firebase's Realtime Database client (see FirebaseDatabase.java): an increment is
// written as the real client sends it, and the tree adds it to the number it holds at that moment.
package com.google.firebase.database;

import java.util.Collections;

public class ServerValue {
    public static Object increment(long delta) {
        return Collections.singletonMap(".sv", Collections.singletonMap("increment", delta));
    }
}
