// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served). Signs users in
// locally from a credential whose token is a JWT carrying "email" and "name" claims (as a Google ID
// token does; the signature is not checked). The same e-mail always gives the same uid; a user
// stays signed in for the life of the process.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private final Set<String> knownUids = new HashSet<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String email;
        String name;
        try {
            String claims = new String(Base64.decode(credential.token.split("\\.")[1], Base64.URL_SAFE),
                    StandardCharsets.UTF_8);
            JSONObject json = new JSONObject(claims);
            email = json.optString("email").trim();
            name = json.optString("name", null);
        } catch (RuntimeException | JSONException e) {
            return Tasks.forException(new IllegalArgumentException(
                    "The " + credential.provider + " credential can't be read", e));
        }
        if (email.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException(
                    "The " + credential.provider + " credential holds no e-mail"));
        }
        String uid = UUID.nameUUIDFromBytes(email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        boolean newUser = knownUids.add(uid);
        currentUser = new FirebaseUser(uid, name, email);
        return Tasks.forResult(new AuthResult(newUser));
    }
}
