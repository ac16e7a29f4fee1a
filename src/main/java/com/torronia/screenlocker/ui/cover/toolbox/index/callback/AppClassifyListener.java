package com.torronia.screenlocker.ui.cover.toolbox.index.callback;

import com.torronia.screenlocker.data.bean.ToolBoxApp;

/**
 * Callback for a classification pass: start, zero or more selections, then end.
 */
public interface AppClassifyListener {

    void onClassifyStart();

    void onAppSelected(ToolBoxApp toolBoxApp);

    void onClassifyEnd();

}
