/*
 * Stand-in for com.google.firebase.database.FirebaseDatabase: one in-memory tree of values for the
 * whole process, reached through references to '/'-separated paths. Written from its callers,
 * which only subscribe to users/<group_id> (children <user_id> with isOnline Boolean and
 * lastOnline Long). Whoever plays the presence writer feeds it with
 * getReference(path).setValue(value); each listener gets the value at its path once when it
 * registers and again after every change of that value, always on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Keys that are whole numbers come first in numeric order, then the rest by text. */
    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long x = asNumber(a);
        Long y = asNumber(b);
        if (x != null && y != null) {
            return x.compareTo(y) != 0 ? x.compareTo(y) : a.compareTo(b);
        }
        return x != null ? -1 : y != null ? 1 : a.compareTo(b);
    };

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                segments.add(s);
            }
        }
        return new DatabaseReference(this, segments);
    }

    synchronized void addListener(List<String> path, ValueEventListener listener) {
        Registration r = new Registration(path, listener);
        registrations.add(r);
        deliver(r, valueAt(path));
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener && r.path.equals(path)) {
                it.remove();
            }
        }
    }

    /** Replaces the value at path (null removes it) and tells the listeners whose value changed. */
    synchronized void setValue(List<String> path, Object value) {
        Object[] before = new Object[registrations.size()];
        for (int i = 0; i < before.length; i++) {
            before[i] = valueAt(registrations.get(i).path);
        }
        root = put(root, path, 0, copy(value));
        for (int i = 0; i < before.length; i++) {
            Registration r = registrations.get(i);
            Object after = valueAt(r.path);
            if (!Objects.equals(before[i], after)) {
                deliver(r, after);
            }
        }
    }

    private void deliver(final Registration r, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(
                r.path.isEmpty() ? null : r.path.get(r.path.size() - 1), value);
        main.post(() -> {
            synchronized (FirebaseDatabase.this) {
                if (!registrations.contains(r)) {
                    return;
                }
            }
            r.listener.onDataChange(snapshot);
        });
    }

    /** A copy of the value at path: the tree itself changes in place. */
    private Object valueAt(List<String> path) {
        Object node = root;
        for (String s : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
        }
        return copy(node);
    }

    /** Returns the node with value set at path[i..]; empty nodes disappear, as in the real tree. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map
                ? (Map<String, Object>) node : new TreeMap<>(KEY_ORDER);
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    /**
     * A deep copy in the forms the real database hands back: whole numbers as Long, other numbers
     * as Double, maps with sorted keys, empty maps and null children left out.
     */
    static Object copy(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String) {
            return value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (value instanceof Long || value instanceof Integer || value instanceof Short
                    || value instanceof Byte || (d == Math.rint(d) && Math.abs(d) < 9.0E15)) {
                return ((Number) value).longValue();
            }
            return d;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = copy(e.getValue());
                if (child != null) {
                    map.put(String.valueOf(e.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        throw new IllegalArgumentException("Unsupported value type: " + value.getClass().getName());
    }

    private static Long asNumber(String key) {
        try {
            return Long.parseLong(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
