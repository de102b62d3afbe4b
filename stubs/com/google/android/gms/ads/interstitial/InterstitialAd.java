/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the classes and members the app
 * calls, doing the plain thing. A load with a unit id answers loaded, on the main thread; an empty
 * unit id fails as an invalid request. show() reports shown, then the dismissal.
 */
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        AdLoadCallback.answer(adUnitId, new InterstitialAd(), callback);
    }
}
