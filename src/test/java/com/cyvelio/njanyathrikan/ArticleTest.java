/*
 * Drives Article as a reader reaches it, by tapping a post's row in the home feed. Posts are first
 * published over the API, and then the tests check what the screen shows and what it sends to the
 * server and to other activities. The helpers at the end open a post, find its feed row or a
 * bottom sheet, fill in the report dialog, post and delete a comment, and read the post back from
 * the server, so each action is checked on screen and where it is stored. Interceptors installed
 * through TestSupport hold or fail chosen endpoints, to test timeouts and late answers.
 */
package com.cyvelio.njanyathrikan;

import static com.cyvelio.njanyathrikan.TestSupport.started;
import static com.cyvelio.njanyathrikan.TestSupport.text;
import static com.cyvelio.njanyathrikan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyvelio.njanyathrikan.Activities.Article;
import com.cyvelio.njanyathrikan.Activities.AuthorProfileActivity;
import com.cyvelio.njanyathrikan.Activities.GalleryActivity;
import com.cyvelio.njanyathrikan.Activities.Update_Post;
import com.cyvelio.njanyathrikan.Activities.YoutubePlayerActivity;
import com.cyvelio.njanyathrikan.Adapters.TravelogueListAdapter;
import com.cyvelio.njanyathrikan.DataProviders.ArticleDataProvider;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/** Reading a post in Article, opened from its row in the home feed, and what a reader does there. */
@RunWith(TestSupport.Runner.class)
public class ArticleTest {

    @Test
    public void showsThePostWithGalleryVideoMapAndAuthor() throws Exception {
        String author = TestSupport.signUp("Asha Writer", "Munnar");
        String title = "Tea hills " + UUID.randomUUID();
        // With a video code, publish sends no banner file, only img1 and img2. The map link given
        // here is what the navigation dialog must open later.
        publish(author, "Asha Writer", title, "dQw4w9WgXcQ", "https://maps.example/?q=Munnar", 2);
        // The reader signs up after the author, so the post is opened by a user other than its
        // author and the follow button reads follow.
        TestSupport.signUp("Binu Reader", "Kochi");
        Article article = open(title);

        assertEquals(title, text(article, R.id.banner_txt));
        assertEquals("Asha Writer", text(article, R.id.author_name_txt));
        assertEquals("A long walk through " + title, text(article, R.id.article_txt));
        assertFalse(text(article, R.id.time_txt).isEmpty());
        assertEquals("0", text(article, R.id.like_cnt_txt));
        assertEquals("0", text(article, R.id.comment_cnt_txt));
        assertEquals("follow", text(article, R.id.follow_btn));

        RecyclerView gallery = article.findViewById(R.id.gallery_recycler);
        assertEquals(3, gallery.getAdapter().getItemCount()); // the banner (none with a video) and two pictures
        // A view holder exists only after layout, so the test waits for the third cell before
        // tapping it.
        waitFor(() -> gallery.findViewHolderForAdapterPosition(2) != null);
        gallery.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.gallery_img).performClick();
        Intent pictures = started(article, GalleryActivity.class);
        // The list handed to GalleryActivity has the tapped picture at index 2, and the pager
        // built from that same intent must open at that index.
        assertTrue(((List<?>) pictures.getSerializableExtra("image")).get(2).toString().endsWith("img2.jpg"));
        ViewPager pager = Robolectric.buildActivity(GalleryActivity.class, pictures).setup().get()
                .findViewById(R.id.gallery_viewpager);
        assertEquals(2, pager.getCurrentItem());

        article.findViewById(R.id.video_img_container).performClick();
        assertEquals("dQw4w9WgXcQ", started(article, YoutubePlayerActivity.class).getStringExtra("video_code"));

        // The navigation menu item opens a dialog. Its map button sends the stored map_url as an
        // ACTION_VIEW intent.
        shadowOf(article).clickMenuItem(R.id.action_navigation);
        ShadowDialog.getLatestDialog().findViewById(R.id.map_btn).performClick();
        Intent map = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("https://maps.example/?q=Munnar", map.getDataString());

        // Tapping the author's picture opens a dialog. Its profile button starts
        // AuthorProfileActivity with the author's uid.
        article.findViewById(R.id.article_aithor_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edt_profile_btn).performClick();
        assertEquals(author, started(article, AuthorProfileActivity.class).getStringExtra("uid"));
    }

    @Test
    public void authorsPostReloadsAfterAnEditWithoutRepeatingPicturesAndSharesToFacebook() throws Exception {
        String author = TestSupport.signUp("Chinnu Writer", "Alleppey");
        String title = "Backwaters " + UUID.randomUUID();
        // With no video, publish sends a banner and two pictures, which are the three gallery
        // items counted below.
        String id = publish(author, "Chinnu Writer", title, null, "", 2);
        Article article = open(title);
        RecyclerView gallery = article.findViewById(R.id.gallery_recycler);
        RecyclerView.Adapter<?> before = gallery.getAdapter();
        assertEquals(3, before.getItemCount());
        // An author reading their own post gets an invisible follow button.
        assertEquals(View.INVISIBLE, article.findViewById(R.id.follow_btn).getVisibility());

        article.findViewById(R.id.edit_post_btn).performClick();
        Intent edit = started(article, Update_Post.class);
        assertEquals(id, edit.getStringExtra("article_id"));
        // Handing back RESULT_OK, as Update_Post would, makes Article load the post again. The
        // gallery gets a new adapter, and it must still hold three items rather than the pictures
        // added a second time.
        shadowOf(article).receiveResult(edit, Activity.RESULT_OK, new Intent());
        waitFor(() -> gallery.getAdapter() != before);
        assertEquals(3, gallery.getAdapter().getItemCount());

        // The toast count is taken before sharing, so the check at the end shows that the Facebook
        // share raised no toast.
        int toasts = ShadowToast.shownToastCount();
        article.findViewById(R.id.fb_share_btn).performClick();
        AlertDialog facebook = ShadowAlertDialog.getLatestAlertDialog();
        // The share text is the title, the place as a hashtag, a blank line and the body. The
        // place is Kerala because publish always sends that place_name.
        assertEquals(title + "\n#Kerala\n\nA long walk through " + title, shadowOf(facebook).getMessage().toString());
        ImageView photo = (ImageView) ((ViewGroup) shadowOf(facebook).getView()).getChildAt(0);
        // assertSame requires the dialog's picture to be the very bitmap shown as the banner, not
        // one loaded again.
        assertSame(((BitmapDrawable) ((ImageView) article.findViewById(R.id.banner_img)).getDrawable()).getBitmap(),
                ((BitmapDrawable) photo.getDrawable()).getBitmap());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void readerLikesFollowsAndBookmarksFromTheMenuAndSeesTheLikers() throws Exception {
        String author = TestSupport.signUp("Dev Writer", "Wayanad");
        String title = "Waterfall " + UUID.randomUUID();
        String id = TestSupport.publish(author, "Dev Writer", title, "Wayanad");
        String reader = TestSupport.signUp("Devi Reader", "Kollam");
        Article article = open(title);

        // The like count changes on screen at once. The server's count is awaited separately,
        // because it is only checked by polling.
        shadowOf(article).clickMenuItem(R.id.action_like);
        assertEquals("1", text(article, R.id.like_cnt_txt));
        waitFor(() -> "1".equals(onServer(id, reader).getLike_count()));
        ((View) article.findViewById(R.id.like_cnt_txt).getParent()).performClick();
        // Tapping the count's parent opens the likers sheet tagged likesFrag, and its first row
        // must be the reader.
        RecyclerView likers = sheet(article, "likesFrag").findViewById(R.id.following_recycler);
        waitFor(() -> likers.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Devi Reader", text(likers.findViewHolderForAdapterPosition(0).itemView, R.id.list_author_name));
        // A second tap on the like item takes the like back, both on screen and on the server.
        shadowOf(article).clickMenuItem(R.id.action_like);
        assertEquals("0", text(article, R.id.like_cnt_txt));
        waitFor(() -> "0".equals(onServer(id, reader).getLike_count()));

        // The follow button toggles between follow and following, and each state is waited for on
        // the server as seen by the reader.
        article.findViewById(R.id.follow_btn).performClick();
        assertEquals("following", text(article, R.id.follow_btn));
        waitFor(() -> "following".equals(onServer(id, reader).getFollowing()));
        article.findViewById(R.id.follow_btn).performClick();
        assertEquals("follow", text(article, R.id.follow_btn));
        waitFor(() -> "follow".equals(onServer(id, reader).getFollowing()));

        // A separate view model reads the favourites store, so the bookmark is checked where it is
        // kept rather than on screen.
        FavoritesViewModel favorites = new FavoritesViewModel(RuntimeEnvironment.getApplication());
        shadowOf(article).clickMenuItem(R.id.action_favorite);
        assertEquals("Added to Favorites", ShadowToast.getTextOfLatestToast());
        // findArticleById must give a positive number while the post is saved and 0 once it has
        // been removed.
        waitFor(() -> favorites.findArticleById(id) > 0);
        shadowOf(article).clickMenuItem(R.id.action_favorite);
        assertEquals("Removed From Favorites", ShadowToast.getTextOfLatestToast());
        waitFor(() -> favorites.findArticleById(id) == 0);
    }

    @Test
    public void reportNeedsAValidEmailShareOffersTheDynamicLinkAndSignedOutReadersAreAskedToLogIn() throws Exception {
        String author = TestSupport.signUp("Faiz Writer", "Bekal");
        String title = "Fort " + UUID.randomUUID();
        String id = TestSupport.publish(author, "Faiz Writer", title, "Bekal");
        Article article = open(title);

        shadowOf(article).clickMenuItem(R.id.action_report);
        // An address with nothing after the @ is refused with a toast. The same dialog is then
        // corrected and sent again, and a valid address closes it.
        Dialog dialog = report("Faiz", "faiz@");
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.report_email_txt)).setText("faiz@example.com");
        dialog.findViewById(R.id.report_btn).performClick();
        assertFalse(dialog.isShowing());

        shadowOf(article).clickMenuItem(R.id.action_share);
        // The share intent may start some time after the tap, so the test waits for it before
        // reading it.
        waitFor(() -> shadowOf(article).peekNextStartedActivity() != null);
        assertSharesLinkTo(id, shadowOf(article).getNextStartedActivity());

        // The post is opened again after signing out. Like, follow and the comments must each be
        // refused with their own toast, and the like count must stay at 0.
        FirebaseAuth.getInstance().signOut();
        Article signedOut = open(title);
        shadowOf(signedOut).clickMenuItem(R.id.action_like);
        assertEquals("Please Login to Like this post", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(signedOut, R.id.like_cnt_txt));
        signedOut.findViewById(R.id.follow_btn).performClick();
        assertEquals("Please Login/SignUp to follow Faiz Writer", ShadowToast.getTextOfLatestToast());
        ((View) signedOut.findViewById(R.id.comment_cnt_txt).getParent()).performClick();
        assertEquals("Please Login / Sign up to view the Comments", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsListRefuseAnEmptyOneAndCountPostedAndDeletedOnes() throws Exception {
        String author = TestSupport.signUp("Gita Writer", "Ponmudi");
        String title = "Hairpins " + UUID.randomUUID();
        String id = TestSupport.publish(author, "Gita Writer", title, "Ponmudi");
        // The author's comment goes straight through the API before the reader opens the post, so
        // the count starts at 1.
        ApiUtils.getAPIService().postComments("insert", id, author, "Welcome up here", "", "").execute();
        String reader = TestSupport.signUp("Hari Commenter", "Kottayam");
        Article article = open(title);
        assertEquals("1", text(article, R.id.comment_cnt_txt));

        ((View) article.findViewById(R.id.comment_cnt_txt).getParent()).performClick();
        View sheet = sheet(article, "commentFrag");
        RecyclerView comments = sheet.findViewById(R.id.comments_recycler);
        waitFor(() -> comments.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Gita Writer", text(comments.findViewHolderForAdapterPosition(0).itemView, R.id.name_txt));
        assertEquals("Welcome up here", text(comments.findViewHolderForAdapterPosition(0).itemView, R.id.comment_txt));
        // The box was never filled, so sending must end in the failure toast and leave the count
        // at 1.
        sheet.findViewById(R.id.send_btn).performClick();
        waitFor(() -> "Couldn't post your comment.. Please try again..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(article, R.id.comment_cnt_txt));

        // Posting raises the count to 2 on screen and on the server, and deleting the comment
        // brings both back to 1.
        commentAndDelete(sheet, () -> "2".equals(text(article, R.id.comment_cnt_txt)) && "2".equals(onServer(id, reader).getComment_count()),
                () -> "1".equals(text(article, R.id.comment_cnt_txt)) && "1".equals(onServer(id, reader).getComment_count()));
    }

    @Test
    public void backHandsWhatTheReaderDidToTheCallerBeforeFinishing() throws Exception {
        String author = TestSupport.signUp("Ila Writer", "Varkala");
        String id = TestSupport.publish(author, "Ila Writer", "Cliff " + UUID.randomUUID(), "Varkala");
        TestSupport.signUp("Joy Reader", "Kovalam");
        // Article is built straight from an intent carrying the post id, without the feed.
        Article article = Robolectric.buildActivity(Article.class,
                new Intent(RuntimeEnvironment.getApplication(), Article.class).putExtra("id", id)).setup().get();
        // Marking Article as not the task root matches it being opened from another screen, as
        // open does too.
        shadowOf(article).setIsTaskRoot(false);
        waitFor(() -> article.findViewById(R.id.article_card).getVisibility() == View.VISIBLE);
        shadowOf(article).clickMenuItem(R.id.action_like);
        Intent[] atFinish = new Intent[1]; // the result set when the default back, which finishes Article, is reached
        // This callback is added last, so the dispatcher offers back to it before the earlier
        // ones. It records the result set so far, then disables itself and dispatches back again,
        // so the remaining callbacks and finally the default finish run.
        article.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                atFinish[0] = shadowOf(article).getResultIntent();
                setEnabled(false);
                article.getOnBackPressedDispatcher().onBackPressed();
            }
        });
        // For the test to pass, the liked extra must already be 1 when the recorded result is
        // taken, and Article must be finishing.
        article.onBackPressed();
        assertTrue(article.isFinishing());
        assertNotNull("no result set when it finished", atFinish[0]);
        assertEquals("1", atFinish[0].getStringExtra("liked"));
    }

    @Test
    public void commentsSheetGivesUpATimedOutPostAfterThreeRetriesAndComesBackAfterARetriedDelete() throws Exception {
        String author = TestSupport.signUp("Jisha Writer", "Thekkady");
        String title = "Spice trail " + UUID.randomUUID();
        String id = TestSupport.publish(author, "Jisha Writer", title, "Thekkady");
        String reader = TestSupport.signUp("Kavya Commenter", "Kumily");
        AtomicInteger posts = new AtomicInteger();
        AtomicBoolean postsTimeOut = new AtomicBoolean(true), deleteTimesOut = new AtomicBoolean(true);
        // While postsTimeOut is set, every insert sent to post_comment.php is counted and failed
        // with a timeout. Only the first delete fails, because getAndSet clears its flag on that
        // call.
        TestSupport.interceptApi(chain -> {
            if (chain.request().url().encodedPath().endsWith("post_comment.php")) {
                // value(0) is the first form field, the action type, which is sent as insert or
                // delete.
                String type = ((FormBody) chain.request().body()).value(0);
                if (type.equals("insert") && postsTimeOut.get()) {
                    posts.incrementAndGet();
                    throw new SocketTimeoutException("timeout");
                }
                if (type.equals("delete") && deleteTimesOut.getAndSet(false)) throw new SocketTimeoutException("timeout");
            }
            return chain.proceed(chain.request());
        });
        Article article = open(title);
        ((View) article.findViewById(R.id.comment_cnt_txt).getParent()).performClick();
        View sheet = sheet(article, "commentFrag");
        View send = sheet.findViewById(R.id.send_btn);
        send.performClick();
        // The send button shows again once the app gives up on the post.
        waitFor(() -> send.getVisibility() == View.VISIBLE);
        assertEquals(4, posts.get()); // the post and three retries
        assertEquals("Timeout", ShadowToast.getTextOfLatestToast());

        // Inserts now go through, so the next comment posts. Its delete times out once and
        // succeeds on retry, after which the send button must be visible and the progress gone.
        postsTimeOut.set(false);
        commentAndDelete(sheet, () -> "1".equals(text(article, R.id.comment_cnt_txt)) && "1".equals(onServer(id, reader).getComment_count()),
                () -> "0".equals(onServer(id, reader).getComment_count()) && send.getVisibility() == View.VISIBLE
                        && sheet.findViewById(R.id.comment_post_progress).getVisibility() == View.GONE);
    }

    @Test
    public void commentsSheetClosedBeforeItsCommentsLoadAndShownAgainAfterARotation() throws Exception {
        String author = TestSupport.signUp("Lekha Writer", "Vagamon");
        String title = "Pine forest " + UUID.randomUUID();
        String id = TestSupport.publish(author, "Lekha Writer", title, "Vagamon");
        String reader = TestSupport.signUp("Manu Reader", "Pala");
        CompletableFuture<IOException> answer = new CompletableFuture<>();
        // Every get_comments.php call is held until this future completes. The same completed
        // future then answers all later calls too, so from then on comment loads fail at once with
        // the same timeout.
        TestSupport.interceptApi(holding("get_comments.php", () -> answer));
        Article article = open(title);
        ((View) article.findViewById(R.id.comment_cnt_txt).getParent()).performClick();
        sheet(article, "commentFrag");
        ((DialogFragment) article.getSupportFragmentManager().findFragmentByTag("commentFrag")).dismiss();
        release(answer, new SocketTimeoutException("timeout"));

        // A second Article is built from the same intent, without going through the feed.
        ActivityController<Article> turned = Robolectric.buildActivity(Article.class, article.getIntent()).setup();
        ((View) turned.get().findViewById(R.id.comment_cnt_txt).getParent()).performClick();
        sheet(turned.get(), "commentFrag");
        // recreate rebuilds the activity as a rotation would. The sheet is looked up again because
        // the restored fragment has a new view.
        turned.recreate();
        View sheet = sheet(turned.get(), "commentFrag");
        // The box is found under the send button's grandparent rather than from the sheet's root,
        // since a search by id from the root could hit a comment row first.
        EditText box = ((View) sheet.findViewById(R.id.send_btn).getParent().getParent()).findViewById(R.id.comment_txt);
        box.setText("Misty at noon");
        sheet.findViewById(R.id.send_btn).performClick();
        // A cleared box marks the comment as sent, and a server count of 1 shows it was stored
        // once.
        waitFor(() -> box.length() == 0);
        assertEquals("1", onServer(id, reader).getComment_count());
    }

    /** Fills the report dialog that shows with a name, an e-mail and a message, and taps its button. */
    static Dialog report(String name, String email) {
        // Reads the latest dialog, so this must be called right after the report menu item has
        // opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.report_name_txt)).setText(name);
        ((EditText) dialog.findViewById(R.id.report_email_txt)).setText(email);
        ((EditText) dialog.findViewById(R.id.report_message_txt)).setText("The place name is wrong");
        dialog.findViewById(R.id.report_btn).performClick();
        return dialog;
    }

    /** Posts a comment in the comments sheet, then deletes it by a long press; waits for each count. */
    static void commentAndDelete(View sheet, BooleanSupplier countedOne, BooleanSupplier countedNone) throws InterruptedException {
        View box = ((View) sheet.findViewById(R.id.send_btn).getParent().getParent()).findViewById(R.id.comment_txt);
        ((EditText) box).setText("Mind the bends"); // the rows hold views of the same id
        sheet.findViewById(R.id.send_btn).performClick();
        waitFor(countedOne);
        RecyclerView comments = sheet.findViewById(R.id.comments_recycler);
        // The new comment is taken to be the last row, at count minus one. The list must have been
        // refreshed by the time countedOne holds.
        int own = comments.getAdapter().getItemCount() - 1;
        waitFor(() -> comments.findViewHolderForAdapterPosition(own) != null);
        // A long press opens a popup menu. Its listener is called directly with the delete item,
        // and then the confirm dialog's ok button is tapped.
        comments.findViewHolderForAdapterPosition(own).itemView.findViewById(R.id.comment_container).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_comment));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        waitFor(countedNone);
    }

    /**
     * Holds the app's calls to that endpoint until the answer in hand completes: then they fail
     * with its exception, or go through when it is null.
     */
    static Interceptor holding(String endpoint, Supplier<CompletableFuture<IOException>> answer) {
        // join blocks the thread carrying the call until release completes the future, so the app
        // sees a slow request rather than an error.
        return chain -> {
            if (chain.request().url().encodedPath().endsWith(endpoint)) {
                // answer is read on each call, so the supplier could give out a fresh future. A
                // future that has already completed answers at once.
                IOException failure = answer.get().join();
                if (failure != null) throw failure;
            }
            return chain.proceed(chain.request());
        };
    }

    /** Lets the held calls go and runs the main looper until the app has taken their answers. */
    static void release(CompletableFuture<IOException> answer, IOException failure) throws InterruptedException {
        answer.complete(failure);
        // RetrofitClient builds its Retrofit without a client of its own, so callFactory is
        // Retrofit's default OkHttpClient, whose dispatcher tracks the app's running calls.
        Dispatcher calls = ((OkHttpClient) RetrofitClient.getClient(ApiUtils.BASE_URL).callFactory()).dispatcher();
        // Waiting until no calls are running means the released calls have finished.
        // RetrofitClient posts their callbacks to the main looper, and idle then delivers them.
        waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks an ACTION_SEND offering the Dynamic Links stand-in's link whose deep link names the post. */
    static void assertSharesLinkTo(String id, Intent send) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri link = Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT));
        // The shared text is a URI whose link parameter is itself a URI, and that inner URI
        // carries the post's id as its id parameter.
        assertEquals(id, Uri.parse(link.getQueryParameter("link")).getQueryParameter("id"));
    }

    /** Returns the feed row of the post titled so, once it shows. */
    static View feedRow(DashBoard home, String title) throws InterruptedException {
        RecyclerView list = home.findViewById(R.id.travelogue_list_recycler);
        // at holds the index found, or -1 until the row shows. It is a one-element array so that
        // the lambda can set it.
        int[] at = {-1};
        waitFor(() -> {
            // getCurrentList can be null before the first page and rows can be null placeholders,
            // hence the checks. If the title matches more than once, the last match wins.
            List<TravelogueListDataProvider> rows = ((TravelogueListAdapter) list.getAdapter()).getCurrentList();
            for (int i = 0; rows != null && i < rows.size(); i++) {
                if (rows.get(i) != null && title.equals(rows.get(i).getTitle())) at[0] = i;
            }
            return at[0] >= 0;
        });
        // Scrolling to the row makes the list bind a view holder for it.
        list.scrollToPosition(at[0]);
        waitFor(() -> list.findViewHolderForAdapterPosition(at[0]) != null);
        return list.findViewHolderForAdapterPosition(at[0]).itemView;
    }

    /** Opens the post from its feed row, as a reader taps it, and waits until Article has loaded it. */
    static Article open(String title) throws Exception {
        DashBoard home = Robolectric.buildActivity(DashBoard.class).setup().get();
        feedRow(home, title).findViewById(R.id.item_container).performClick();
        // Article is built from the intent that the row tap started, so it gets the same extras
        // the app sends.
        Article article = Robolectric.buildActivity(Article.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(article).setIsTaskRoot(false);
        // Waiting for both a visible card and a filled body means the post's data has arrived, not
        // just the layout.
        waitFor(() -> article.findViewById(R.id.article_card).getVisibility() == View.VISIBLE
                && !text(article, R.id.article_txt).isEmpty());
        return article;
    }

    /** The view of the bottom sheet shown under that tag, once it shows. */
    static View sheet(FragmentActivity activity, String tag) throws InterruptedException {
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Both the fragment and its view must exist, because the fragment is found by its tag
        // before its view is created.
        waitFor(() -> fragments.findFragmentByTag(tag) != null && fragments.findFragmentByTag(tag).getView() != null);
        return fragments.findFragmentByTag(tag).requireView();
    }

    /** The post as the server gives it to the user. */
    static ArticleDataProvider.Travelogues onServer(String id, String uid) {
        try {
            // An IOException is rethrown as UncheckedIOException, so this can be called inside
            // waitFor conditions.
            return ApiUtils.getAPIService().articleData(id, uid, "").execute().body().getTravelogues();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Publishes a post as New_Post's upload does: multipart, text parts in Base64, a banner file
     * unless there is a video, and pictures img1..; returns the new article id.
     */
    static String publish(String uid, String author, String title, String vlog, String map, int pictures) throws Exception {
        // map_url and vlog are sent as given, and a null vlog is sent as none.
        String[][] fields = {{"user_id", uid}, {"author_name", author}, {"place_name", "Kerala"}, {"title", title},
                {"travelogue", "A long walk through " + title}, {"author_dp", ""}, {"map_url", map},
                {"vlog", vlog == null ? "none" : vlog}};
        List<String> parts = new ArrayList<>();
        // Without a video, the loop starts at 0 for the banner, so two pictures give banner, img1
        // and img2. With a video it starts at 1 and gives only img1 and img2.
        for (int i = vlog == null ? 0 : 1; i <= pictures; i++) parts.add(i == 0 ? "banner" : "img" + i);
        // The new post's id is read from the article_id field of the reply.
        return TestSupport.postForm("submit_travelogue", fields, parts.toArray(new String[0])).getString("article_id");
    }
}
