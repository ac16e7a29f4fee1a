package com.torronia.screenlocker.billing;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.activity.newfm.MainNewActivity;
import com.torronia.screenlocker.ui.views.dialog.BuyResultDialog;
import com.torronia.screenlocker.ui.views.dialog.BuyVipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The remove-ads purchase on the home screen, over the Play billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    /** Settings outlive a test in this JVM: each test starts, and leaves, a user who has not paid. */
    @Before
    @After
    public void userHasBoughtNothing() {
        LockerConfig.setExemptAdvertisement(false);
        LockerConfig.setAppLockerAdvancedFunctionState(-1);
        IabHelper.clearOwned();
    }

    private static MainNewActivity home(Integer requestCode) {
        Intent intent = new Intent(PGApp.getContext(), MainNewActivity.class);
        if (requestCode != null) {
            intent.putExtra("request_code", requestCode);
        }
        MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewWithTag("TOASTTAG")).getText().toString();
    }

    @Test
    public void unpaidUserIsOfferedRemoveAdsAndStaysUnpaid() {
        MainNewActivity activity = home(null);
        assertFalse(LockerConfig.exemptAdvertisement());

        activity.findViewById(R.id.menu_item_vip_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof BuyVipDialog);
        assertTrue(offer.isShowing());

        offer.findViewById(R.id.dialog_tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.cancel_transaction), toastText());
        assertFalse(LockerConfig.exemptAdvertisement());
    }

    @Test
    public void purchaseRemovesAds() {
        MainNewActivity activity = home(8);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof BuyVipDialog);

        IabHelper.setOwned("remove_ads_001");
        offer.findViewById(R.id.dialog_tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyResultDialog);
        assertTrue(LockerConfig.exemptAdvertisement());

        // the offer is not made again
        activity.findViewById(R.id.menu_item_vip_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyResultDialog);
        assertEquals(activity.getString(R.string.had_buy_ad), toastText());
    }

    @Test
    public void ownedProductIsRestoredOnStart() {
        IabHelper.setOwned("applock_pro_001");
        home(null);
        assertTrue(LockerConfig.exemptAdvertisement());
    }
}
