/*
 * Packages one ad load as a Runnable for another thread: run builds an eg0 from the stored
 * context, ad type and request data, then calls b with the listener.
 */
package app.ads2;

import android.content.Context;

import ads.AdRequest;
import ads.AdType;

import com.google.android.gms.internal.ads.eg0;

public final class AdLoadTask implements Runnable {
    public final Context context;
    public final AdType adType;
    public final AdRequest adRequest;
    public final AdLoadListener listener;

    public AdLoadTask(Context context, AdType adType, AdRequest request, AdLoadListener listener) {
        this.context = context;
        this.adType = adType;
        this.adRequest = request;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // A null request passes null request data.
        final eg0 request = new eg0(this.context, this.adType, this.adRequest == null ? null : this.adRequest.getRequestData());
        request.b(this.listener);
    }
}
