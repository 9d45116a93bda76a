// Stand-in for Realtime Database's DataSnapshot (Firebase is not served here): a copy of one node
// of the in-memory tree, readable as plain values or mapped into beans.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** Last path segment; null at the root. */
    public String getKey() {
        return key;
    }

    /** The node mapped to valueType (a bean: no-arg constructor, then setters). */
    public <T> T getValue(Class<T> valueType) {
        return BeanMapper.fromTree(FirebaseDatabase.copy(value), valueType);
    }

    /** Direct children in key order, as the real one orders them (keys compared as strings here). */
    public Iterable<DataSnapshot> getChildren() {
        if (!(value instanceof Map)) {
            return Collections.emptyList();
        }
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<?, ?> e : new TreeMap<Object, Object>((Map<?, ?>) value).entrySet()) {
            children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
        }
        return children;
    }
}
