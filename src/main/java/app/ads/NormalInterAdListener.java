/*
 * Writes one debug line under the AllInterAds tag when a normal interstitial load succeeds, fails
 * or finds no ad, and leaves adRequested to the interface default. loadInterstitialWithFallback
 * creates it when the medium load fails.
 */
package app.ads;

import android.util.Log;

import callbacks.ActivityAdCallbacks;

public final class NormalInterAdListener implements ActivityAdCallbacks {
   NormalInterAdListener() {
   }

   @Override
   public void adLoaded() {
      Log.d("AllInterAds", "adLoaded: normal inter load");
   }

   @Override
   public void adFailed() {
      Log.d("AllInterAds", "adFailed: normal inter failed");
   }

   @Override
   public void adNotFound() {
      Log.d("AllInterAds", "adNotFound: normal not found");
   }

   @Override
   public void adRequested() {
      // DefaultImpls holds the Kotlin interface's default body, which Java has to call explicitly.
      ActivityAdCallbacks.DefaultImpls.adRequested(this);
   }
}
