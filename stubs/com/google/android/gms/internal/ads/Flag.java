/*
 * Stand-in for the internals of Google Mobile Ads that app.ads2.AdLoader calls (an ad service, not
 * rebuilt here): flags, the background executor and the load request. A load answers loaded.
 */
package com.google.android.gms.internal.ads;

/** A switch of the SDK; off until set. */
public final class Flag {

    private volatile Object value;

    public Flag(Object value) {
        this.value = value;
    }

    public Object e() {
        return value;
    }

    public void set(Object value) {
        this.value = value;
    }
}
