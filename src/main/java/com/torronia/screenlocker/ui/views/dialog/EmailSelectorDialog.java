/*
 * Lets the user choose how intruder e-mails are handled: the stored camera e-mail address, off, or
 * the e-mail settings. show fills in the address and marks the stored choice. A tap closes the
 * dialog and reports the choice to the listener: 0 for the address, -1 for off, or a separate
 * callback for settings.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;

/**
 * Pick the intruder e-mail option:
 * -1. Disabled
 * 0. Camera e-mail
 * or open the e-mail setting
 */
public class EmailSelectorDialog extends BaseDialog implements View.OnClickListener {

    private TextView cameraEmailItem;
    private TextView closeItem;
    private TextView setItem;
    private EmailSelectListener listener;

    public EmailSelectorDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCentered();
    }

    @Override
    protected void initContent() {
        View contentView = inflater.inflate(R.layout.dialog_email_seletor, null);
        setContentView(contentView);
        cameraEmailItem = (TextView) contentView.findViewById(R.id.email_seletor_tv_item1);
        closeItem = (TextView) contentView.findViewById(R.id.email_seletor_tv_close);
        setItem = (TextView) contentView.findViewById(R.id.email_seletor_tv_set);
        cameraEmailItem.setOnClickListener(this);
        closeItem.setOnClickListener(this);
        setItem.setOnClickListener(this);
    }

    @Override
    public void show() {
        // super.show runs onCreate on first show, so the views exist before the text and selection
        // are set.
        super.show();
        cameraEmailItem.setText(LockerConfig.getCameraEmail());
        refreshSelection();
    }

    /**
     * Only types -1 and 0 mark an item; any other stored type leaves the previous marks as they
     * were.
     */
    private void refreshSelection() {
        int emailType = LockerConfig.getIntrudersEmailType();
        switch (emailType) {
            case -1:
                highlightSelected(closeItem);
                break;
            case 0:
                highlightSelected(cameraEmailItem);
                break;
            default:
                break;
        }
    }

    /**
     * Marks exactly one of the two items and clears the other, so a switch from 0 to -1 moves the
     * highlight.
     */
    private void highlightSelected(TextView selectedItem) {
        closeItem.setSelected(selectedItem == closeItem);
        cameraEmailItem.setSelected(selectedItem == cameraEmailItem);
    }

    public void setListener(EmailSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the listener runs, so a listener may open another screen or
        // dialog; with no listener set, the tap only closes.
        dismiss();
        switch (v.getId()) {
            case R.id.email_seletor_tv_item1:
                if (listener != null) {
                    listener.onEmailSelected(0);
                }
                break;
            case R.id.email_seletor_tv_close:
                if (listener != null) {
                    listener.onEmailSelected(-1);
                }
                break;
            case R.id.email_seletor_tv_set:
                if (listener != null) {
                    listener.onSetClicked();
                }
                break;
            default:
                break;
        }
    }

    public interface EmailSelectListener {
        void onEmailSelected(int emailType);

        void onSetClicked();
    }
}
