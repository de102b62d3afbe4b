/*
 * Stand-in for the internals of Google Mobile Ads that app.ads2.AdLoader calls (an ad service, not
 * rebuilt here): flags, the background executor and the load request. A load answers loaded.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

/** The flag registry: c(context) readies it, d9 is the background-load switch. */
public final class xz {

    public static final Flag d9 = new Flag(Boolean.FALSE);

    private xz() {
    }

    public static void c(Context context) {
    }
}
