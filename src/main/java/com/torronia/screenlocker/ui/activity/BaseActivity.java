package com.torronia.screenlocker.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.activity.base.ContextInitializer;
import com.torronia.screenlocker.ui.activity.impl.IBaseActivity;
import com.torronia.screenlocker.ui.views.dialog.PgAlertDialog;
import com.torronia.screenlocker.ui.views.dialog.callback.DialogActionListener;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the app's screens: a title bar (back arrow, bar icon, title, right icon or text) above
 * a content area that holds the subclass layout from getLayoutId(). The title bar stays hidden
 * until the screen gives it a title, an icon or a right action, so screens with a bar of their
 * own show only that one.
 * <p>
 * Set-up order after the layout is in place: init(), initViews(), initView(), then
 * initWithContext(), initData() and onPermissionCheck() with this activity as context; a
 * subclass overrides the ones it uses.
 */
public abstract class BaseActivity extends AppCompatActivity implements ContextInitializer, IBaseActivity {

    protected TextView titleView;

    private View titleBar;
    private ImageView backView;
    private ImageView barIconView;
    private ImageView rightIconView;
    private TextView rightTextView;
    private FrameLayout contentLayout;

    private PgAlertDialog dialog;
    private DialogActionListener dialogListener;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        titleBar = findViewById(R.id.base_layout_title);
        backView = (ImageView) findViewById(R.id.base_iv_back);
        barIconView = (ImageView) findViewById(R.id.base_iv_icon);
        titleView = (TextView) findViewById(R.id.base_tv_title);
        rightIconView = (ImageView) findViewById(R.id.base_iv_right);
        rightTextView = (TextView) findViewById(R.id.base_tv_right);
        contentLayout = (FrameLayout) findViewById(R.id.base_layout_content);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rightIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightIconClick();
            }
        });

        LayoutInflater.from(this).inflate(getLayoutId(), contentLayout, true);

        init();
        initViews();
        initView();
        initWithContext(this);
        initData(this);
        onPermissionCheck(this);
    }

    @Override
    public abstract int getLayoutId();

    protected void init() {
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    @Override
    public void initWithContext(Context context) {
    }

    public void initData(Context context) {
    }

    @Override
    public void onPermissionCheck(Context context) {
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The bar exists only once onCreate has set the layout.
        if (titleView != null) {
            titleView.setText(title);
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getText(titleId));
    }

    protected void setBarIcon(int resId) {
        barIconView.setImageResource(resId);
        barIconView.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
    }

    protected void setBackVisible(boolean visible) {
        backView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setTitleBarMargins(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleBar.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        titleBar.setLayoutParams(params);
    }

    protected void setContentPadding(int left, int top, int right, int bottom) {
        contentLayout.setPadding(left, top, right, bottom);
    }

    /**
     * The right icon shows a "done" mark until a screen sets its own; its click goes to
     * onRightIconClick().
     */
    protected void setRightIconVisible(boolean visible) {
        rightIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    protected void setRightIconAction(int iconResId, View.OnClickListener listener) {
        rightIconView.setImageResource(iconResId);
        rightIconView.setOnClickListener(listener);
        setRightIconVisible(true);
    }

    protected void setRightTextAction(int textResId, View.OnClickListener listener) {
        rightTextView.setText(textResId);
        rightTextView.setOnClickListener(listener);
        rightTextView.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
    }

    public void onRightIconClick() {
    }

    protected void setClickListeners(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Each id must be in the layout, or findViewById returns null and this throws.
     */
    protected void setClickListenersById(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    protected void setDialogListener(DialogActionListener listener) {
        dialogListener = listener;
    }

    /**
     * A button whose text is empty is hidden. The positive button reports onSettingClick and the
     * negative one onScreenCameraStatusClick to the listener set by setDialogListener; both close
     * the dialog.
     */
    protected void showDialog(String title, String message, String negativeText, String positiveText) {
        dismissDialog();
        dialog = new PgAlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dismissDialog();
                        if (dialogListener != null) {
                            dialogListener.onScreenCameraStatusClick();
                        }
                    }
                })
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dismissDialog();
                        if (dialogListener != null) {
                            dialogListener.onSettingClick();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    protected void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }
}
