/*
 * Stand-in for Google's ads SDK, which no registry here serves: just the members ColorFlood calls.
 * loadAd marks the ad loaded at once; show() displays nothing and closes the ad at once, so the
 * listener's onAdClosed runs as after a real ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener = new AdListener() {};
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // No real ad unit is asked for.
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            adListener.onAdClosed();
        }
    }
}
