/*
 * Stand-in for the internals of Google Mobile Ads that app.ads2.AdLoader calls (an ad service, not
 * rebuilt here): flags, the background executor and the load request. A load answers loaded.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

import ads.AdType;

import app.ads2.AdLoadListener;

/** One load request: b(listener) runs it on the calling thread and reports the loaded type. */
public final class eg0 {

    private final AdType adType;

    public eg0(Context context, AdType adType, Object requestData) {
        this.adType = adType;
    }

    public void b(AdLoadListener listener) {
        listener.onAdLoaded(adType);
    }
}
