// Stand-in for Firebase's Realtime Database, a server that can't be had here and whose client no
// registry serves. One in-process tree per process, shared by every screen like one server, with
// only the members the app calls. Values are kept as Firebase keeps them (numbers as Long, lists
// as children "0", "1", ..., model objects by their fields); listeners hear the current value, then
// every change at, under or above their path, on the main thread and later, like the real client.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private Object root;
    private long lastPushTime;
    private int pushCount;
    private final List<Listening> listenings = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Keys made of the time and a count, so that they sort in creation order. */
    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        pushCount = now == lastPushTime ? pushCount + 1 : 0;
        lastPushTime = now;
        // Keys here are "-", 13 digits of milliseconds and a 4-digit count. For example, the first
        // key made at time 1234 is "-00000000012340000". Real push IDs are 20 characters of
        // encoded time and random characters.
        return String.format("-%013d%04d", now, pushCount);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    synchronized void write(List<String> path, Object value) {
        Map<Listening, Object> before = new LinkedHashMap<>();
        for (Listening listening : listenings) {
            if (related(listening.query.path, path)) before.put(listening, read(listening.query.path));
        }
        // Only an increment placeholder at the top of the written value is resolved here. A
        // {".sv": "timestamp"} value, or a placeholder nested inside a map, is stored exactly as
        // written, whereas the real server replaces both.
        if (value instanceof Map && ((Map<?, ?>) value).get(".sv") instanceof Map) {
            Object now = read(path);
            long delta = ((Number) ((Map<?, ?>) ((Map<?, ?>) value).get(".sv")).get("increment")).longValue();
            value = (now instanceof Number ? ((Number) now).longValue() : 0) + delta;
        }
        root = replace(root, path, 0, normalize(value));
        for (Map.Entry<Listening, Object> entry : before.entrySet()) {
            Object after = read(entry.getKey().query.path);
            if (!Objects.equals(entry.getValue(), after)) entry.getKey().changed(entry.getValue(), after);
        }
    }

    synchronized void listen(Listening listening) {
        listenings.add(listening);
        listening.changed(null, read(listening.query.path));
    }

    synchronized void stopListening(Object listener) {
        listenings.removeIf(listening -> listening.listener == listener);
    }

    synchronized boolean isListening(Listening listening) {
        return listenings.contains(listening);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static boolean related(List<String> a, List<String> b) {
        int common = Math.min(a.size(), b.size());
        return a.subList(0, common).equals(b.subList(0, common));
    }

    static Object replace(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) return value;
        Map<String, Object> map = new LinkedHashMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                map.put((String) entry.getKey(), entry.getValue());
            }
        }
        String key = path.get(depth);
        Object child = replace(map.get(key), path, depth + 1, value);
        if (child == null) map.remove(key);
        else map.put(key, child);
        return map.isEmpty() ? null : Collections.unmodifiableMap(map);
    }

    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            Number number = (Number) value;
            if (!(value instanceof Double || value instanceof Float)) return number.longValue();
            double d = number.doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9e18 ? (Object) (long) d : (Object) d;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) putNormalized(map, String.valueOf(i), list.get(i));
        } else {
            Map<?, ?> fields = value instanceof Map ? (Map<?, ?>) value : MAPPER.convertValue(value, Map.class);
            for (Map.Entry<?, ?> entry : fields.entrySet()) {
                putNormalized(map, String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return map.isEmpty() ? null : Collections.unmodifiableMap(map);
    }

    private static void putNormalized(Map<String, Object> map, String key, Object value) {
        Object normalized = normalize(value);
        if (normalized != null) map.put(key, normalized);
    }

    /** A listener at a query's path; told of each change of the value there. */
    abstract static class Listening {
        final Query query;
        final Object listener;

        Listening(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        abstract void changed(Object before, Object after);
    }
}
