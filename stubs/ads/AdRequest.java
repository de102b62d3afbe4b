/*
 * Stand-in for the internals of Google Mobile Ads that app.ads2.AdLoader calls (an ad service, not
 * rebuilt here): flags, the background executor and the load request. A load answers loaded.
 */
package ads;

/** A load request; its request data is what the SDK sends. */
public final class AdRequest {

    private final Object requestData;

    public AdRequest(Object requestData) {
        this.requestData = requestData;
    }

    public Object getRequestData() {
        return requestData;
    }
}
