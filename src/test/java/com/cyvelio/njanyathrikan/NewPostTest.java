/*
 * Exercises New_Post, the compose screen, end to end under Robolectric: a fresh user is signed up
 * and storage and camera permissions are granted before each test. Tests fill the text fields,
 * answer gallery picks and dialogs, then check the saved draft through DraftsViewModel or the
 * published post through the API client. Shared helpers fill the four fields, answer the pending
 * ACTION_PICK request with a picture or a non-picture, add a video banner, walk the publish
 * dialogs and look a post up by title. Order matters: each pick helper must run right after the
 * click that started the pick, because it consumes the next started activity.
 */
package com.cyvelio.njanyathrikan;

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
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvelio.njanyathrikan.Activities.New_Post;
import com.cyvelio.njanyathrikan.DataProviders.ArticleDataProvider;
import com.cyvelio.njanyathrikan.DataProviders.TravelogueListDataProvider;
import com.cyvelio.njanyathrikan.Db.drafts;
import com.cyvelio.njanyathrikan.Fragments.DashBoard;
import com.cyvelio.njanyathrikan.Models.DraftsViewModel;
import com.cyvelio.njanyathrikan.Retrofit.APIService;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

/** New_Post: compose, pick pictures or a video, save and resume drafts, publish. */
@RunWith(TestSupport.Runner.class)
public class NewPostTest {

    /**
     * The five gallery slot ids in screen order; the publish test fills each one, then clears the
     * fourth and leaves it empty, so img1, img2, img3 and img5 come back as uploads and img4 as an
     * empty string.
     */
    static final int[] GALLERY = {R.id.gal_img_1, R.id.gal_img_2, R.id.gal_img_3, R.id.gal_img_4, R.id.gal_img_5};
    static final String STORY = "We walked through the tea gardens at dawn.";
    /**
     * API client from ApiUtils, used to read back what the screen published; each call runs
     * synchronously on the test thread through execute.
     */
    private final APIService api = ApiUtils.getAPIService();
    /**
     * Id of the user signed up before each test; list and article queries below pass it.
     */
    private String uid;

    @Before
    public void signUpAndGrant() throws Exception {
        uid = TestSupport.signUp("Nila Writer", "Thrissur");
        // Granting these on the shadow application up front lets the screen's permission checks
        // pass, so clicks reach the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void composeFromDashBoardWithPicturesAndPublish() throws Exception {
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        // The fab starts New_Post; the started intent is reused to build it, so the screen gets
        // exactly the extras the dashboard sent.
        dash.findViewById(R.id.fab).performClick();
        Intent open = shadowOf(dash).getNextStartedActivity();
        assertEquals(New_Post.class.getName(), open.getComponent().getClassName());
        New_Post post = Robolectric.buildActivity(New_Post.class, open).setup().get();
        // A random title lets find pick this run's post out of lists that also hold posts from
        // earlier tests.
        String title = "Tea hills " + UUID.randomUUID();
        fill(post, title, "Munnar", STORY, "https://maps.example/munnar");

        video(post, "https://youtu.be/Xy12_ab-Z9"); // a picture picked for the banner below replaces it
        // The first banner pick is answered with a file that can't be decoded, then the banner is
        // picked again, so the screen must recover from a failed pick before it accepts a real
        // one.
        post.findViewById(R.id.banner_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.from_gallery_btn).performClick();
        pickNoPicture(post);
        post.findViewById(R.id.banner_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.from_gallery_btn).performClick();
        // The compressed copy lands in the app's Yathrikan folder under external files.
        File banner = pick(post, "banner-" + UUID.randomUUID() + ".png");
        assertEquals(new File(post.getExternalFilesDir(null), "Yathrikan"), banner.getParentFile());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the header, so this gives the stored size without decoding
        // pixels.
        BitmapFactory.decodeFile(banner.getPath(), size);
        // An 800x600 source stored as 640x480 means it was scaled by 0.8 with the 4:3 ratio kept.
        assertEquals(640, size.outWidth);
        assertEquals(480, size.outHeight);
        // Each slot click starts its own pick, which is answered at once; swapping the two calls
        // would take the wrong request.
        for (int slot : GALLERY) {
            post.findViewById(slot).performClick();
            pick(post, "gallery-" + UUID.randomUUID() + ".png");
        }
        // clear taps the slot's remove control; the pick after it then returns nothing usable, so
        // the slot has no file at publish time.
        clear(post, R.id.gal_img_4);
        post.findViewById(R.id.gal_img_4).performClick();
        pickNoPicture(post); // the slot stays empty

        Dialog upload = publish(post);
        // The latest dialog changing from the progress dialog marks the end of the upload; the
        // progress text is read only afterwards, when it must show "100%".
        waitFor(() -> ShadowDialog.getLatestDialog() != upload);
        assertEquals("100%", ((TextView) upload.findViewById(R.id.progress_txt)).getText().toString());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Success", ((TextView) done.findViewById(R.id.title)).getText().toString());
        // On the success dialog this button closes the screen, as the finishing check shows.
        done.findViewById(R.id.retry_btn).performClick();
        assertTrue(post.isFinishing());

        // Page "0", the uid and "h" are passed to each list call; find fails the test if the title
        // is missing.
        TravelogueListDataProvider row = find(api.travelogueListRequest("0", uid, "h").execute().body().getTravelogues(), title);
        assertEquals("Munnar", row.getPlaceName());
        assertEquals("Nila Writer", row.getAuthorName());
        assertEquals(title, find(api.getMyPosts("0", uid, "h").execute().body().getTravelogues(), title).getTitle());
        ArticleDataProvider.Travelogues article = api.articleData(row.getId(), uid, "h").execute().body().getTravelogues();
        assertEquals(STORY, article.getTravelogue());
        assertEquals("https://maps.example/munnar", article.getMap_url());
        // The banner picture picked after the video link replaced it, so the article carries
        // "none" for its video.
        assertEquals("none", article.getVlog());
        assertTrue(article.getBanner().contains("/uploads/"));
        assertTrue(article.getImg1().contains("/uploads/") && article.getImg2().contains("/uploads/")
                && article.getImg3().contains("/uploads/") && article.getImg5().contains("/uploads/"));
        // The cleared fourth slot comes back as an empty string, not an upload.
        assertEquals("", article.getImg4());
    }

    @Test
    public void videoLinkPostIsCheckedAndRetriedAfterAServerError() throws Exception {
        New_Post post = Robolectric.buildActivity(New_Post.class).setup().get();
        post.findViewById(R.id.banner_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.from_youtube_btn).performClick();
        Dialog vlog = ShadowDialog.getLatestDialog();
        ((TextView) vlog.findViewById(R.id.vlog_url_txt)).setText("https://www.example.com/nothing");
        // A link with no video id is rejected with a toast and leaves the banner as it was.
        vlog.findViewById(R.id.vlog_add_btn).performClick();
        assertEquals("Unable to add video... Please check the URL or try again..", ShadowToast.getTextOfLatestToast());
        post.findViewById(R.id.banner_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.from_youtube_btn).performClick();
        vlog = ShadowDialog.getLatestDialog();
        ((TextView) vlog.findViewById(R.id.vlog_url_txt)).setText("https://youtu.be/Xy12_ab-Z9?t=5");
        vlog.findViewById(R.id.vlog_add_btn).performClick();
        // Glide's target tag records the model it loads; the expected thumbnail model is built
        // from the video id alone, with the time parameter of the link dropped.
        assertTrue(String.valueOf(post.findViewById(R.id.banner_img).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))
                .contains("[model=https://img.youtube.com/vi/Xy12_ab-Z9/hqdefault.jpg,"));
        post.findViewById(R.id.gal_img_1).performClick();
        File picture = pick(post, "gallery-" + UUID.randomUUID() + ".png");

        String title = "River " + UUID.randomUUID();
        // "Rive" has four characters, one short of the five-character minimum, so publishing stops
        // at a toast.
        fill(post, "Rive", "Athirappilly", STORY, "");
        Dialog before = ShadowDialog.getLatestDialog();
        publishButton(post).performClick();
        assertEquals("Please enter the title (min 5 characters)", ShadowToast.getTextOfLatestToast());
        // "Too short a story." has 18 characters, below the 25 required.
        fill(post, title, "Athirappilly", "Too short a story.", "");
        publishButton(post).performClick();
        assertEquals("Please enter a story with a minimum of 25 characters", ShadowToast.getTextOfLatestToast());
        // Neither rejection opened a dialog, so the latest one is still the one from before.
        assertEquals(before, ShadowDialog.getLatestDialog());

        fill(post, title, "Athirappilly", STORY, "");
        // The retry below succeeds only after these bytes are written back, which shows each
        // upload attempt reads the compressed file again from disk.
        byte[] content = Files.readAllBytes(picture.toPath());
        Files.write(picture.toPath(), new byte[0]); // the server turns an empty upload down
        Dialog upload = publish(post);
        waitFor(() -> ShadowDialog.getLatestDialog() != upload);
        Dialog error = ShadowDialog.getLatestDialog();
        // After a server error the result dialog's button reads "Try Again" and retries the
        // upload.
        assertEquals("Try Again", ((TextView) error.findViewById(R.id.retry_btn)).getText().toString());
        Files.write(picture.toPath(), content);
        error.findViewById(R.id.retry_btn).performClick();
        // The extra title check skips any dialog without a title view, so the assertion below
        // reads the result dialog rather than whatever the retry showed first.
        waitFor(() -> ShadowDialog.getLatestDialog() != error && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        assertEquals("Success", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

        TravelogueListDataProvider row = find(api.getMyPosts("0", uid, "h").execute().body().getTravelogues(), title);
        // The video is stored as the bare id cut from the link.
        assertEquals("Xy12_ab-Z9", row.getVlog());
        assertTrue(api.articleData(row.getId(), uid, "h").execute().body().getTravelogues().getImg1().contains("/uploads/"));
    }

    @Test
    public void draftIsSavedResumedUpdatedAndDeletedWhenPublished() throws Exception {
        DraftsViewModel model = new DraftsViewModel(RuntimeEnvironment.getApplication());
        // Drafts persist across tests, so the count is taken first and later checks compare
        // against it.
        int count = model.getCount();
        New_Post post = Robolectric.buildActivity(New_Post.class).setup().get();
        String title = "Lake " + UUID.randomUUID();
        fill(post, title, "Vembanad", STORY, "https://maps.example/lake");
        post.findViewById(R.id.banner_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.from_gallery_btn).performClick();
        String banner = pick(post, "banner-" + UUID.randomUUID() + ".png").getPath();
        post.findViewById(R.id.gal_img_2).performClick();
        String second = pick(post, "gallery-" + UUID.randomUUID() + ".png").getPath();
        post.findViewById(R.id.draft_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to save your post ?", ((TextView) ask.findViewById(R.id.diag_title_txt)).getText().toString());
        // OK in the save prompt stores the draft and closes the screen.
        ask.findViewById(R.id.post_diag_ok_btn).performClick();
        assertTrue(post.isFinishing());
        List<List<drafts>> all = new ArrayList<>();
        // observeForever records every emission of the drafts list; the wait treats the first
        // entry of the latest emission as the draft just saved.
        model.getAllPosts().observeForever(all::add);
        waitFor(() -> !all.isEmpty() && !all.get(all.size() - 1).isEmpty()
                && title.equals(all.get(all.size() - 1).get(0).getTitle()));
        assertEquals(count + 1, model.getCount());
        drafts draft = all.get(all.size() - 1).get(0);
        assertEquals(title, draft.getTitle());
        assertEquals(banner, draft.getBanner_url());
        assertEquals(second, draft.getGallery2());
        // Unpicked slots are stored as empty strings, while the banner and gallery2 hold the
        // compressed file paths.
        assertEquals("", draft.getGallery1());
        assertEquals("https://maps.example/lake", draft.getMap_url());

        // Built from the same extras the drafts list uses, the screen must show every saved text
        // field again.
        New_Post resumed = Robolectric.buildActivity(New_Post.class, resume(draft)).setup().get();
        assertEquals(title, text(resumed, R.id.title_txt));
        assertEquals("Vembanad", text(resumed, R.id.place_txt));
        assertEquals(STORY, text(resumed, R.id.travelogue_txt));
        assertEquals("https://maps.example/lake", text(resumed, R.id.lat_txt));
        ((TextView) resumed.findViewById(R.id.travelogue_txt)).setText(STORY + " Then the houseboat.");
        resumed.findViewById(R.id.draft_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.post_diag_ok_btn).performClick();
        int id = draft.getId();
        // Saving a resumed draft updates the same row by id, so the count stays at one above the
        // start.
        waitFor(() -> model.GetDraftById(id).get(0).getTravelogue().endsWith("houseboat."));
        assertEquals(count + 1, model.getCount());
        // The resume intent carries no gallery paths, yet gallery2 keeps its path after this save.
        assertEquals(second, model.GetDraftById(id).get(0).getGallery2());

        // The stored draft is read again so the resumed screen sees the updated story.
        New_Post again = Robolectric.buildActivity(New_Post.class, resume(model.GetDraftById(id).get(0))).setup().get();
        Dialog upload = publish(again);
        waitFor(() -> ShadowDialog.getLatestDialog() != upload);
        assertEquals("Success", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // Publishing a resumed draft removes it, so the lookup by its id drops to 0.
        waitFor(() -> model.findDraftByDraftId(id) == 0);
        TravelogueListDataProvider row = find(api.getMyPosts("0", uid, "h").execute().body().getTravelogues(), title);
        assertEquals(STORY + " Then the houseboat.", row.getTravelogue());
        ArticleDataProvider.Travelogues article = api.articleData(row.getId(), uid, "h").execute().body().getTravelogues();
        assertTrue(article.getImg2().contains("/uploads/"));
        // Only slot 2 held a picture in this draft, so img1 comes back empty.
        assertEquals("", article.getImg1());
    }

    /** The extras the drafts list (DraftsAdapter) opens New_Post with. */
    static Intent resume(drafts draft) {
        // Passes the id, author, banner path and text fields with type "drafts"; no gallery paths
        // are passed, so any kept gallery file has to come from the stored draft.
        return new Intent(RuntimeEnvironment.getApplication(), New_Post.class).putExtra("id", draft.getId())
                .putExtra("author_name", draft.getAuthor()).putExtra("banner", draft.getBanner_url())
                .putExtra("title", draft.getTitle()).putExtra("place", draft.getPlace_name())
                .putExtra("travelogue", draft.getTravelogue()).putExtra("map_url", draft.getMap_url())
                .putExtra("type", "drafts");
    }

    /**
     * Sets the four fields directly; lat_txt takes the map URL.
     */
    static void fill(Activity screen, String title, String place, String story, String map) {
        ((TextView) screen.findViewById(R.id.title_txt)).setText(title);
        ((TextView) screen.findViewById(R.id.place_txt)).setText(place);
        ((TextView) screen.findViewById(R.id.travelogue_txt)).setText(story);
        ((TextView) screen.findViewById(R.id.lat_txt)).setText(map);
    }

    /** Answers the gallery pick the screen started with a new 800x600 PNG; returns the compressed copy. */
    static File pick(Activity screen, String name) throws Exception {
        // Takes the pick request the last click started and checks it is ACTION_PICK; running this
        // without a pending request fails.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        File source = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        image.setRGB(7, 7, 0x3366cc);
        try (FileOutputStream out = new FileOutputStream(source)) {
            ImageIO.write(image, "png", out);
        }
        // receiveResult runs the screen's result handling right away, and the compressed file is
        // checked without idling, so compression has already finished by the time this call
        // returns.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        File compressed = new File(new File(screen.getExternalFilesDir(null), "Yathrikan"), name);
        assertTrue(compressed.length() > 0);
        // A different size from the source shows the picture was re-encoded, not copied.
        assertNotEquals(source.length(), compressed.length());
        return compressed;
    }

    /** Answers the gallery pick the screen started with a file that is no picture, so it can't be compressed. */
    static void pickNoPicture(Activity screen) throws Exception {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        File source = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes-" + UUID.randomUUID() + ".txt");
        Files.write(source.toPath(), "not a picture".getBytes());
        // With invalid data disallowed, Robolectric's BitmapFactory returns null for these bytes
        // instead of a placeholder bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // it decodes to nothing, as on a phone
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
    }

    /** Adds a YouTube link as the banner through the banner's video button. */
    static void video(Activity screen, String url) {
        screen.findViewById(R.id.banner_img).performClick();
        // Each step reads the latest dialog: the source chooser first, then the link dialog it
        // opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.from_youtube_btn).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.vlog_url_txt)).setText(url);
        ShadowDialog.getLatestDialog().findViewById(R.id.vlog_add_btn).performClick();
    }

    static void clear(Activity screen, int slot) {
        ((ViewGroup) screen.findViewById(slot).getParent()).getChildAt(2).performClick();
    }

    static View publishButton(Activity screen) {
        // The publish button is found by position as the second child of the draft button's
        // parent; it has no id of its own here.
        return ((ViewGroup) screen.findViewById(R.id.draft_btn).getParent()).getChildAt(1);
    }

    /** Taps publish and OK in the confirm dialog; returns the upload progress dialog. */
    static Dialog publish(Activity screen) {
        publishButton(screen).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.post_diag_ok_btn).performClick();
        // OK closes the confirm dialog; the new latest dialog is recognised as the upload dialog
        // by its progress_txt view.
        assertFalse(confirm.isShowing());
        Dialog upload = ShadowDialog.getLatestDialog();
        assertTrue(upload.findViewById(R.id.progress_txt) != null);
        return upload;
    }

    static TravelogueListDataProvider find(List<TravelogueListDataProvider> list, String title) {
        // Linear search that returns the first row whose title matches exactly.
        for (TravelogueListDataProvider row : list) if (title.equals(row.getTitle())) return row;
        throw new AssertionError(title + " not listed");
    }
}
