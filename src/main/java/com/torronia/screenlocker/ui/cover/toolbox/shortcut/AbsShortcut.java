/*
 * Starts a shortcut's intent from the clicked view's context. When there is no intent, or starting
 * it throws, the subclass's launchFallback runs instead.
 */
package com.torronia.screenlocker.ui.cover.toolbox.shortcut;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public abstract class AbsShortcut {

    protected Intent intent;
    private Context context;

    /**
     * context is set only in LaunchApp.onClick. While it is null, startActivity throws and the
     * catch runs the fallback.
     */
    public void launch() {
        try {
            if (intent != null) {
                context.startActivity(intent);
            } else {
                launchFallback();
            }

        } catch (Exception e) {
            e.printStackTrace();
            launchFallback();
        }
    }


    public abstract void launchFallback();

    class LaunchApp implements View.OnClickListener {
        AbsShortcut shortcut;

        @Override
        public void onClick(View v) {
            shortcut.context = v.getContext();
            shortcut.launch();
        }
    }
}
