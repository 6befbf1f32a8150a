// Stand-in for the Firebase Auth SDK's user: an anonymous user has a uid and no display name.
package com.google.firebase.auth;

public final class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** The display name; an anonymous user has none. */
    public String getDisplayName() {
        return null;
    }
}
