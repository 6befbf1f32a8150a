// Stand-in for the Cloud Firestore SDK's document reference.
package com.google.firebase.firestore;

public final class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /** Calls the listener with the current snapshot now and again after each change. */
    public void addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        firestore.listen(this, listener);
    }

    String path() {
        return path;
    }
}
