// Stand-in for the Cloud Firestore SDK: the "server" is one in-process document store shared by
// every caller. Transactions run synchronously against it; snapshot listeners are told of changes.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final Map<String, List<EventListener<DocumentSnapshot>>> listeners = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionName) {
        return new CollectionReference(this, collectionName);
    }

    /** Runs the function against the store; its writes apply only if it returns normally. */
    public <T> Task<T> runTransaction(Transaction.Function<T> function) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        List<String> changed = new ArrayList<>();
        try {
            T result;
            // Runs once, synchronously on the caller's thread under this object's lock; the SDK
            // runs the function on a background thread and may retry it.
            synchronized (this) {
                Transaction transaction = new Transaction(this);
                result = function.apply(transaction);
                for (Map.Entry<String, Map<String, Object>> write : transaction.writes().entrySet()) {
                    Map<String, Object> old = documents.put(write.getKey(), write.getValue());
                    if (!write.getValue().equals(old)) {
                        changed.add(write.getKey());
                    }
                }
            }
            source.setResult(result);
        } catch (Exception e) {
            source.setException(e);
        }
        for (String path : changed) {
            notifyListeners(path);
        }
        return source.getTask();
    }

    DocumentSnapshot read(DocumentReference ref) {
        return new DocumentSnapshot(copyOf(ref.path()));
    }

    synchronized Map<String, Object> copyOf(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : new HashMap<>(data);
    }

    void listen(DocumentReference ref, EventListener<DocumentSnapshot> listener) {
        synchronized (this) {
            List<EventListener<DocumentSnapshot>> list = listeners.get(ref.path());
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(ref.path(), list);
            }
            list.add(listener);
        }
        // The first snapshot is delivered at once on the calling thread; the SDK delivers
        // snapshots asynchronously.
        listener.onEvent(read(ref), null);
    }

    private void notifyListeners(String path) {
        List<EventListener<DocumentSnapshot>> list;
        synchronized (this) {
            list = listeners.get(path);
            if (list == null) {
                return;
            }
            list = new ArrayList<>(list);
        }
        for (EventListener<DocumentSnapshot> listener : list) {
            listener.onEvent(new DocumentSnapshot(copyOf(path)), null);
        }
    }
}
