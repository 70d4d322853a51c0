package com.cyvelio.njanyathrikan.Activities;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the YouTube video whose id comes in the extra "video_code", in YouTube's embed page.
 */
public class YoutubePlayerActivity extends AppCompatActivity {
    WebView youtube_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        youtube_webview = new WebView(this);
        youtube_webview.getSettings().setJavaScriptEnabled(true);
        youtube_webview.setWebChromeClient(new WebChromeClient());
        setContentView(youtube_webview);
        youtube_webview.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("video_code"));
    }

    @Override
    protected void onDestroy() {
        // Stops the playback with the screen
        youtube_webview.destroy();
        super.onDestroy();
    }
}
