/*
 * Stand-in for the internals of Google Mobile Ads that app.ads2.AdLoader calls (an ad service, not
 * rebuilt here): flags, the background executor and the load request. A load answers loaded.
 */
package ads;

/** The kinds of ad a load can ask for. */
public enum AdType {
    APP_OPEN,
    INTERSTITIAL,
    NATIVE
}
