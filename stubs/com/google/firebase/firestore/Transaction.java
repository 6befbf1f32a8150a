// Stand-in for the Cloud Firestore SDK's transaction: reads see the store, writes are kept
// until the function returns.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Transaction {

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore firestore;
    private final Map<String, Map<String, Object>> writes = new LinkedHashMap<>();

    Transaction(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public DocumentSnapshot get(DocumentReference ref) {
        return firestore.read(ref);
    }

    /** Updates one field of an existing document. */
    public void update(DocumentReference ref, String field, Object value) throws FirebaseFirestoreException {
        Map<String, Object> data = writes.get(ref.path());
        if (data == null) {
            data = firestore.copyOf(ref.path());
        }
        if (data == null) {
            throw new FirebaseFirestoreException("No document to update: " + ref.path());
        }
        data.put(field, normalize(value));
        writes.put(ref.path(), data);
    }

    /** Sets (replaces) a whole document. */
    public void set(DocumentReference ref, Map<String, Object> fields) {
        Map<String, Object> data = new HashMap<>();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            data.put(field.getKey(), normalize(field.getValue()));
        }
        writes.put(ref.path(), data);
    }

    Map<String, Map<String, Object>> writes() {
        return writes;
    }

    // Whole numbers are stored as 64-bit integers.
    private static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        return value;
    }
}
