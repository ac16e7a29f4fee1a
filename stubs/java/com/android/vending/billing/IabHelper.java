// Stand-in for Google Play in-app billing (the Play Store's billing service behind an IabHelper),
// which can't be had here. It answers as Play does for a user who has bought nothing: setup
// succeeds, no product is owned, and every purchase flow ends cancelled. Only a test's own call to
// setOwned marks a product as bought; a purchase flow for such a product ends "already owned".
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    private static final Set<String> owned = new LinkedHashSet<>();

    /** For tests only: the Play account owns this product from now on. */
    public static synchronized void setOwned(String sku) {
        owned.add(sku);
    }

    /** For tests only: the Play account owns nothing again. */
    public static synchronized void clearOwned() {
        owned.clear();
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(int response);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(int response, String sku);
    }

    private boolean setupDone;

    public IabHelper(Context context) {
    }

    public void startSetup(OnSetupFinishedListener listener) {
        setupDone = true;
        listener.onSetupFinished(BILLING_RESPONSE_RESULT_OK);
    }

    /** The products the account owns; empty unless a test called setOwned. */
    public List<String> queryPurchases() {
        if (!setupDone) {
            throw new IllegalStateException("IabHelper is not set up");
        }
        synchronized (IabHelper.class) {
            return new ArrayList<>(owned);
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener) {
        if (!setupDone) {
            throw new IllegalStateException("IabHelper is not set up");
        }
        boolean isOwned;
        synchronized (IabHelper.class) {
            isOwned = owned.contains(sku);
        }
        listener.onPurchaseFinished(isOwned ? BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED
                : BILLING_RESPONSE_RESULT_USER_CANCELED, sku);
    }

    /** No Play purchase screen is ever started, so no result is ours to handle. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        setupDone = false;
    }
}
