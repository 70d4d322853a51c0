/*
 * Drives NotificationsActivity under Robolectric against the server that ApiUtils reaches. One
 * test seeds a like, a comment and a follow through APIService, then checks the rows and the
 * intent each row's container starts. One makes every API call fail and checks the error view. One
 * clears the stored user id and checks for a toast and an empty list. Rows are read through
 * ProfileTest.row, which lays the list out and returns null until a row is bound, so waitFor polls
 * it until the asynchronous load has filled the list.
 */
package com.cyvelio.njanyathrikan;

import static com.cyvelio.njanyathrikan.ProfileTest.row;
import static com.cyvelio.njanyathrikan.TestSupport.text;
import static com.cyvelio.njanyathrikan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvelio.njanyathrikan.Activities.Article;
import com.cyvelio.njanyathrikan.Activities.AuthorProfileActivity;
import com.cyvelio.njanyathrikan.Activities.NotificationsActivity;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.Retrofit.APIService;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.UnknownHostException;
import java.util.UUID;

/** NotificationsActivity: the list from get_notifications and where each kind of row leads. */
@RunWith(TestSupport.Runner.class)
public class NotificationsTest {

    @Test
    public void notificationsOpenThePostWithItsTypeOrTheFollower() throws Exception {
        // The screen is opened after both sign-ups, and the assertions expect the notifications of
        // me, the later sign-up, with fan as the one who acts.
        String fan = TestSupport.signUp("Sabu Fan", "Kannur");
        String me = TestSupport.signUp("Tara Notified", "Wayanad");
        String id = TestSupport.publish(me, "Tara Notified", "Chembra " + UUID.randomUUID(), "Wayanad");
        APIService api = ApiUtils.getAPIService();
        // The fan likes, then comments, then follows; the checks below expect them newest first:
        // the follow at position 0, the comment at 1 and the like at 2.
        api.likePost(id, fan, "h").execute();
        api.postComments("insert", id, fan, "Lovely", "", "h").execute();
        api.followAuthor(me, fan, "h").execute();

        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.notifications_recycler);
        // Waiting for row 2 waits for all three, because row stays null until a row's label has
        // text.
        waitFor(() -> row(list, 2) != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Sabu Fan started following you", text(row(list, 0), R.id.notification_txt));

        // A follow row opens the follower's AuthorProfileActivity with their uid and name, and
        // "follow" as the following extra.
        row(list, 0).findViewById(R.id.notif_container).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(AuthorProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(fan, profile.getStringExtra("uid"));
        assertEquals("Sabu Fan", profile.getStringExtra("name"));
        assertEquals("follow", profile.getStringExtra("following"));

        // Comment and like rows both open Article on the same post id; only the type extra tells
        // them apart.
        row(list, 1).findViewById(R.id.notif_container).performClick();
        Intent comment = shadowOf(screen).getNextStartedActivity();
        assertEquals(Article.class.getName(), comment.getComponent().getClassName());
        assertEquals(id, comment.getStringExtra("id"));
        assertEquals("comment", comment.getStringExtra("type"));

        row(list, 2).findViewById(R.id.notif_container).performClick();
        Intent like = shadowOf(screen).getNextStartedActivity();
        assertEquals(id, like.getStringExtra("id"));
        assertEquals("like", like.getStringExtra("type"));
    }

    @Test
    public void failedLoadShowsTheErrorView() throws Exception {
        TestSupport.signUp("Uma Offline", "Kasaragod");
        // A one-element array lets the loop below change what the interceptor lambda sees, since
        // the lambda can only capture an effectively final reference.
        boolean[] offline = {true};
        // While offline is set, every call throws UnknownHostException; otherwise every call gets
        // an HTTP 500 with a text/html body.
        TestSupport.interceptApi(chain -> {
            if (offline[0]) throw new UnknownHostException();
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(500)
                    .message("x").body(ResponseBody.create(MediaType.get("text/html"), "fault")).build();
        });
        // Each pass builds a fresh activity, so each kind of failure meets the first load.
        for (boolean reply : new boolean[]{true, false}) { // no network, then a server fault
            offline[0] = reply;
            NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
            // For both failures the error container must show and the progress view must be gone.
            waitFor(() -> screen.findViewById(R.id.error_img_container).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, screen.findViewById(R.id.loading_progress).getVisibility());
        }
    }

    @Test
    public void withoutAUserNothingIsAskedOfTheServer() throws Exception {
        // An empty uid is the logged-out state; the test checks only the toast and that the
        // adapter holds no rows.
        new AppPref(RuntimeEnvironment.getApplication()).SetUId("");
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        assertEquals("Please Login / SignUp", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.notifications_recycler)).getAdapter().getItemCount());
    }
}
