/*
 * Shows the splash layout while choosing which screen to open, then finishes itself. Two routes
 * start from onCreate. When the launching intent has an "id" extra, a Runnable is posted to run
 * three seconds later and opens either the Play Store listing or the Article screen. Separately,
 * Firebase Dynamic Links is asked for a link in the same intent, and a link that is found opens
 * Article at once from its query parameters. The handler and the openPost field are shared with
 * onStop and onRestart, which cancel the delayed start and post it again as the activity hides and
 * returns.
 */
package com.cyvelio.njanyathrikan.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvelio.njanyathrikan.Fragments.DashBoard;
import com.cyvelio.njanyathrikan.R;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

public class DeepLinkSplash extends AppCompatActivity
{
    private final Handler handler = new Handler();
    private Runnable openPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent status bar and black navigation bar are set only on API 21 and up, where
        // these Window setters exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window w = getWindow(); // in Activity's onCreate() for instance
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            w.setNavigationBarColor(getResources().getColor(android.R.color.black));
        }
        setContentView(R.layout.activity_splashscreen);
        final Intent intent = getIntent();
        checkTls();
        if (intent.hasExtra("id"))
        {
            // The Runnable is built only when an "id" extra exists, so openPost stays null
            // otherwise; onRestart relies on that null to skip posting again.
            openPost = () -> {

                String title=intent.getStringExtra("title");
                // This is a substring test. A title such as "New Update Available!" takes the
                // store branch, and any other title opens the article with its id and type extras.
                if (title.contains("Update Available")){
                    final String appPackageName = getPackageName();
                    // The market: scheme is tried first. If no installed app handles it,
                    // ActivityNotFoundException sends the same package id to the store's web page
                    // instead.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
                else {
                    Intent intent1 = new Intent(DeepLinkSplash.this, Article.class);
                    intent1.putExtra("id", intent.getStringExtra("id"));
                    intent1.putExtra("type", intent.getStringExtra("type"));
                    startActivity(intent1);
                }
                finish();
            };
            // 3000 ms keeps the splash layout on screen for three seconds before the post opens.
            handler.postDelayed(openPost, 3000);
        }


        // This lookup runs whether or not an "id" extra exists. A link that is found opens Article
        // and finishes the activity.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(DeepLinkSplash.this, pendingDynamicLinkData -> {
                    // Get deep link from result (may be null if no link is found)
                    if (pendingDynamicLinkData != null) {
                        Uri deepLink = null;
                        deepLink = pendingDynamicLinkData.getLink();
                        String newLink=String.valueOf(deepLink);

                        // Query parameters missing from the link come back null and are passed on
                        // as null extras. For a link ending in ?id=42&title=Trip, banner is null.
                        // Author name, picture and time are always sent empty.
                        String id=deepLink.getQueryParameter("id");
                        String banner=deepLink.getQueryParameter("banner");
                        String title=deepLink.getQueryParameter("title");
                        Intent intent1=new Intent(DeepLinkSplash.this,Article.class);
                        intent1.putExtra("id",id);
                        intent1.putExtra("author_name","");
                        intent1.putExtra("banner",banner);
                        intent1.putExtra("title",title);
                        intent1.putExtra("author_dp","");
                        intent1.putExtra("time","");
                        startActivity(intent1);
                        finish();

                    } else if (!intent.hasExtra("id")) {
                        // Neither a post nor a link to open: go on as an unreadable link does
                        startActivity(new Intent(DeepLinkSplash.this,DashBoard.class));
                        finish();
                    }


                })
                .addOnFailureListener(DeepLinkSplash.this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("TAG", "getDynamicLink:onFailure", e);
                        e.printStackTrace();
                        // Any failure of the lookup opens DashBoard and finishes the activity,
                        // even when an "id" extra has scheduled a post.
                        startActivity(new Intent(DeepLinkSplash.this,DashBoard.class));
                        finish();
                    }
                });

    }



    // Leaving before the delay ends cancels the pending start; coming back waits the delay again.
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(openPost);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The full 3000 ms delay is posted again, not the time that was left.
        if (openPost != null) handler.postDelayed(openPost, 3000);
    }

    /**
     * Only below API 21, this asks Play services to update the security provider in the
     * background. Both listener callbacks are empty, so the outcome is not acted on. The activity
     * finishes only if the call itself throws.
     */
    private void checkTls() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
                    @Override
                    public void onProviderInstalled() {

                    }
                    @Override
                    public void onProviderInstallFailed(int i, Intent intent) {

                    }
                });
            } catch (Exception e) {
                finish();
                e.printStackTrace();
            }
        }
    }


}
