package com.torronia.screenlocker.ui.views.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;

/**
 * Wraps an AlertDialog around the dialog_pwd_guard layout; subclasses provide texts and click
 * hooks.
 */
public abstract class GuideDialogHelper implements View.OnClickListener {

    protected Context context;
    protected AlertDialog dialog;
    private int layoutMode = 1;
    private GuideDialogListener listener;

    TextView titleView;

    TextView contentView;

    TextView skipView;

    TextView confirmView;

    ImageView grayLine;

    public GuideDialogHelper(Context context) {
        this(context, 0);
    }

    public GuideDialogHelper(Context context, int mode) {
        // With a null context the field stays null, and inflation in initViews then receives null.
        if (context != null) {
            this.context = context;
        }
        // only modes 1 to 3 exist, anything else falls back to 1
        layoutMode = (mode > 0 && mode < 4) ? mode : 1;
        // Views must be bound before setupTexts, which subclasses use to set texts through the
        // setters below.
        initViews();
        // Runs from the constructor, so a subclass override cannot rely on the subclass's own
        // field initializers yet.
        setupTexts();
    }

    private void initViews() {
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_pwd_guard, null);
        AlertDialog.Builder builder = createBuilder(context, 0, content);
        dialog = builder.create();

        titleView = (TextView) content.findViewById(R.id.tv_title);
        contentView = (TextView) content.findViewById(R.id.tv_content);
        skipView = (TextView) content.findViewById(R.id.tv_skip);
        skipView.setOnClickListener(this);
        confirmView = (TextView) content.findViewById(R.id.tv_go);
        confirmView.setOnClickListener(this);
        grayLine = (ImageView) content.findViewById(R.id.iv_gray_line);
        applyLayoutMode();
    }

    public AlertDialog.Builder createBuilder(Context context, int titleResID, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (view != null) {
            builder.setView(view);
        }
        // A titleResID of 0 or below means no title; initViews always passes 0.
        if (titleResID > 0) {
            builder.setTitle(titleResID);
        }
        return builder;
    }

    protected abstract void setupTexts();


    /**
     * The subclass hook runs before the listener, and the dialog is dismissed after either button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_go:
                onConfirmClicked();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.tv_skip:
                onSkipClicked();
                if (listener != null) {
                    listener.onSkip();
                }
                break;
            default:
                break;
        }

        dismissDialog();
    }

    protected abstract void onConfirmClicked();

    protected abstract void onSkipClicked();

    /**
     * Only mode 3 hides the gray line, and modes 1 and 2 never show it again.
     */
    private void applyLayoutMode() {
        switch (layoutMode) {
            case 1: // title, content and both buttons
                titleView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                skipView.setVisibility(View.VISIBLE);
                confirmView.setVisibility(View.VISIBLE);
                break;
            case 2: // no title
                titleView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                skipView.setVisibility(View.VISIBLE);
                confirmView.setVisibility(View.VISIBLE);
                break;
            case 3: // content and confirm button only
                titleView.setVisibility(View.GONE);
                skipView.setVisibility(View.GONE);
                grayLine.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                confirmView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    protected void setTitleRes(int strRes) {
        titleView.setText(strRes);
    }

    protected void setContentRes(int strRes) {
        contentView.setText(strRes);
    }

    protected void setConfirmRes(int strRes) {
        confirmView.setText(strRes);
    }

    protected void setSkipRes(int strRes) {
        skipView.setText(strRes);
    }

    public void setListener(GuideDialogListener listener) {
        this.listener = listener;
    }

    public interface GuideDialogListener {

        void onConfirm();

        void onSkip();
    }

}
