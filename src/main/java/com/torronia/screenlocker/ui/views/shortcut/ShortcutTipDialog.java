/*
 * Lazily created singleton that builds and shows a MessageDialog about the shortcut keypad. Each
 * show first turns the magic shortcuts setting off. It then offers cancel, which only closes the
 * dialog, or reopen, which closes it and starts MagicSettingActivity with argument 3. The most
 * recently built dialog is kept so that dismiss can close it.
 */
package com.torronia.screenlocker.ui.views.shortcut;

import android.content.Context;
import android.content.DialogInterface;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.activity.MagicSettingActivity;
import com.torronia.screenlocker.ui.views.dialog.MessageDialog;
import com.torronia.screenlocker.utils.ToastUtils;

public class ShortcutTipDialog {
    private static ShortcutTipDialog instance;
    private MessageDialog dialog;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static ShortcutTipDialog getInstance() {
        if (instance == null) {
            synchronized (ShortcutTipDialog.class) {
                if (instance == null) {
                    instance = new ShortcutTipDialog();
                }
            }
        }
        return instance;
    }

    public void show(final Context context) {
        // The setting is switched off before the dialog appears, whichever button the user later
        // picks.
        LockerConfig.setMagicShortcutsStatus(false);
        MessageDialog.Builder builder;
        builder = new MessageDialog.Builder(context);
        builder.setTitle(ToastUtils.getResources2().getString(R.string.shortcuts_keypad_tips))
                .setMessage(ToastUtils.getResources2().getString(R.string.shortcuts_keypad_close_tips))
                .setNegativeButton(ToastUtils.getResources2().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface di, int i) {
                        di.dismiss();
                    }
                }).setPositiveButton(ToastUtils.getResources2().getString(R.string.reopen), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface di, int i) {
                        di.dismiss();
                        // Uses the context passed to show to start the settings screen after the
                        // dialog closes.
                        MagicSettingActivity.start(context, 3);
                    }
                });

        // Each call builds a new dialog and replaces the stored one, so dismiss only reaches the
        // most recent dialog.
        dialog = builder.create();
        if (!dialog.isShowing())
            dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            // Called only while the stored dialog is showing. A dialog that was never shown, or is
            // already closed, is left as it is.
            dialog.dismiss();
            dialog.hide();
        }
    }
}
