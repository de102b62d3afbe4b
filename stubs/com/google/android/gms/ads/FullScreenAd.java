/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the classes and members the app
 * calls, doing the plain thing. A load with a unit id answers loaded, on the main thread; an empty
 * unit id fails as an invalid request. show() reports shown, then the dismissal.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** What the app-open and interstitial ads share: a callback, and show(). */
public abstract class FullScreenAd {

    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    /** As the SDK does, reports after show() returns, to the callback set by then. */
    public void show(Activity activity) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            FullScreenContentCallback shown = callback;
            if (shown == null) {
                return;
            }
            shown.onAdShowedFullScreenContent();
            main.post(shown::onAdDismissedFullScreenContent);
        });
    }
}
