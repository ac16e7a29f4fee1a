package com.torronia.screenlocker.ui.cover.applocker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.control.AppLockerManager;
import com.torronia.screenlocker.data.bean.app_locker.AppLockerBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.CoverWindow;
import com.torronia.screenlocker.ui.cover.theme.view.lockscreen.PasswordPanel;
import com.torronia.screenlocker.ui.cover.theme.view.password.fingerprint.FingerprintAuth;

/**
 * The password cover shown over a locked app: the app's icon and name above the lock-screen
 * keypad, whose results go to AppLockerManager.
 */
public class AppLockerCover {

    private static AppLockerCover instance;

    private Context context;
    private CoverWindow window;
    private View rootView;
    private ImageView iconView;
    private TextView nameView;
    private TextView lockoutView;
    private ViewGroup passwordContainer;
    private PasswordPanel passwordPanel;
    private boolean showing;

    private AppLockerCover() {
        context = PGApp.getContext();
        window = new CoverWindow(context);
    }

    public static synchronized AppLockerCover getInstance() {
        if (instance == null) {
            instance = new AppLockerCover();
        }
        return instance;
    }

    /**
     * Builds the cover with the current keypad; a keypad change calls release() and init() again.
     */
    public void init() {
        if (rootView != null) {
            return;
        }
        rootView = View.inflate(context, R.layout.cover_applocker, null);
        iconView = (ImageView) rootView.findViewById(R.id.applocker_iv_icon);
        nameView = (TextView) rootView.findViewById(R.id.applocker_tv_name);
        lockoutView = (TextView) rootView.findViewById(R.id.applocker_tv_lockout);
        passwordContainer = (ViewGroup) rootView.findViewById(R.id.applocker_password_container);
        passwordPanel = new PasswordPanel();
        passwordPanel.setPasswordListener(AppLockerManager.getInstance());
        passwordContainer.addView(passwordPanel.getView());
    }

    public void show() {
        init();
        bindLocker(AppLockerManager.getInstance().getCurrentAppLocker());
        refreshWallpaper();
        if (!showing) {
            window.addWithStatusBarFlag(rootView, true);
            showing = true;
        }
        if (LockerConfig.getFingerprintEnable()) {
            FingerprintAuth.getInstance().setCallback(AppLockerManager.getInstance());
        }
    }

    public void hide() {
        if (showing) {
            window.removeView(rootView);
            showing = false;
            if (LockerConfig.getFingerprintEnable()) {
                FingerprintAuth.getInstance().cancel();
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isKeyPadShowing() {
        return showing;
    }

    /**
     * Blocks input while a lockout runs: the keypad makes way for the lockout text.
     */
    public void showLockout(String text) {
        if (rootView == null) {
            return;
        }
        lockoutView.setText(text);
        lockoutView.setVisibility(View.VISIBLE);
        passwordContainer.setVisibility(View.GONE);
    }

    public void refreshLockout() {
        if (rootView == null) {
            return;
        }
        lockoutView.setVisibility(View.GONE);
        passwordContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The blurred lock-screen wallpaper is the cover's background.
     */
    public void refreshWallpaper() {
        if (rootView == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(LockerConfig.getCacheCoverBlurBitmapPath(context));
        if (bitmap != null) {
            rootView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    public void release() {
        hide();
        if (passwordPanel != null) {
            passwordPanel.release();
            passwordPanel = null;
        }
        rootView = null;
    }

    private void bindLocker(AppLockerBean locker) {
        if (locker == null) {
            return;
        }
        nameView.setText(locker.getName());
        try {
            iconView.setImageDrawable(context.getPackageManager().getApplicationIcon(locker.getPgkName()));
        } catch (Exception e) {
            // The camera opened from the lock screen is no installed package; it shows without an
            // icon.
            iconView.setImageDrawable(null);
        }
    }
}
