// Stand-in for the Cloud Firestore SDK's collection reference.
package com.google.firebase.firestore;

public final class CollectionReference {

    private final FirebaseFirestore firestore;
    private final String name;

    CollectionReference(FirebaseFirestore firestore, String name) {
        this.firestore = firestore;
        this.name = name;
    }

    public DocumentReference document(String documentId) {
        // Refuses any slash, whereas the SDK accepts nested ids such as a/b/c.
        if (documentId == null || documentId.isEmpty() || documentId.contains("/")) {
            throw new IllegalArgumentException("Invalid document id: " + documentId);
        }
        return new DocumentReference(firestore, name + "/" + documentId);
    }
}
