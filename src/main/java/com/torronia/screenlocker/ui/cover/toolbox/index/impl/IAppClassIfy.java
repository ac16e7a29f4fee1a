/*
 * Callbacks that AppControl hands to the classifier when it first creates it.
 */
package com.torronia.screenlocker.ui.cover.toolbox.index.impl;

import com.torronia.screenlocker.data.bean.ToolBoxApp;

public interface IAppClassIfy {
    void onClassifyStart();
    void onAppClassified(ToolBoxApp app);
    void onClassifyStop();
}
