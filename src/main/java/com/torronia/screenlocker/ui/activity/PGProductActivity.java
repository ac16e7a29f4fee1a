/*
 * Shows a page of three product links reached from the PG entry. Each tap opens an outside
 * destination and logs an "H_More"/"FromPG" analytics event whose third value, 1 to 3, tells which
 * link was used.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.utils.IntentUtils;

public class PGProductActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static launcher that goes through CoverUtils.startActivitySafely and can be called from any
     * context.
     */
    public static void openProductPage(Context context) {
        Intent intent = new Intent(context, PGProductActivity.class);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pg_product;
    }

    @Override
    protected void init() {
        // Only these three views get this activity as their listener, and they match the three
        // cases in onClick.
        setClickListenersById(this, new int[]{R.id.product_tv_smartlock_goto,
                R.id.product_tv_applock_goto, R.id.product_tv_valut_ios_goto});
    }

    @Override
    public void initWithContext(Context context) {
        setTitle(R.string.come_from_pg);
        // The title bar gets zero margins on every side.
        setTitleBarMargins(0, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_tv_smartlock_goto:
                IntentUtils.openUri("http://shop.example");
                Analytics.getInstance().logEvent("H_More", "FromPG", "1");
                break;
            case R.id.product_tv_applock_goto:
                // The whole string, referrer part included, is handed to openPlayStore as it is.
                String url = "com.example.applock&referrer=utm_source%3DInLocker%26utm_medium%3DPGlocker%26utm_term%3Dhamburger%26utm_content%3Dhamburger%26utm_campaign%3DforPG";
                IntentUtils.openPlayStore(url);
                Analytics.getInstance().logEvent("H_More", "FromPG", "2");
                break;
            case R.id.product_tv_valut_ios_goto:
                IntentUtils.openUri("https://itunes.apple.com/app/idAPP_ID");
                Analytics.getInstance().logEvent("H_More", "FromPG", "3");
                break;
        }
    }
}
