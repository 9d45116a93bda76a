// Stand-in for Cloud Firestore's DocumentReference (Firebase is not served here): get/set/update on
// the in-memory store; each answer is an already completed play-services Task.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(firestore.read(path)));
    }

    /** Replaces the whole document. Only maps are taken here (the real one also maps objects). */
    public Task<Void> set(Object data) {
        if (!(data instanceof Map)) {
            throw new IllegalArgumentException("This stand-in only stores Map data, got "
                    + (data == null ? "null" : data.getClass().getName()));
        }
        firestore.write(path, Values.copyMap((Map<?, ?>) data));
        return Tasks.forResult(null);
    }

    /** Changes the named top-level fields; a missing document fails with NOT_FOUND. */
    public Task<Void> update(Map<String, Object> data) {
        if (!firestore.update(path, data)) {
            return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
        }
        return Tasks.forResult(null);
    }
}
