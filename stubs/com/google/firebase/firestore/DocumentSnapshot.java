// Stand-in for Cloud Firestore's DocumentSnapshot (Firebase is not served here): a copy of one
// document of the in-memory store as it was when read.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /** The fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : Values.copyMap(data);
    }

    /** The top-level field, or null when it or the document is missing. */
    public Object get(String field) {
        return data == null ? null : Values.copy(data.get(field));
    }

    /** Like get(field), as valueType; a stored value of another type fails. */
    public <T> T get(String field, Class<T> valueType) {
        return Values.convert(get(field), valueType, field);
    }
}
