// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: it never fills an ad.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError: " + message;
    }
}
