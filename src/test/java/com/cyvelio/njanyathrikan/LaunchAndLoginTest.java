/*
 * Drives the launch and sign-in screens under Robolectric and checks which screen each one starts
 * next. Before each test the user is signed out, the topic subscription is dropped and
 * MyFirebaseMessagingService receives a new token, so no test inherits another's session.
 * routeFromSplash runs SplashScreen past its delay and returns the class it started.
 * signInThroughStandIn taps a sign-in button on LoginActivity, completes SignInStandInActivity
 * with a name and email, and hands that result back so later assertions can read what
 * LoginActivity did with it.
 */
package com.cyvelio.njanyathrikan;

import static com.cyvelio.njanyathrikan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cyvelio.njanyathrikan.Activities.LoginActivity;
import com.cyvelio.njanyathrikan.Activities.SignUp.SignUp_Name;
import com.cyvelio.njanyathrikan.Activities.SplashScreen;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.Db.AppDatabase;
import com.cyvelio.njanyathrikan.Db.user_data;
import com.cyvelio.njanyathrikan.Fragments.DashBoard;
import com.cyvelio.njanyathrikan.notification.MyFirebaseMessagingService;
import com.firebase.ui.auth.SignInStandInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.UUID;

/** Launch routing (SplashScreen) and signing in (LoginActivity through the FirebaseUI stand-in screen). */
@RunWith(TestSupport.Runner.class)
public class LaunchAndLoginTest {

    /**
     * Rebuilt before each test on the Robolectric application; tests use it to preset the
     * remembered-login flag before routing and to check the flag, uid and picture URL that sign-in
     * writes back.
     */
    private AppPref appPref;

    @Before
    public void startAsAPhoneDoes() {
        // FirebaseAuth and FirebaseMessaging are shared instances, so clearing the user and the
        // topic here keeps one test's sign-in or subscription from leaking into the next; the
        // Facebook test's topic check proves something only because the set starts without it.
        FirebaseAuth.getInstance().signOut();
        FirebaseMessaging.getInstance().unsubscribeFromTopic("Travelogues");
        // The host hands FCM's token to the app's service first, as FCM does on a new install
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-" + UUID.randomUUID());
        appPref = new AppPref(RuntimeEnvironment.getApplication());
    }

    @Test
    public void splashOpensTheDashboardOnlyForARememberedSignedInUser() throws Exception {
        // While signed out the splash goes to login whatever the flag holds, both with no flag set
        // and with "1".
        assertEquals(LoginActivity.class.getName(), routeFromSplash());
        appPref.SetLoginRemember("1");
        assertEquals(LoginActivity.class.getName(), routeFromSplash());

        // Once a user is signed in the flag alone decides: null and "0" still route to
        // LoginActivity, and only "1" reaches DashBoard.
        TestSupport.signIn("Anu Joseph");
        appPref.SetLoginRemember(null);
        assertEquals(LoginActivity.class.getName(), routeFromSplash());
        appPref.SetLoginRemember("0");
        assertEquals(LoginActivity.class.getName(), routeFromSplash());
        appPref.SetLoginRemember("1");
        assertEquals(DashBoard.class.getName(), routeFromSplash());
    }

    @Test
    public void newUserGoesFromGoogleSignInToSignUp() throws Exception {
        // A random email means no earlier run has registered this account, so it is treated as
        // new: the next screen is SignUp_Name with type "register", and the remembered flag is
        // left at "0".
        LoginActivity login = signInThroughStandIn(R.id.google_login_btn, "Meera Nair", "meera." + UUID.randomUUID() + "@test.example");

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SignUp_Name.class.getName(), next.getComponent().getClassName());
        assertEquals("register", next.getStringExtra("type"));
        assertEquals("0", appPref.GetLoginRemember());
    }

    @Test
    public void knownUserSignsInWithFacebookAndOpensTheDashboard() throws Exception {
        // The account is registered and then all local traces are wiped (signed out, cached user
        // rows deleted, flag, uid and picture reset), so the profile checked below can only come
        // back through this sign-in.
        String uid = TestSupport.signUp("Arjun Das", "Kochi");
        String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        FirebaseAuth.getInstance().signOut();
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).userDataDao().deleteUserData();
        appPref.SetLoginRemember("0");
        appPref.SetUId("");
        appPref.SetDp("");

        LoginActivity login = signInThroughStandIn(R.id.fb_login_btn, "Arjun Das", email);
        // Finishing and saving the user row happen after the result is handled, so both are polled
        // before anything is read.
        waitFor(login::isFinishing);
        waitFor(() -> AppDatabase.getInstance(login).userDataDao().getDataCount() == 1);

        assertEquals(DashBoard.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        user_data saved = AppDatabase.getInstance(login).userDataDao().GetUserData().get(0);
        assertEquals("Arjun Das", saved.getPerson_name());
        assertEquals("Kochi", saved.getPlace());
        assertEquals("1", appPref.GetLoginRemember());
        assertEquals(uid, appPref.GetUId());
        assertEquals(saved.getDp(), appPref.Getdp_url());
        // Setup unsubscribed from this topic, so finding it here shows that this sign-in
        // subscribed again.
        assertTrue(topics().contains("Travelogues"));
    }

    @Test
    public void unregisteredUserIsSentToSignUp() throws Exception {
        // This user is signed in with Firebase but never registered through TestSupport.signUp, so
        // the toast asks for registration and, unlike the known-user case, LoginActivity stays
        // open.
        TestSupport.signIn("Lakshmi Pillai");
        String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        FirebaseAuth.getInstance().signOut();

        LoginActivity login = signInThroughStandIn(R.id.google_login_btn, "Lakshmi Pillai", email);
        waitFor(() -> "Please Complete Your Registration".equals(ShadowToast.getTextOfLatestToast()));

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SignUp_Name.class.getName(), next.getComponent().getClassName());
        assertEquals("register", next.getStringExtra("type"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void cancelledSignInLeavesTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.google_login_btn).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivity();

        // A RESULT_CANCELED with no data models the user backing out of sign-in; idling runs the
        // posted UI work before the toast, the empty start queue and the visible button container
        // are checked.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.button_container).getVisibility());
    }

    /** Runs the launcher as the phone does and returns the screen it opens after its delay. */
    private static String routeFromSplash() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Three seconds of main-looper time lets the splash's delayed work run; with less, nothing
        // would be started and reading the next activity below would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps a sign-in button, fills in the stand-in sign-in screen and hands its result back. */
    private static LoginActivity signInThroughStandIn(int button, String name, String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        // Taking the for-result entry confirms a request code was used; receiveResult later
        // matches the same intent back to that request.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(SignInStandInActivity.class.getName(), signIn.getComponent().getClassName());

        // SignInStandInActivity is built from the exact intent LoginActivity sent, so it sees
        // every extra of the sign-in request.
        SignInStandInActivity standIn = Robolectric.buildActivity(SignInStandInActivity.class, signIn).setup().get();
        ((EditText) standIn.findViewById(android.R.id.text1)).setText(name);
        ((EditText) standIn.findViewById(android.R.id.text2)).setText(email);
        // button1 submits the form; idling lets the screen set its result and finish before the
        // result code and intent are read.
        standIn.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Copies the result back into LoginActivity as the system would deliver it; the idle that
        // follows runs whatever that handling posts.
        shadowOf(login).receiveResult(signIn, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** The topics the app has subscribed to with the messaging stand-in. */
    @SuppressWarnings("unchecked")
    static Set<String> topics() throws Exception {
        // Reads FirebaseMessaging's private topics field by reflection; Field.get returns the set
        // the shared instance holds, so the result shows every subscribe and unsubscribe made so
        // far.
        Field field = FirebaseMessaging.class.getDeclaredField("topics");
        field.setAccessible(true);
        return (Set<String>) field.get(FirebaseMessaging.getInstance());
    }
}
