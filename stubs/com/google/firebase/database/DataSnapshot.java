// Stand-in for Firebase's Realtime Database client (see FirebaseDatabase.java).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;
    private final String orderBy;

    DataSnapshot(DatabaseReference ref, Object value, String orderBy) {
        this.ref = ref;
        this.value = value;
        this.orderBy = orderBy;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        Object node = value;
        for (String key : childRef.path.subList(ref.path.size(), childRef.path.size())) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(childRef, node, null);
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** The children in key order, or by the value of the ordering child. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object key : ((Map<?, ?>) value).keySet()) children.add(child((String) key));
        }
        Comparator<DataSnapshot> byKey = (a, b) -> compareKeys(a.getKey(), b.getKey());
        if (orderBy == null) {
            children.sort(byKey);
        } else {
            children.sort(Comparator.<DataSnapshot>comparingInt(s -> rank(s.child(orderBy).value))
                    .thenComparing((a, b) -> compareValues(a.child(orderBy).value, b.child(orderBy).value))
                    .thenComparing(byKey));
        }
        return children;
    }

    /** Maps, Long, Double, Boolean or String, as the real client gives them. */
    public Object getValue() {
        if (!(value instanceof Map)) return value;
        // Children always come back as a Map here, even under the keys "0", "1", and so on. The
        // real client's getValue() gives a List for children that look like an array.
        Map<String, Object> map = new HashMap<>();
        for (DataSnapshot child : getChildren()) map.put(child.getKey(), child.getValue());
        return map;
    }

    public <T> T getValue(Class<T> type) {
        if (value == null) return null;
        if (type == String.class || type == Boolean.class) {
            if (!type.isInstance(value)) throw cannotConvert(type);
            return type.cast(value);
        }
        if (type == Long.class || type == Integer.class) {
            if (!(value instanceof Number)) throw cannotConvert(type);
            double number = ((Number) value).doubleValue();
            if (type == Long.class) return type.cast(((Number) value).longValue());
            if (number < Integer.MIN_VALUE || number > Integer.MAX_VALUE) throw cannotConvert(type);
            return type.cast(((Number) value).intValue());
        }
        return FirebaseDatabase.MAPPER.convertValue(getValue(), type);
    }

    /**
     * Every conversion failure in this stub is an IllegalStateException, while the real client
     * throws DatabaseException for these cases.
     */
    private RuntimeException cannotConvert(Class<?> type) {
        return new IllegalStateException("Failed to convert value of type "
                + value.getClass().getName() + " to " + type.getSimpleName());
    }

    /** Keys that are 32-bit whole numbers come first, by value; then the rest as strings. */
    static int compareKeys(String a, String b) {
        Integer x = wholeNumber(a);
        Integer y = wholeNumber(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    }

    private static Integer wholeNumber(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) return null;
        long number = Long.parseLong(key);
        return number == (int) number ? (int) number : null;
    }

    /** Firebase's order of child values: absent, false, true, numbers, strings, objects. */
    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        return v instanceof String ? 4 : 5;
    }

    private static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof String && b instanceof String ? ((String) a).compareTo((String) b) : 0;
    }
}
