/*
 * Stand-in for the internals of Google Mobile Ads that app.ads2.AdLoader calls (an ad service, not
 * rebuilt here): flags, the background executor and the load request. A load answers loaded.
 */
package adsclient;

/** The unit an AdLoader is for. */
public final class RequestInfo {

    private final String unitId;

    public RequestInfo(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
