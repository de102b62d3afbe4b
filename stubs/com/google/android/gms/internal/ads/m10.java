/*
 * Stand-in for the internals of Google Mobile Ads that app.ads2.AdLoader calls (an ad service, not
 * rebuilt here): flags, the background executor and the load request. A load answers loaded.
 */
package com.google.android.gms.internal.ads;

/** The gate that lets loads leave the calling thread. */
public final class m10 {

    public static final Flag k = new Flag(Boolean.FALSE);

    private m10() {
    }
}
