/*
 * Wraps a PasswordView in an inflated container and forwards its callbacks to an
 * IPassCodeListener. onPasswordChecked reaches onPassCodeChanged, onInputChanged reaches
 * onPassCodeError and then clears the input, onPasswordLengthChanged reaches onPassCodeCleared,
 * and onPasswordEntered reaches onPassCodeEntered. The PasswordView is created only when
 * LockerConfig.hadPasswordView() is true. Otherwise getView returns the empty container, and
 * resetPassword and hideForgetView do nothing.
 */
package com.torronia.screenlocker.ui.cover.theme.view.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.theme.view.password.PasswordView;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.ICheckPassword;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.IPassCodeListener;
import com.torronia.screenlocker.ui.cover.util.ViewUtils;

public class BasePasswordView {

    private PasswordView passwordView;
    private ViewGroup rootView;
    private IPassCodeListener listener;

    public BasePasswordView() {
        // The keyboard type is read from LockerConfig at construction, so a later config change
        // needs a new instance.
        this(LockerConfig.getPasswordKeyboard());
    }

    public BasePasswordView(int passType) {
        LayoutInflater inflater = LayoutInflater.from(PGApp.getContext());
        rootView = (ViewGroup) inflater.inflate(R.layout.cover_view_password, null);
        if (LockerConfig.hadPasswordView()) {
            passwordView = new PasswordView(PGApp.getContext());
            passwordView.init(1, passType, 0, new ICheckPassword() {
                @Override
                public void onPasswordChecked(int defType, int currPwd) {
                    // The listener may still be null because setListener is called after
                    // construction; callbacks that arrive before then are dropped.
                    if (listener != null) {
                        listener.onPassCodeChanged(defType, currPwd);
                    }
                }

                @Override
                public void onInputChanged(int defType, int currPwd) {
                    if (listener != null) {
                        listener.onPassCodeError(defType, currPwd);
                    }
                    // The input is cleared after each onInputChanged, even when no listener is
                    // set.
                    passwordView.clearPassword();
                }

                @Override
                public void onPasswordLengthChanged(int currPwd) {
                    if (listener != null) {
                        listener.onPassCodeCleared();
                    }
                }

                @Override
                public String getPassword() {
                    // Read from LockerConfig on every call, so a changed password applies without
                    // rebuilding the view.
                    return LockerConfig.getPassword();
                }

                @Override
                public void onPasswordEntered(String pwd) {
                    if (listener != null) {
                        listener.onPassCodeEntered(pwd);
                    }
                }
            });
            rootView.addView(passwordView);
        }
    }

    public void setListener(IPassCodeListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return rootView;
    }

    public void resetPassword() {
        if (passwordView != null) {
            passwordView.reset();
        }
    }

    public void release() {
        // After release, getView returns null and resetPassword and hideForgetView do nothing.
        rootView = null;
        if (passwordView != null) {
            passwordView.release();
            passwordView = null;
        }
    }

    public void hideForgetView() {
        if (passwordView != null) {
            // Adds status-bar top padding to the forget view rather than changing its visibility.
            ViewUtils.padTopByStatusBar(passwordView.getForgetView());
        }
    }
}
