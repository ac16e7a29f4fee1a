/*
 * Lists every launchable app so the user can add it to or remove it from the app lock, with a
 * letter side bar for jumping and callbacks for the screen-lock and camera settings. On creation,
 * loadRunnable queries the launcher activities on the background thread and marks those already
 * stored in AppLockerDao as selected. It then removes duplicates, sorts selected apps ahead of the
 * rest, and posts updateRunnable to hide the progress bar and fill the adapter. Each adapter
 * callback changes the DAO or LockerConfig, shows a toast and calls syncAppLockerStatus, which
 * broadcasts the change and starts or stops AppLockerService from the resulting state. The
 * activity finishes whenever it stops.
 */
package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.AppLockerDao;
import com.torronia.screenlocker.service.AppLockerService;
import com.torronia.screenlocker.threading.BackgroundThread;
import com.torronia.screenlocker.ui.adapter.AppLockerAdapter;
import com.torronia.screenlocker.ui.cover.toolbox.index.AppLockerLetterComparator;
import com.torronia.screenlocker.ui.cover.toolbox.index.PinyinInitials;
import com.torronia.screenlocker.ui.cover.toolbox.index.SideBar;
import com.torronia.screenlocker.ui.cover.util.CoverHelper;
import com.torronia.screenlocker.ui.cover.util.CoverUtils;
import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;
import com.torronia.screenlocker.ui.views.dialog.ConfirmDialog;
import com.torronia.screenlocker.ui.views.shortcut.ShortcutTipDialog;
import com.torronia.screenlocker.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLockerActivity extends BaseSecurityActivity implements AppLockerAdapter.AppLockerListener {

    private RecyclerView recyclerView;
    private List<AppLockerBean> appLockers;
    private AppLockerAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    private SideBar sideBar;
    private TextView dialogText;
    private ConfirmDialog closeInfoDialog;
    private ConfirmDialog closeAllDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, AppLockerActivity.class);
        CoverUtils.startActivitySafely(context, intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_applocker;
    }

    @Override
    protected void init() {
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        recyclerView = (RecyclerView) findViewById(R.id.applocker_rv_apps);
        progressBar = (ProgressBar) findViewById(R.id.applocker_pb_load);
        adapter = new AppLockerAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Opening this screen clears the guide and red show-status flags; the checks write each
        // flag only while it is still true.
        if (LockerConfig.getAppLockerGuideShowStatus()) {
            LockerConfig.setAppLockerGuideShowStatus(false);
        }
        if (LockerConfig.getAppLockerRedShowStatus()) {
            LockerConfig.setAppLockerRedShowStatus(false);
        }

        // Opens the usage access page when that permission is missing, unless the never flag in
        // LockerConfig is set.
        if (!CoverHelper.isUsageAccessGranted(this) && !LockerConfig.getPermissionUsageaccessNeverStatus()) {
            PermissionUsageaccessActivity.openPage(this);
        }
    }

    @Override
    public void initWithContext(Context context) {
        setTitle(R.string.app_locker_and_screen_locker);
        setTitleBarMargins(0, 0, 0, 0);
        progressBar.setVisibility(View.VISIBLE);
        // The load starts once per creation; the progress bar shown just above stays visible until
        // updateRunnable hides it.
        BackgroundThread.post(loadRunnable);
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.LetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String str) {
                //该字母首次出现的位置
                if (adapter != null) {
                    // A result of -1 is ignored and the list stays where it is; any other position
                    // is scrolled to the top edge with zero offset.
                    int position = adapter.findPositionByLetter(str);
                    if (position != -1) {
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending loads and updates so neither runs against the cleared list or the null
        // adapter.
        BackgroundThread.getHandler().removeCallbacks(loadRunnable);
        PGApp.getHandler().removeCallbacks(updateRunnable);
        if (appLockers != null) {
            appLockers.clear();
            appLockers = null;
        }
        adapter = null;
    }

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // The order matters: loadLauncherApps builds fresh beans and marks those found in the
            // stored list, removeDuplicates then drops beans that compare equal, and sortAppList
            // runs last on the reduced list before the UI update is posted.
            appLockers = loadLauncherApps(AppLockerDao.getInstance().getAllAppLockerBean());
            appLockers = removeDuplicates(appLockers);
            appLockers = sortAppList(appLockers);
            PGApp.getHandler().post(updateRunnable);
        }
    };

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Null checks keep a late update harmless after onDestroy has dropped the adapter.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.setApps(appLockers);
            }
        }
    };

    /**
     * Keeps the first of each group of equal beans in source order, using contains and therefore
     * AppLockerBean.equals. A null source yields an empty list, and the scan is quadratic in the
     * list size.
     */
    private List<AppLockerBean> removeDuplicates(List<AppLockerBean> source) {
        List<AppLockerBean> target = new ArrayList<>();
        if (source != null) {
            for (AppLockerBean appLockerBean : source) {
                if (!target.contains(appLockerBean)) {
                    target.add(appLockerBean);
                }
            }
        }
        return target;
    }

    /**
     * Splits the beans into selected and unselected, sorts each part with
     * AppLockerLetterComparator, and returns the selected part first. For example, selected [Mail]
     * and unselected [Clock] give [Mail, Clock], even if Clock would sort first.
     */
    private List<AppLockerBean> sortAppList(List<AppLockerBean> source) {
        List<AppLockerBean> selectList = new ArrayList<>();
        List<AppLockerBean> unselectList = new ArrayList<>();
        AppLockerBean appLockerBean;
        for (int i = 0; i < source.size(); i++) {
            appLockerBean = source.get(i);
            String appPkgName = getPackageName();
            String targetPkgName = appLockerBean.getPgkName();
            // This app's own package is compared case-insensitively and left out of both parts, so
            // it never appears in the returned list.
            boolean skip = appPkgName.equalsIgnoreCase(targetPkgName);
            if (!skip) {
                if (appLockerBean.isSelectedStatus()) {
                    selectList.add(appLockerBean);
                } else {
                    unselectList.add(appLockerBean);
                }
            }
        }
        Collections.sort(selectList, new AppLockerLetterComparator());
        Collections.sort(unselectList, new AppLockerLetterComparator());
        selectList.addAll(unselectList);
        return selectList;
    }

    /**
     * Builds one bean for each activity matched by an ACTION_MAIN / CATEGORY_LAUNCHER query,
     * filling in its visible label, package name and index letter. A bean is marked selected when
     * allLockerList contains an equal bean; a null list leaves every bean unselected.
     */
    public List<AppLockerBean> loadLauncherApps(List<AppLockerBean> allLockerList) {
        List<AppLockerBean> result = new ArrayList<>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = PackageUtils.queryActivities(this, mainIntent);
        for (ResolveInfo info : apps) {
            AppLockerBean bean = new AppLockerBean();
            bean.setName(info.loadLabel(getPackageManager()).toString());
            bean.setPgkName(info.activityInfo.packageName);
            String sortString = getSortLetter(bean.getName());
            // Only a single letter A to Z becomes the index letter; any other initial, such as a
            // digit or symbol, is grouped under "#". For example, a name with initial 'c' gives
            // "C", and one with initial '2' gives "#".
            if (sortString.matches("[A-Z]")) {
                bean.setSortLetters(sortString);
            } else {
                bean.setSortLetters("#");
            }
            boolean isSelect = allLockerList != null && allLockerList.contains(bean);
            if (isSelect) {
                bean.setSelectedStatus(true);
            }
            result.add(bean);
        }
        return result;
    }

    @NonNull
    private String getSortLetter(String name) {
        // Upper-casing lets a lowercase initial pass the [A-Z] check in loadLauncherApps.
        char firstChar = PinyinInitials.getInitial(this, name);
        return String.valueOf(firstChar).toUpperCase();
    }

    /**
     * The dialog is built once and reused. Confirming turns the screen lock off through
     * closeAppLockerScreen, and cancelling does nothing.
     */
    private void showCloseInfoDialog() {
        if (closeInfoDialog == null) {
            closeInfoDialog = new ConfirmDialog(this, -1, R.string
                    .app_locker_close_info, -1, -1);
            closeInfoDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    closeAppLockerScreen();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        if (!closeInfoDialog.isShowing()) {
            closeInfoDialog.show();
        }
    }

    /**
     * The dialog is built once, but while it is hidden its listener is replaced before each show,
     * so confirming acts on this call's bean: a non-null bean removes that app, and null turns the
     * screen lock off.
     */
    private void showCloseAllDialog(final AppLockerBean bean) {
        if (closeAllDialog == null) {
            closeAllDialog = new ConfirmDialog(this, R.string
                    .app_locker_close_all_title, R.string.app_locker_close_all_content,
                    R.string.app_locker_close_all_cancel,
                    R.string.app_locker_close_all_confirm);
        }
        if (!closeAllDialog.isShowing()) {
            closeAllDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (bean != null) {
                        removeAppItem(bean);
                    } else {
                        closeAppLockerScreen();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            closeAllDialog.show();
        }
    }

    /**
     * Clears the screen-lock flag, shows the shortcut tip when magic shortcuts are on, broadcasts
     * the keypad-change action, shows a toast, refreshes adapter item 0 and resyncs the service.
     */
    private void closeAppLockerScreen() {
        LockerConfig.setAppLockerScreenOpenStatus(false);
        if (LockerConfig.getMagicShortcutsStatus()) {
            ShortcutTipDialog.getInstance().show(this);
        }
        PGApp.getContext().sendBroadcast(new Intent("action_key_pad_change"));
        ToastUtils.showShortToastRes(R.string.app_locker_screen_close);
        adapter.notifyItemChanged(0);
        syncAppLockerStatus();
    }

    private void removeAppItem(AppLockerBean bean) {
        removeAppLocker(bean);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSettingClick() {
        AppLockerSettingActivity.start(this);
    }

    @Override
    public void onScreenCameraStatusClick() {
        // The toast text is chosen from the old value: turning the camera off uses the remove
        // format and turning it on uses the add format, each filled with the camera label, before
        // the flag is flipped.
        String camera = PGApp.getContext().getString(R.string.app_locker_camera);
        String toastContent;
        boolean status = LockerConfig.getScreenLockerCameraOpenStatus();
        if (status) {
            toastContent = PGApp.getContext().getString(R.string.app_locker_remove_format);
        } else {
            toastContent = PGApp.getContext().getString(R.string.app_locker_add_format);
        }
        toastContent = String.format(toastContent, camera);
        ToastUtils.showShortToast(toastContent);
        LockerConfig.setScreenLockerCameraOpenStatus(!status);
        adapter.notifyItemChanged(0);
        syncAppLockerStatus();
    }

    @Override
    public void onAppLockerDataReady() {
        showCloseInfoDialog();
    }

    @Override
    public void onAppLockerDataEmpty() {
        showCloseAllDialog(null);
    }

    @Override
    public void onAppSelected(final AppLockerBean bean) {
        // With the screen lock off and exactly one app stored, removing it would leave the DAO
        // empty, so the user confirms first; syncAppLockerStatus would then take the stop branch.
        // Otherwise the app is removed at once.
        if (!LockerConfig.getAppLockerScreenOpenStatus() && AppLockerDao.getInstance().getAppLockerDataCount() == 1) {
            showCloseAllDialog(bean);
        } else {
            removeAppItem(bean);
        }
    }

    /**
     * Clears the bean's selected flag and deletes it from the DAO, resyncs the service, then shows
     * a toast naming the app.
     */
    private void removeAppLocker(AppLockerBean bean) {
        String message = getString(R.string.app_locker_remove_format);
        String appName = bean.getName();
        bean.setSelectedStatus(false);
        AppLockerDao.getInstance().deleteAppLockerBean(bean);
        syncAppLockerStatus();
        message = String.format(message, appName);
        ToastUtils.showShortToast(message);
    }

    /**
     * Mirror of removeAppLocker: sets the selected flag, inserts the bean into the DAO, resyncs
     * the service and shows a toast with the add format.
     */
    @Override
    public void onAppDeselected(AppLockerBean bean) {
        String message = getString(R.string.app_locker_add_format);
        String appName = bean.getName();
        bean.setSelectedStatus(true);
        AppLockerDao.getInstance().insertAppLockerBean(bean);
        syncAppLockerStatus();
        message = String.format(message, appName);
        ToastUtils.showShortToast(message);
    }

    /**
     * Runs on the background thread and always broadcasts the data-change action first. The locker
     * is enabled and AppLockerService started when the screen lock and camera are both on or any
     * app is stored; otherwise it is disabled and stopped. For example, screen lock on, camera off
     * and no stored apps gives stop.
     */
    private void syncAppLockerStatus() {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                sendBroadcast(new Intent("action_applocker_data_change"));
                if ((LockerConfig.getAppLockerScreenOpenStatus() && LockerConfig
                        .getScreenLockerCameraOpenStatus()) || AppLockerDao.getInstance()
                        .hasAppLockerData()) {
                    LockerConfig.setAppLockerStatus(true);
                    AppLockerService.start(PGApp.getContext());
                } else {
                    LockerConfig.setAppLockerStatus(false);
                    AppLockerService.stop(PGApp.getContext());
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the shortcut tip and finishes on every stop, so this screen is not kept in the
        // back stack and has to be reopened through start.
        ShortcutTipDialog.getInstance().dismiss();
        finish();
    }


}
