// Stand-in for FirebaseUI auth's sign-in screens (com.firebaseui:firebase-ui-auth, needs the
// unserved Firebase). Plays the identity provider: the user enters a name and an e-mail, the screen
// issues an unsigned ID token (a JWT with "email" and "name" claims), signs it into the FirebaseAuth
// stand-in and finishes with RESULT_OK and what IdpResponse.fromResultIntent reads. Back gives
// RESULT_CANCELED with no data. Views: name android.R.id.text1, e-mail text2, "Sign in" button1.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class SignInStandInActivity extends Activity {

    private EditText nameText;
    private EditText emailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> providers = getIntent().getStringArrayListExtra(AuthUI.EXTRA_PROVIDERS);
        String tosUrl = getIntent().getStringExtra(AuthUI.EXTRA_TOS_URL);
        String privacyUrl = getIntent().getStringExtra(AuthUI.EXTRA_PRIVACY_URL);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        TextView header = new TextView(this);
        header.setText("Sign in" + (providers == null || providers.isEmpty() ? "" : " with " + TextUtils.join(", ", providers))
                + (tosUrl == null ? "" : "\nTerms: " + tosUrl) + (privacyUrl == null ? "" : "\nPrivacy: " + privacyUrl));
        layout.addView(header);

        nameText = new EditText(this);
        nameText.setId(android.R.id.text1);
        nameText.setHint("Name");
        nameText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        layout.addView(nameText);

        emailText = new EditText(this);
        emailText.setId(android.R.id.text2);
        emailText.setHint("E-mail");
        emailText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(emailText);

        Button signIn = new Button(this);
        signIn.setId(android.R.id.button1);
        signIn.setText("Sign in");
        // Only the first provider chooses the credential: a list led by facebook.com gives a
        // Facebook credential, and any other list, Twitter included, gives a Google one, whereas
        // FirebaseUI lets the user pick among all the providers.
        signIn.setOnClickListener(v -> signIn(providers != null && !providers.isEmpty()
                && providers.get(0).equals("facebook.com")));
        layout.addView(signIn);

        setContentView(layout);
    }

    private void signIn(boolean facebook) {
        String name = nameText.getText().toString().trim();
        String email = emailText.getText().toString().trim();
        // The e-mail's only check is that it holds an @, and the name may be empty.
        if (!email.contains("@")) {
            emailText.setError("Enter your e-mail");
            return;
        }
        String token;
        try {
            token = idToken(name, email);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AuthCredential credential = facebook ? FacebookAuthProvider.getCredential(token)
                : GoogleAuthProvider.getCredential(token, null);
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                setResult(RESULT_OK, IdpResponse.success(token, task.getResult().getAdditionalUserInfo().isNewUser()));
            } else {
                // A failed sign-in always reports UNKNOWN_ERROR, with the exception's text as the
                // message, whatever the cause.
                setResult(RESULT_CANCELED, IdpResponse.failure(ErrorCodes.UNKNOWN_ERROR, String.valueOf(task.getException())));
            }
            finish();
        });
    }

    private static String idToken(String name, String email) throws JSONException {
        JSONObject claims = new JSONObject().put("iss", "sign-in stand-in").put("email", email);
        if (!name.isEmpty()) {
            claims.put("name", name);
        }
        return encode(new JSONObject().put("alg", "none").toString()) + "." + encode(claims.toString()) + ".";
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
