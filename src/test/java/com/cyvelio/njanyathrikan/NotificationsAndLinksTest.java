/*
 * Drives MyFirebaseMessagingService with data messages built the way FCM delivers them, then
 * inspects the notifications recorded by the NotificationManager shadow and the intents those
 * notifications and shared links start. push builds the message map, afterSplash runs
 * DeepLinkSplash past its delay on a tapped intent, and openLink resolves a browsable link through
 * the manifest and runs DeepLinkSplash on it. Tests that need a real post sign up and publish
 * through TestSupport first, so the ids carried in pushes and links exist on the server.
 */
package com.cyvelio.njanyathrikan;

import static com.cyvelio.njanyathrikan.TestSupport.publish;
import static com.cyvelio.njanyathrikan.TestSupport.signUp;
import static com.cyvelio.njanyathrikan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.cyvelio.njanyathrikan.Activities.Article;
import com.cyvelio.njanyathrikan.Activities.DeepLinkSplash;
import com.cyvelio.njanyathrikan.DataProviders.AppPref;
import com.cyvelio.njanyathrikan.Fragments.DashBoard;
import com.cyvelio.njanyathrikan.Retrofit.ApiUtils;
import com.cyvelio.njanyathrikan.notification.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Pushes from FCM, the notifications they post, and the links that open DeepLinkSplash. */
@RunWith(TestSupport.Runner.class)
public class NotificationsAndLinksTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow records each posted notification by id, and tests look them up by the numeric
     * travelogue_id they pushed.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void pushPostsAPictureOrATextNotificationOnTheChannel() {
        // A banner in the message selects BigPictureStyle, and the post is stored under id 7101,
        // the numeric travelogue_id.
        push("Anu liked your travelogue", "Tea hills of Munnar", "https://travel.example/uploads/missing-banner.jpg", "7101", "like");
        Notification picture = shadowOf(notifications).getNotification(7101);
        assertEquals("channel_travelogues", picture.getChannelId());
        assertNotNull(notifications.getNotificationChannel("channel_travelogues"));
        assertEquals("Anu liked your travelogue", picture.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tea hills of Munnar", picture.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.BigPictureStyle.class.getName(), picture.extras.getString(Notification.EXTRA_TEMPLATE));

        // Without a banner the notification uses BigTextStyle, with the message as its big text.
        push("New travelogue", "Backwaters at dusk", null, "7102", null);
        Notification text = shadowOf(notifications).getNotification(7102);
        assertEquals("channel_travelogues", text.getChannelId());
        assertEquals(Notification.BigTextStyle.class.getName(), text.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Backwaters at dusk", text.extras.getString(Notification.EXTRA_BIG_TEXT));
    }

    @Test
    public void pictureNotificationShowsTheBanner() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(320, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port, which is read back below to build the banner
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        try {
            // The server stops as soon as push returns, so the banner must be downloaded inside
            // that call for the picture to arrive.
            push("Anu liked your travelogue", "Tea hills", "http://127.0.0.1:" + server.getAddress().getPort() + "/b.png", "7103", "like");
        } finally {
            server.stop(0);
        }
        Bitmap shown = shadowOf(notifications).getNotification(7103).extras.getParcelable(Notification.EXTRA_PICTURE);
        // The 320x120 PNG comes through at its original size.
        assertEquals(320, shown.getWidth());
        assertEquals(120, shown.getHeight());
    }

    @Test
    public void pushWithoutANumericIdPostsNothing() {
        push("Njanyathrikan", "Hello travellers", null, "welcome", null);
        push("Njanyathrikan", "Hello travellers", "https://travel.example/uploads/missing-banner.jpg", null, null);
        // A non-numeric id ("welcome") and a missing one both post nothing, whether or not a
        // banner is present.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void tappingANotificationOpensItsPost() throws Exception {
        String uid = signUp("Anu Thomas", "Munnar");
        // Each publish returns the post id as a string; it is sent as travelogue_id, and the
        // notification id is parsed from it.
        String first = publish(uid, "Anu Thomas", "Tea hills " + uid, "Munnar");
        String second = publish(uid, "Anu Thomas", "Backwaters " + uid, "Alleppey");
        push("Ravi commented on your travelogue", "Lovely!", null, first, "comment");
        push("New travelogue", "Backwaters", null, second, null);

        // The notification's content intent is read through the PendingIntent shadow to get the
        // intent a tap would start.
        Intent tapped = shadowOf(shadowOf(notifications).getNotification(Integer.parseInt(first)).contentIntent).getSavedIntent();
        Intent article = afterSplash(tapped);
        assertEquals(Article.class.getName(), article.getComponent().getClassName());
        assertEquals(first, article.getStringExtra("id"));
        // The push's type "comment" reaches Article unchanged, while the second push had no type
        // and arrives as "default".
        assertEquals("comment", article.getStringExtra("type"));
        Intent other = afterSplash(shadowOf(shadowOf(notifications).getNotification(Integer.parseInt(second)).contentIntent).getSavedIntent());
        assertEquals(second, other.getStringExtra("id"));
        assertEquals("default", other.getStringExtra("type"));

        push("Njanyathrikan", "Read what travellers wrote this week", null, "9544", null);
        Intent home = shadowOf(shadowOf(notifications).getNotification(9544).contentIntent).getSavedIntent();
        // This tap goes straight to DashBoard instead of through DeepLinkSplash, so afterSplash is
        // not used here.
        assertEquals(DashBoard.class.getName(), home.getComponent().getClassName());

        push("Update Available", "A new version is out", null, "9600", null);
        Intent store = afterSplash(shadowOf(shadowOf(notifications).getNotification(9600).contentIntent).getSavedIntent());
        // For "Update Available" the splash starts a view of a market details URI for the app's
        // package.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.cyvelio.njanyathrikan"), store.getData());
    }

    @Test
    public void newTokenIsKept() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-7f3a");
        // onNewToken stores the token in AppPref, where GetFcmId reads it back.
        assertEquals("token-7f3a", new AppPref(app).GetFcmId());
    }

    @Test
    public void sharedLinkOpensThePost() throws Exception {
        String uid = signUp("Meera Nair", "Thrissur");
        String title = "Monsoon in Athirappilly " + uid;
        String id = publish(uid, "Meera Nair", title, "Athirappilly");
        // The banner URL is read from the API so it can be compared with what the shared link
        // hands to Article.
        String banner = ApiUtils.getAPIService().articleData(id, uid, "key").execute().body().getTravelogues().getBanner();

        Article article = Robolectric.buildActivity(Article.class, new Intent(app, Article.class).putExtra("id", id)).setup().get();
        // Article loads its data after setup, so the test waits for the title in banner_txt before
        // opening the share menu.
        waitFor(() -> title.equals(((TextView) article.findViewById(R.id.banner_txt)).getText().toString()));
        shadowOf(article).clickMenuItem(R.id.action_share);
        waitFor(() -> shadowOf(article).peekNextStartedActivity() != null);
        Intent share = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());

        // The shared text is treated as a browser link; the resulting Article intent must carry
        // the post's id, banner and title.
        Intent article2 = openLink(share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Article.class.getName(), article2.getComponent().getClassName());
        assertEquals(id, article2.getStringExtra("id"));
        assertEquals(banner, article2.getStringExtra("banner"));
        assertEquals(title, article2.getStringExtra("title"));
    }

    @Test
    public void unreadableLinkOpensTheDashBoard() {
        // A link that yields no post falls back to DashBoard.
        Intent next = openLink("https://links.example/Xq7P");
        assertEquals(DashBoard.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void openedWithNeitherPostNorLinkOpensTheDashBoard() {
        // Started with no extras and no data, the splash falls back to DashBoard after its delay.
        Activity splash = Robolectric.buildActivity(DeepLinkSplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertEquals(DashBoard.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Hands a data message to the messaging service as FCM does. */
    private static void push(String title, String message, String banner, String id, String type) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("message", message);
        data.put("travelogue_id", id);
        // title, message and travelogue_id are always put, even when null, while banner and type
        // are left out when null.
        if (banner != null) data.put("banner", banner);
        if (type != null) data.put("type", type);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    /** Starts DeepLinkSplash with the tapped intent, lets its delay pass and returns what it opened. */
    private static Intent afterSplash(Intent tapped) {
        // A tapped notification must target DeepLinkSplash before its route is checked.
        assertEquals(DeepLinkSplash.class.getName(), tapped.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(DeepLinkSplash.class, tapped).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Opens a link as the browser does: the manifest's filters pick the activity. */
    private Intent openLink(String link) {
        // CATEGORY_BROWSABLE is added as a browser does, so only filters that accept browser links
        // match in the manifest lookup.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(DeepLinkSplash.class.getName(), target.activityInfo.name);
        Activity splash = Robolectric.buildActivity(DeepLinkSplash.class, view).setup().get();
        // A plain idle, with no three-second wait, is enough here: the assertion below shows link
        // handling finishes without the splash delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }
}
