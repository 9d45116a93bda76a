// Part of the Cloud Firestore stand-in (not a library class): checks paths, copies and type-checks
// stored values.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

final class Values {
    private Values() {
    }

    static String checkPath(String path) {
        if (path == null || path.isEmpty() || path.startsWith("/") || path.endsWith("/") || path.contains("//")) {
            throw new IllegalArgumentException("Invalid path: " + path);
        }
        return path;
    }

    /** Deep copy of nested maps; other values are kept as they are. */
    static Object copy(Object value) {
        return value instanceof Map ? copyMap((Map<?, ?>) value) : value;
    }

    static Map<String, Object> copyMap(Map<?, ?> map) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            copy.put(String.valueOf(e.getKey()), copy(e.getValue()));
        }
        return copy;
    }

    /** The value as type; Kotlin's Boolean::class.java is the primitive boolean, taken as Boolean. */
    @SuppressWarnings("unchecked")
    static <T> T convert(Object value, Class<T> type, String field) {
        Class<?> boxed = type == boolean.class ? Boolean.class : type;
        if (value == null || boxed.isInstance(value)) {
            return (T) value;
        }
        throw new RuntimeException("Could not deserialize object. Failed to convert value of type "
                + value.getClass().getName() + " to " + type.getName() + " (found in field '" + field + "')");
    }
}
