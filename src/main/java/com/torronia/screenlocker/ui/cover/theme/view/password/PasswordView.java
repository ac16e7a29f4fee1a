/*
 * Hosts a password entry area. It inflates a fixed layout, inflates one of several keypad stubs
 * into a pin-pad controller chosen by keyboard type, pin style and a config flag, and then wires
 * that controller to the listener that matches the password type. Setup runs through one of three
 * setup methods, or from XML attributes when the auto-init attribute is set; reinitialize repeats
 * setup with the stored values. A forget button forwards clicks to the check listener, and release
 * detaches views and listeners and resets the shared fingerprint state.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.InputBuffer;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.PinPadController;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.PinResultCallback;
import com.torronia.screenlocker.ui.cover.theme.view.password.listener.PinVerifier;
import com.torronia.screenlocker.utils.IntentUtils;

public class PasswordView extends FrameLayout implements View.OnClickListener {
    private int keyboardType;
    private int passwordType;
    private int pinStyle;
    private boolean startFingerOnFocus = true;
    private PinVerifier checkPasswordListener;
    private PinResultCallback settingPasswordListener;
    private InputBuffer pgPinGuide;
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * context passed in.
     */
    Context context = getContext();
    private View rootView;
    private View forgetView;

    /**
     * Only inflates the layout and creates no keypad, so a setup method must run before the
     * pin-pad controller exists.
     */
    public PasswordView(Context context) {
        super(context);
        rootView = inflate(getContext(), R.layout.view_password, this);
    }

    PinPadController pinPadController;

    /**
     * Reuses the type values stored by the last setup or read from the XML attributes.
     */
    public void reinitialize() {
        initView(this.passwordType, this.keyboardType, this.pinStyle);
    }

    /**
     * The listener is stored before initView because initView hands it to the controller it
     * creates; the other two setup methods follow the same order.
     */
    public void setupWithCheckListener(int passwordType, int keyboardType, int pinStyle, PinVerifier listener) {
        this.checkPasswordListener = listener;
        initView(passwordType, keyboardType, pinStyle);
    }

    public void setupWithSettingListener(int passwordType, int keyboardType, int pinStyle, PinResultCallback listener) {
        this.settingPasswordListener = listener;
        initView(passwordType, keyboardType, pinStyle);
    }

    public void setupWithPgPinGuide(int passwordType, int keyboardType, int pinStyle, InputBuffer pgPinGuide) {
        this.pgPinGuide = pgPinGuide;
        initView(passwordType, keyboardType, pinStyle);
    }

    public void setStartFingerOnFocusChanged(boolean enabled) {
        this.startFingerOnFocus = enabled;
    }

    /**
     * Keyboard type 1 uses the pin stub and 2 the pattern stub. Type 4 uses the diamond stub, and
     * any other value uses the square stub, except that pin style 0 with the magic-shortcuts flag
     * on selects the shortcut stub, passing 8, for both.
     */
    private void initView(int passwordType, int keyboardType, int pinStyle) {
        this.passwordType = passwordType;
        this.keyboardType = keyboardType;
        this.pinStyle = pinStyle;
        // forgetView is assigned only here, which is why the forget-view helpers below check it
        // for null.
        this.forgetView = this.rootView.findViewById(R.id.pin_iv_forget);
        if (keyboardType == 1) {
            ViewStub pinPw = (ViewStub) this.rootView.findViewById(R.id.pin_pw);
            this.pinPadController = new PinPadPresenter(pinPw.inflate(), passwordType);
        } else if (keyboardType == 2) {
            ViewStub pinPw = (ViewStub) this.rootView.findViewById(R.id.pattern_pw);
            this.pinPadController = new PatternPasswordController(pinPw.inflate(), passwordType);
        } else if(keyboardType == 4) {
            if (pinStyle == 0 && LockerConfig.getMagicShortcutsStatus()) {
                ViewStub pinPw = (ViewStub) this.rootView.findViewById(R.id.pg_pin_shortcut_pw);
                this.pinPadController = new NumberPinController(pinPw.inflate(), passwordType, 8, pinStyle);
            } else {
                ViewStub pinPw = (ViewStub) this.rootView.findViewById(R.id.pg_pin_diamond_pw);
                this.pinPadController = new PasswordKeypadController(pinPw.inflate(), passwordType, keyboardType, pinStyle);
            }
        } else {
            if (pinStyle == 0 && LockerConfig.getMagicShortcutsStatus()) {
                ViewStub pinPw = (ViewStub) this.rootView.findViewById(R.id.pg_pin_shortcut_pw);
                this.pinPadController = new NumberPinController(pinPw.inflate(), passwordType, 8, pinStyle);
            } else {
                ViewStub pinPw = (ViewStub) this.rootView.findViewById(R.id.pg_pin_square_pw);
                this.pinPadController = new PasswordKeypadController(pinPw.inflate(), passwordType, keyboardType, pinStyle);
            }
        }

        // Password type 1 checks input through the check listener and shows the forget view only
        // when security is set and pin style is not 1. Type 2 casts the controller to
        // PasswordKeypadController, so it requires a keyboard type other than 1 or 2 without the
        // shortcut stub. Other password types use the setting listener, except that keyboard types
        // 3, 4 and 7 use the check listener.
        if (passwordType == 1) {
            this.pinPadController.setInputView(this.checkPasswordListener);
            this.setPwdForgetVisible(LockerConfig.hasSecurity() && pinStyle != 1 ? VISIBLE : GONE);
        } else if (passwordType == 2) {
            ((PasswordKeypadController) this.pinPadController).setCallback(this.pgPinGuide);
        } else if (keyboardType != 3 && keyboardType != 4 && keyboardType != 7) {
            this.pinPadController.setResultCallback(this.settingPasswordListener);
        } else {
            this.pinPadController.setInputView(this.checkPasswordListener);
        }

        // By Java precedence this reads (pinStyle != 2 && keyboardType == 4) || pinStyle == 1. For
        // example, style 0 with keyboard 4 hides the tip, and style 1 hides it with any keyboard.
        if (pinStyle != 2 && keyboardType == 4 || pinStyle == 1) {
            this.setTipVisible(View.INVISIBLE);
        }
        this.forgetView.setOnClickListener(this);
    }

    private void setTipVisible(int visibility) {
        this.pinPadController.setTipVisibility(visibility);
    }

    /**
     * Unlike the one-argument constructor, takes its types from XML and can set itself up at once.
     */
    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Indices 0 to 3 follow the attribute order of the PasswordView styleable. The defaults are
     * password type 0, keyboard type 2, pin style 0 and no auto-init.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PasswordView);
        passwordType = a.getInteger(0, 0);
        keyboardType = a.getInteger(1, 2);
        pinStyle = a.getInteger(2, 0);
        boolean autoInit = a.getBoolean(3, false);
        // Must be inflated before reinitialize, which looks up its stubs inside rootView.
        rootView = inflate(getContext(), R.layout.view_password, this);
        if (autoInit) {
            reinitialize();
        }
    }

    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    FingerprintManagerCompat.AuthenticationCallback authCallback;

    /**
     * public method
     */
    public void setCheckPasswordLis(PinVerifier listener) {
        this.checkPasswordListener = listener;
    }

    public void setSettingPasswordLis(PinResultCallback listener) {
        this.settingPasswordListener = listener;
    }

    public void setPGPinGuide(InputBuffer guide) {
        this.pgPinGuide = guide;
    }

    /**
     * Does nothing before setup, when no controller exists yet.
     */
    public void clearPassword() {
        if (pinPadController != null) {
            pinPadController.reset();
        }
    }

    /**
     * Drops every child view and reference held here. The fingerprint reset goes to the
     * process-wide instance, so it cancels any pending listening, whoever started it.
     */
    public void release() {
        this.removeAllViews();
        this.checkPasswordListener = null;
        this.pgPinGuide = null;
        this.settingPasswordListener = null;
        pinPadController = null;
        context = null;
        FingerprintController.getInstance().reset();
        authCallback = null;
    }

    public int getKeyborad() {
        return keyboardType;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Ignored before setup.
     */
    public void setInputState(int passwordLength) {
        if (pinPadController != null) {
            pinPadController.setPasswordLength(passwordLength);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.pin_iv_forget: {
                if (checkPasswordListener != null) {
                    // Passes the current keyboard type to the check listener's attempt-count
                    // callback; nothing happens when no check listener is set.
                    checkPasswordListener.onAttemptCount(keyboardType);
                }
                break;
            }
        }
    }

    public void refreshForgetView() {
        if (forgetView != null) {
            // Uses the application context from PGApp rather than the view's own context field,
            // which release sets to null.
            IntentUtils.shakeView(PGApp.getContext(), forgetView);
        }
    }

    /**
     * Does nothing before initView has found the forget view.
     */
    public void setPwdForgetVisible(int visible) {
        if (forgetView != null) {
            forgetView.setVisibility(visible);
        }
    }

    public View getForgetView() {
        return forgetView;
    }
}
