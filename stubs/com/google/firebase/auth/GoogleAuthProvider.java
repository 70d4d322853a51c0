// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served): Google credentials.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    /** The ID token is a JWT; FirebaseAuth reads the user's e-mail and name from its claims. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
