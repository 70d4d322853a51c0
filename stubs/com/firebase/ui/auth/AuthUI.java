// Stand-in for FirebaseUI auth (com.firebaseui:firebase-ui-auth, needs the unserved Firebase).
// Sign-in services are not rebuilt: the sign-in intent opens SignInStandInActivity, where a user
// enters a name and an e-mail.
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {

    static final String EXTRA_PROVIDERS = "com.firebase.ui.auth.providers";
    static final String EXTRA_TOS_URL = "com.firebase.ui.auth.tos_url";
    static final String EXTRA_PRIVACY_URL = "com.firebase.ui.auth.privacy_url";

    private static AuthUI instance;

    public static synchronized AuthUI getInstance() {
        if (instance == null) {
            instance = new AuthUI();
        }
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static final class SignInIntentBuilder {

        private final ArrayList<String> providers = new ArrayList<>();
        private String tosUrl;
        private String privacyPolicyUrl;

        /**
         * A provider given twice is kept twice here, where FirebaseUI throws an
         * IllegalArgumentException.
         */
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers.clear();
            for (IdpConfig config : idpConfigs) {
                providers.add(config.providerId);
            }
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            this.tosUrl = tosUrl;
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        /**
         * The intent opens this package's own sign-in screen and carries the provider ids and the
         * two URLs, rather than starting FirebaseUI's sign-in flow.
         */
        public Intent build() {
            return new Intent(FirebaseApp.getInstance().getApplicationContext(), SignInStandInActivity.class)
                    .putStringArrayListExtra(EXTRA_PROVIDERS, providers)
                    .putExtra(EXTRA_TOS_URL, tosUrl)
                    .putExtra(EXTRA_PRIVACY_URL, privacyPolicyUrl);
        }
    }

    public static final class IdpConfig {

        final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static final class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }

        /** The stand-in screen asks for a name and an e-mail only, whatever permissions are asked. */
        public static final class FacebookBuilder {
            public FacebookBuilder setPermissions(List<String> permissions) {
                return this;
            }

            public IdpConfig build() {
                return new IdpConfig("facebook.com");
            }
        }

        public static final class TwitterBuilder {
            public IdpConfig build() {
                return new IdpConfig("twitter.com");
            }
        }
    }
}
