/*
 * Builds and shows a cover window with two shortcut slots above an embedded app classification
 * view, backed by ShortcutsDao slots 1 (left) and 2 (right). show() inflates the layout when
 * needed, reloads both slots from the DAO, adds the window and subscribes to CoverEvent. hide()
 * removes the window and unsubscribes, and release() also drops the root view so the next show()
 * rebuilds everything. The classification view reports back through addApp, reset and refresh, and
 * removing a slot hands the unselected app back to that view before deleting it from the DAO.
 */
package com.torronia.screenlocker.ui.cover;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.ShortcutsApp;
import com.torronia.screenlocker.data.dao.ShortcutsDao;
import com.torronia.screenlocker.glide.AppIconDecoder;
import com.torronia.screenlocker.glide.AppIconModelLoader;
import com.torronia.screenlocker.operator.event.CoverEvent;
import com.torronia.screenlocker.ui.cover.shortcuts.ShortcutsAppClassify;
import com.torronia.screenlocker.ui.cover.shortcuts.impl.IShortcutsAppClassIfy;
import com.torronia.screenlocker.ui.cover.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页封面的快捷方式插件
 */

public class CoverShortcutsPlugin implements View.OnClickListener, IShortcutsAppClassIfy {

    /**
     * Null until initViews runs, and set to null again by release(); show() treats a null value as
     * the signal to rebuild all views.
     */
    private View rootView;
    private ShortcutsAppClassify appClassify;

    private CoverWindowManager windowManager;

    private ImageView backButton;//back

    private ImageView leftIcon;

    private ImageView rightIcon;

    private ImageView leftStatus;

    private ImageView rightStatus;

    /**
     * Created once per plugin instance and kept across release(), so rebuilt views reuse the same
     * decoder.
     */
    private AppIconDecoder iconDecoder;

    private AppIconModelLoader iconModelLoader;

    /**
     * Each call creates a new classification view and registers this plugin as its listener, so
     * selections come back through addApp, reset and refresh.
     */
    public View createClassifyView() {
        appClassify = new ShortcutsAppClassify(PGApp.getContext());
        if (appClassify != null) {
            appClassify.setAppClassifyListener(this);
        }
        return appClassify;
    }

    public CoverShortcutsPlugin() {
        iconModelLoader = new AppIconModelLoader();
    }

    /**
     * Each call also creates a new CoverWindowManager and a new classification view, replacing any
     * earlier ones.
     */
    private void initViews(Context context) {
        if (iconDecoder == null) {
            iconDecoder = new AppIconDecoder();
        }
        windowManager = new CoverWindowManager(context);
        rootView = View.inflate(context, R.layout.cover_shortcuts, null);
        backButton = (ImageView) rootView.findViewById(R.id.shortcuts_iv_back);
        leftIcon = (ImageView) rootView.findViewById(R.id.iv_left_icon);
        rightIcon = (ImageView) rootView.findViewById(R.id.iv_right_icon);
        leftStatus = (ImageView) rootView.findViewById(R.id.iv_left_status);
        rightStatus = (ImageView) rootView.findViewById(R.id.iv_right_status);

        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.container);
        container.addView(createClassifyView());

        backButton.setOnClickListener(this);
        leftStatus.setOnClickListener(this);
        rightStatus.setOnClickListener(this);
    }

    private void refreshShortcuts() {
        refreshLeftShortcut();
        refreshRightShortcut();
    }

    /**
     * The icon is keyed by the app's package name and passed through the custom model loader and
     * decoder; DiskCacheStrategy.NONE keeps these drawables out of Glide's disk cache.
     */
    private void loadAppIcon(ShortcutsApp app, ImageView iconView) {
        Glide.with(PGApp.getContext())
                .using(iconModelLoader, String.class)
                .from(String.class)
                .as(Drawable.class)
                .decoder(iconDecoder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(app.getPackageName())
                .c(R.drawable.ic_shortcuts_app_add)
                .into(iconView);
    }

    public void show() {
        // Calling hide first removes a window that is already on screen and unsubscribes, so a
        // repeated show() does not add the same root view twice.
        hide();
        if (windowManager == null || rootView == null) {
            initViews(PGApp.getContext());
        }
        refreshShortcuts();
        windowManager.addWindow(rootView, true);
        ViewUtils.padTopAndBottom(rootView);
        // Subscribes only while shown; hide() unsubscribes, so CoverEvents posted while hidden are
        // not handled here.
        if (!(EventBus.getDefault().isRegistered(this))) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on the main thread because it touches views. State 3 releases the views, state 4
     * only hides them, and any other state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CoverEvent event) {
        if (event != null) {
            switch (event.state) {
                case 3:
                    release();
                    break;
                case 4:
                    hide();
                    break;
                default:
                    break;
            }
        }
    }

    public void hide() {
        // A null parent means the root view is not attached, so removeWindow is skipped for a view
        // that was never added or was already removed.
        if (windowManager != null && rootView != null && rootView.getParent() != null) {
            windowManager.removeWindow(rootView);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void release() {
        hide();
        // With the root view null, the next show() runs initViews again; until then the other view
        // fields keep their old references.
        rootView = null;
    }

    @Override
    public void addApp(ShortcutsApp app) {
        // The select flag decides the write: true saves the app to the DAO and false deletes it.
        // Both slots are reloaded afterwards, since either one may have changed.
        if (app.isSelectApp()) {
            ShortcutsDao.getIns().saveSelectAppBean(app);
        } else {
            ShortcutsDao.getIns().deleteAppBean(app);
        }

        refreshShortcuts();
    }

    @Override
    public void reset() {
        ToastControl.getInstance().show(R.string.shortcuts_max_select_two);
    }

    @Override
    public void refresh() {
        // A refresh request from the classification view closes the cover window rather than
        // redrawing it.
        hide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_status:
                removeLeftShortcut();
                break;
            case R.id.iv_right_status:
                removeRightShortcut();
                break;
            case R.id.shortcuts_iv_back:
                hide();
                break;
        }
    }

    private void refreshLeftShortcut() {
        // Slot 1 feeds the left icon. An empty slot falls back to the add placeholder and hides
        // the status button.
        ShortcutsApp app = ShortcutsDao.getIns().getApp(1);
        if (app != null) {
            showLeftShortcut(app);
        } else {
            hideLeftShortcut();
        }
    }

    private void showLeftShortcut(ShortcutsApp app) {
        // Does nothing if the views have not been bound yet.
        if (!(leftIcon == null || leftStatus == null)) {
            loadAppIcon(app, leftIcon);
            leftStatus.setVisibility(View.VISIBLE);
        }
    }

    private void hideLeftShortcut() {
        if (!(leftStatus == null || leftIcon == null)) {
            leftStatus.setVisibility(View.GONE);
            leftIcon.setImageResource(R.drawable.ic_shortcuts_app_add);
        }
    }

    private void refreshRightShortcut() {
        // Slot 2 feeds the right icon, in the same way as the left slot.
        ShortcutsApp app = ShortcutsDao.getIns().getApp(2);
        if (app != null) {
            showRightShortcut(app);
        } else {
            hideRightShortcut();
        }
    }

    private void showRightShortcut(ShortcutsApp app) {
        if (!(rightIcon == null || rightStatus == null)) {
            loadAppIcon(app, rightIcon);
            rightStatus.setVisibility(View.VISIBLE);
        }
    }

    private void hideRightShortcut() {
        if (!(rightStatus == null || rightIcon == null)) {
            rightStatus.setVisibility(View.GONE);
            rightIcon.setImageResource(R.drawable.ic_shortcuts_app_add);
        }
    }

    private void removeLeftShortcut() {
        // The steps run in order: the app is marked unselected and handed back to the
        // classification view, then deleted from the DAO, then only the left slot is redrawn. If
        // slot 1 is empty, the click does nothing.
        ShortcutsApp app = ShortcutsDao.getIns().getApp(1);
        if (app != null) {
            unselectApp(app);
            ShortcutsDao.getIns().deleteAppBean(app);
            refreshLeftShortcut();
        }
    }

    private void removeRightShortcut() {
        ShortcutsApp app = ShortcutsDao.getIns().getApp(2);
        if (app != null) {
            unselectApp(app);
            ShortcutsDao.getIns().deleteAppBean(app);
            refreshRightShortcut();
        }
    }

    /**
     * Clears the select flag on the given object itself before passing it on. If no classification
     * view exists, the flag is left unchanged, although callers still delete the app from the DAO.
     */
    public void unselectApp(ShortcutsApp shortcutsApp) {
        if (appClassify != null) {
            shortcutsApp.setSelectApp(false);
            appClassify.addApp(shortcutsApp);
        }
    }
}
