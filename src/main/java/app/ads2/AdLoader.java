/*
 * Starts an ad load either through an AdLoadTask handed to qm0.b or directly on the calling
 * thread, and exposes the unit id of the RequestInfo it holds.
 */
package app.ads2;

import android.content.Context;

import ads.AdRequest;
import ads.AdType;

import com.google.android.gms.internal.ads.eg0;
import com.google.android.gms.internal.ads.m10;
import com.google.android.gms.internal.ads.qm0;
import com.google.android.gms.internal.ads.xz;

import adsclient.FlagStore;
import adsclient.RequestInfo;

public class AdLoader {
    private final RequestInfo requestInfo;

    public AdLoader(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public static void load(Context context, AdType adType, AdRequest request, AdLoadListener listener) {

        // Runs first on both paths, before either flag is read.
        xz.c(context);
        // Both flags on: run the load on the background executor
        if (((Boolean) m10.k.e()).booleanValue() && ((Boolean) FlagStore.instance().getValue(xz.d9)).booleanValue()) {
            qm0.b.execute(new AdLoadTask(context, adType, request, listener));
        } else {
            // Same steps as AdLoadTask.run, and a null request gives null request data.
            new eg0(context, adType, request == null ? null : request.getRequestData()).b(listener);
        }
    }

    public String getUnitId() {
        return requestInfo.getUnitId();
    }
}
