/* Stand-in for the Firebase Realtime Database SDK: see FirebaseDatabase. */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Query {
    private static final ScheduledExecutorService poll = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "firebase-database-watch");
        t.setDaemon(true);
        return t;
    });
    private static final List<FirebaseDatabase> polled = new ArrayList<>();

    final FirebaseDatabase db;
    final String path;
    private String orderBy; // null: by key; "$value": by value; else a child's name
    private JsonPrimitive equal, end;
    private int limitLast;

    Query(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(db, path);
        q.orderBy = orderBy;
        q.equal = equal;
        q.end = end;
        q.limitLast = limitLast;
        return q;
    }

    public Query orderByChild(String child) {
        Query q = copy();
        q.orderBy = child;
        return q;
    }

    public Query orderByValue() {
        Query q = copy();
        q.orderBy = "$value";
        return q;
    }

    public Query equalTo(String value) {
        Query q = copy();
        // A null value drops the filter here; in Firebase, equalTo(null) matches children with no
        // value.
        q.equal = value == null ? null : new JsonPrimitive(value);
        return q;
    }

    public Query equalTo(double value) {
        Query q = copy();
        q.equal = new JsonPrimitive(value);
        return q;
    }

    public Query endAt(double value) {
        Query q = copy();
        q.end = new JsonPrimitive(value);
        return q;
    }

    public Query endAt(String value) {
        Query q = copy();
        q.end = new JsonPrimitive(value);
        return q;
    }

    public Query limitToLast(int limit) {
        Query q = copy();
        // Zero or less means no limit here; Firebase throws IllegalArgumentException for a limit
        // below one.
        q.limitLast = limit;
        return q;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        read(new Watch(this, listener, true));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Watch w = new Watch(this, listener, false);
        db.watches.add(w);
        synchronized (polled) {
            if (!polled.contains(db)) {
                polled.add(db);
                // Changes by other writers reach listeners only through this 300 ms poll, not
                // pushed by the server as in Firebase.
                poll.scheduleWithFixedDelay(db::refresh, 300, 300, TimeUnit.MILLISECONDS);
            }
        }
        read(w);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        // Removes the listener from every query of this database, unlike Firebase.
        db.watches.removeIf(w -> w.listener == listener);
    }

    /** Reads the data on the database's thread and tells the listener on the main thread. */
    void read(Watch w) {
        if (w.pending) return;
        w.pending = true;
        db.run(() -> {
            DataSnapshot snapshot;
            try {
                snapshot = new DataSnapshot(path, select(db.request("GET", path, null)));
            } catch (Exception e) {
                // Any failure, network ones included, goes to onCancelled and a persistent
                // listener stays registered; Firebase waits out network loss and drops a listener
                // after onCancelled.
                w.pending = false;
                FirebaseDatabase.onMain(() -> {
                    if (w.isOpen()) w.listener.onCancelled(new DatabaseError(String.valueOf(e.getMessage())));
                });
                return;
            }
            w.pending = false;
            String text = snapshot.json().toString();
            if (text.equals(w.last)) return;
            w.last = text;
            FirebaseDatabase.onMain(() -> {
                if (w.isOpen()) w.listener.onDataChange(snapshot);
            });
        });
    }

    /** The query's children of the node, in the query's order. */
    private JsonElement select(JsonElement node) {
        if (!(node instanceof JsonObject)) return node;
        List<Map.Entry<String, JsonElement>> children = new ArrayList<>(((JsonObject) node).entrySet());
        children.sort(Comparator.comparing((Map.Entry<String, JsonElement> e) -> orderValue(e), Query::compareValues)
                .thenComparing(Map.Entry::getKey, Query::compareKeys));
        children.removeIf(e -> equal != null && compareValues(orderValue(e), equal) != 0
                || end != null && compareValues(orderValue(e), end) > 0);
        if (limitLast > 0 && children.size() > limitLast) {
            children = children.subList(children.size() - limitLast, children.size());
        }
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> e : children) result.add(e.getKey(), e.getValue());
        return result;
    }

    private JsonElement orderValue(Map.Entry<String, JsonElement> e) {
        if (orderBy == null) return new JsonPrimitive(e.getKey());
        if (orderBy.equals("$value")) return e.getValue();
        JsonElement v = e.getValue();
        return v instanceof JsonObject ? ((JsonObject) v).get(orderBy) : null;
    }

    /** The database's order: none, false, true, numbers, strings, objects. */
    static int compareValues(JsonElement a, JsonElement b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(a.getAsDouble(), b.getAsDouble());
        if (ra == 4) return a.getAsString().compareTo(b.getAsString());
        return 0;
    }

    private static int rank(JsonElement v) {
        if (v == null || v.isJsonNull()) return 0;
        if (!v.isJsonPrimitive()) return 5;
        JsonPrimitive p = v.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean() ? 2 : 1;
        return p.isNumber() ? 3 : 4;
    }

    static int compareKeys(String a, String b) {
        // Only keys of up to nine digits sort as numbers here; Firebase does so for any 32-bit
        // integer key.
        boolean na = a.matches("-?\\d{1,9}"), nb = b.matches("-?\\d{1,9}");
        if (na && nb) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        if (na != nb) return na ? -1 : 1;
        return a.compareTo(b);
    }

    static final class Watch {
        final Query query;
        final ValueEventListener listener;
        final boolean single;
        final int connection;
        String last;
        volatile boolean pending;

        Watch(Query query, ValueEventListener listener, boolean single) {
            this.query = query;
            this.listener = listener;
            this.single = single;
            this.connection = query.db.connection;
        }

        /** A one-off read is answered on the connection it was sent on; a listener while it is added. */
        boolean isOpen() {
            return single ? connection == query.db.connection : query.db.watches.contains(this);
        }
    }
}
