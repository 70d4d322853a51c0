// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served): Facebook credentials.
package com.google.firebase.auth;

public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
