// Stand-in for Cloud Firestore's DocumentSnapshot (Firebase is not served here): a copy of one
// document of the in-memory store as it was when read.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    /** The fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : Values.copyMap(data);
    }

    /** The field ("a.b" reaches into maps), or null when it or the document is missing. */
    public Object get(String field) {
        return data == null ? null : Values.copy(Values.getField(data, field));
    }

    /** Like get(field), converted to valueType (numbers between their boxed/primitive types). */
    public <T> T get(String field, Class<T> valueType) {
        return Values.convert(get(field), valueType, field);
    }
}
