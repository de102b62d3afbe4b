/*
 * Runs a one-product Google Play purchase. start() connects the BillingClient once. On successful
 * setup it looks up the premium SKU and launches the purchase flow for the first result. The
 * client reports purchase results to purchasesListener, which passes each purchase to
 * handlePurchase. For a completed purchase of that SKU, handlePurchase stores the premium flag,
 * drops the held ads and tells the callback; it then acknowledges any unacknowledged purchase.
 * serviceConnected is the shared state that stops repeat connections; failures clear it so a later
 * start() tries again.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.ads.AdManager;
import app.ads.NativeAds;

import kotlin.Unit;

public final class BillingManager {

    final private Activity activity;
    /**
     * True only after setup returns OK. It is cleared on setup failure, on disconnect and when
     * launching the flow does not return OK, and setServiceConnected can also change it.
     */
    private boolean serviceConnected;

    /**
     * May be null when built through the mask constructor. It is invoked with true once for each
     * SKU of a purchase that matches premiumSku.
     */
    final private Function1<Boolean, Unit> callback;

    private String logTag = "billingApp";
    private String premiumSku = "vpn_1";

    /**
     * Every product-details result is appended and the list is never cleared, so each new
     * successful connection adds the same entries again.
     */
    private ArrayList<SkuDetails> skuDetailsList;


    private BillingClient billingClient;
    final private PurchasesUpdatedListener purchasesListener;
    /**
     * Acts only on the PURCHASED state, so pending or other states are neither recorded nor
     * acknowledged.
     */
    private void handlePurchase(Context context,Purchase purchase) {

        // Only logs the acknowledgement outcome; a failed acknowledgement changes no state here.
        final AcknowledgePurchaseResponseListener acknowledgeListener = (result) ->{
            Log.d(logTag, "getOldPurchases: debugMessage  " + result.getDebugMessage());
            Log.d(logTag, "getOldPurchases: responseCode  " + result.getResponseCode());
        };

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            for(String product:purchase.getSkus()){
                if(Intrinsics.areEqual(product,premiumSku)){
                    if(callback!=null) {
                        callback.invoke(true);
                    }
                    // Writes the same "inApp" key that isPremiumPurchased reads, so premium status
                    // survives restarts.
                    PrefsStore p = new PrefsStore(context);
                    p.writeBoolean("inApp",true);

                    AdManager.INSTANCE.setAd(null);
                    NativeAds.INSTANCE.setNativeAd(null);

                    Log.d(logTag, "handlePurchase: premium  " + product);
                }
            }
            // Runs after the SKU loop for any purchased item, whether or not it matched
            // premiumSku.
            if (!purchase.isAcknowledged()) {
                final AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
            }
        }

    }

    public BillingManager(Activity a, Function1<? super Boolean,Unit> cb){
        activity = a;
        // The unchecked cast narrows the wildcard so invoke(true) compiles; the ? super Boolean
        // bound means cb accepts a Boolean.
        callback = (Function1<Boolean, Unit>) cb;

        logTag = "billingApp";
        premiumSku = "vpn_1";

        skuDetailsList = new ArrayList<>();

        // Called by BillingClient with the outcome of launchBillingFlow. An OK code with a
        // non-null list hands each purchase to handlePurchase, using the Activity as Context;
        // every other case is only logged, with cancellation told apart from other errors.
        purchasesListener = (billingResult, purchases) -> {
            Log.d(logTag, "getOldPurchases: in Listener");

            if (billingResult.getResponseCode()  ==  BillingClient.BillingResponseCode.OK && purchases!=null) {
                for (Purchase purchase : (List<Purchase>) purchases) {
                    handlePurchase(activity,purchase);
                }
            } else {
                int l = billingResult.getResponseCode();
                Log.d(logTag, (l == BillingClient.BillingResponseCode.USER_CANCELED)?"getOldPurchases: User Cancelled":"getOldPurchases: Other Error");
            }
        };

        billingClient = BillingClient.newBuilder(a).setListener(purchasesListener).enablePendingPurchases().build();

        // isTestPurchaseEnabled returns false, so premiumSku stays "vpn_1".
        premiumSku = isTestPurchaseEnabled()?"android.test.purchased":premiumSku;


    }

    // Bit 2 of the mask marks the callback as left out, so null is used instead.
    public BillingManager(Activity a, Function1 cb, int mask, DefaultConstructorMarker marker){
        // For example, mask 3 gives 3 & 2 = 2, which is not zero, so null is passed; mask 0 keeps
        // cb.
        this(a, (mask & 2) != 0 ? null : cb);
    }

    /**
     * PrefsStore reads a missing key as false, so this is true only once handlePurchase has
     * written the flag.
     */
    public boolean isPremiumPurchased(Context context){
        PrefsStore prefs = new PrefsStore(context);
        return prefs.readBoolean("inApp");
    }

    public Activity getActivity(){
        return activity;
    }

    private boolean isTestPurchaseEnabled(){
        return false;
    }

    private void startConnection(){

        // The flag is set only inside the setup callback, so two calls made before that callback
        // arrives both start a connection.
        if(!serviceConnected){
            billingClient.startConnection(
                    new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {

                            if (billingResult.getResponseCode()== com.android.billingclient.api.BillingClient.BillingResponseCode.OK) {

                                serviceConnected = true;

                                //in app
                                final ArrayList<String> skuList = new ArrayList<>();
                                // Only the premium SKU is queried, as an in-app product rather
                                // than a subscription.
                                skuList.add(premiumSku);

                                final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

                                params.setSkusList(skuList).setType(com.android.billingclient.api.BillingClient.SkuType.INAPP);

                                billingClient.querySkuDetailsAsync(params.build(), (result,list)->{
                                    // The result code is not checked, only the list. A null or
                                    // empty list launches nothing and leaves serviceConnected
                                    // true, so start() does nothing until the flag is reset.
                                    if(list!=null && !list.isEmpty()) {

                                        for(SkuDetails itemDetail:(List<SkuDetails>) list){

                                            skuDetailsList.add(itemDetail);

                                            String sku = itemDetail.getSku();
                                            String price = itemDetail.getPrice();
                                            String description = itemDetail.getDescription();

                                            String tryFreeDays = itemDetail.getFreeTrialPeriod();
                                            String currencyCode = itemDetail.getPriceCurrencyCode();

                                            String subscriptionPeriod = itemDetail.getSubscriptionPeriod();

                                            Log.d("itemDetail", "itemDetail sku->  " + sku);
                                            Log.d("itemDetail", "itemDetail price->  " + price);
                                            Log.d("itemDetail", "itemDetail freeTrail->  " + tryFreeDays);
                                            Log.d("itemDetail", "itemDetail description->  " + description);
                                            Log.d("itemDetail", "itemDetail currencyCode->  " + currencyCode);
                                            Log.d("itemDetail", "subscriptionPeriod->  " + subscriptionPeriod);
                                        }

                                        // Only the first returned detail is offered, even though
                                        // the loop above logged all of them.
                                        final BillingFlowParams billingFlowParams =
                                                BillingFlowParams.newBuilder()
                                                        .setSkuDetails((SkuDetails) list.get(0))
                                                        .build();
                                        final int responseCode =
                                                billingClient.launchBillingFlow(activity, billingFlowParams).getResponseCode();
                                        if (responseCode != BillingClient.BillingResponseCode.OK){
                                            Log.d(logTag, "Please try Again Later1");
                                            // Clearing the flag lets the next start() reconnect
                                            // and try the flow again.
                                            serviceConnected = false;
                                        }
                                    }
                                });

                                Log.d(logTag, "onBillingServiceDisconnected: Setup Connection");
                                Log.d(logTag, "onBillingServiceDisconnected:responseCode-> " + billingResult.getResponseCode());
                                Log.d(logTag, "onBillingServiceDisconnected:debugMessage-> " + billingResult.getDebugMessage());
                            }
                                else{
                                // A non-OK setup leaves the flag false, so start() can retry.
                                serviceConnected = false;

                            }
                        }


                        @Override
                        public void onBillingServiceDisconnected() {
                            Log.d(logTag, "onBillingServiceDisconnected: Setup Connection Failed");
                            serviceConnected = false;
                        }
                    });
        }
    }

    /**
     * Public entry point; each call connects and opens the purchase flow unless serviceConnected
     * is already true.
     */
    public void start(){
        this.startConnection();
    }

    /**
     * Passing false lets the next start() reconnect; passing true stops start() from doing
     * anything.
     */
    public void setServiceConnected(boolean connected){
        this.serviceConnected = connected;
    }
}
