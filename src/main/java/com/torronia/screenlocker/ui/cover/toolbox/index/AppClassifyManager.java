/*
 * Keeps one process-wide manager that owns a CoverWindow and, once created, a single AppClassify
 * view. show creates the view the first time, attaches it through the CoverWindow with the current
 * layout type, and sets the showing flag; hide detaches it and clears the flag. destroy empties
 * the view's list, hides it and drops the singleton, so the next getInstance builds a new manager
 * and a new view.
 */
package com.torronia.screenlocker.ui.cover.toolbox.index;

import android.content.Context;

import com.torronia.screenlocker.data.bean.ToolBoxApp;
import com.torronia.screenlocker.ui.cover.CoverWindow;
import com.torronia.screenlocker.ui.cover.toolbox.index.callback.AppClassifyListener;

public class AppClassifyManager {

    private Context context;
    private CoverWindow coverManager;
    /**
     * The Context passed to the first getInstance call is kept for the lifetime of the singleton.
     */
    private static AppClassifyManager instance;
    private boolean showing = false;
    private AppClassify classify;
    /**
     * Passed to addWithOffset, so it only takes effect on the next show call.
     */
    private int layoutType = 0;

    private AppClassifyManager(Context context) {
        this.context = context;
        coverManager = new CoverWindow(context);
    }

    public static synchronized AppClassifyManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppClassifyManager(context);
        }
        return instance;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * The listener is bound only when the view is first created; later calls keep the first
     * listener.
     */
    public void show(AppClassifyListener listener) {
        try {
            if (classify == null) {
                classify = new AppClassify(context);
                classify.setAppClassifyListener(listener);
            }
            if (classify != null) {
                coverManager.addWithOffset(classify, layoutType);
                showing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        try {
            if (classify != null) {
                coverManager.removeView(classify);
                showing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeApp(ToolBoxApp app) {
        if (classify != null) {
            classify.removeSelectedApp(app);
        }
    }

    public void destroy() {
        if (classify != null) {
            classify.clearApps();
            hide();
        }
        instance = null;
    }

    /**
     * Reloads the list inside the existing view without detaching it.
     */
    public void refresh() {
        if (classify != null) {
            classify.loadApps();
        }
    }
}
