package app.ads2;

import ads.AdType;

/**
 * Told by the ad SDK when a load that AdLoader started has finished.
 */
public interface AdLoadListener {

    void onAdLoaded(AdType adType);
}
