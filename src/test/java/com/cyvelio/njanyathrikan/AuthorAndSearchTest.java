/*
 * Drives the author profile and search screens under Robolectric against data made through
 * TestSupport sign-ups and publishes, then reads server state back through the APIService. Each
 * test signs up the author first and a viewer after, so the screens act for someone other than the
 * author. Because replies arrive asynchronously, every click whose effect depends on a server call
 * is followed by a waitFor poll. Results handed back to a calling screen are read from the
 * Robolectric shadows, and the likes and followers helpers confirm what the server stored.
 */
package com.cyvelio.njanyathrikan;

import static com.cyvelio.njanyathrikan.ProfileTest.row;
import static com.cyvelio.njanyathrikan.TestSupport.text;
import static com.cyvelio.njanyathrikan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Activities.Article;
import com.cyvelio.njanyathrikan.Activities.AuthorProfileActivity;
import com.cyvelio.njanyathrikan.Activities.SearchActivity;
import com.cyvelio.njanyathrikan.Models.FavoritesViewModel;
import com.cyvelio.njanyathrikan.Retrofit.APIService;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.UnknownHostException;
import java.util.UUID;

/** AuthorProfileActivity and SearchActivity against the server replacement. */
@RunWith(TestSupport.Runner.class)
public class AuthorAndSearchTest {

    /**
     * One APIService serves two purposes: setting up state such as a follow before a screen opens,
     * and checking server totals from the helpers at the end.
     */
    private final APIService api = ApiUtils.getAPIService();

    @Test
    public void authorProfileShowsPostsFollowsAndReturnsTheState() throws Exception {
        String author = TestSupport.signUp("Manu Author", "Thekkady");
        // A random title lets the first list row be matched to this post even when earlier tests
        // left posts on the same server.
        String title = "Spice hills " + UUID.randomUUID();
        String id = TestSupport.publish(author, "Manu Author", title, "Thekkady");
        TestSupport.signUp("Nila Reader", "Kottayam");

        // The extras carry a short name and an empty place, yet the assertions expect the full
        // signed-up name and place, so the screen must load these for the uid rather than show the
        // extras.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AuthorProfileActivity.class)
                .putExtra("uid", author).putExtra("name", "Manu").putExtra("place", "")
                .putExtra("dp", "").putExtra("following", "follow");
        AuthorProfileActivity screen = Robolectric.buildActivity(AuthorProfileActivity.class, open).setup().get();
        View page = screen.getWindow().getDecorView();
        RecyclerView list = screen.findViewById(R.id.post_recycler);
        // Rows exist only after the posts load, so poll until the first one is bound.
        waitFor(() -> row(list, 0) != null);
        assertEquals(title, text(row(list, 0), R.id.list_title));
        assertEquals("Manu Author", text(page, R.id.usr_name_txt));
        assertEquals("Thekkady", text(page, R.id.place_txt));
        assertEquals("1", text(page, R.id.post_count));
        assertEquals("0", text(page, R.id.followers_txt));
        assertEquals("0", text(page, R.id.following_txt));

        // The label flips to "following" as soon as the button is clicked, but the follower count
        // changes only after the server replies, hence the wait that follows.
        screen.findViewById(R.id.follow_btn).performClick();
        assertEquals("following", text(page, R.id.follow_btn));
        waitFor(() -> "1".equals(text(page, R.id.followers_txt)));

        // Tapping the post's container starts Article with that post's id as the "id" extra.
        row(list, 0).findViewById(R.id.list_container).performClick();
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(Article.class.getName(), article.getComponent().getClassName());
        assertEquals(id, article.getStringExtra("id"));

        // Back returns RESULT_OK with the new follow status and a following_count of "1", the
        // value reached after the follow above.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("following", shadowOf(screen).getResultIntent().getStringExtra("follow_status"));
        assertEquals("1", shadowOf(screen).getResultIntent().getStringExtra("following_count"));
    }

    @Test
    public void authorWithoutPostsKeepsTheFollowerCountWhenFollowed() throws Exception {
        String author = TestSupport.signUp("Sini Newcomer", "Idukki");
        String fan = TestSupport.signUp("Tomy Fan", "Pala");
        // The fan follows before the screen opens, so the profile starts with one follower.
        api.followAuthor(author, fan, "h").execute();
        TestSupport.signUp("Usha Reader", "Kottayam");

        AuthorProfileActivity screen = Robolectric.buildActivity(AuthorProfileActivity.class, profile(author)).setup().get();
        // With no posts the empty panel shows, but the follower count must still load from the
        // server.
        waitFor(() -> screen.findViewById(R.id.no_itm_container).getVisibility() == View.VISIBLE);
        assertEquals("1", text(screen, R.id.followers_txt));
        screen.findViewById(R.id.follow_btn).performClick();
        // The count must rise from 1 to 2, not restart from zero, when the author has no posts.
        waitFor(() -> "2".equals(text(screen, R.id.followers_txt)));
    }

    @Test
    public void followThatFailsIsUndone() throws Exception {
        String author = TestSupport.signUp("Vinu Author", "Varkala");
        TestSupport.signUp("Wilson Reader", "Kollam");
        // play[0] selects how follow_author.php fails: 0 throws UnknownHostException, and any
        // other value becomes the HTTP code of a reply whose JSON status is "error". It is an
        // array so the interceptor lambda can read a value the loop changes.
        int[] play = {0};
        TestSupport.interceptApi(chain -> {
            // Every other endpoint passes through unchanged, so the profile itself still loads.
            if (!chain.request().url().encodedPath().endsWith("follow_author.php")) return chain.proceed(chain.request());
            if (play[0] == 0) throw new UnknownHostException();
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(play[0]).message("x")
                    .body(ResponseBody.create(MediaType.get("application/json"),
                            "{\"status\":\"error\",\"status_message\":\"x\",\"loadMoreStatus\":\"1\"}")).build();
        });
        AuthorProfileActivity screen = Robolectric.buildActivity(AuthorProfileActivity.class, profile(author)).setup().get();
        for (int reply : new int[]{0, 500, 200}) { // no network, a server fault, an error status
            play[0] = reply;
            screen.findViewById(R.id.follow_btn).performClick();
            // Each click first shows "following" optimistically, then must revert to "follow" once
            // the failure arrives.
            assertEquals("following", text(screen, R.id.follow_btn));
            waitFor(() -> "follow".equals(text(screen, R.id.follow_btn)));
        }
        screen.onBackPressed();
        // After three failed attempts, the result sent back still says "follow".
        assertEquals("follow", shadowOf(screen).getResultIntent().getStringExtra("follow_status"));
    }

    @Test
    public void searchedPostIsLikedBookmarkedFollowedCommentedReportedAndOpened() throws Exception {
        // An eight-character random tag keeps the search term unique to this test's post.
        String tag = UUID.randomUUID().toString().substring(0, 8);
        String author = TestSupport.signUp("Omana Writer", "Kumarakom");
        String id = TestSupport.publish(author, "Omana Writer", "Lake " + tag, "Kumarakom");
        String me = TestSupport.signUp("Pavan Searcher", "Thrissur");

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchView query = search.findViewById(R.id.searchView2);
        // A one-letter query is refused with a toast and is not stored in KEYWORD.
        query.setQuery("L", true);
        assertEquals("Please enter minimum characters 2", ShadowToast.getTextOfLatestToast());
        assertNotEquals("L", SearchActivity.KEYWORD);

        query.setQuery(tag, true);
        RecyclerView list = search.findViewById(R.id.searchRecycler);
        waitFor(() -> row(list, 0) != null);
        View result = row(list, 0);
        assertEquals("Lake " + tag, text(result, R.id.title_txt));

        result.findViewById(R.id.like_btn).performClick();
        // The like count updates on screen at once, while the wait confirms the server recorded
        // the like for this viewer.
        assertEquals("1 likes", text(result, R.id.like_cnt_txt));
        waitFor(() -> "1".equals(likes(id, me)));

        result.findViewById(R.id.add_to_fav_btn).performClick();
        FavoritesViewModel favorites = new FavoritesViewModel(RuntimeEnvironment.getApplication());
        // findArticleById returning more than zero means the bookmark reached the local favorites
        // store.
        waitFor(() -> favorites.findArticleById(id) > 0);

        result.findViewById(R.id.follow_btn2).performClick();
        waitFor(() -> followers(author) == 1);

        result.findViewById(R.id.comment_btn).performClick();
        // The comment button opens a fragment tagged "commentFrag" whose article_id argument is
        // this post's id.
        waitFor(() -> search.getSupportFragmentManager().findFragmentByTag("commentFrag") != null);
        Fragment comments = search.getSupportFragmentManager().findFragmentByTag("commentFrag");
        assertEquals(id, comments.getArguments().getString("article_id"));

        result.findViewById(R.id.more_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The report item of the row's popup menu opens a dialog, and submitting the filled fields
        // must dismiss it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.report_menu));
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.report_name_txt)).setText("Pavan");
        ((EditText) report.findViewById(R.id.report_email_txt)).setText("pavan@test.example");
        ((EditText) report.findViewById(R.id.report_message_txt)).setText("Wrong place name");
        report.findViewById(R.id.report_btn).performClick();
        assertFalse(report.isShowing());

        // Opening the article passes the liked and following state reached above, "1" and
        // "following".
        result.findViewById(R.id.item_container).performClick();
        Intent article = shadowOf(search).getNextStartedActivity();
        assertEquals(Article.class.getName(), article.getComponent().getClassName());
        assertEquals(id, article.getStringExtra("id"));
        assertEquals("1", article.getStringExtra("liked"));
        assertEquals("following", article.getStringExtra("following"));
        // This simulates Article returning with the like removed and the author unfollowed; both
        // the row text and the paged item must take the new values.
        shadowOf(search).receiveResult(article, Activity.RESULT_OK,
                new Intent().putExtra("liked", "0").putExtra("follow_status", "follow"));
        waitFor(() -> "0 likes".equals(text(row(list, 0), R.id.like_cnt_txt)));
        assertEquals("follow", SearchActivity.searchViewModel.itemPagedList.getValue().get(0).getFollowing());
    }

    @Test
    public void searchedAuthorIsFollowedAndOpenedAndBackClearsTheSearch() throws Exception {
        // A random suffix on the place makes the author search match only this author.
        String place = "Ponmudi " + UUID.randomUUID().toString().substring(0, 8);
        String author = TestSupport.signUp("Queen Hiker", place);
        TestSupport.signUp("Raju Viewer", "Kollam");

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((SearchView) search.findViewById(R.id.searchView2)).setQuery(place, false);
        search.findViewById(R.id.rdo_author).performClick();
        RecyclerView list = search.findViewById(R.id.searchRecycler);
        waitFor(() -> row(list, 0) != null);
        assertEquals("Queen Hiker", text(row(list, 0), R.id.list_author_name));

        row(list, 0).findViewById(R.id.follow_btn).performClick();
        waitFor(() -> followers(author) == 1);

        row(list, 0).findViewById(R.id.profile_itm_container).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(AuthorProfileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(author, open.getStringExtra("uid"));
        assertEquals("following", open.getStringExtra("following"));
        // The result built by ProfileTest.unfollowIn flips the list item to "follow" at once, and
        // the server total then drops back to 0.
        shadowOf(search).receiveResult(open, Activity.RESULT_OK, ProfileTest.unfollowIn(open));
        assertEquals("follow", SearchActivity.searchViewModel.itemPagedList.getValue().get(0).getFollowing());
        waitFor(() -> followers(author) == 0);

        // Back finishes the screen and resets the static KEYWORD and TYPE to empty strings, so a
        // later search starts blank.
        search.findViewById(R.id.back_btn).performClick();
        assertTrue(search.isFinishing());
        assertEquals("", SearchActivity.KEYWORD);
        assertEquals("", SearchActivity.TYPE);
    }

    /**
     * This is a minimal profile intent with empty name, place and dp and a "follow" state, which
     * leaves the screen to load the author's details by uid.
     */
    private static Intent profile(String author) {
        return new Intent(RuntimeEnvironment.getApplication(), AuthorProfileActivity.class).putExtra("uid", author)
                .putExtra("name", "").putExtra("place", "").putExtra("dp", "").putExtra("following", "follow");
    }

    /**
     * This reads the like count as the given viewer sees the article. An IOException is rethrown
     * unchecked so the helper can be called from the waitFor lambdas.
     */
    private String likes(String id, String viewer) {
        try {
            return api.articleData(id, viewer, "h").execute().body().getTravelogues().getLike_count();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * This returns the author's follower total as the server reports it, for polling from waitFor.
     */
    private int followers(String uid) {
        try {
            return api.getFollowers(uid, "0", "h").execute().body().getTotal_count();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
