// Stand-in for Firebase's Realtime Database client (see FirebaseDatabase.java): the value a
// transaction changes, kept apart from the tree till the transaction succeeds.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class MutableData {

    /** The transaction's whole value, shared by the MutableData of its children. */
    private final Object[] root;
    private final DatabaseReference rootRef;
    private final List<String> path;

    MutableData(Object[] root, DatabaseReference rootRef, List<String> path) {
        this.root = root;
        this.rootRef = rootRef;
        this.path = path;
    }

    public MutableData child(String path) {
        List<String> childPath = new ArrayList<>(this.path);
        for (String key : path.split("/")) {
            if (!key.isEmpty()) childPath.add(key);
        }
        return new MutableData(root, rootRef, childPath);
    }

    public Object getValue() {
        return snapshot().getValue();
    }

    public <T> T getValue(Class<T> type) {
        return snapshot().getValue(type);
    }

    public void setValue(Object value) {
        root[0] = FirebaseDatabase.replace(root[0], path, 0, FirebaseDatabase.normalize(value));
    }

    private DataSnapshot snapshot() {
        return new DataSnapshot(rootRef, root[0], null).child(String.join("/", path));
    }
}
