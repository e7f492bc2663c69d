// Stand-in for the billing services the SDK pays through: Google Play Billing and the
// third-party pay platform. It records every order it receives and asks its store whether the
// order is paid. The default store refuses every order, so outside tests nothing is ever paid;
// only test code may install another store with setStore.
package com.talnora.gifts.billing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingService {

    public static final String GOOGLE_PLAY = "google_play";
    public static final String THIRD_PLATFORM = "third_platform";

    /** Decides whether an order gets paid. */
    public interface Store {
        boolean charge(String platform, Bundle order);
    }

    public interface PurchaseListener {
        void onPurchased(Bundle receipt);

        void onNotPurchased(Bundle order, String reason);
    }

    private static final Store REFUSING_STORE = new Store() {
        @Override
        public boolean charge(String platform, Bundle order) {
            return false;
        }
    };

    /** Every order received: the order fields plus "platform". */
    public static final List<Bundle> orders = Collections.synchronizedList(new ArrayList<Bundle>());

    private static volatile Store store = REFUSING_STORE;

    /** For tests only. null puts back the refusing store. */
    public static void setStore(Store newStore) {
        store = newStore == null ? REFUSING_STORE : newStore;
    }

    public static void purchase(Activity activity, String platform, Bundle order, PurchaseListener listener) {
        Bundle received = new Bundle(order);
        received.putString("platform", platform);
        orders.add(received);
        Log.i("BillingService", "purchase on " + platform + ": " + received);
        if (store.charge(platform, new Bundle(received))) {
            listener.onPurchased(received);
        } else {
            listener.onNotPurchased(received, "unpaid");
        }
    }
}
