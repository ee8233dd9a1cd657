/*
 * Stand-in for Google's ads SDK, which no registry here serves: just the members ColorFlood calls.
 * A listener whose callbacks do nothing until overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
