// Stand-in for Cloud Firestore's FirebaseFirestore (Firebase is not served here): a small in-memory
// document store, one per process, answering with real play-services Tasks.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Document path ("users/abc") to its fields; guarded by itself. */
    private final Map<String, Map<String, Object>> documents = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, Values.checkPath(collectionPath));
    }

    /** Test hook (not in the real library): forgets every document. */
    public static void clearForTest() {
        synchronized (INSTANCE.documents) {
            INSTANCE.documents.clear();
        }
    }

    /** Copy of the stored fields, or null when the document does not exist. */
    Map<String, Object> read(String path) {
        synchronized (documents) {
            Map<String, Object> fields = documents.get(path);
            return fields == null ? null : Values.copyMap(fields);
        }
    }

    void write(String path, Map<String, Object> fields) {
        synchronized (documents) {
            documents.put(path, fields);
        }
    }

    /** Applies the field updates; false when the document does not exist. */
    boolean update(String path, Map<String, Object> updates) {
        synchronized (documents) {
            Map<String, Object> fields = documents.get(path);
            if (fields == null) {
                return false;
            }
            for (Map.Entry<String, Object> e : updates.entrySet()) {
                fields.put(e.getKey(), Values.copy(e.getValue()));
            }
            return true;
        }
    }
}
