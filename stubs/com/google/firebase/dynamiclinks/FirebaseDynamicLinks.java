// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links, needs Google's
// servers). With no link server, a "short" link is the long form https://DOMAIN/?link=LONG_LINK&...
// and getDynamicLink reads the long link back from the "link" parameter of the intent's data.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks instance;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /**
     * Succeeds with null when the intent holds no link; fails for a link without a "link" parameter
     * (a short link, which only the link server could resolve).
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String link = data == null || data.isOpaque() ? null : data.getQueryParameter("link");
        if (data != null && link == null) {
            return Tasks.forException(new IllegalArgumentException("Cannot resolve the dynamic link " + data));
        }
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(Uri.parse(link)));
    }
}
