/*
 * Shows the about screen: the app version under a localized label, plus a set of tappable entries
 * that open web pages, the store listing, a social page or the testing-group screen. BaseActivity
 * drives setup: getLayoutId supplies the layout, init looks up the version view and registers this
 * activity as the click listener for every entry, and initWithContext sets the title and fills in
 * the version. onClick then dispatches on the tapped view's id.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.utils.AppUtils;
import com.torronia.screenlocker.utils.IntentUtils;
import com.torronia.screenlocker.utils.ToastUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The page addresses are fixed once here, so each final field is set before any click handler
     * can read it.
     */
    public AboutActivity() {
        homeUrl = "http://www.lockerapp.example/";
        contactUrl = "http://www.lockerapp.example/contact.php";
        policyUrl = "http://www.lockerapp.example/policy.php";
        termsUrl = "http://www.lockerapp.example/terms.php";
    }

    private TextView versionText;

    private final String homeUrl;
    private final String contactUrl;
    private final String policyUrl;
    private final String termsUrl;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AboutActivity.class);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    protected void init() {
        versionText = (TextView) findViewById(R.id.about_tv_version_code);
        // Every id in this array routes its taps to onClick; an id with no matching case there
        // falls through to default and nothing happens.
        setClickListenersById(this, new int[]{R.id.about_tv_version_code,
                R.id.about_tv_privacy_policy, R.id.about_tv_term_of_user,
                R.id.about_tv_contact_us, R.id.about_tv_review,
                R.id.about_tv_like_facebook, R.id.about_tv_like_oin_beta_group});
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initWithContext(Context context) {
        setTitle(R.string.about_me);
        setTitleBarMargins(0, 0, 0, 0);
        showVersionCode();
    }

    private void showVersionCode() {
        // Joins the localized label and the version name with a single space; for example, a label
        // "Version" and name "2.1" give "Version 2.1".
        String versionCode = ToastUtils.getStringSafe(R.string.version_code) + " " + AppUtils.getVersionName(this);
        versionText.setText(versionCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_tv_contact_us:
                IntentUtils.openUriInContext(contactUrl, this);
                break;
            case R.id.about_tv_privacy_policy:
                IntentUtils.openUriInContext(policyUrl, this);
                break;
            case R.id.about_tv_term_of_user:
                IntentUtils.openUriInContext(termsUrl, this);
                break;
            case R.id.about_tv_review:
                IntentUtils.openPlayStore(PGApp.getContext().getPackageName());
                break;
            case R.id.about_tv_like_facebook:
                // The page deep link is built from the app id and tried first, and
                // openUrlWithFallback is handed the web address as its second choice.
                String facebookId = "fb://page/" + IntentUtils.facebookAppId;
                IntentUtils.openUrlWithFallback(facebookId, IntentUtils.facebookUrl);
                break;
            case R.id.about_tv_like_oin_beta_group:
                JoinTestingGroupActivity.start(this);
                break;
            default:
                break;
        }
    }

}
