/*
 * Keeps one process-wide controller that owns a classifier and shows or hides it through a
 * CoverWindowManager. getInstance builds the controller lazily. startClassify creates the
 * classifier on first use and adds its window, and stopClassify removes that window. updateApp and
 * refresh pass straight to the classifier. release tears everything down and clears the singleton,
 * so the next getInstance starts fresh.
 */
package com.torronia.screenlocker.ui.cover.toolbox.index;

import android.content.Context;

import com.torronia.screenlocker.data.bean.ToolBoxApp;
import com.torronia.screenlocker.ui.cover.CoverWindowManager;
import com.torronia.screenlocker.ui.cover.toolbox.index.impl.IAppClassIfy;

public class AppControl {
    private static AppControl instance = null;
    private CoverWindowManager windowManager;
    private Context context;
    private AppClassify classifier;
    private boolean running = false;
    /**
     * Handed to addWindowWithOffset on every startClassify, so it must be set before starting to
     * take effect.
     */
    private int sortMode = 0;

    public boolean getRunning() {
        return this.running;
    }

    public static synchronized AppControl getInstance(Context context) {
        if (AppControl.instance == null) {
            AppControl.instance = new AppControl(context);
        }
        return AppControl.instance;
    }

    private AppControl(Context context) {
        this.context = context;
        this.windowManager = new CoverWindowManager(context);
    }

    public void setSortMode(int mode){
        this.sortMode =mode;
    }

    /**
     * The listener is attached only when the classifier is first made; later calls keep the first
     * listener. An exception is printed and leaves running unchanged.
     */
    public void startClassify(IAppClassIfy listener) {
        try {
            if (classifier == null) {
                classifier = new AppClassify(this.context);
                classifier.setAppClassifyListener(listener);
            }
            if (classifier != null) {
                windowManager.addWindowWithOffset(classifier,sortMode);
                this.running = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopClassify() {
        try {
            if (classifier != null) {
                windowManager.removeWindow(classifier);
                this.running = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateApp(ToolBoxApp app) {
        if (classifier != null) {
            classifier.updateApp(app);
        }
    }

    /**
     * Destroys the classifier before removing its window. The singleton is dropped even when no
     * classifier was ever made.
     */
    public void release() {
        if (classifier != null) {
            classifier.destroy();
            stopClassify();
        }
        AppControl.instance = null;
    }

    public void refresh() {
        if (classifier != null) {
            classifier.refresh();
        }
    }


}
