// Stand-in for Firebase Cloud Storage (com.google.firebase:firebase-storage, not served by any
// registry): files go to the backend replacement (stubs/server) with
// PUT <consultant.server>storage/<path>, body = {"FileData": the file's bytes in base64}.
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
