/*
 * Shows launcher apps in a three-column grid, grouped under letter headers, with a side bar that
 * jumps to a letter and a cap on how many apps can be picked as shortcuts. Construction inflates
 * the layout, binds the views and starts loadRunnable on the thread pool. That runnable builds and
 * sorts the list, then hands it to the handler, which swaps it into the adapter, merges saved
 * selections and hides the progress bar. Selections, the cap being reached and the back key are
 * reported to a ShortcutsCallback when one is set.
 */
package com.torronia.screenlocker.ui.cover.shortcuts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.threading.ThreadPoolManager;
import com.torronia.screenlocker.data.bean.ShortcutsApp;
import com.torronia.screenlocker.data.dao.ShortcutsDao;
import com.torronia.screenlocker.ui.adapter.ShortcutsAdapter;
import com.torronia.screenlocker.ui.adapter.base.ItemClickListener;
import com.torronia.screenlocker.ui.adapter.base.ItemTypeSupport;
import com.torronia.screenlocker.ui.cover.shortcuts.callback.ShortcutsCallback;
import com.torronia.screenlocker.ui.cover.toolbox.index.PinyinInitials;
import com.torronia.screenlocker.ui.cover.toolbox.index.SideBar;
import com.torronia.screenlocker.ui.message.notification.util.PackageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShortcutsAppClassify extends FrameLayout {
    private View rootView;
    private RecyclerView recyclerView;
    private SideBar sideBar;
    private TextView letterDialog;
    private ProgressBar progressBar;
    private ShortcutsAdapter adapter;
    private List<ShortcutsApp> appList;
    private GridLayoutManager layoutManager;
    private ShortcutsCallback listener;
    private final int TYPE_CATEGORY = 0;
    private final int TYPE_APP = 1;

    // what 0: loading finished, what 1: merge a saved selected app into the list
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hideProgress();
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    if (msg.obj != null) {
                        updateAppItem((ShortcutsApp) msg.obj);
                    }
                    break;
            }
        }
    };

    public void setAppClassifyListener(ShortcutsCallback listener) {
        this.listener = listener;
    }

    public ShortcutsAppClassify(Context context) {
        this(context, null);
    }

    public ShortcutsAppClassify(Context context, AttributeSet attrs) {
        // initViews must run before setupList, which uses the side bar, recycler view and appList
        // it prepares; handler and loadRunnable are already set because field initialisers run
        // before this body.
        super(context, attrs);
        rootView = inflate(context, R.layout.layout_app_classify, this);
        initViews();
        setupList();
    }

    private void initViews() {
        sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
        letterDialog = (TextView) rootView.findViewById(R.id.dialog);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Back is consumed, and it is consumed even with no listener;
                // every other key passes through.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onShortcutsHidden();
                    }
                    return true;
                }
                return false;
            }
        });
        progressBar = (ProgressBar) rootView.findViewById(R.id.app_classify_pb);
        appList = new ArrayList<>();
    }

    public void setupList() {
        sideBar.setTextView(letterDialog);
        // The adapter is created over the still-empty appList; the loaded list later replaces the
        // adapter's contents through the handler.
        createAdapter();
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The bar stays visible until message 0 arrives at the end of loading; if loading throws,
        // that message is never sent.
        showProgress();
        ThreadPoolManager.getInstance().execute(loadRunnable);
        setLetterScrollListener();
        setItemClickListener();
    }

    private void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    private void setItemClickListener() {
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, int position) {
                // Header taps are ignored. A selected app can always be deselected, but an
                // unselected one is selected only while ShortcutsDao holds fewer than 2 saved
                // selections; otherwise onShortcutsShown is called instead. The count comes from
                // the DAO, not from this grid's flags.
                if (viewType != TYPE_CATEGORY) {
                    ShortcutsApp appBean = adapter.getItem(position);
                    if (appBean.isSelectApp() || ShortcutsDao.getIns().getAllSelectAppBeanCount() < 2) {
                        appBean.setSelectApp(!appBean.isSelectApp());
                        adapter.notifyDataSetChanged();
                        if (hasListener()) {
                            listener.onAppSelected(appBean);
                        }
                    } else {
                        if (hasListener()) {
                            listener.onShortcutsShown();
                        }
                    }
                }
            }
        });
    }

    private boolean hasListener() {
        return listener != null;
    }

    private void setLetterScrollListener() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.LetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // -1 means there is no header for that letter, so the grid stays put; otherwise
                // the header is scrolled to the top edge.
                int position = adapter.getLetterPosition(s);
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }

    // One category header for each side bar letter that has at least one app
    private ArrayList<ShortcutsApp> getLetterList() {
        ArrayList<ShortcutsApp> letterList = new ArrayList<>();
        // Order follows SideBar.LETTERS, and break keeps one header per letter even when many apps
        // share it.
        for (int i = 0; i < SideBar.LETTERS.length; i++) {
            String letters = SideBar.LETTERS[i];
            for (int j = 0; j < appList.size(); j++) {
                ShortcutsApp appBean = appList.get(j);
                if (letters.equalsIgnoreCase(appBean.getSortLetters())) {
                    ShortcutsApp letterAppBean = new ShortcutsApp();
                    // Header beans carry only the letter and category 0, while app beans use
                    // category 1.
                    letterAppBean.setSortLetters(appBean.getSortLetters());
                    letterAppBean.setCategory(0);
                    letterList.add(letterAppBean);
                    break;
                }
            }
        }
        return letterList;
    }

    private void createAdapter() {
        adapter = new ShortcutsAdapter(getContext(), appList, new ItemTypeSupport<ShortcutsApp>() {
            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position, ShortcutsApp item) {
                return item.isCategory() ? TYPE_CATEGORY : TYPE_APP;
            }

            @Override
            public int getLayoutId(int viewType) {
                return viewType == TYPE_CATEGORY ? R.layout.item_letter_category : R.layout.item_app_info;
            }
        });
    }

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // appList must hold the loaded apps before getLetterList runs, since the headers
                // come from it. Headers are inserted in front, and Collections.sort is stable, so
                // each header ends up ahead of the apps with its letter, which compare equal to
                // it. Example: [Camera C, Chrome C] plus header C sorts to [C, Camera, Chrome].
                appList = getAllAppsList();
                appList.addAll(0, getLetterList());
                Collections.sort(appList, new AppSortComparator());
                final List<ShortcutsApp> sortedList = appList;
                // This post, the selection messages and message 0 share the handler's queue and
                // run in that order. Saved selections are therefore merged only after the adapter
                // holds the new list, and the progress bar hides last.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<ShortcutsApp> adapterList = adapter.getItems();
                        adapterList.clear();
                        adapterList.addAll(sortedList);
                        adapter.notifyDataSetChanged();
                    }
                });
                List<ShortcutsApp> selectedAppsList = ShortcutsDao.getIns().getAllSelectAppBeanList();
                if (selectedAppsList != null && selectedAppsList.size() > 0) {
                    for (ShortcutsApp appBean : selectedAppsList) {
                        handler.sendMessage(handler.obtainMessage(1, appBean));
                    }
                }
                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Replaces the first adapter item whose package name matches updateBean's, ignoring case, so
     * the saved bean and its selected state take that item's place; with no match nothing changes.
     */
    public void updateAppItem(ShortcutsApp updateBean) {
        if (updateBean != null) {
            List<ShortcutsApp> appList = adapter.getItems();
            for (int i = 0; i < appList.size(); i++) {
                ShortcutsApp appBean = appList.get(i);
                if (updateBean.getPackageName().equalsIgnoreCase(appBean.getPackageName())) {
                    adapter.replaceItem(appBean, updateBean);
                    return;
                }
            }
        }
    }

    @NonNull
    private ShortcutsApp createAppBean(String appName, String packageName) {
        ShortcutsApp appBean = new ShortcutsApp();
        appBean.setAppName(appName);
        appBean.setPackageName(packageName);
        appBean.setCategory(1);
        return appBean;
    }

    public List<ShortcutsApp> getAllAppsList() {
        List<ShortcutsApp> appsList = new ArrayList<>();
        Intent startIntent = new Intent(Intent.ACTION_MAIN, null);
        startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Each launcher activity yields one entry, so a package with several launcher activities
        // appears more than once.
        List<ResolveInfo> resolves = PackageUtils.queryActivities(getContext(), startIntent);
        for (ResolveInfo res : resolves) {
            String appName = res.loadLabel(getContext().getPackageManager()).toString();
            String packageName = res.activityInfo.packageName;

            // For the contacts package, only the PeopleActivity entry is kept and its other
            // launcher activities are skipped.
            if (packageName.equals("com.android.contacts")) {
                if (!res.activityInfo.name.equals("com.android.contacts.activities.PeopleActivity")) {
                    continue;
                }
            }

            ShortcutsApp appBean = createAppBean(appName, packageName);
            // The uppercased initial is used only if it is a single A-Z letter; anything else,
            // such as a digit or a multi-character result, becomes '#', which the comparator puts
            // last. Example: an initial of '3' gives '#'.
            String sortString = String.valueOf(PinyinInitials.getInitial(getContext(), appName)).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                appBean.setSortLetters(sortString);
            } else {
                appBean.setSortLetters("#");
            }
            appsList.add(appBean);
        }
        return appsList;
    }
}
