// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: it never fills an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
