/*
 * Sends one Firebase Analytics event whose name is Item_id and whose only parameter, item_name,
 * holds Item_name. Both arguments must be non-null, and the analytics instance is fetched anew on
 * every call.
 */
package app.ads;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.ktx.AnalyticsKt;
import com.google.firebase.ktx.Firebase;

import kotlin.jvm.internal.Intrinsics;

public final class ItemEventLogger {
   public static final void logItemEvent(String Item_id, String Item_name) {
      Intrinsics.checkNotNullParameter(Item_id, "Item_id");
      Intrinsics.checkNotNullParameter(Item_name, "Item_name");
      FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
      Bundle bundle = new Bundle();
      bundle.putString("item_name", Item_name);
      analytics.logEvent(Item_id, bundle);
   }
}
