/*
 * Stand-in for the internals of Google Mobile Ads that app.ads2.AdLoader calls (an ad service, not
 * rebuilt here): flags, the background executor and the load request. A load answers loaded.
 */
package adsclient;

import com.google.android.gms.internal.ads.Flag;

/** Reads the SDK's flags. */
public final class FlagStore {

    private static final FlagStore INSTANCE = new FlagStore();

    public static FlagStore instance() {
        return INSTANCE;
    }

    public Object getValue(Flag flag) {
        return flag.e();
    }
}
