/* Stand-in for the Firebase Realtime Database SDK: see FirebaseDatabase. */
package com.google.firebase.database;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.Map;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path);
    }

    public DatabaseReference child(String pathString) {
        String p = pathString.replaceAll("^/+|/+$", "");
        return new DatabaseReference(db, path.isEmpty() ? p : path + "/" + p);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** A new child with a unique key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        // Same-millisecond pushes get unrelated random suffixes, so they may not sort in push
        // order; Firebase increments the previous suffix.
        long now = System.currentTimeMillis();
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 8; i < 20; i++) key[i] = PUSH_CHARS.charAt(random.nextInt(64));
        return child(new String(key));
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    public void setValue(Object value, CompletionListener listener) {
        write("PUT", new Gson().toJson(value), listener);
    }

    public void updateChildren(Map<String, Object> update) {
        write("PATCH", new Gson().toJson(update), null);
    }

    private void write(String method, String body, CompletionListener listener) {
        // Listeners learn of the write only after the request and a reread, not at once as in
        // Firebase.
        db.run(() -> {
            DatabaseError error = null;
            try {
                db.request(method, path, body);
            } catch (Exception e) {
                error = new DatabaseError(String.valueOf(e.getMessage()));
            }
            DatabaseError result = error;
            db.refresh();
            if (listener != null) FirebaseDatabase.onMain(() -> listener.onComplete(result, this));
        });
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
