// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: no native ad is ever made.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
