// Stand-in for the Facebook SDK's ShareDialog (the Facebook app is not rebuilt): it behaves as on
// a phone without the Facebook app, so it can show nothing.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareMediaContent;

public class ShareDialog {

    public enum Mode { AUTOMATIC }

    public ShareDialog(Activity activity) {
    }

    /** Shows nothing: there is no Facebook app to share with. */
    public void show(ShareMediaContent content, Mode mode) {
    }

    public boolean canShow(ShareMediaContent content) {
        return false;
    }
}
