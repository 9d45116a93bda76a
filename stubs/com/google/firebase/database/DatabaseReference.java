// Stand-in for Realtime Database's DatabaseReference (Firebase is not served here): a path into the
// in-memory tree; setValue stores at once, single-value listeners are posted to the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** Child at a relative path; "a/b" goes two levels down. */
    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        return new DatabaseReference(database, split(new ArrayList<>(path), pathString));
    }

    /**
     * Stores value here, replacing what was there: String, numbers and Boolean as they are, maps
     * and flat beans (public getX() getters) as a tree of maps; null removes the node.
     */
    public Task<Void> setValue(Object value) {
        database.write(path, BeanMapper.toTree(value));
        return Tasks.forResult(null);
    }

    /**
     * Reads the node now and hands the snapshot to onDataChange in a later main-looper message
     * (like the real one; under Robolectric run the main looper to deliver it).
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        final DataSnapshot snapshot = new DataSnapshot(key, database.read(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    static List<String> split(List<String> into, String pathString) {
        for (String key : pathString.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            for (char c : key.toCharArray()) {
                if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c < 0x20 || c == 0x7f) {
                    throw new DatabaseException("Invalid Firebase Database path: " + pathString
                            + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
                }
            }
            into.add(key);
        }
        return into;
    }
}
