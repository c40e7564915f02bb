// Stand-in for Firebase Authentication (see FirebaseAuth.java): a finished sign-in.
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
