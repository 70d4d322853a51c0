/*
 * Tests the home feed in DashBoard's home tab and what a reader can do from a post's row. Posts
 * are published through TestSupport and found by title with ArticleTest.feedRow. The index helper
 * locates a title in the adapter's PagedList, so the feed's order and paging can be checked. Some
 * tests reach into private fields by reflection: the swipe listener, to trigger a refresh, and the
 * static Retrofit instance, to simulate having no network. Server-side counts are read with
 * ArticleTest.onServer and polled, because the app sends them after the click returns.
 */
package com.cyvelio.njanyathrikan;

import static com.cyvelio.njanyathrikan.ArticleTest.feedRow;
import static com.cyvelio.njanyathrikan.ArticleTest.onServer;
import static com.cyvelio.njanyathrikan.TestSupport.started;
import static com.cyvelio.njanyathrikan.TestSupport.text;
import static com.cyvelio.njanyathrikan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvelio.njanyathrikan.Activities.Article;
import com.cyvelio.njanyathrikan.Activities.SearchActivity;
import com.cyvelio.njanyathrikan.Adapters.TravelogueListAdapter;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;
import com.cyvelio.njanyathrikan.Fragments.DashBoard;
import com.cyvelio.njanyathrikan.Models.FavoritesViewModel;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;
import com.cyvelio.njanyathrikan.Retrofit.RetrofitClient;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.UUID;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The home feed in DashBoard's home tab and what a reader does from a post's row. */
@RunWith(TestSupport.Runner.class)
public class FeedTest {

    @Test
    public void feedShowsNewestFirstInPagesOfTenReloadsOnPullAndOpensSearch() throws Exception {
        String uid = TestSupport.signUp("Feed Writer", "Kovalam");
        String trip = "Trip " + UUID.randomUUID() + " #";
        // Eleven posts are published as #1 to #11, so #11 is the newest and one more than a single
        // page of ten.
        for (int i = 1; i <= 11; i++) TestSupport.publish(uid, "Feed Writer", trip + i, "Kovalam");
        DashBoard home = Robolectric.buildActivity(DashBoard.class).setup().get();
        RecyclerView list = home.findViewById(R.id.travelogue_list_recycler);

        feedRow(home, trip + 11);
        // Only the first page is loaded, giving a loaded count of 10. A larger index means further
        // down, so #10 lies below #11.
        assertEquals(10, ((TravelogueListAdapter) list.getAdapter()).getCurrentList().getLoadedCount());
        assertTrue(index(list, trip + 10) > index(list, trip + 11));
        // Scrolling to position 10 makes the list load its next page, where #1, the oldest, lies
        // below #2.
        list.scrollToPosition(10);
        feedRow(home, trip + 1);
        assertTrue(index(list, trip + 1) > index(list, trip + 2));

        String fresh = "Fresh " + UUID.randomUUID();
        TestSupport.publish(uid, "Feed Writer", fresh, "Kovalam");
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_rfrsh);
        // The refresh is started by calling the layout's private mListener, as a pull does. A post
        // published after the first load must then appear above #11.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh(); // the reader pulls the list down
        feedRow(home, fresh);
        assertTrue(index(list, fresh) < index(list, trip + 11));

        // A click on the home toolbar opens SearchActivity.
        home.findViewById(R.id.home_frag_toolbar).performClick();
        started(home, SearchActivity.class);
    }

    @Test
    public void unreachableServerShowsTheNoNetworkDialogAndRetryLoads() throws Exception {
        String uid = TestSupport.signUp("Offline Writer", "Munroe Island");
        String title = "Canals " + UUID.randomUUID();
        TestSupport.publish(uid, "Offline Writer", title, "Munroe Island");
        // The static retrofit field of RetrofitClient is replaced with one whose DNS throws
        // UnknownHostException for every host. The finally block resets it even if an assertion
        // fails, so later tests use a working client.
        Field client = RetrofitClient.class.getDeclaredField("retrofit");
        client.setAccessible(true);
        Dialog dialog;
        client.set(null, new Retrofit.Builder().baseUrl(ApiUtils.BASE_URL) // no name resolves: the phone is offline
                .client(new OkHttpClient.Builder().dns(host -> {
                    throw new UnknownHostException(host);
                }).build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post).build());
        try {
            DashBoard home = Robolectric.buildActivity(DashBoard.class).setup().get();
            // Waits until a dialog is actually showing, since the failed load reports itself only
            // after the request errors out.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            dialog = ShadowDialog.getLatestDialog();
            assertEquals("Whoops !", text(dialog.findViewById(android.R.id.content), R.id.title));
            client.set(null, null); // back online
            // After the client is reset, retry closes the dialog and the feed loads, so the
            // published post can be found.
            dialog.findViewById(R.id.retry_btn).performClick();
            assertFalse(dialog.isShowing());
            feedRow(home, title);
        } finally {
            client.set(null, null);
        }
    }

    @Test
    public void rowLikesBookmarksAndSharesThePostAndAsksASignedOutReaderToLogIn() throws Exception {
        String author = TestSupport.signUp("Mini Writer", "Fort Kochi");
        String title = "Chinese nets " + UUID.randomUUID();
        String id = TestSupport.publish(author, "Mini Writer", title, "Fort Kochi");
        // The author publishes and the reader then signs up. The like checks below read the server
        // count through onServer with the reader's id.
        String reader = TestSupport.signUp("Nisha Reader", "Thrissur");
        DashBoard home = Robolectric.buildActivity(DashBoard.class).setup().get();
        FavoritesViewModel favorites = new FavoritesViewModel(RuntimeEnvironment.getApplication());

        View row = feedRow(home, title);
        // A like updates the row's count text and icon at once, while the server count is polled
        // until it agrees. A second click undoes both, back to 0.
        row.findViewById(R.id.like_btn).performClick();
        assertEquals("1 likes", text(row, R.id.like_cnt_txt));
        assertEquals(R.drawable.ic_liked, icon(row, R.id.like_btn));
        waitFor(() -> "1".equals(onServer(id, reader).getLike_count()));
        row.findViewById(R.id.like_btn).performClick();
        assertEquals("0 likes", text(row, R.id.like_cnt_txt));
        waitFor(() -> "0".equals(onServer(id, reader).getLike_count()));

        // The bookmark button toggles the stored favorite: the first click adds it and shows the
        // bookmarked icon, and the second removes it.
        row.findViewById(R.id.add_to_fav_btn).performClick();
        assertEquals(R.drawable.ic_bookmarked, icon(row, R.id.add_to_fav_btn));
        waitFor(() -> favorites.findArticleById(id) > 0);
        row.findViewById(R.id.add_to_fav_btn).performClick();
        waitFor(() -> favorites.findArticleById(id) == 0);

        row.findViewById(R.id.share_btn).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        ArticleTest.assertSharesLinkTo(id, shadowOf(home).getNextStartedActivity());

        // Signed out on a new dashboard, like and comment are refused with toasts, and the like
        // count stays at 0.
        FirebaseAuth.getInstance().signOut();
        row = feedRow(Robolectric.buildActivity(DashBoard.class).setup().get(), title);
        row.findViewById(R.id.like_btn).performClick();
        assertEquals("Please Login to Like this post", ShadowToast.getTextOfLatestToast());
        assertEquals("0 likes", text(row, R.id.like_cnt_txt));
        row.findViewById(R.id.comment_btn).performClick();
        assertEquals("Please Login to view the comments", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowReportsThePostAndCountsItsComments() throws Exception {
        String author = TestSupport.signUp("Omana Writer", "Bekal");
        String title = "Sea fort " + UUID.randomUUID();
        TestSupport.publish(author, "Omana Writer", title, "Bekal");
        TestSupport.signUp("Pavi Reader", "Kasaragod");
        DashBoard home = Robolectric.buildActivity(DashBoard.class).setup().get();

        feedRow(home, title).findViewById(R.id.more_btn).performClick();
        // The menu item is clicked by calling the popup's listener directly with the report_menu
        // item.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.report_menu));
        // The report with an empty name is refused with a toast. Once a name is filled in, sending
        // closes the dialog.
        Dialog report = ArticleTest.report("", "pavi@example.com");
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.report_name_txt)).setText("Pavi");
        report.findViewById(R.id.report_btn).performClick();
        assertFalse(report.isShowing());

        feedRow(home, title).findViewById(R.id.comment_btn).performClick();
        RecyclerView list = home.findViewById(R.id.travelogue_list_recycler);
        // The row's comment count must read 1 after adding a comment and 0 after deleting it. The
        // row index is looked up again on each check because feed positions can shift.
        ArticleTest.commentAndDelete(ArticleTest.sheet(home, "commentFrag"),
                () -> "1 comments".equals(text(list.findViewHolderForAdapterPosition(index(list, title)).itemView, R.id.comment_cnt_txt)),
                () -> "0 comments".equals(text(list.findViewHolderForAdapterPosition(index(list, title)).itemView, R.id.comment_cnt_txt)));
    }

    @Test
    public void rowShowsWhatTheReaderDidInArticle() throws Exception {
        String author = TestSupport.signUp("Rema Writer", "Kannur");
        String title = "Theyyam " + UUID.randomUUID();
        TestSupport.publish(author, "Rema Writer", title, "Kannur");
        TestSupport.signUp("Sanu Reader", "Thalassery");
        DashBoard home = Robolectric.buildActivity(DashBoard.class).setup().get();

        feedRow(home, title).findViewById(R.id.item_container).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        Article article = Robolectric.buildActivity(Article.class, opened).setup().get();
        shadowOf(article).setIsTaskRoot(false); // it runs above the feed
        waitFor(() -> article.findViewById(R.id.article_card).getVisibility() == View.VISIBLE);
        // A like, a favourite and a follow are done in Article. Back then gives a result, which is
        // passed to the feed exactly as Article set it.
        shadowOf(article).clickMenuItem(R.id.action_like);
        shadowOf(article).clickMenuItem(R.id.action_favorite);
        article.findViewById(R.id.follow_btn).performClick();
        article.onBackPressed();
        shadowOf(home).receiveResult(opened, shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the row is rebound on the next frame
        View row = feedRow(home, title);
        assertEquals("1 likes", text(row, R.id.like_cnt_txt));
        assertEquals(R.drawable.ic_liked, icon(row, R.id.like_btn));
        assertEquals(R.drawable.ic_bookmarked, icon(row, R.id.add_to_fav_btn));
        // The author picture opens a dialog whose follow button must show the following icon,
        // matching the follow done in Article.
        row.findViewById(R.id.author_img).performClick();
        assertEquals(R.drawable.ic_following, icon(ShadowDialog.getLatestDialog().findViewById(android.R.id.content),
                R.id.follow_diag_btn));
    }

    /**
     * Gives the resource id the ImageView's drawable was created from, so it can be compared with
     * R.drawable values.
     */
    private static int icon(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Scans the loaded PagedList by title and skips null entries, which stand for rows not yet
     * loaded. It returns -1 when the title is not among the loaded rows.
     */
    private static int index(RecyclerView list, String title) {
        PagedList<TravelogueListDataProvider> rows = ((TravelogueListAdapter) list.getAdapter()).getCurrentList();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) != null && title.equals(rows.get(i).getTitle())) return i;
        }
        return -1;
    }
}
