// Stand-in for the Facebook SDK's ShareDialog (the Facebook app is not rebuilt): it plays a phone
// where the Facebook app is installed, so it can always show, and shows what it is handed (the
// hashtag's text and the photos) in a plain dialog of its own with a button that closes it. Nothing
// is posted anywhere.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;

public class ShareDialog {

    public enum Mode { AUTOMATIC }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Shows the post as the Facebook app would before sharing it: its text and its photos. */
    public void show(ShareMediaContent content, Mode mode) {
        LinearLayout photos = new LinearLayout(activity);
        photos.setOrientation(LinearLayout.VERTICAL);
        for (SharePhoto photo : content.getMedia()) {
            ImageView image = new ImageView(activity);
            image.setAdjustViewBounds(true);
            image.setImageBitmap(photo.getBitmap());
            photos.addView(image);
        }
        new AlertDialog.Builder(activity)
                .setTitle("Share on Facebook")
                .setMessage(content.getShareHashtag().getHashtag())
                .setView(photos)
                .setPositiveButton("Close", null)
                .show();
    }

    public boolean canShow(ShareMediaContent content) {
        return true;
    }
}
