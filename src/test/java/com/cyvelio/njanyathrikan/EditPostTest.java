/*
 * Tests Update_Post both when it is opened from Article's edit button and when its first load
 * times out. The first test publishes a post with one gallery picture and an old video through
 * TestSupport.postForm, and opens it in Article. It follows the edit intent into Update_Post and
 * changes the text, banner and gallery picture with NewPostTest helpers. It then checks the result
 * Article receives and the post the API returns afterwards. The second test makes every API call
 * throw, so the edit screen cannot load.
 */
package com.cyvelio.njanyathrikan;

import static com.cyvelio.njanyathrikan.NewPostTest.fill;
import static com.cyvelio.njanyathrikan.NewPostTest.pick;
import static com.cyvelio.njanyathrikan.TestSupport.text;
import static com.cyvelio.njanyathrikan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvelio.njanyathrikan.Activities.Article;
import com.cyvelio.njanyathrikan.Activities.Update_Post;
import com.cyvelio.njanyathrikan.DataProviders.ArticleDataProvider;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;
import java.util.UUID;

/** Update_Post, opened by Article's edit button on the author's own post. */
@RunWith(TestSupport.Runner.class)
public class EditPostTest {

    @Test
    public void authorEditsTextPicturesAndVideoFromArticle() throws Exception {
        String uid = TestSupport.signUp("Ravi Editor", "Kannur");
        // Both permissions are granted up front so the picture pickers used below open instead of
        // stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        String title = "Fort " + UUID.randomUUID();
        // Form fields are name and value pairs; the single "img1" passed beside them gives the
        // post one gallery picture and no others.
        String[][] post = {{"user_id", uid}, {"author_name", "Ravi Editor"}, {"place_name", "Kannur"}, {"title", title},
                {"travelogue", NewPostTest.STORY}, {"author_dp", ""}, {"map_url", ""}, {"vlog", "OldVideo1"}};
        String id = TestSupport.postForm("submit_travelogue", post, "img1").getString("article_id");
        // The post as first stored is kept so its img1 can be compared with the one after the
        // edit.
        ArticleDataProvider.Travelogues old = ApiUtils.getAPIService().articleData(id, uid, "h").execute().body().getTravelogues();

        Article article = Robolectric.buildActivity(Article.class,
                new Intent(RuntimeEnvironment.getApplication(), Article.class).putExtra("id", id).putExtra("title", title))
                .setup().get();
        // The edit button becomes visible only after Article has loaded the post for its author,
        // so the click waits for that.
        waitFor(() -> article.findViewById(R.id.edit_post_btn).getVisibility() == View.VISIBLE);
        article.findViewById(R.id.edit_post_btn).performClick();
        // Article starts Update_Post for a result. The same intent is reused later to deliver
        // RESULT_OK back to Article.
        Intent open = shadowOf(article).getNextStartedActivityForResult().intent;
        Update_Post edit = Robolectric.buildActivity(Update_Post.class, open).setup().get();
        waitFor(() -> title.equals(text(edit, R.id.title_txt)));
        assertEquals("Kannur", text(edit, R.id.place_txt));
        assertEquals(NewPostTest.STORY, text(edit, R.id.travelogue_txt));
        // The post has only img1, so the first gallery slot is shown and the second stays GONE.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.gal_img_1).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.gal_img_2).getVisibility());

        String newTitle = "Fort by the sea " + UUID.randomUUID();
        // "Too short." has 10 characters, below the 25 required, so publish is refused with a
        // toast and nothing is sent.
        fill(edit, newTitle, "Kannur", "Too short.", "https://maps.example/fort");
        NewPostTest.publishButton(edit).performClick();
        assertEquals("Please enter a story with a minimum of 25 characters", ShadowToast.getTextOfLatestToast());
        fill(edit, newTitle, "Kannur", NewPostTest.STORY + " The lighthouse too.", "https://maps.example/fort");
        NewPostTest.video(edit, "https://youtu.be/NewVideo2"); // a picture picked for the banner below replaces it
        // The first gallery pick returns no picture, which must leave the screen usable. The
        // second pick then sets a new banner.
        edit.findViewById(R.id.banner_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.from_gallery_btn).performClick();
        NewPostTest.pickNoPicture(edit);
        edit.findViewById(R.id.banner_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.from_gallery_btn).performClick();
        pick(edit, "banner-" + UUID.randomUUID() + ".png");
        edit.findViewById(R.id.gal_img_1).performClick();
        pick(edit, "gallery-" + UUID.randomUUID() + ".png");
        // NewPostTest.publish returns the upload dialog. The wait ends when a different dialog
        // replaces it, which must be titled Success.
        Dialog upload = NewPostTest.publish(edit);
        waitFor(() -> ShadowDialog.getLatestDialog() != upload);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Success", ((TextView) done.findViewById(R.id.title)).getText().toString());
        // On the success dialog, retry_btn closes the editor with RESULT_OK.
        done.findViewById(R.id.retry_btn).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Delivering the result makes Article reload. Its banner text is polled until it shows the
        // new title, and the story view shows the longer text.
        shadowOf(article).receiveResult(open, Activity.RESULT_OK, new Intent());
        waitFor(() -> newTitle.equals(((TextView) article.findViewById(R.id.banner_txt)).getText().toString()));
        assertEquals(NewPostTest.STORY + " The lighthouse too.", ((TextView) article.findViewById(R.id.article_txt)).getText().toString());
        ArticleDataProvider.Travelogues now = ApiUtils.getAPIService().articleData(id, uid, "h").execute().body().getTravelogues();
        assertEquals("https://maps.example/fort", now.getMap_url());
        // The stored video reads "none" because the banner picture replaced it. The map URL is
        // saved, and both banner and img1 now point under /uploads/, with img1 different from
        // before.
        assertEquals("none", now.getVlog());
        assertTrue(now.getBanner().contains("/uploads/"));
        assertNotEquals(old.getImg1(), now.getImg1());
        assertTrue(now.getImg1().contains("/uploads/"));
    }

    @Test
    public void aLoadThatTimesOutClosesTheEditScreen() throws Exception {
        TestSupport.signUp("Sini Editor", "Kasaragod");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // Every API call now throws SocketTimeoutException, so the editor's load of article "1"
        // fails whatever that id is.
        TestSupport.interceptApi(chain -> {
            throw new SocketTimeoutException("timeout");
        });
        Update_Post edit = Robolectric.buildActivity(Update_Post.class,
                new Intent(RuntimeEnvironment.getApplication(), Update_Post.class).putExtra("article_id", "1")).setup().get();
        // The loading dialog is captured right after setup. Once the "Timeout" toast appears, that
        // dialog must be dismissed and the editor finishing.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> "Timeout".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
        assertTrue(edit.isFinishing());
    }
}
