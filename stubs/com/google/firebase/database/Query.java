// Stand-in for Firebase's Realtime Database client (see FirebaseDatabase.java).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    /** The child whose value orders the children, or null for key order. */
    final String orderBy;

    Query(FirebaseDatabase database, List<String> path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child);
    }

    /**
     * The returned task is already complete and always succeeds in this stub, unlike Firebase,
     * whose get can fail, for example when offline with nothing cached.
     */
    public Task<DataSnapshot> get() {
        return Tasks.forResult(snapshot(database.read(path)));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(new ValueListening(this, listener, false));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.Listening once = new ValueListening(this, listener, true);
        once.changed(null, database.read(path));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(new ChildListening(this, listener));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.stopListening(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.stopListening(listener);
    }

    DataSnapshot snapshot(Object value) {
        return new DataSnapshot(getRef(), value, orderBy);
    }

    private static final class ValueListening extends FirebaseDatabase.Listening {
        private final boolean once;

        ValueListening(Query query, ValueEventListener listener, boolean once) {
            super(query, listener);
            this.once = once;
        }

        /**
         * Only onDataChange is ever called here; Firebase also calls onCancelled when a read is
         * refused, which this stub never does.
         */
        @Override
        void changed(Object before, Object after) {
            DataSnapshot snapshot = query.snapshot(after);
            FirebaseDatabase.post(() -> {
                if (once || query.database.isListening(this)) {
                    ((ValueEventListener) listener).onDataChange(snapshot);
                }
            });
        }
    }

    private static final class ChildListening extends FirebaseDatabase.Listening {
        ChildListening(Query query, ChildEventListener listener) {
            super(query, listener);
        }

        /**
         * A child whose place in the ordering changes gets onChildChanged but never onChildMoved
         * in this stub, unlike Firebase, which reports such moves.
         */
        @Override
        void changed(Object before, Object after) {
            DataSnapshot old = query.snapshot(before);
            List<DataSnapshot> removed = new ArrayList<>();
            for (DataSnapshot child : old.getChildren()) {
                if (!(after instanceof Map) || !((Map<?, ?>) after).containsKey(child.getKey())) {
                    removed.add(child);
                }
            }
            List<Runnable> events = new ArrayList<>();
            ChildEventListener to = (ChildEventListener) listener;
            for (DataSnapshot child : removed) events.add(() -> to.onChildRemoved(child));
            String previous = null;
            for (DataSnapshot child : query.snapshot(after).getChildren()) {
                String key = child.getKey();
                String previousKey = previous;
                Object was = before instanceof Map ? ((Map<?, ?>) before).get(key) : null;
                if (was == null) {
                    events.add(() -> to.onChildAdded(child, previousKey));
                } else if (!Objects.equals(was, ((Map<?, ?>) after).get(key))) {
                    events.add(() -> to.onChildChanged(child, previousKey));
                }
                previous = key;
            }
            FirebaseDatabase.post(() -> {
                for (Runnable event : events) {
                    if (query.database.isListening(this)) event.run();
                }
            });
        }
    }
}
