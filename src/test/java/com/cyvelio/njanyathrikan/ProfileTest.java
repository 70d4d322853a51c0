/*
 * Drives the profile tab of DashBoard. openProfile builds a DashBoard, selects the profile item
 * and waits for the fragment tagged "profile"; the helpers shown, tap, child and sheet all read
 * the dash and profile fields it sets, so each test calls it before using them. Tests seed users,
 * posts, drafts and follows through TestSupport, APIService and DraftsViewModel, then check the
 * header counts, the posts and drafts lists in the child fragments, the followers and following
 * sheets, and the intents these start. In these tests approved_txt shows the follower count and
 * drafts_count_txt the following count. The static helpers row and unfollowIn are shared with
 * other test classes.
 */
package com.cyvelio.njanyathrikan;

import static com.cyvelio.njanyathrikan.TestSupport.started;
import static com.cyvelio.njanyathrikan.TestSupport.text;
import static com.cyvelio.njanyathrikan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyvelio.njanyathrikan.Activities.Article;
import com.cyvelio.njanyathrikan.Activities.AuthorProfileActivity;
import com.cyvelio.njanyathrikan.Activities.New_Post;
import com.cyvelio.njanyathrikan.Activities.NotificationsActivity;
import com.cyvelio.njanyathrikan.Activities.SignUp.SignUp_Name;
import com.cyvelio.njanyathrikan.Chat.ChatDashboardActivity;
import com.cyvelio.njanyathrikan.Db.drafts;
import com.cyvelio.njanyathrikan.Fragments.DashBoard;
import com.cyvelio.njanyathrikan.Fragments.MyDratfsFragment;
import com.cyvelio.njanyathrikan.Fragments.MyPostFragment;
import com.cyvelio.njanyathrikan.Models.DraftsViewModel;
import com.cyvelio.njanyathrikan.Retrofit.APIService;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

/** The profile tab of DashBoard: header and counts, my posts, my drafts, the followers and following sheets. */
@RunWith(TestSupport.Runner.class)
public class ProfileTest {

    /**
     * Used to seed follows straight on the server, bypassing any screen.
     */
    private final APIService api = ApiUtils.getAPIService();
    /**
     * Set by openProfile and null until then.
     */
    private DashBoard dash;
    /**
     * The profile fragment found by tag in openProfile; shown and tap read its view.
     */
    private Fragment profile;

    @Test
    public void profileShowsUserAndCountsAndOpensItsScreens() throws Exception {
        String fan = TestSupport.signUp("Bina Fan", "Kochi");
        String me = TestSupport.signUp("Asha Profile", "Munnar");
        TestSupport.publish(me, "Asha Profile", "Profile " + UUID.randomUUID(), "Munnar");
        // From the checks in this file, followAuthor(author, follower) makes the second uid follow
        // the first, so here fan follows me and the follower count becomes 1.
        api.followAuthor(me, fan, "h").execute();

        openProfile();
        // The counts load asynchronously, so the test waits for the post count before reading the
        // others.
        waitFor(() -> "1".equals(shown(R.id.post_count)));
        assertEquals("Asha Profile", shown(R.id.usr_name_txt));
        assertEquals("Munnar", shown(R.id.place_txt).trim());
        assertEquals("1", shown(R.id.approved_txt));
        assertEquals("0", shown(R.id.drafts_count_txt));

        // Formatting examples taken from the assertions: 12345 posts show as "12.34k", and 1000
        // followers show as "1.0k" in approved_txt.
        dash.UpdatePosts("12345");
        dash.UpdateFollowers("1000");
        assertEquals("12.34k", shown(R.id.post_count));
        assertEquals("1.0k", shown(R.id.approved_txt));

        // Tapping the picture opens a dialog; its edit button closes it and starts SignUp_Name in
        // update mode with the current name and the picture URL.
        tap(R.id.dp_img);
        Dialog picture = ShadowDialog.getLatestDialog();
        assertTrue(picture.isShowing());
        picture.findViewById(R.id.edt_profile_btn).performClick();
        assertFalse(picture.isShowing());
        Intent edit = started(dash, SignUp_Name.class);
        assertEquals("update", edit.getStringExtra("type"));
        assertEquals("Asha Profile", edit.getStringExtra("name"));
        assertTrue(edit.getStringExtra("dp_url").contains("/uploads/"));

        // The other header buttons each start one screen: profile edit, notifications and chat.
        tap(R.id.prof_edit_btn);
        assertEquals("update", started(dash, SignUp_Name.class).getStringExtra("type"));
        tap(R.id.notifcn_btn);
        started(dash, NotificationsActivity.class);
        tap(R.id.chat_btn);
        started(dash, ChatDashboardActivity.class);
    }

    @Test
    public void myPostOpensArticleAndIsShared() throws Exception {
        String me = TestSupport.signUp("Devi Poster", "Alleppey");
        String title = "Backwaters " + UUID.randomUUID();
        String id = TestSupport.publish(me, "Devi Poster", title, "Alleppey");

        openProfile();
        // child waits until MyPostFragment has a view inside the profile's child fragment manager.
        RecyclerView list = child(MyPostFragment.class).getView().findViewById(R.id.my_post_recycler);
        waitFor(() -> row(list, 0) != null);
        assertEquals(title, text(row(list, 0), R.id.list_title));

        row(list, 0).findViewById(R.id.list_container).performClick();
        Intent article = started(dash, Article.class);
        assertEquals(id, article.getStringExtra("id"));
        assertEquals(title, article.getStringExtra("title"));

        // Sharing starts an ACTION_SEND later, hence the wait; the text carries the post id after
        // "id%3D", which is "id=" percent-encoded.
        row(list, 0).findViewById(R.id.share_btn).performClick();
        waitFor(() -> shadowOf(dash).peekNextStartedActivity() != null);
        Intent share = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id%3D" + id));
    }

    @Test
    public void draftsAreListedNewestFirstReopenedAndDeleted() throws Exception {
        TestSupport.signUp("Gita Drafter", "Idukki");
        DraftsViewModel drafts = new DraftsViewModel(RuntimeEnvironment.getApplication());
        // Counts are taken relative to before, so drafts already in the database do not affect the
        // checks.
        int before = drafts.getCount();
        String older = "Older " + UUID.randomUUID(), newer = "Newer " + UUID.randomUUID();
        drafts.saveDrafts(new drafts("Idukki", older, "Dam story", "Gita Drafter", "/o.jpg", null, null, null, null, null, "map1"));
        // Saving is asynchronous; waiting between the two saves ensures the newer draft is stored
        // second, which the newest-first order check depends on.
        waitFor(() -> drafts.getCount() == before + 1);
        drafts.saveDrafts(new drafts("Vagamon", newer, "Meadow story", "Gita Drafter", "/n.jpg", null, null, null, null, null, "map2"));
        waitFor(() -> drafts.getCount() == before + 2);

        openProfile();
        ((ViewPager) profile.getView().findViewById(R.id.my_posts_viewpager)).setCurrentItem(1);
        // Drafts are the second page of the pager, and their fragment reuses the my_post_recycler
        // id.
        RecyclerView list = child(MyDratfsFragment.class).getView().findViewById(R.id.my_post_recycler);
        waitFor(() -> row(list, 1) != null);
        assertEquals(newer, text(row(list, 0), R.id.list_title));
        assertEquals(older, text(row(list, 1), R.id.list_title));

        // Reopening a draft starts New_Post with its database id and its fields; GetDraftById
        // confirms that the id points to the newer draft.
        row(list, 0).findViewById(R.id.list_container).performClick();
        Intent reopen = started(dash, New_Post.class);
        assertEquals(newer, drafts.GetDraftById(reopen.getIntExtra("id", -1)).get(0).getTitle());
        assertEquals(newer, reopen.getStringExtra("title"));
        assertEquals("Meadow story", reopen.getStringExtra("travelogue"));
        assertEquals("Vagamon", reopen.getStringExtra("place"));
        assertEquals("/n.jpg", reopen.getStringExtra("banner"));
        assertEquals("map2", reopen.getStringExtra("map_url"));

        // Row 1 holds the older draft; after the toast, the wait accepts row 1 either being gone
        // or holding something other than the older draft.
        row(list, 1).findViewById(R.id.delete_itm).performClick();
        assertEquals("Draft deleted", ShadowToast.getTextOfLatestToast());
        waitFor(() -> drafts.getCount() == before + 1
                && (row(list, 1) == null || !older.equals(text(row(list, 1), R.id.list_title))));
        assertEquals(newer, text(row(list, 0), R.id.list_title));
    }

    @Test
    public void followersSheetFollowsBackAndTakesTheProfileResult() throws Exception {
        String fan = TestSupport.signUp("Hari Follower", "Kollam");
        String me = TestSupport.signUp("Indu Followed", "Varkala");
        // Hari follows Indu, so Indu's followers sheet lists Hari and her following count starts
        // at 0.
        api.followAuthor(me, fan, "h").execute();

        openProfile();
        waitFor(() -> "1".equals(shown(R.id.approved_txt)));
        tap(R.id.approved_txt);
        Fragment sheet = sheet("followersFrag");
        RecyclerView list = sheet.getView().findViewById(R.id.following_recycler);
        waitFor(() -> row(list, 0) != null);
        assertEquals("Hari Follower", text(row(list, 0), R.id.list_author_name));

        // Following back from the followers sheet raises the following count to 1 without
        // reopening the profile.
        row(list, 0).findViewById(R.id.follow_btn).performClick();
        waitFor(() -> "1".equals(shown(R.id.drafts_count_txt)));

        // Because of the follow-back, the profile opens with "following" as its follow state.
        row(list, 0).findViewById(R.id.profile_itm_container).performClick();
        Intent open = started(dash, AuthorProfileActivity.class);
        assertEquals(fan, open.getStringExtra("uid"));
        assertEquals("following", open.getStringExtra("following"));

        // The author screen's result is fed back to the dash, and receiving it brings the
        // following count back to 0.
        Intent result = unfollowIn(open);
        shadowOf(dash).receiveResult(open, Activity.RESULT_OK, result);
        waitFor(() -> "0".equals(shown(R.id.drafts_count_txt)));
    }

    @Test
    public void followingSheetAsksBeforeUnfollowingAndTakesTheProfileResult() throws Exception {
        String first = TestSupport.signUp("Jaya First", "Kasaragod");
        String second = TestSupport.signUp("Kiran Second", "Ponnani");
        String me = TestSupport.signUp("Lal Follower", "Palakkad");
        // Lal follows Jaya and Kiran, and Jaya follows Lal: following is 2 and followers is 1.
        api.followAuthor(first, me, "h").execute();
        api.followAuthor(second, me, "h").execute();
        api.followAuthor(me, first, "h").execute();

        openProfile();
        waitFor(() -> "2".equals(shown(R.id.drafts_count_txt)));
        tap(R.id.drafts_count_txt);
        Fragment sheet = sheet("followingFrag");
        RecyclerView list = sheet.getView().findViewById(R.id.following_recycler);
        waitFor(() -> row(list, 1) != null);
        // Kiran, the later follow, is expected at the top of the following list.
        assertEquals("Kiran Second", text(row(list, 0), R.id.list_author_name));
        assertEquals("1", shown(R.id.approved_txt));

        // In the following sheet the button first asks in a dialog; the count stays at 2 until
        // Unfollow is tapped.
        row(list, 0).findViewById(R.id.follow_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Unfollow", ((TextView) ask.findViewById(R.id.ok_btn)).getText().toString());
        assertEquals("2", shown(R.id.drafts_count_txt));
        ask.findViewById(R.id.ok_btn).performClick();
        // After the "unfollowed" toast, the count drops to 1 and Kiran's row leaves the list, so
        // Jaya moves to row 0.
        waitFor(() -> "unfollowed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", shown(R.id.drafts_count_txt));
        waitFor(() -> row(list, 1) == null && row(list, 0) != null
                && "Jaya First".equals(text(row(list, 0), R.id.list_author_name)));

        row(list, 0).findViewById(R.id.profile_itm_container).performClick();
        Intent open = started(dash, AuthorProfileActivity.class);
        assertEquals(first, open.getStringExtra("uid"));
        // Unfollowing Jaya from her profile and passing the result back empties the sheet, which
        // then shows its no-items container and message.
        shadowOf(dash).receiveResult(open, Activity.RESULT_OK, unfollowIn(open));
        waitFor(() -> sheet.getView().findViewById(R.id.no_itm_container).getVisibility() == View.VISIBLE);
        assertEquals("You are not following anyone !", text(sheet.getView(), R.id.error_txt));
    }

    @Test
    public void followSheetsClosedBeforeTheServerAnswersAreLeftAlone() throws Exception {
        String fan = TestSupport.signUp("Manju Fan", "Thrissur");
        String me = TestSupport.signUp("Nimmi Closer", "Guruvayur");
        // Each user follows the other, so both sheets have one row with a follow button.
        api.followAuthor(me, fan, "h").execute();
        api.followAuthor(fan, me, "h").execute();
        // The reference is read through answer::get each time, so swapping in a new future later
        // gives the second sheet's follow_author.php request its own hold.
        AtomicReference<CompletableFuture<IOException>> answer = new AtomicReference<>(new CompletableFuture<>());
        TestSupport.interceptApi(ArticleTest.holding("follow_author.php", answer::get));

        openProfile();
        waitFor(() -> "1".equals(shown(R.id.approved_txt)) && "1".equals(shown(R.id.drafts_count_txt)));
        tap(R.id.approved_txt);
        RecyclerView followers = sheet("followersFrag").getView().findViewById(R.id.following_recycler);
        waitFor(() -> row(followers, 0) != null);
        // The follow call is held while the sheet is dismissed, and then released with a timeout;
        // the test passes if nothing breaks when the answer reaches a closed sheet.
        row(followers, 0).findViewById(R.id.follow_btn).performClick();
        ((DialogFragment) sheet("followersFrag")).dismiss();
        // getAndSet releases the first held call and installs a fresh future for the following
        // sheet's request.
        ArticleTest.release(answer.getAndSet(new CompletableFuture<>()), new SocketTimeoutException("timeout"));

        tap(R.id.drafts_count_txt);
        RecyclerView following = sheet("followingFrag").getView().findViewById(R.id.following_recycler);
        waitFor(() -> row(following, 0) != null);
        row(following, 0).findViewById(R.id.follow_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        ((DialogFragment) sheet("followingFrag")).dismiss();
        // The second held call is released with null instead of an exception, after its sheet is
        // gone.
        ArticleTest.release(answer.get(), null);
    }

    /** Runs the author profile the row opened, taps follow_btn (unfollow) and goes back; returns its result. */
    static Intent unfollowIn(Intent open) throws Exception {
        // Builds the author screen from the row's intent; its follower count starts at 1 because
        // the signed-in user follows that author.
        AuthorProfileActivity author = Robolectric.buildActivity(AuthorProfileActivity.class, open).setup().get();
        waitFor(() -> "1".equals(text(author.getWindow().getDecorView(), R.id.followers_txt)));
        author.findViewById(R.id.follow_btn).performClick();
        // The tap unfollows, and the follower count falling to 0 shows the server call has
        // finished before going back.
        waitFor(() -> "0".equals(text(author.getWindow().getDecorView(), R.id.followers_txt)));
        // Going back must set RESULT_OK with follow_status "follow", which the caller hands to the
        // dash.
        author.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(author).getResultCode());
        Intent result = shadowOf(author).getResultIntent();
        assertEquals("follow", result.getStringExtra("follow_status"));
        return result;
    }

    private void openProfile() throws Exception {
        dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        ((BottomNavigationView) dash.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        // The lambda assigns the profile field as it polls; a view is also required because shown
        // and tap read profile.getView().
        waitFor(() -> (profile = dash.getSupportFragmentManager().findFragmentByTag("profile")) != null
                && profile.getView() != null);
    }

    private String shown(int id) {
        return text(profile.getView(), id);
    }

    private void tap(int id) {
        profile.getView().findViewById(id).performClick();
    }

    /**
     * Scans the profile's child fragments; a one-element array carries the result out of the
     * lambda, and if several match, the last one with a view wins.
     */
    private Fragment child(Class<?> type) throws Exception {
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : profile.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Waits for a fragment with that tag and a view in the dash's manager, then looks it up again
     * to return it.
     */
    private Fragment sheet(String tag) throws Exception {
        waitFor(() -> dash.getSupportFragmentManager().findFragmentByTag(tag) != null
                && dash.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return dash.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The view of a list row once laid out and bound, or null while the row is not loaded. */
    static View row(RecyclerView list, int position) {
        // Measuring and laying out at a fixed 1080×4000 lets the list create and bind holders for
        // the rows that fit in that height; positions beyond that height return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) return null;
        // A holder counts as loaded only once one of these labels has text; together they cover
        // the post, draft, follow-sheet and notification rows, and each id found is cast to
        // TextView.
        for (int id : new int[]{R.id.list_title, R.id.title_txt, R.id.list_author_name, R.id.notification_txt}) {
            View label = holder.itemView.findViewById(id);
            if (label != null && ((TextView) label).length() > 0) return holder.itemView;
        }
        return null;
    }
}
