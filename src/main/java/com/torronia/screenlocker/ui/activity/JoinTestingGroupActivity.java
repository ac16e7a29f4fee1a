/*
 * Screen with a tip text and a join button; the button opens a fixed group invite URL through
 * IntentUtils.openUriInContext.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.utils.IntentUtils;
import com.torronia.screenlocker.utils.ToastUtils;

public class JoinTestingGroupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as a string; IntentUtils decides how it is opened.
     */
    private final String groupUrl = "https://chat.whatsapp.com/invite/INVITE_CODE";
    private TextView joinButton;
    private TextView tipsText;

    public static void start(Context context) {
        Intent starter = new Intent(context, JoinTestingGroupActivity.class);
        CoverUtils.startActivitySafely(context, starter);
    }

    @Override
    protected void init() {
        joinButton = (TextView) findViewById(R.id.tv_join_now_beta_testing_group);
        tipsText = (TextView) findViewById(R.id.tv_beta_testing_tips);
        // The tip resource holds HTML markup, which Html.fromHtml turns into styled text for the
        // TextView.
        tipsText.setText(Html.fromHtml(ToastUtils.getStringSafe(R.string.beta_testing_tips)));
        joinButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_join_testing_group;
    }

    @Override
    public void initWithContext(Context context) {
        setTitle(R.string.join_beta_testing_group);
        setTitleBarMargins(0, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_join_now_beta_testing_group:
                // Only the join button is handled; other clicks fall through.
                IntentUtils.openUriInContext(groupUrl, this);
                break;
        }
    }
}
