/*
 * Shows the available password types in a two-column staggered grid and marks the one whose type
 * equals LockerConfig.getPasswordType(). Tapping a type routes by state. A fast repeat click opens
 * a confirm dialog. When a password already exists, type 0 asks through a choice dialog and any
 * other type goes to password verification. Without a password, type 0 is saved directly and any
 * other type opens the password-setting screen. A subscriber registered in initData and removed in
 * onDestroyView refreshes the list on events, scrolls to the top and posts event 5.
 */
package com.torronia.screenlocker.ui.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.event.CoverEvent;
import com.torronia.screenlocker.event.EventCenter;
import com.torronia.screenlocker.event.EventSubscriber;
import com.torronia.screenlocker.logic.click.FastClickChecker;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.password.PasswordTypeItem;
import com.torronia.screenlocker.password.PatternHelper;
import com.torronia.screenlocker.ui.activity.SettingPasswordActivity;
import com.torronia.screenlocker.ui.activity.VerifyPasswordActivity;
import com.torronia.screenlocker.ui.adapter.base.ItemClickListener;
import com.torronia.screenlocker.ui.adapter.PasswordTypeAdapter;
import com.torronia.screenlocker.ui.adapter.decoration.GridSpacingDecoration;
import com.torronia.screenlocker.utils.AnalyticsUtils;
import com.torronia.screenlocker.views.dialog.ChoiceDialog;
import com.torronia.screenlocker.views.dialog.ConfirmDialog;

import java.util.List;

/**
 * 锁屏键盘界面
 */
public class KeypadFragment extends SytleSubFragment implements View.OnClickListener {

    private RecyclerView recyclerView;

    private PasswordTypeAdapter adapter;
    private List<PasswordTypeItem> passwordTypes = null;

    private PasswordTypeChangeSubscriber passwordTypeListener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_key;
    }

    @Override
    public void onFirstShow() {
    }

    @Override
    public void initViews(View view) {
        recyclerView = ((RecyclerView) view.findViewById(R.id.include_rv_content));
        int spacing = getResources().getDimensionPixelOffset(R.dimen.wall_space);
        // The spacing decoration uses 2 columns to match the two spans of the layout manager set
        // in initRecycler.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, spacing, true));
        initRecycler();
    }

    @Override
    public void initData(Context context) {
        // One subscriber is created and reused. It is registered here on every initData and
        // unregistered in onDestroyView.
        if (passwordTypeListener == null) {
            passwordTypeListener = new PasswordTypeChangeSubscriber(0);
        }
        EventCenter.getInstance().register(passwordTypeListener);
        refreshPasswordTypes();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventCenter.getInstance().unregister(passwordTypeListener);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Rebuilds the whole list from PatternHelper. Clearing first means repeated refreshes from
     * loadData, refreshData or events never duplicate items.
     */
    private void refreshPasswordTypes() {
        adapter.clear();
        // 初始化item数据
        passwordTypes = PatternHelper.getPasswordTypes();
        // 标记选中的item
        for (PasswordTypeItem item: passwordTypes) {
            // Only an item whose type equals the stored password type is marked selected; every
            // other item is cleared. That is how the mark follows a type change after a refresh.
            item.setSelected(item.getType() == LockerConfig.getPasswordType());
        }
        // 添加item
        adapter.addAll(passwordTypes);
    }

    /**
     * 键盘item选择adapter
     */
    private void initRecycler() {
        // passwordTypes is null here unless refreshPasswordTypes has already run. The adapter's
        // visible items come from the clear and addAll calls in refreshPasswordTypes.
        adapter = new PasswordTypeAdapter(getActivity(), passwordTypes);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int layoutPosition, int absolutePosition) {
                // A click that FastClickChecker reports as fast shows the confirm dialog and skips
                // the selection logic and the logging below.
                if (FastClickChecker.isFastClick()) {
                    showConfirmDialog();
                    return;
                }
                // absolutePosition is used to read the item, so the lookup matches the adapter's
                // own indexing.
                PasswordTypeItem item = (PasswordTypeItem) adapter.getItem(absolutePosition);
                int selectedType = item.getType();
                if (LockerConfig.hasPassword()) {
                    // 已设置过密码
                    if (selectedType == 0) {
                        // 弹框询问
                        showChoiceDialog(selectedType);
                    } else {
                        verifyPassword(selectedType);
                    }
                } else {
                    // 未设置过密码
                    if (selectedType == 0) {
                        // 无需设置密码
                        LockerConfig.setPasswordType(selectedType);
                        // Event 5 is posted after saving, and the list is refreshed so that type 0
                        // becomes the marked item.
                        EventCenter.getInstance().post(5);
                        refreshPasswordTypes();
                    } else {
                        // 要求设置新密码
                        SettingPasswordActivity.start(getActivity(), selectedType, 3, true);
                    }
                }
                // 统计
                AnalyticsUtils.logEvent(getActivity(), "M1_02_pwd_type", "select", "" + item.getName());
            }
        });
        // Two vertical spans, the same count that the spacing decoration in initViews was built
        // for.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 验证旧密码
     */
    private void verifyPassword(int selectedType) {
        // Passes the currently stored type as well as the chosen one, so verification runs against
        // the existing password before the switch to selectedType.
        VerifyPasswordActivity.start(getActivity(), LockerConfig.getPasswordType(), selectedType, 3);
    }

    /**
     * 显示确认对话框
     */
    private void showConfirmDialog() {
        // Confirming posts event 6. Cancelling does nothing.
        ConfirmDialog d = new ConfirmDialog(getActivity(), 1);
        d.setCallback(new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onConfirm() {
                EventCenter.getInstance().post(6);
            }

            @Override
            public void onCancel() {
            }
        });
        d.show();
    }

    /**
     * 显示切换选择对话框: 已设置过密码
     */
    private void showChoiceDialog(final int selectedType) {
        // Only confirming goes on to verification. Cancelling leaves the stored type unchanged.
        ChoiceDialog d = new ChoiceDialog(getActivity());
        d.setCallback(new ChoiceDialog.ChoiceDialogCallback() {
            @Override
            public void onConfirm() {
                verifyPassword(selectedType);
            }

            @Override
            public void onCancel() {
            }
        });
        d.show();
    }

    @Override
    protected void loadData() {
        // Skipped when the fragment is detached or its activity is finishing. refreshData has the
        // same guard.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        refreshPasswordTypes();
    }

    @Override
    protected void refreshData() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        refreshPasswordTypes();
    }

    /**
     * 密码类型切换
     */
    class PasswordTypeChangeSubscriber extends EventSubscriber {

        /**
         * The mask passed in (0 from initData) goes to EventSubscriber, which decides which events
         * reach onEvent.
         */
        public PasswordTypeChangeSubscriber(int mask) {
            super(mask);
        }

        @Override
        public void onEvent(CoverEvent coverEvent) {
            // Events can arrive after the activity starts finishing, so the views are left alone
            // then.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            refreshPasswordTypes();
            // 恢复第一项显示
            recyclerView.smoothScrollToPosition(0);
            // Event 5 is posted again after the list refresh, the same event sent when type 0 is
            // saved without a password.
            EventCenter.getInstance().post(5);
        }
    }

}
