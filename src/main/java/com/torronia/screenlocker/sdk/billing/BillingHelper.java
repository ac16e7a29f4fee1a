package com.torronia.screenlocker.sdk.billing;

import android.app.Activity;

import com.android.vending.billing.IabHelper;

import java.util.List;

/**
 * In-app purchases over Google Play billing (IabHelper). setup reports through onBillingReady;
 * queryPurchases (code 0) and restorePurchases(code) report the owned products through
 * onPurchaseResult; purchase(sku) reports through onAdsPurchaseResult: 0 bought, 1 already owned,
 * 2 cancelled or failed. Purchase screens return through getIabHelper().handleActivityResult.
 */
public class BillingHelper {

    private static final int PURCHASE_REQUEST_CODE = 10001;

    private final Activity activity;
    private final BillingListener listener;
    private IabHelper iabHelper;
    private boolean ready;

    public BillingHelper(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setup() {
        iabHelper = new IabHelper(activity);
        iabHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(int response) {
                ready = response == IabHelper.BILLING_RESPONSE_RESULT_OK;
                listener.onBillingReady(ready);
            }
        });
    }

    public void queryPurchases() {
        restorePurchases(0);
    }

    public void restorePurchases(int code) {
        if (!ready) {
            listener.onPurchaseResult(code, false, null);
            return;
        }
        listener.onPurchaseResult(code, true, iabHelper.queryPurchases());
    }

    public void purchase(String sku) {
        if (!ready) {
            listener.onAdsPurchaseResult((byte) 2, sku);
            return;
        }
        iabHelper.launchPurchaseFlow(activity, sku, PURCHASE_REQUEST_CODE, new IabHelper.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(int response, String sku) {
                byte result;
                if (response == IabHelper.BILLING_RESPONSE_RESULT_OK) {
                    result = 0;
                } else if (response == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                    result = 1;
                } else {
                    result = 2;
                }
                listener.onAdsPurchaseResult(result, sku);
            }
        });
    }

    public IabHelper getIabHelper() {
        return iabHelper;
    }

    public void dispose() {
        ready = false;
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    public interface BillingListener {
        void onBillingReady(boolean isContain);

        void onPurchaseResult(int code, boolean isSuccess, List<String> purchasedList);

        void onAdsPurchaseResult(byte result, String sku);
    }
}
