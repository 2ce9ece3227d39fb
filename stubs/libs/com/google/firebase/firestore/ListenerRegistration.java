// Stand-in for Firebase Cloud Firestore's ListenerRegistration (see FirebaseFirestore.java).
package com.google.firebase.firestore;

/** Returned by addSnapshotListener; remove() stops the listener. */
public interface ListenerRegistration {
    void remove();
}
