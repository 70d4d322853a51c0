// Stand-in for Google Mobile Ads' NativeAd (the ad service is not rebuilt): the type an
// AdLoader would hand over. No instance is ever made, as no ad is served.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
