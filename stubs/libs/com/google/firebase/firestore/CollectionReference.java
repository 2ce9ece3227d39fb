// Stand-in for Firebase Cloud Firestore's CollectionReference (see FirebaseFirestore.java).
package com.google.firebase.firestore;

public class CollectionReference {

    private final FirebaseFirestore db;
    private final String path;

    CollectionReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(db, path + "/" + documentPath);
    }
}
