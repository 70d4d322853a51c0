/*
 * Signs a user in through FirebaseUI and then fetches their profile from the app's server. Every
 * launch uses RC_SIGN_IN, so onActivityResult handles each provider's result in one place. A new
 * Firebase user goes to SignUp_Name to register. An existing user goes to GetUserData together
 * with a loading dialog that GetUserData dismisses. The remember-login preference is set to "0"
 * right after Firebase sign-in and becomes "1" only when the server returns a profile. At that
 * point the local user row, uid and picture are stored and DashBoard opens.
 */
package com.cyvelio.njanyathrikan.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.cyvelio.njanyathrikan.Activities.SignUp.SignUp_Name;
import com.cyvelio.njanyathrikan.Activities.SignUp.User_Registration_Signup;
import com.cyvelio.njanyathrikan.Adapters.MySingleton;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.Db.user_data;
import com.cyvelio.njanyathrikan.Fragments.DashBoard;
import com.cyvelio.njanyathrikan.Fragments.OnUserLoggedinListener;
import com.cyvelio.njanyathrikan.Models.UserDataViewModel;
import com.cyvelio.njanyathrikan.R;
import com.cyvelio.njanyathrikan.databinding.ActivityLoginBinding;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private FirebaseAuth mAuth;
    CallbackManager callbackManager;
    UserDataViewModel userDataViewModel;
    AppPref appPref;
    FirebaseUser user;
    ActivityLoginBinding binding;

    /**
     * GetUserData posts the uid and the messaging token to this endpoint.
     */
    String URL="https://travelogue.example/travelogue_api/v2/user_authentication.php";
    /**
     * One request code serves every AuthUI launch, so Google, Facebook and Twitter results all
     * reach the same branch of onActivityResult.
     */
    int RC_SIGN_IN = 100;
    GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window w = getWindow(); // in Activity's onCreate() for instance
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            w.setNavigationBarColor(getResources().getColor(android.R.color.black));
        }
        // Data binding inflates the layout and exposes the login buttons and buttonContainer used
        // throughout this class.
        binding = DataBindingUtil.setContentView(LoginActivity.this, R.layout.activity_login);
        appPref=new AppPref(LoginActivity.this);
        mAuth=FirebaseAuth.getInstance();
        userDataViewModel=new ViewModelProvider(LoginActivity.this).get(UserDataViewModel.class);

        binding.googleLoginBtn.setOnClickListener((View view)->{
            GooglesignIn();
        });


        binding.fbLoginBtn.setOnClickListener((View view)->{
            FacebookLogin();
        });

    }



    /**
     * Opens the User_Registration_Signup screen.
     */
    public void SignUp(){
        startActivity(new Intent(LoginActivity.this, User_Registration_Signup.class));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for RC_SIGN_IN are handled here; other request codes get only the
        // superclass handling.
        if (requestCode == RC_SIGN_IN) {
            // fromResultIntent returns null when the flow was left without a result, and the
            // failure branch below treats that as a cancel.
            IdpResponse response = IdpResponse.fromResultIntent(data);

            // Successfully signed in
            if (resultCode == RESULT_OK) {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                String idToken=response.getIdpToken();
                String name=user.getDisplayName();
                String email=user.getEmail();
                String phone=user.getPhoneNumber();
                String uId=user.getUid();

                AlertDialog.Builder builder=new AlertDialog.Builder(LoginActivity.this); final LayoutInflater inflater=getLayoutInflater();
                builder.setView(inflater.inflate(R.layout.loading_alert,null));
                final AlertDialog alertDialog=builder.create();
                alertDialog.show();
                // The user cannot dismiss the loading dialog; only the branches below and
                // GetUserData close it.
                alertDialog.setCancelable(false);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                FirebaseUser currentUser = mAuth.getCurrentUser();

                // A Firebase sign-in alone is not a finished login. The flag stays "0" until
                // GetUserData succeeds and sets it to "1".
                appPref.SetLoginRemember("0");
                binding.buttonContainer.setVisibility(View.VISIBLE);
                // New Firebase accounts skip the server lookup and go to registration with type
                // "register". The dialog is dismissed here because GetUserData will not run.
                if (response.isNewUser()){
                    alertDialog.dismiss();
                    Intent intent=new Intent(LoginActivity.this,SignUp_Name.class);
                    intent.putExtra("type","register");
                    startActivity(intent);
                }
                else {
                    // The dialog is passed along so that GetUserData dismisses it when the server
                    // replies.
                    GetUserData(currentUser.getUid(),alertDialog);
                }


            } else {
                // Sign in failed. If response is null the user canceled the
                // sign-in flow using the back button. Otherwise check
                // response.getError().getErrorCode() and handle the error.
                if (response == null) {
                    // User pressed back button
                    Toast.makeText(LoginActivity.this,"Cancelled",Toast.LENGTH_SHORT).show();
                    return;
                }

                // A network error gets a short message; any other error shows the error's own
                // text.
                if (response.getError().getErrorCode() == ErrorCodes.NO_NETWORK) {
                    Toast.makeText(LoginActivity.this,"No Network",Toast.LENGTH_SHORT).show();
                    return;
                }
                String AlertText = response.getError().toString();
                Toast.makeText(LoginActivity.this,""+AlertText,Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Exchanges a Facebook access token for a Firebase credential and signs in with it. The
     * buttons are hidden and a loading dialog that cannot be cancelled is shown until Firebase
     * replies. On failure the dialog is closed and the buttons are shown again.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        Log.d("tag", "handleFacebookAccessToken");
        binding.buttonContainer.setVisibility(View.GONE);


        AlertDialog.Builder builder=new AlertDialog.Builder(LoginActivity.this); final LayoutInflater inflater=getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.loading_alert,null));
        final AlertDialog alertDialog=builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The listener is registered with this activity, so Firebase delivers the result on the
        // main thread while the activity is active.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("TAG", "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();

                            appPref.SetLoginRemember("0");
                            binding.buttonContainer.setVisibility(View.VISIBLE);
                            // The new-user flag comes from this sign-in's additional user info. In
                            // this branch SignUp_Name is started without a "type" extra.
                            boolean newUser=task.getResult().getAdditionalUserInfo().isNewUser();
                            if (newUser){
                                alertDialog.dismiss();
                                Intent intent=new Intent(LoginActivity.this,SignUp_Name.class);
                                startActivity(intent);
                            }
                            else {
                                GetUserData(user.getUid(),alertDialog);
                            }


                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w("TAG", "signInWithCredential:failure", task.getException());
                            alertDialog.dismiss();
                            Toast.makeText(LoginActivity.this, "Login failed "+task.getException(),
                                    Toast.LENGTH_SHORT).show();
                            binding.buttonContainer.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }

    /**
     * Posts the uid and the stored messaging token to URL and acts on the "status" field of the
     * JSON reply. On "success" it subscribes to the "Travelogues" topic, replaces the local user
     * data, stores remember "1", the uid and the picture, then opens DashBoard and finishes. On
     * "user not found" it reopens registration. Any other status only dismisses the dialog. A
     * parse error or a network error clears the stored uid and shows a toast.
     */
    public void GetUserData(final String uid, final AlertDialog alertDialog){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getString("status").equals("success")) {
                                FirebaseMessaging.getInstance().subscribeToTopic("Travelogues");
                                JSONObject userData=result.getJSONObject("user_data");
                                alertDialog.dismiss();
                                // The old local user data is deleted before the profile just
                                // returned is saved.
                                userDataViewModel.deleteUserdata();
                                // Every field is read with getString, so a missing key throws
                                // JSONException and ends in the catch below. The third constructor
                                // argument is always an empty string.
                                userDataViewModel.saveUserData(new user_data(userData.getString("first_name"),
                                        userData.getString("email"),"",userData.getString("place"),userData.getString("dp"),userData.getString("phone"),userData.getString("gender")));

                                appPref.SetLoginRemember("1");

                                appPref.SetUId(uid);
                                appPref.SetDp(userData.getString("dp"));
                                startActivity(new Intent(LoginActivity.this,DashBoard.class));
                                finish();
                                try {
                                    OnUserLoggedinListener loggedinListener = (OnUserLoggedinListener) LoginActivity.this;
                                    loggedinListener.onUserLoggedinListener("success");
                                }catch (Exception e){

                                }
                            }else if (result.getString("status").equals("user not found")){
                                // The server has no completed account for this uid, so
                                // registration opens with type "register". The dismiss after the
                                // try closes the dialog.
                                Toast.makeText(LoginActivity.this,"Please Complete Your Registration",Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(LoginActivity.this,SignUp_Name.class);
                                intent.putExtra("type","register");
                                startActivity(intent);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            appPref.SetUId("");
                            Toast.makeText(LoginActivity.this,"Login failed "+e,Toast.LENGTH_SHORT).show();
                        }
                        // This runs after every reply that reaches this listener, whether or not
                        // it parsed, so the dialog is closed on all these paths. The success
                        // branch has already dismissed it once.
                        alertDialog.dismiss();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                alertDialog.dismiss();
                appPref.SetUId("");
                error.toString();
                error.toString();
                Toast.makeText(LoginActivity.this,"Login failed "+error,Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                params.put("user_id", uid);
                params.put("fcm_token",appPref.GetFcmId());

                return params;
            }
        };
        // The policy is a 120000 ms timeout, 2 retries and a backoff multiplier of 1.0. Volley
        // adds timeout × multiplier on each retry, so the attempts wait 120 s, 240 s and 480 s, up
        // to 840 s in total before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                2,
                1.0f));
        // The request is added to the shared queue kept by MySingleton.
        MySingleton.getInstance(LoginActivity.this).addToRequestQueue(stringRequest);
    }

    public void LinkedInLogin(){

    }

    /**
     * Launches FirebaseUI with Google as the only provider; the result comes back to
     * onActivityResult under RC_SIGN_IN.
     */
    private void GooglesignIn(){
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(
                                Arrays.asList(
                                        new AuthUI.IdpConfig.GoogleBuilder().build()))
                        .build(),
                RC_SIGN_IN);
    }

    /**
     * Runs the same flow with Facebook, asking for the email and public_profile permissions. The
     * terms link and the privacy link point to the same page.
     */
    public void FacebookLogin(){
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.FacebookBuilder()
                        .setPermissions(Arrays.asList("email", "public_profile"))
                        .build());
        Intent signInIntent = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .setTosAndPrivacyPolicyUrls("https://travelogue.example/privacy_policy.html",
                        "https://travelogue.example/privacy_policy.html")
                .build();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Runs the same flow with Twitter as the only provider.
     */
    public void TwitterLogin(){
        Intent signInIntent = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(Arrays.asList(
                        new AuthUI.IdpConfig.TwitterBuilder().build()))
                .build();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    /**
     * Signs in to Firebase with a Google account's ID token. It follows the same dialog, new-user
     * and GetUserData steps as the Facebook token helper, and new users get type "register".
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        binding.buttonContainer.setVisibility(View.GONE);
        Log.d("TAG", "firebaseAuthWithGoogle:" + acct.getId());

        AlertDialog.Builder builder=new AlertDialog.Builder(LoginActivity.this); final LayoutInflater inflater=getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.loading_alert,null));
        final AlertDialog alertDialog=builder.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Only the ID token is passed; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("TAG", "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            appPref.SetLoginRemember("0");
                            binding.buttonContainer.setVisibility(View.VISIBLE);
                            boolean newUser=task.getResult().getAdditionalUserInfo().isNewUser();
                            if (newUser){
                                alertDialog.dismiss();
                                Intent intent=new Intent(LoginActivity.this,SignUp_Name.class);
                                intent.putExtra("type","register");
                                startActivity(intent);
                            }
                            else {
                                GetUserData(user.getUid(),alertDialog);
                            }


                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w("TAG", "signInWithCredential:failure", task.getException());
                            alertDialog.dismiss();
                            Toast.makeText(LoginActivity.this, "Login failed "+task.getException(),
                                    Toast.LENGTH_SHORT).show();
                            binding.buttonContainer.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }

    /**
     * Opens the privacy_url string resource with ACTION_VIEW. Its View parameter matches the
     * signature of a layout onClick handler.
     */
    public void TermsConditions(View view)  {
        String url=getString(R.string.privacy_url);
        Intent rIntent = new Intent(Intent.ACTION_VIEW);
        rIntent.setData(Uri.parse(url));
        startActivity(rIntent);
    }
}
