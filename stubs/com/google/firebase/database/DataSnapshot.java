// Stand-in for Realtime Database's DataSnapshot (Firebase is not served here): a copy of one node
// of the in-memory tree, readable as plain values or mapped into beans.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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

    public boolean exists() {
        return value != null;
    }

    /** Map, List (for 0..n keys), String, Long, Double or Boolean; null when nothing is stored. */
    public Object getValue() {
        return BeanMapper.plain(value);
    }

    /** The node mapped to valueType (bean: no-arg constructor, then setters or public fields). */
    public <T> T getValue(Class<T> valueType) {
        return BeanMapper.fromTree(value, valueType);
    }

    /** Direct children in key order (integer keys first, by number; then the others). */
    public Iterable<DataSnapshot> getChildren() {
        if (!(value instanceof Map)) {
            return Collections.emptyList();
        }
        Map<?, ?> map = (Map<?, ?>) value;
        List<String> keys = new ArrayList<>();
        for (Object k : map.keySet()) {
            keys.add((String) k);
        }
        Collections.sort(keys, BeanMapper.KEY_ORDER);
        List<DataSnapshot> children = new ArrayList<>();
        for (String k : keys) {
            children.add(new DataSnapshot(k, map.get(k)));
        }
        return children;
    }
}
