/*
 * Builds the password entry panel. It inflates a container and, only when LockerConfig reports a
 * password view, adds a PasswordView whose verifier callbacks are forwarded to a single
 * FingerprintCallback. Each forward checks the listener for null, so it can be set at any time
 * after construction. release drops both the container and the password view, and getView returns
 * null afterwards.
 */
package com.torronia.screenlocker.ui.cover.theme.view.lockscreen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordView;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.FingerprintCallback;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.PinVerifier;
import com.torronia.screenlocker.ui.cover.util.CoverAnimator;

public class PasswordPanel {

    private ViewGroup panel;
    private PasswordView passwordView;
    private FingerprintCallback passwordListener;

    public PasswordPanel() {
        // Uses the keyboard type stored in LockerConfig.
        this(LockerConfig.getPasswordKeyboard());
    }

    public PasswordPanel(final int keyboard) {
        PGApp app = PGApp.getInstance();
        panel = (ViewGroup) LayoutInflater.from(app).inflate(R.layout.cover_view_password, null);
        // Without a password view the panel stays an empty container, and hideForget does nothing.
        if (LockerConfig.hadPasswordView()) {
            passwordView = new PasswordView(app);
            passwordView.setupWithCheckListener(1, keyboard, 0, new PinVerifier() {

                @Override
                public void onVerifyResult(int result) {
                    if (passwordListener != null) {
                        passwordListener.onStatus(result);
                    }
                }

                @Override
                public void onVerifyFailed(int attemptCount) {
                    // A failure passes the attempt count to the listener and then refreshes the
                    // forget view, even when no listener is set.
                    if (passwordListener != null) {
                        passwordListener.onFailure(attemptCount);
                    }
                    passwordView.refreshForgetView();
                }

                @Override
                public void onAttemptCount(int count) {
                    // The count is not passed on; the listener only receives onSuccess.
                    if (passwordListener != null) {
                        passwordListener.onSuccess();
                    }
                }

                @Override
                public String getStoredPassword() {
                    // Read from LockerConfig each time the view asks, not captured at
                    // construction.
                    return LockerConfig.getPassword();
                }

                @Override
                public void onInputChanged(String password) {
                    // Each change to the input is forwarded as onMessage.
                    if (passwordListener != null) {
                        passwordListener.onMessage(password);
                    }
                }

            });
            panel.addView(passwordView);
        }

    }

    /**
     * 设置密码监听器
     */
    public void setPasswordListener(FingerprintCallback listener) {
        // Replaces any earlier listener; passing null stops all forwarding.
        passwordListener = listener;
    }

    /**
     * 获取密码视图
     */
    public View getView() {
        return panel;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Calling release a second time does nothing more, because passwordView has already been
        // set to null.
        panel = null;
        if (passwordView != null) {
            passwordView.release();
            passwordView = null;
        }
    }

    /**
     * 隐藏忘记密码
     */
    public void hideForget() {
        if (passwordView != null) {
            // Adds top inset padding to the forget view; nothing happens when there is no password
            // view.
            CoverAnimator.applyTopInsetPadding(passwordView.getForgetView());
        }
    }

}
