/*
 * Writes the same loaded, failed and not-found messages as NormalInterAdListener, so log output
 * cannot tell the two apart. loadInterstitialWithFallback creates it when no medium ad is found.
 */
package app.ads;

import android.util.Log;

import callbacks.ActivityAdCallbacks;

public final class NormalInterAdListenerCopy implements ActivityAdCallbacks {
   /**
    * The constructor is package-private, so only code in app.ads can create this listener.
    */
   NormalInterAdListenerCopy() {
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
      ActivityAdCallbacks.DefaultImpls.adRequested(this);
   }
}
