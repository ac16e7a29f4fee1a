/*
 * Shows a full-screen overlay where the user assigns apps to a left and a right shortcut slot. The
 * embedded ShortcutsAppClassify list reports picks through ShortcutsCallback; each pick is saved
 * to or deleted from ShortcutsDao, and both slots are then redrawn from the DAO's entries 1 and 2.
 * Tapping a slot's status icon deletes that entry and unmarks the app in the list. show() builds
 * the views lazily, attaches the window and subscribes to EventBus; hide() detaches and
 * unsubscribes, and reset() also drops the root view so the next show() inflates everything again.
 */
package com.torronia.screenlocker.ui.cover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.module.model.ByteCommand;
import com.torronia.screenlocker.data.bean.ShortcutsApp;
import com.torronia.screenlocker.data.dao.ShortcutsDao;
import com.torronia.screenlocker.glide.AppIconModelLoader;
import com.torronia.screenlocker.glide.AppIconDecoder;
import com.torronia.screenlocker.ui.cover.shortcuts.ShortcutsAppClassify;
import com.torronia.screenlocker.ui.cover.shortcuts.callback.ShortcutsCallback;
import com.torronia.screenlocker.ui.cover.util.CoverAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("unchecked")
public class ShortcutsCover implements View.OnClickListener, ShortcutsCallback {

    /**
     * windowHelper and rootView are created together in initViews; show() rebuilds both when
     * either one is null.
     */
    private CoverWindow windowHelper;
    private View rootView;
    private ImageView backIv;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView leftStatus;
    private ImageView rightStatus;
    /**
     * Recreated by createView on every initViews call; unselectApp only updates the list while
     * this is set.
     */
    private ShortcutsAppClassify classifyView;
    /**
     * Created only when null, so the same decoder is reused across re-inflations after reset().
     */
    private AppIconDecoder glideOptions;
    // loads app icons from package names
    private AppIconModelLoader glideKey = new AppIconModelLoader<>();

    /**
     * Creates the shortcut list, registers this cover as its callback and returns it so initViews
     * can place it in the container.
     */
    public View createView() {
        classifyView = new ShortcutsAppClassify(PGApp.getContext());
        if (null != classifyView) {
            classifyView.setAppClassifyListener(this);
        }
        return classifyView;
    }

    @SuppressLint("InflateParams")
    private void initViews(Context context) {
        if (null == glideOptions) {
            glideOptions = new AppIconDecoder();
        }
        windowHelper = new CoverWindow(context);
        // Inflated with no parent; the window attaches it later in show().
        rootView = View.inflate(context, R.layout.cover_shortcuts, null);
        this.backIv = (ImageView) rootView.findViewById(R.id.shortcuts_iv_back);
        this.leftIcon = (ImageView) rootView.findViewById(R.id.iv_left_icon);
        this.rightIcon = (ImageView) rootView.findViewById(R.id.iv_right_icon);
        this.leftStatus = (ImageView) rootView.findViewById(R.id.iv_left_status);
        this.rightStatus = (ImageView) rootView.findViewById(R.id.iv_right_status);
        ViewGroup shortcutsContainer = (ViewGroup) rootView.findViewById(R.id.container);
        shortcutsContainer.addView(createView());

        // Only the back button and the two status icons react to taps; the app icons themselves
        // have no click listener.
        backIv.setOnClickListener(this);
        leftStatus.setOnClickListener(this);
        rightStatus.setOnClickListener(this);
    }

    private void refreshShortcuts() {
        refreshFirstApp();
        refreshSecondApp();
    }

    /**
     * Passes the package name as the Glide model through glideKey and decodes it to a Drawable
     * with glideOptions; nothing is written to the disk cache, and the add-app drawable is shown
     * until the icon is ready.
     */
    private void loadAppIcon(ShortcutsApp app, ImageView iv) {
        Glide.with(PGApp.getContext())
                .using(glideKey, String.class)
                .from(String.class)
                .as(Drawable.class)
                .decoder(glideOptions)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(app.getPackageName())
                .placeholder(R.drawable.ic_shortcuts_app_add)
                .into(iv);
    }

    public void show() {
        // Detaching any attached root view first means a repeated show() never adds the same view
        // to the window twice.
        hide();

        if (null == windowHelper || null == rootView) {
            initViews(PGApp.getContext());
        }

        // Slots are redrawn from the DAO before the view is attached, so they reflect picks saved
        // while the cover was hidden.
        refreshShortcuts();

        windowHelper.addWithStatusBarFlag(rootView, true);
        CoverAnimator.applyTopAndBottomInsetPadding(rootView);

        // The isRegistered check is needed because EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ByteCommand c) {
        if (null == c) {
            return;
        }
        // Only codes 3 and 4 are handled; any other code is ignored. Code 3 also discards rootView
        // through reset().
        switch (c.code) {
            case 3:
                reset();
                break;
            case 4:
                hide();
                break;
        }
    }

    public void hide() {
        // Removes the view only while it has a parent, so hide() on a cover that was never shown
        // or is already hidden skips the window call.
        if (null != windowHelper && null != rootView && null != rootView.getParent()) {
            windowHelper.removeView(rootView);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void reset() {
        hide();
        // With rootView null, the next show() runs initViews again and builds a new window helper,
        // layout and list.
        rootView = null;
    }


    @Override
    public void onAppSelected(ShortcutsApp app) {
        // The app's own selection flag decides persistence; both slots are refreshed afterwards
        // because a save or delete may change either entry.
        if (app.isSelectApp()) {
            ShortcutsDao.getIns().saveSelectAppBean(app);
        } else {
            ShortcutsDao.getIns().deleteAppBean(app);
        }

        refreshShortcuts();
    }

    @Override
    public void onShortcutsShown() {
        // Shows a toast from the shortcuts_max_select_two string resource.
        CoverToast.getInstance().showResource(R.string.shortcuts_max_select_two);
    }

    @Override
    public void onShortcutsHidden() {
        // The list's hidden callback closes the whole cover.
        hide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_status:
                removeFirstApp();
                break;
            case R.id.iv_right_status:
                removeSecondApp();
                break;
            case R.id.shortcuts_iv_back:
                hide();
                break;
        }
    }

    /**
     * left app
     */
    private void refreshFirstApp() {
        // Entry 1 feeds the left slot; with no entry the slot shows the add icon and its status
        // icon is hidden.
        final ShortcutsApp appBean = ShortcutsDao.getIns().getApp(1);
        if (appBean != null) {
            showFirstApp(appBean);
        } else {
            hideFirstApp();
        }
    }

    private void showFirstApp(ShortcutsApp app) {
        // Before initViews has run the views are null, so the slot is left untouched.
        if (leftIcon == null || leftStatus == null) {
            return;
        }
        loadAppIcon(app, leftIcon);
        leftStatus.setVisibility(View.VISIBLE);
    }

    private void hideFirstApp() {
        if (leftStatus == null || leftIcon == null) {
            return;
        }
        leftStatus.setVisibility(View.GONE);
        // Uses the same add drawable that loadAppIcon sets as its Glide placeholder, so an empty
        // slot looks like one still loading.
        leftIcon.setImageResource(R.drawable.ic_shortcuts_app_add);
    }

    /**
     * right app
     */
    private void refreshSecondApp() {
        // Entry 2 feeds the right slot, handled exactly like the left one.
        final ShortcutsApp appBean = ShortcutsDao.getIns().getApp(2);
        if (appBean != null) {
            showSecondApp(appBean);
        } else {
            hideSecondApp();
        }
    }

    private void showSecondApp(ShortcutsApp app) {
        if (rightIcon == null || rightStatus == null) {
            return;
        }
        loadAppIcon(app, rightIcon);
        rightStatus.setVisibility(View.VISIBLE);
    }

    private void hideSecondApp() {
        if (rightStatus == null || rightIcon == null) {
            return;
        }

        rightStatus.setVisibility(View.GONE);
        rightIcon.setImageResource(R.drawable.ic_shortcuts_app_add);
    }

    private void removeFirstApp() {
        ShortcutsApp app = ShortcutsDao.getIns().getApp(1);
        if (app == null) {
            return;
        }
        // The list item is unmarked before the DAO entry is deleted, then only the left slot is
        // redrawn; the right slot is not affected.
        unselectApp(app);
        ShortcutsDao.getIns().deleteAppBean(app);
        refreshFirstApp();
    }

    private void removeSecondApp() {
        ShortcutsApp app = ShortcutsDao.getIns().getApp(2);
        if (app == null) {
            return;
        }
        unselectApp(app);
        ShortcutsDao.getIns().deleteAppBean(app);
        refreshSecondApp();
    }

    /**
     * Clears the selection flag on the given object and redraws its list item; without a list the
     * flag is left unchanged.
     */
    public void unselectApp(ShortcutsApp app) {
        if (classifyView != null) {
            app.setSelectApp(false);
            classifyView.updateAppItem(app);
        }
    }

}
