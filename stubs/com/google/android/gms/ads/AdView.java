// Stand-in for Google Mobile Ads' AdView (the ad service is not rebuilt): an empty banner frame
// for layouts. No ad is ever served, so a load shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is served; the frame stays empty. */
    public void loadAd(AdRequest adRequest) {
    }
}
