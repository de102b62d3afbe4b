package app.ads2;

import android.content.Context;

import ads.AdRequest;
import ads.AdType;

import com.google.android.gms.internal.ads.eg0;

/**
 * Holds the load arguments so the load can run later on an executor.
 */
public final class AdLoadTask implements Runnable {
    public final Context context;
    public final AdType adUnitId;
    public final AdRequest adRequest;
    public final AdLoadListener listener;

    public AdLoadTask(Context context, AdType adUnitId, AdRequest request, AdLoadListener beta2Listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adRequest = request;
        this.listener = beta2Listener;
    }

    @Override
    public final void run() {
        // Same construction as the inline path in AdLoader.load; a null request gives null request
        // data.
        final eg0 request = new eg0(this.context, this.adUnitId, this.adRequest == null ? null : this.adRequest.getRequestData());
        AdLoadListener beta2Listener = this.listener;
        request.b(beta2Listener);
    }
}
