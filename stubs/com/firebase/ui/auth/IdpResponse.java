// Stand-in for FirebaseUI auth (com.firebaseui:firebase-ui-auth, needs the unserved Firebase):
// the result that SignInStandInActivity hands back in its result intent.
package com.firebase.ui.auth;

import android.content.Intent;

/**
 * Only the token, the new-user flag and the error are kept; FirebaseUI's class also gives the
 * provider, e-mail, phone number and user.
 */
public class IdpResponse {

    private static final String EXTRA_TOKEN = "com.firebase.ui.auth.idp_token";
    private static final String EXTRA_NEW_USER = "com.firebase.ui.auth.new_user";
    private static final String EXTRA_ERROR = "com.firebase.ui.auth.error";
    private static final String EXTRA_MESSAGE = "com.firebase.ui.auth.error_message";

    private final String idpToken;
    private final boolean newUser;
    private final FirebaseUiException error;

    private IdpResponse(String idpToken, boolean newUser, FirebaseUiException error) {
        this.idpToken = idpToken;
        this.newUser = newUser;
        this.error = error;
    }

    /** Null when the sign-in screen was left with back. */
    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.hasExtra(EXTRA_ERROR)) {
            return new IdpResponse(null, false, new FirebaseUiException(
                    data.getIntExtra(EXTRA_ERROR, ErrorCodes.UNKNOWN_ERROR), data.getStringExtra(EXTRA_MESSAGE)));
        }
        if (!data.hasExtra(EXTRA_TOKEN)) {
            return null;
        }
        return new IdpResponse(data.getStringExtra(EXTRA_TOKEN), data.getBooleanExtra(EXTRA_NEW_USER, false), null);
    }

    static Intent success(String idpToken, boolean newUser) {
        return new Intent().putExtra(EXTRA_TOKEN, idpToken).putExtra(EXTRA_NEW_USER, newUser);
    }

    static Intent failure(int errorCode, String message) {
        return new Intent().putExtra(EXTRA_ERROR, errorCode).putExtra(EXTRA_MESSAGE, message);
    }

    public String getIdpToken() {
        return idpToken;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public FirebaseUiException getError() {
        return error;
    }
}
