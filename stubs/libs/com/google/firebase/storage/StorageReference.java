// Stand-in for Firebase Cloud Storage's StorageReference (see FirebaseStorage.java).
package com.google.firebase.storage;

import android.net.Uri;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Uploads a file: Uri on a background thread; listeners run on the main thread. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(path, uri);
    }
}
