// Stand-in for Firebase Cloud Firestore's ListenerRegistration (see FirebaseFirestore.java).
package com.google.firebase.firestore;

/** What addSnapshotListener returns: remove() stops the listener's events. */
public interface ListenerRegistration {
    void remove();
}
