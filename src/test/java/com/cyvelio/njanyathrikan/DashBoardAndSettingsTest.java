/*
 * Robolectric tests drive DashBoard through its bottom tabs, its new-post button, the back key,
 * the update check, and the settings tab's logout, contact form, share and link rows. Each test
 * starts signed out with no stored profile, builds a fresh DashBoard, clicks views, then reads the
 * shown fragment, toasts, dialogs or recorded started intents. The select helper sets the
 * navigation item and idles the main looper. The shown helper idles again before reading
 * fragment_container, so assertions see the fragment after its transaction has run. showsText
 * searches the window's view tree for a visible message.
 */
package com.cyvelio.njanyathrikan;

import static com.cyvelio.njanyathrikan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvelio.njanyathrikan.Activities.LoginActivity;
import com.cyvelio.njanyathrikan.Activities.New_Post;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.Db.AppDatabase;
import com.cyvelio.njanyathrikan.Fragments.DashBoard;
import com.cyvelio.njanyathrikan.Fragments.FavoritesFragment;
import com.cyvelio.njanyathrikan.Fragments.HomeFragment;
import com.cyvelio.njanyathrikan.Fragments.LoginFragment;
import com.cyvelio.njanyathrikan.Fragments.SettingsFragment;
import com.cyvelio.njanyathrikan.Fragments.UserProfileFragment;
import com.cyvelio.njanyathrikan.notification.MyFirebaseMessagingService;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/** The dashboard's tabs, new-post button, back and update check, and the settings tab. */
@RunWith(TestSupport.Runner.class)
public class DashBoardAndSettingsTest {

    /**
     * Runs before every test. It signs out of Firebase, empties the user_data table through the
     * DAO, and gives the messaging service a fresh random token, so no test starts with a user or
     * profile left by an earlier one.
     */
    @Before
    public void startAsAPhoneDoes() {
        FirebaseAuth.getInstance().signOut();
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).userDataDao().deleteUserData();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-" + UUID.randomUUID());
    }

    @Test
    public void signedOutTabsShowTheLoginFragment() {
        // With nobody signed in, the dashboard opens on HomeFragment and the profile tab holds
        // LoginFragment rather than a profile.
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        assertTrue(shown(dash) instanceof HomeFragment);
        assertTrue(select(dash, R.id.navigation_favorites) instanceof FavoritesFragment);
        assertTrue(select(dash, R.id.navigation_profile) instanceof LoginFragment);
        // getNextStartedActivity returns the intent Robolectric recorded when the sign-in button
        // was clicked, so the class name shows which screen was requested.
        dash.findViewById(R.id.sign_in_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(select(dash, R.id.nav_settings) instanceof SettingsFragment);
        // When signed out, the settings tab hides the logout row entirely (GONE, not INVISIBLE).
        assertEquals(View.GONE, dash.findViewById(R.id.logout_container).getVisibility());
        assertTrue(select(dash, R.id.navigation_home) instanceof HomeFragment);
    }

    @Test
    public void tabsComeBackAfterAnyRoundAndProfileShowsTheSignedUpUser() throws Exception {
        // The user is signed up before the dashboard is built, so the profile tab finds a profile
        // row and shows UserProfileFragment with the name given here.
        TestSupport.signUp("Sneha Kurian", "Munnar");
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        // The tabs are switched in a mixed order first, so the later assertions check that
        // favorites and profile still come back correctly after earlier visits, not just on a
        // first visit.
        select(dash, R.id.navigation_favorites);
        select(dash, R.id.navigation_home);
        select(dash, R.id.navigation_favorites);
        select(dash, R.id.navigation_profile);
        assertTrue(select(dash, R.id.navigation_favorites) instanceof FavoritesFragment);

        assertTrue(select(dash, R.id.navigation_profile) instanceof UserProfileFragment);
        TextView name = dash.findViewById(R.id.usr_name_txt);
        // isShown also requires every parent to be visible, so a name set on a hidden view would
        // fail here.
        assertTrue(name.isShown());
        assertEquals("Sneha Kurian", name.getText().toString());
    }

    @Test
    public void newPostButtonNeedsASignedInUserWithAProfile() throws Exception {
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        // The click comes while signed out, and idling lets the posted message reach the window
        // before it is searched for.
        dash.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The message is found as a visible TextView in the decor view tree rather than through
        // ShadowToast. The null next intent shows that no screen was opened.
        assertTrue(showsText(dash.getWindow().getDecorView(), "Please Login to post your story"));
        assertNull(shadowOf(dash).getNextStartedActivity());

        TestSupport.signIn("Vishnu Prasad"); // signed in, but never registered: no user_data row
        dash.findViewById(R.id.fab).performClick();
        // A signed-in user with no profile row gets no New_Post screen, and the following
        // assertion shows the dashboard also signed that user out.
        assertNull(shadowOf(dash).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Once signUp has stored a profile, the same button starts New_Post.
        TestSupport.signUp("Vishnu Prasad", "Kollam");
        dash.findViewById(R.id.fab).performClick();
        assertEquals(New_Post.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsExits() {
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        // The first back only shows the toast. After 1600 ms, which is past the 1.5 s window, the
        // second back starts a new window and does not finish. The third back comes at once inside
        // that window and finishes the activity.
        dash.onBackPressed();
        assertEquals("Tap again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        dash.onBackPressed();
        assertFalse(dash.isFinishing());
        dash.onBackPressed();
        assertTrue(dash.isFinishing());
    }

    @Test
    public void updateCheckToastsThatNoneIsAvailable() {
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        // UpdateCheck is called directly, and idling runs whatever it posted so the "Not
        // available" toast exists before it is read.
        dash.UpdateCheck();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutForgetsTheUserAndOpensLogin() throws Exception {
        TestSupport.signUp("Nikhil Raj", "Kannur");
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        select(dash, R.id.nav_settings);
        // Logout asks for confirmation first; nothing is cleared until ok_btn on that dialog is
        // clicked.
        dash.findViewById(R.id.logout_container).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After confirmation the remember preference reads "0". The profile row count is polled
        // with waitFor because it may reach zero only after the click has returned.
        assertEquals("0", new AppPref(dash).GetLoginRemember());
        waitFor(() -> AppDatabase.getInstance(dash).userDataDao().getDataCount() == 0);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The list LaunchAndLoginTest.topics() returns must no longer contain Travelogues once
        // logged out.
        assertFalse(LaunchAndLoginTest.topics().contains("Travelogues"));
        Intent next = shadowOf(dash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout starts LoginActivity and finishes the dashboard, so back cannot return to it.
        assertTrue(dash.isFinishing());
    }

    @Test
    public void contactUsChecksTheFormAndSendsTheMessage() throws Exception {
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        select(dash, R.id.nav_settings);
        dash.findViewById(R.id.contact_us_btn).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // The random suffix makes the message unique, so the log line matched below belongs to
        // this run and not to an earlier one.
        String message = "Please add a map of Wayanad " + UUID.randomUUID();
        ((EditText) form.findViewById(R.id.report_name_txt)).setText("Asha");
        ((EditText) form.findViewById(R.id.report_email_txt)).setText("asha@example");
        ((EditText) form.findViewById(R.id.report_message_txt)).setText(message);
        form.findViewById(R.id.report_btn).performClick();
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());

        ((EditText) form.findViewById(R.id.report_email_txt)).setText("asha@example.com");
        form.findViewById(R.id.report_btn).performClick();
        assertFalse(form.isShowing());
        // The app shows nothing once it is sent; the server replacement logs each report it stores
        File log = new File(System.getProperty("java.io.tmpdir"), "njanyathrikan-server/server.log");
        // The log is polled until a line holds both the report type and this message. An
        // IOException, for example before the file exists, counts as not yet found and does not
        // fail the test.
        waitFor(() -> {
            try {
                return Files.readAllLines(log.toPath()).stream()
                        .anyMatch(line -> line.contains("type=contact us") && line.contains(message));
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }

    @Test
    public void contactUsAnsweredAfterLeavingSettingsIsLeftAlone() throws Exception {
        // The future holds the report_error.php call open. The test completes it with a timeout
        // only after the settings fragment has been replaced by home, and it passes if that late
        // failure causes no error.
        CompletableFuture<IOException> answer = new CompletableFuture<>();
        TestSupport.interceptApi(ArticleTest.holding("report_error.php", () -> answer));
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        select(dash, R.id.nav_settings);
        dash.findViewById(R.id.contact_us_btn).performClick();
        // ArticleTest.report fills and submits the form; the dialog is already closed while the
        // server call is still pending.
        assertFalse(ArticleTest.report("Asha", "asha@example.com").isShowing());
        assertTrue(select(dash, R.id.navigation_home) instanceof HomeFragment);
        ArticleTest.release(answer, new SocketTimeoutException("timeout"));
    }

    @Test
    public void shareAndLinksOpenTheirIntents() {
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        select(dash, R.id.nav_settings);
        // Share starts a chooser whose wrapped EXTRA_INTENT is an ACTION_SEND carrying a Play
        // Store details link.
        dash.findViewById(R.id.share_container).performClick();
        Intent chooser = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));

        // links and urls are parallel arrays, so the click on links[i] must start ACTION_VIEW with
        // exactly urls[i], e.g. privacy_container with the privacy_policy.html address.
        int[] links = {R.id.privacy_container, R.id.more_apps_container, R.id.about_container};
        String[] urls = {"https://travelogue.example/privacy_policy.html", "https://travelogue.example/apps.html",
                "https://travelogue.example/about.html"};
        for (int i = 0; i < links.length; i++) {
            dash.findViewById(links[i]).performClick();
            Intent view = shadowOf(dash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
    }

    /**
     * Selects a tab the way a tap does. It idles so the fragment transaction runs, then returns
     * the fragment now in the container.
     */
    private static Fragment select(DashBoard dash, int tab) {
        ((BottomNavigationView) dash.findViewById(R.id.navigation)).setSelectedItemId(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return shown(dash);
    }

    /**
     * Idles first so any pending fragment commit has run, which is why it can return null only if
     * nothing was ever placed in fragment_container.
     */
    private static Fragment shown(DashBoard dash) {
        shadowOf(Looper.getMainLooper()).idle();
        return dash.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Depth-first search. A TextView with the exact text decides its own branch by isShown, but a
     * hidden match only returns false for that child, so later siblings are still searched.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
