// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: every load fails, so no
// interstitial is ever made or shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError("no fill: ads stand-in"));
    }

    public abstract void show(Activity activity);
}
