/*
 * Builds a collapsible password-help menu from view_find_pwd_more. Tapping the icon expands or
 * collapses a list with two actions: retrieve by email, or the security-question page. While
 * expanded, the root item is stretched to the screen height plus the status bar height. This lets
 * a tap anywhere on the root, outside the items, collapse the menu again.
 */
package com.torronia.screenlocker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.cover.ToastManager;
import com.torronia.screenlocker.cover.page.PageNavigator;
import com.torronia.screenlocker.cover.page.SecurityFindPwdPage;
import com.torronia.screenlocker.cover.util.ViewBinder;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.utils.AnalyticsUtils;
import com.torronia.screenlocker.utils.ScreenUtils;
import com.torronia.screenlocker.utils.StatusBarUtils;

public class FindPwdMoreOptions extends FrameLayout implements View.OnClickListener {
    private LinearLayout findPwdItems;
    private ImageView moreOptionsIcon;
    private TextView retrievePwdText;
    private TextView securityFindPwdText;
    private LinearLayout rootItem;
    private View dividerLine;

    private boolean expanded = false;
    private MoreOptionsListener optionsListener;

    public FindPwdMoreOptions(Context context) {
        this(context, null);
    }

    public FindPwdMoreOptions(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The child views must be found before fonts and click listeners are attached, or these
        // fields would still be null.
        initViews(context);
        ViewBinder.bind(this);
        FontManager.setFontB(context, retrievePwdText);
        FontManager.setFontB(context, securityFindPwdText);
        moreOptionsIcon.setOnClickListener(this);
        rootItem.setOnClickListener(this);
        retrievePwdText.setOnClickListener(this);
        securityFindPwdText.setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Collapsing here happens only when the view is inflated from XML. A view built in code
        // keeps whatever visibility the layout file gives the item list.
        setExpanded(false);
    }

    private void setExpanded(boolean isExpanded) {
        this.expanded = isExpanded;
        findPwdItems.setVisibility(this.expanded ? VISIBLE : GONE);
        updateRootHeight();

    }

    /**
     * Replaces the layout params on every change: full screen height plus status bar height when
     * expanded, wrap-content when collapsed.
     */
    private void updateRootHeight() {
        rootItem.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                expanded ? ScreenUtils.getScreenHeight(getContext())
                        + StatusBarUtils.getStatusBarHeight(getContext()) : LayoutParams.WRAP_CONTENT));
    }

    private void initViews(Context context) {
        View v = inflate(context, R.layout.view_find_pwd_more, this);
        rootItem = (LinearLayout) v.findViewById(R.id.ll_root_item);
        dividerLine = v.findViewById(R.id.view_line);
        findPwdItems = (LinearLayout) v.findViewById(R.id.ll_find_pwd_item);
        moreOptionsIcon = (ImageView) v.findViewById(R.id.iv_more_options);
        retrievePwdText = (TextView) v.findViewById(R.id.tv_retrieve_pwd);
        securityFindPwdText = (TextView) v.findViewById(R.id.tv_security_find_pwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The retrieve event is logged even when no listener is set.
            case R.id.tv_retrieve_pwd:
                if (optionsListener != null) {
                    optionsListener.onRetrievePwd();
                }
                AnalyticsUtils.logEvent(getContext(), "MP_Unlock_With_Email", "select", "Press");
                break;
            case R.id.tv_security_find_pwd:
                // Without a security question set, only a toast is shown and no page opens.
                if (LockerConfig.hasSecurity()) {
                    PageNavigator.getInstance().showPage(new SecurityFindPwdPage(getContext()));
                } else {
                    ToastManager.getInstance().show(R.string.not_set_security);
                }
                break;
            case R.id.iv_more_options:
                setExpanded(expanded ? false : true);
                break;
            case R.id.ll_root_item:
                setExpanded(false);
                break;
            default:
                break;
        }
    }

    public void setOnClick(MoreOptionsListener listener) {
        optionsListener = listener;
    }

    public interface MoreOptionsListener {
        void onRetrievePwd();
    }
}
