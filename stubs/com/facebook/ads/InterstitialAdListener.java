/*
 * Stand-in for the ad service SDK (an ad network that is not rebuilt here). It serves no ad:
 * only the members that the app calls, so that its code builds and runs.
 */
package com.facebook.ads;

/**
 * Declares onError and the other ad callbacks itself, where the SDK inherits them from AdListener.
 */
public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
