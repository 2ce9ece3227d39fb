// Stand-in for Firebase Cloud Firestore's FirebaseFirestoreException (see FirebaseFirestore.java).
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
