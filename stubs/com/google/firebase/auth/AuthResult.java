// Stand-in for the Firebase Auth SDK's sign-in result (the code only passes it along).
package com.google.firebase.auth;

public final class AuthResult {

    AuthResult() {
    }
}
