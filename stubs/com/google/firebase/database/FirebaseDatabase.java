// Stand-in for Realtime Database's FirebaseDatabase (Firebase is not served here): a small in-memory
// JSON-like tree (maps, String, numbers, Boolean), one per process.
package com.google.firebase.database;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final Object lock = new Object();
    /** Whole tree: null, a leaf, or a Map of child key to node. Empty maps are never kept. */
    private Object root;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    /** Test hook (not in the real library): empties the whole tree. */
    public static void clearForTest() {
        synchronized (INSTANCE.lock) {
            INSTANCE.root = null;
        }
    }

    /** Deep copy of the node at path, or null when nothing is stored there. */
    Object read(List<String> path) {
        synchronized (lock) {
            Object node = root;
            for (String key : path) {
                if (!(node instanceof Map)) {
                    return null;
                }
                node = ((Map<?, ?>) node).get(key);
            }
            return copy(node);
        }
    }

    /** Stores tree (already converted; null deletes) at path. */
    void write(List<String> path, Object tree) {
        synchronized (lock) {
            root = put(root, path, 0, tree);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object tree) {
        if (index == path.size()) {
            return tree;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<String, Object>();
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, tree);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    static Object copy(Object node) {
        if (node instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) e.getKey(), copy(e.getValue()));
            }
            return copy;
        }
        return node;
    }
}
