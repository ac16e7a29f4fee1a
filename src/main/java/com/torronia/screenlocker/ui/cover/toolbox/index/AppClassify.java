/*
 * Shows the device's launchable apps in a three-column grid, grouped under letter header rows,
 * with a side bar that jumps to a letter and taps that select or deselect apps up to a limit. The
 * constructor inflates the layout, binds views, builds the adapter, shows the progress bar and
 * starts loadTask on the thread pool. loadTask builds the app items, sorts them twice with header
 * items inserted in between, and then hands the result to the UI thread through the handler.
 * There, the adapter's list is refilled and the progress bar is hidden. Selection state lives in
 * the adapter, and changes are reported through AppClassifyListener.
 */
package com.torronia.screenlocker.ui.cover.toolbox.index;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.threading.ThreadPoolManager;
import com.torronia.screenlocker.data.bean.ToolBoxApp;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.data.dao.ToolboxAppDao;
import com.torronia.screenlocker.ui.adapter.ToolBoxAppAdapter;
import com.torronia.screenlocker.ui.adapter.base.ItemClickListener;
import com.torronia.screenlocker.ui.adapter.base.ItemTypeSupport;
import com.torronia.screenlocker.ui.cover.toolbox.index.callback.AppClassifyListener;
import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;
import com.torronia.screenlocker.utils.IntentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppClassify extends FrameLayout {

    private View rootView;
    private SideBar sideBar;
    private TextView hintDialog;

    private RecyclerView recyclerView;
    private ToolBoxAppAdapter adapter;

    private List<ToolBoxApp> apps;
    private GridLayoutManager layoutManager;
    private ProgressBar progressBar;
    private AppClassifyListener listener;
    /**
     * Message code that loadTask sends once the list is ready; it is the only code the handler
     * reacts to.
     */
    private final int initialState = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view, so both
     * the posted refill and the message run on that thread, one after the other.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case initialState:
                    hideLoading();
                    // The refill runnable was posted before this message was sent, and both go
                    // into the same queue with no delay, so the adapter's list is already filled
                    // when this redraw runs.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

    };

    public void setAppClassifyListener(AppClassifyListener listener) {
        this.listener = listener;
    }

    public AppClassify(Context context) {
        this(context, null);
    }

    public AppClassify(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = inflate(context, R.layout.layout_app_classify, this);
        bindViews();
        initView(); // (ThreadPool)query apps
    }

    private void bindViews() {
        sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
        hintDialog = (TextView) rootView.findViewById(R.id.dialog);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.app_classify_pb);
        apps = new ArrayList<>();
    }

    private void initView() {
        sideBar.setTextView(hintDialog);

        initAdapter();
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        showLoading();

        ThreadPoolManager.getInstance().execute(loadTask);
        // add sideBar listener
        setSideBarListener();
        setAdapterListener();
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A tap is handled in one of three ways. Header rows (view type 0) are ignored. An ad item
     * whose package is not installed opens its store page and tells the listener. Any other item
     * toggles its selection.
     */
    private void setAdapterListener() {
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View parent, int itemViewType, int pos) {
                // clicked head letter, not work
                if (itemViewType == 0) {
                    return;
                }
                ToolBoxApp app = (ToolBoxApp) adapter.getItem(pos);
                if (app == null) {
                    return;
                }
                if (app.isAdApp() && !PackageUtils.isInstalled(PGApp.getAppContext(), app.getPackageName())) {
                    // Reports the event to UnlockManager before the store page is opened; the byte
                    // value is passed through as given.
                    UnlockManager.getInstance().onTrigger((byte) 27);
                    IntentUtils.openPlayStore(app.getPackageName()
                            + "&referrer=utm_source%3DInToolsPush%26utm_medium%3DPGlocker%26utm_term%3DToolsPush%26utm_content%3DToolsPush%26utm_campaign%3DToolsPush");
                    if (hasListener()) {
                        listener.onAdAppOpened();
                    }
                    return;
                }

                // Deselecting is always allowed. Selecting is allowed while the DAO holds fewer
                // than 5 selected apps, or when no listener is set. For example, with 5 stored
                // selections and a listener, tapping an unselected app only calls
                // onSelectLimitReached. The !hasListener() term also means the else branch runs
                // only when listener is non-null.
                if (adapter.isSelected(app) || ToolboxAppDao.getIns().getAllSelectAppBeanCount() < 5 || !hasListener()) {
                    if (adapter.isSelected(app)) {
                        app.setSelectApp(false);
                        adapter.removeSelected(app);
                    } else {
                        app.setSelectApp(true);
                        adapter.addSelected(app);
                    }
                    if (hasListener()) {
                        listener.onAppSelectChanged(app);
                    }
                } else {
                    listener.onSelectLimitReached();
                }
            }
        });
    }

    private boolean hasListener() {
        return listener != null;
    }

    /**
     * Maps the touched letter to the adapter position of its header and scrolls that row to the
     * top edge (offset 0). A result of -1, meaning that letter has no header, leaves the scroll
     * where it is.
     */
    private void setSideBarListener() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.LetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                int position = adapter.findPositionByLetter(letter);
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }

    /**
     * Builds one header item for each SideBar letter that at least one app uses as its sort
     * letter, compared without case, in SideBar.LETTERS order. The inner break stops after the
     * first match, so a letter never gets two headers. For example, apps sorted under "A", "A" and
     * "C" give headers A and C. Header items carry only a sort letter and category 0.
     */
    private ArrayList<ToolBoxApp> getLetterList() {
        ArrayList<ToolBoxApp> letterList = new ArrayList<>();
        for (int i = 0; i < SideBar.LETTERS.length; i++) {
            String letter = SideBar.LETTERS[i];
            for (int j = 0; j < apps.size(); j++) {
                ToolBoxApp app = apps.get(j);
                if (letter.equalsIgnoreCase(app.getSortLetters())) {
                    ToolBoxApp col = new ToolBoxApp();
                    col.setSortLetters(app.getSortLetters());
                    col.setCategory(0);
                    letterList.add(col);
                    break;
                }

            }
        }
        return letterList;
    }

    /**
     * Items whose isCategory() is true get view type 0 and the letter-header layout; all others
     * get type 1 and the app layout. The click handler relies on type 0 meaning a header.
     */
    private void initAdapter() {
        adapter = new ToolBoxAppAdapter(getContext(), apps, new ItemTypeSupport<ToolBoxApp>() {
            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position, ToolBoxApp o) {
                if (o.isCategory()) {
                    return 0;
                } else {
                    return 1;
                }
            }

            @Override
            public int getLayoutId(int viewType) {
                if (viewType == 0) {
                    return R.layout.item_letter_category;
                } else {
                    return R.layout.item_app_info;
                }
            }
        });
    }

    public void removeSelectedApp(ToolBoxApp app) {
        adapter.removeSelected(app);
    }


    /**
     * Category 1 marks a regular app row; the caller sets the sort letter afterwards.
     */
    @NonNull
    private ToolBoxApp createAppInfo(String appName, String pkgName) {
        ToolBoxApp appInfo = new ToolBoxApp();
        appInfo.setAppName(appName);
        appInfo.setPackageName(pkgName);
        appInfo.setCategory(1);
        return appInfo;
    }

    /**
     * Empties the current list and drops the reference; loadTask assigns a freshly built list on
     * its next run.
     */
    public void clearApps() {
        if (apps != null) {
            apps.clear();
            apps = null;
        }
    }


    /**
     * Queries every ACTION_MAIN/CATEGORY_LAUNCHER activity and turns each into an app item. The
     * promoted ad item is placed first when the stored config says its app is not installed. It is
     * removed again if that package does show up among the launcher activities. Each recommended
     * package is added twice, once under "*" and once under its normal letter.
     */
    public List<ToolBoxApp> getAllAppsList() {
        List<ToolBoxApp> list = new ArrayList<>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = PackageUtils.queryActivities(getContext(), mainIntent);
        List<String> recommendPkgs = getRecommendPkg();

        //AD apps - PG AppLock
        ToolBoxApp adToolBoxApp = null;
        if (!LockerConfig.getToolboxApplockerInstallStatus()) {
            adToolBoxApp = getToolBoxAdAppBean();
            list.add(adToolBoxApp);
        }

        for (ResolveInfo mInfo : infos) {
            String appName = mInfo.loadLabel(getContext().getPackageManager()).toString();
            String pkgName = mInfo.activityInfo.packageName;
            // For the contacts package, only PeopleActivity is kept, so that package contributes
            // one launcher entry.
            if (pkgName.equals("com.android.contacts") &&
                    !mInfo.activityInfo.name.equals("com.android.contacts.activities.PeopleActivity")) {
                continue;
            }
            ToolBoxApp appInfo = createAppInfo(appName, pkgName);
            // The first character of the label goes through PinyinInitials and is upper-cased. An
            // empty label gives char 0, which becomes a one-character string.
            String sortString = String.valueOf(PinyinInitials.getInitial(getContext(), appName)).toUpperCase();
            //delete ad from apps
            if (adToolBoxApp != null && TextUtils.equals(pkgName, adToolBoxApp.getPackageName())) {
                list.remove(adToolBoxApp);
            }

            // recommend apps
            if (recommendPkgs.contains(pkgName)) {
                ToolBoxApp recommendApp = createAppInfo(appName, pkgName);
                recommendApp.setSortLetters("*");
                list.add(recommendApp);
            }

            // Anything that is not a single letter from A to Z goes under "#". For example, "Maps"
            // gives "M", while "7-Zip" and an empty label both give "#".
            if (sortString.matches("[A-Z]")) {
                appInfo.setSortLetters(sortString);
            } else {
                appInfo.setSortLetters("#");
            }
            list.add(appInfo);
        }
        return list;
    }

    /**
     * The promoted item uses sort letter "*", so it lands in the recommended group, and it is
     * flagged as an ad with a named icon, which routes its taps to the store branch.
     */
    public static ToolBoxApp getToolBoxAdAppBean() {
        ToolBoxApp adToolBoxApp = new ToolBoxApp();
        adToolBoxApp.setAppName("PG AppLock");
        adToolBoxApp.setPackageName("com.torronia.pgapplock");
        adToolBoxApp.setCategory(1);
        adToolBoxApp.setSortLetters("*");
        adToolBoxApp.setAdApp(true);
        adToolBoxApp.setAdIconName("ic_download_applock.png");
        return adToolBoxApp;
    }

    /**
     * The order of this list is the ranking RecommendFirstComparator uses: the promoted package
     * comes first, then the social packages in the order PackageUtils returns them.
     */
    private List<String> getRecommendPkg() {
        List<String> recommendPkgs = new ArrayList<>();
        recommendPkgs.add("com.torronia.pgapplock");
        recommendPkgs.addAll(PackageUtils.getSocialAppPackages());
        return recommendPkgs;
    }

    /**
     * Runs the same task the constructor started, rebuilding the list from a fresh package query.
     */
    public void loadApps() {
        ThreadPoolManager.getInstance().execute(loadTask);
    }

    /**
     * The order of steps matters. The first sort moves "*" items to the front, ranked by the
     * recommend list. Headers are then inserted at index 0. The second sort groups everything by
     * letter, and because it is stable and returns 0 for equal letters, each header stays ahead of
     * its apps and the "*" ranking survives.
     */
    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            try {
                apps = getAllAppsList();
                Collections.sort(apps, new RecommendFirstComparator(getRecommendPkg()));
                apps.addAll(0, getLetterList());
                Collections.sort(apps, new ToolBoxAppLetterComparator());
                // The adapter's own list is refilled in place on the handler's thread; the UI is
                // then told to redraw, through the handler.
                final List<ToolBoxApp> loadedApps = apps;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<ToolBoxApp> adapterList = adapter.getItems();
                        adapterList.clear();
                        adapterList.addAll(loadedApps);
                    }
                });

                //set selected apps
                adapter.setSelectedApps(ToolboxAppDao.getIns().getAllSelectAppBeanList());
                handler.sendEmptyMessage(initialState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
