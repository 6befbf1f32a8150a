// Stand-in for the Firebase Auth SDK's user: an anonymous user has a uid and no display name.
package com.google.firebase.auth;

public final class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    /** The uid. */
    public String a() {
        return uid;
    }

    /** The display name; an anonymous user has none. */
    public String g() {
        return null;
    }
}
