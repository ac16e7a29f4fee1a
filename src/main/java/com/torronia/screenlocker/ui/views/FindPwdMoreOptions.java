/*
 * Shows a panel of two password-recovery actions that opens and closes from an icon. Clicking the
 * icon toggles the panel and clicking the root row closes it. Opening the panel shows the
 * find-password item and stretches the root row to screen height plus status bar height. Closing
 * it hides the item and returns the root to wrap content. The retrieve action goes to a registered
 * RetrieveListener. The security-question action opens a SecurityQuestionPage through
 * OverlayManager when LockerConfig reports a question is set, and shows a toast otherwise.
 */
package com.torronia.screenlocker.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.FontManager;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.CoverToast;
import com.torronia.screenlocker.ui.cover.overlay.OverlayManager;
import com.torronia.screenlocker.ui.cover.overlay.SecurityQuestionPage;
import com.torronia.screenlocker.ui.cover.util.CoverAnimator;
import com.torronia.screenlocker.utils.ScreenUtils;

public class FindPwdMoreOptions extends FrameLayout implements View.OnClickListener {

    /**
     * Current open or closed state, written only through setExpanded. The icon toggles it, and
     * updateLayoutHeight reads it.
     */
    private boolean expanded = false;
    private LinearLayout findPwdItem;
    private ImageView moreOptionsIcon;
    private TextView retrievePwdView;
    private TextView securityFindPwdView;
    private View dividerLine;
    private LinearLayout rootItem;
    private RetrieveListener listener;

    public FindPwdMoreOptions(Context context) {
        this(context, null);
    }

    public FindPwdMoreOptions(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run first: the font and listener calls below dereference the views it looks up, and
        // would throw a NullPointerException before it.
        initViews(context);
        CoverAnimator.applyTopInsetPadding(this);
        FontManager.setFontB(context, retrievePwdView);
        FontManager.setFontB(context, securityFindPwdView);
        moreOptionsIcon.setOnClickListener(this);
        // When open, the root fills the screen, so a tap on its own area (outside the child views
        // that take their own clicks) closes the panel.
        rootItem.setOnClickListener(this);
        retrievePwdView.setOnClickListener(this);
        securityFindPwdView.setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts closed once inflated, whatever visibility the layout gives the find-password
        // item.
        setExpanded(false);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // GONE rather than INVISIBLE removes the item from layout, so the closed root wraps only
        // the remaining content.
        findPwdItem.setVisibility(this.expanded ? VISIBLE : GONE);
        updateLayoutHeight();
    }

    private void updateLayoutHeight() {
        // Replaces the root's params with new FrameLayout params on each change. For example, a
        // 1920 px screen with a 72 px status bar gives a 1992 px tall root when open.
        rootItem.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
            expanded ? (ScreenUtils.getScreenHeight(getContext()) + ScreenUtils.getStatusBarHeight(getContext())) : LayoutParams.WRAP_CONTENT
        ));
    }

    private void initViews(Context context) {
        // Inflating with this view as root attaches the layout beneath it and returns this view,
        // so the lookups below search its subtree.
        View view = inflate(context, R.layout.view_find_pwd_more, this);
        rootItem = (LinearLayout) view.findViewById(R.id.ll_root_item);
        dividerLine = view.findViewById(R.id.view_line);
        findPwdItem = (LinearLayout) view.findViewById(R.id.ll_find_pwd_item);
        moreOptionsIcon = (ImageView) view.findViewById(R.id.iv_more_options);
        retrievePwdView = (TextView) view.findViewById(R.id.tv_retrieve_pwd);
        securityFindPwdView = (TextView) view.findViewById(R.id.tv_security_find_pwd);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ll_root_item:
                setExpanded(false);
                break;
            case R.id.iv_more_options:
                setExpanded(!expanded);
                break;
            case R.id.tv_retrieve_pwd:
                // With no listener registered, the click does nothing.
                if (listener != null) {
                    listener.onRetrieve();
                }
                break;
            case R.id.tv_security_find_pwd:
                // Checked on every click, so a question set after the view was built is picked up.
                if (LockerConfig.hasSecurity()) {
                    OverlayManager.getInstance().show(new SecurityQuestionPage(getContext()));
                } else {
                    CoverToast.getInstance().showResource(R.string.not_set_security);
                }
                break;
        }
    }

    public interface RetrieveListener {
        void onRetrieve();
    }

    /**
     * Holds one listener; a later call replaces the earlier one, and null disables the retrieve
     * action.
     */
    public void setOnClick(RetrieveListener listener) {
        this.listener = listener;
    }
}
