// Stand-in for FirebaseUI auth (com.firebaseui:firebase-ui-auth, needs the unserved Firebase):
// the error of a failed sign-in.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {

    private final int errorCode;

    FirebaseUiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
