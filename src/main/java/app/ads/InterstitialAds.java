/*
 * Shows interstitial ads in a medium-then-low chain and loads them in a medium-then-normal chain,
 * all through AnalyticsTracker.INSTANCE. Each show method passes a FullScreenAdListener that maps
 * ad outcomes onto the caller's optional Function0 callbacks, plus an ActivityAdCallbacks object
 * that keeps the interface's default behavior. When a medium show fails or finds no ad, the same
 * callbacks are handed to showLowInterstitial, so the caller hears only how the last attempt
 * ended. Loading follows the same pattern: if the medium ad id fails or is not found, the normal
 * ad id is loaded with forceNor.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

import callbacks.ActivityAdCallbacks;
import callbacks.FullScreenAdListener;

import kotlin.Unit;

public final class InterstitialAds {
   /**
    * Any of the three callbacks may be null and is then skipped. A successful show only writes a
    * log line, so callers learn about a shown ad only when dismiss runs.
    */
   public static final void showLowInterstitial(Activity activity,
      boolean force,
      Function0<Unit> dismiss,
      Function0<Unit> failed,
      Function0<Unit> notAvailable) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      // An empty string is passed as the ad id argument. The ActivityAdCallbacks object forwards
      // every event to the Kotlin interface's DefaultImpls bodies and adds no behavior of its own.
      AnalyticsTracker.INSTANCE.showFullScreenAd(activity, force, new FullScreenAdListener() {
            @Override
            public void fullScreenAdNotAvailable() {
               // Callers may pass null here, for example through the masks of
               // showMediumInterstitial$default.
               if (notAvailable != null) {
                  notAvailable.invoke();
               }

               Log.d("AllInterAds", "fullScreenAdNotAvailable: Low inter not available");
            }

            @Override
            public void fullScreenAdShow() {
               Log.d("AllInterAds", "fullScreenAdShow: Low inter ad show");
            }

            @Override
            public void fullScreenAdDismissed() {
               if (dismiss != null) {
                  dismiss.invoke();
               }

               Log.d("AllInterAds", "fullScreenAdDismissed: Low inter dismiss");
            }

            @Override
            public void fullScreenAdFailedToShow() {
               if (failed != null) {
                  failed.invoke();
               }

               Log.d("AllInterAds", "fullScreenAdFailedToShow: Low inter failed to show");
            }
         }, "", new ActivityAdCallbacks() {
            @Override
            public void adLoaded() {
               ActivityAdCallbacks.DefaultImpls.adLoaded(this);
            }

            @Override
            public void adFailed() {
               ActivityAdCallbacks.DefaultImpls.adFailed(this);
            }

            @Override
            public void adNotFound() {
               ActivityAdCallbacks.DefaultImpls.adNotFound(this);
            }

            @Override
            public void adRequested() {
               ActivityAdCallbacks.DefaultImpls.adRequested(this);
            }
         });
   }

   /**
    * force applies only to the medium attempt, and showLow becomes the force flag of the low
    * fallback. The failed and notAvailable callbacks never fire for the medium ad itself. For
    * example, if no medium ad is available and the low ad shows and is then dismissed, dismiss
    * runs once and failed never runs.
    */
   public static final void showMediumInterstitial(Activity activity,
      boolean force,
      boolean showLow,
      Function0<Unit> dismiss,
      Function0<Unit> failed,
      Function0<Unit> notAvailable) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      AnalyticsTracker.INSTANCE.showFullScreenAd(activity, force, new FullScreenAdListener() {
            @Override
            public void fullScreenAdNotAvailable() {
               // The low ad is tried with the same callbacks, which report its outcome once.
               // Fall back to the low interstitial
               InterstitialAds.showLowInterstitial(activity, showLow, dismiss, failed, notAvailable);
               Log.d("AllInterAds", "fullScreenAdNotAvailable: medium inter not available");
            }

            @Override
            public void fullScreenAdShow() {
               Log.d("AllInterAds", "fullScreenAdShow: medium inter ad show");
            }

            @Override
            public void fullScreenAdDismissed() {
               // Dismissing the medium ad ends the chain, and no low ad is tried.
               if (dismiss != null) {
                  dismiss.invoke();
               }

               Log.d("AllInterAds", "fullScreenAdDismissed: medium inter dismiss");
            }

            @Override
            public void fullScreenAdFailedToShow() {
               // The low ad is tried with the same callbacks, which report its outcome once.
               // Fall back to the low interstitial
               InterstitialAds.showLowInterstitial(activity, showLow, dismiss, failed, notAvailable);
               Log.d("AllInterAds", "fullScreenAdFailedToShow: medium inter failed to show");
            }
         }, "", new ActivityAdCallbacks() {
            @Override
            public void adLoaded() {
               ActivityAdCallbacks.DefaultImpls.adLoaded(this);
            }

            @Override
            public void adFailed() {
               ActivityAdCallbacks.DefaultImpls.adFailed(this);
            }

            @Override
            public void adNotFound() {
               ActivityAdCallbacks.DefaultImpls.adNotFound(this);
            }

            @Override
            public void adRequested() {
               ActivityAdCallbacks.DefaultImpls.adRequested(this);
            }
         });
   }

   /**
    * Default-argument entry. Bits 8, 16 and 32 of mask null out dismiss, failed and notAvailable,
    * the fourth to sixth parameters. For example, mask 40 (8 + 32) keeps only failed.
    */
   public static void showMediumInterstitial$default(Activity activity,
      boolean force,
      boolean showLow,
      Function0 dismiss,
      Function0 failed,
      Function0 notAvailable,
      int mask,
      Object marker) {
      // Bit 8 is 1 << 3, the fourth parameter counted from zero. Bits 1, 2 and 4, for activity,
      // force and showLow, are never checked, so those arguments are used as passed, and marker is
      // ignored.
      if ((mask & 8) != 0) {
         dismiss = null;
      }

      if ((mask & 16) != 0) {
         failed = null;
      }

      if ((mask & 32) != 0) {
         notAvailable = null;
      }

      showMediumInterstitial(activity, force, showLow, dismiss, failed, notAvailable);
   }

   // Loads the medium ad and falls back to the normal ad when it fails or is not found
   public static final void loadInterstitialWithFallback(Activity activity,
      boolean forceMed,
      boolean forceNor,
      String adIdMedium,
      String adIdNormal) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(adIdMedium, "adIdMedium");
      Intrinsics.checkNotNullParameter(adIdNormal, "adIdNormal");
      // forceMed is used only for the medium load. forceNor and adIdNormal come into play only if
      // the medium load reports failure or no ad found.
      AnalyticsTracker.INSTANCE.loadFullScreenAd(activity, forceMed, adIdMedium, new ActivityAdCallbacks() {
            @Override
            public void adLoaded() {
               Log.d("AllInterAds", "adLoaded: remoteConfigMed load");
            }

            @Override
            public void adFailed() {
               Log.d("AllInterAds", "adFailed: remoteConfigMed failed");
               // This path logs before loading the normal ad, while adNotFound logs after. The two
               // paths use separate listener classes that write identical messages.
               AnalyticsTracker.INSTANCE.loadFullScreenAd(activity, forceNor, adIdNormal, new NormalInterAdListener());
            }

            @Override
            public void adNotFound() {
               AnalyticsTracker.INSTANCE.loadFullScreenAd(activity, forceNor, adIdNormal, new NormalInterAdListenerCopy());
               Log.d("AllInterAds", "adNotFound: remoteConfigMed found");
            }

            @Override
            public void adRequested() {
               // adRequested keeps the interface default here, as in the other callback objects.
               ActivityAdCallbacks.DefaultImpls.adRequested(this);
            }
         });
   }
}
