// Stand-in for Firebase Cloud Firestore's DocumentReference (see FirebaseFirestore.java).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class DocumentReference {

    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> t = new TaskCompletionSource<>();
        db.worker.execute(() -> {
            try {
                t.setResult(new DocumentSnapshot(path, db.read(path)));
            } catch (Exception e) {
                t.setException(e);
            }
        });
        return t.getTask();
    }

    /** Replaces the whole document with the object's properties (bean getters, as Firestore). */
    public Task<Void> set(Object data) {
        TaskCompletionSource<Void> t = new TaskCompletionSource<>();
        String json = Mapper.GSON.toJson(Mapper.toTree(data));
        db.worker.execute(() -> {
            try {
                db.write(path, json);
                db.notify(path, json);
                t.setResult(null);
            } catch (Exception e) {
                t.setException(e);
            }
        });
        return t.getTask();
    }

    /**
     * The listener gets the current state at once, then every change, on the main thread, until
     * the returned registration is removed.
     */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return db.listen(path, listener);
    }
}
