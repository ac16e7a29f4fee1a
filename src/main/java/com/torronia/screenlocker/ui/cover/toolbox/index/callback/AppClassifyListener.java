package com.torronia.screenlocker.ui.cover.toolbox.index.callback;

import com.torronia.screenlocker.data.bean.ToolBoxApp;

/**
 * Callback for the app picker: an ad entry was opened, an app was selected or deselected, or the
 * selection limit was reached.
 */
public interface AppClassifyListener {

    void onAdAppOpened();

    void onAppSelectChanged(ToolBoxApp toolBoxApp);

    void onSelectLimitReached();

}
