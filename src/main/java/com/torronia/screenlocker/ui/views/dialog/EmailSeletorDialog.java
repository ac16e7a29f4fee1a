/*
 * Picker for the intruders email setting: off, or the camera email from LockerConfig, plus an
 * entry that asks for settings. show refreshes the address and marks the stored choice each time
 * the dialog appears. A click dismisses first, then reports -1 for off, 0 for the email, or a
 * settings request to the optional IEmailListener; the dialog itself does not write the choice
 * back.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.data.config.LockerConfig;

public class EmailSeletorDialog extends PinDialog implements View.OnClickListener {

    private IEmailListener listener;
    private TextView emailItemView;
    private TextView closeView;
    private TextView settingsView;

    public EmailSeletorDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterSize();
    }

    @Override
    protected void initView() {
        View root = inflater.inflate(R.layout.dialog_email_seletor, null);
        setContentView(root);
        emailItemView = (TextView)root.findViewById(R.id.email_seletor_tv_item1);
        closeView = (TextView)root.findViewById(R.id.email_seletor_tv_close);
        settingsView = (TextView)root.findViewById(R.id.email_seletor_tv_set);

        emailItemView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Refreshed on every show, so a changed address or stored choice appears the next time it
        // opens.
        super.show();
        String email = LockerConfig.getCameraEmail();
        emailItemView.setText(email);
        updateSelection();
    }

    private void updateSelection() {
        int type = LockerConfig.getIntrudersEmailType();
        // Only -1 and 0 are handled; any other stored value leaves the current selection as it
        // was.
        switch (type){
            case -1://close
                setSelectedView(closeView);
                break;

            case 0://email
                setSelectedView(emailItemView);
                break;
        }
    }

    private void setSelectedView(TextView selectedView) {
        // At most one of the two options is selected; the settings view is never marked.
        closeView.setSelected(selectedView == closeView);
        emailItemView.setSelected(selectedView == emailItemView);
    }

    public void setEmailListener(IEmailListener emailListener){
        this.listener = emailListener;
    }

    @Override public void onClick(View v) {
        // Dismissal happens before the listener runs, so callbacks see the dialog already closed.
        dismiss();
        switch (v.getId()){
            case R.id.email_seletor_tv_close:
                if(listener != null){
                    listener.onEmailSelected(-1);
                }
                break;

            case R.id.email_seletor_tv_item1:
                if(listener != null){
                    listener.onEmailSelected(0);
                }
                break;

            case R.id.email_seletor_tv_set:
                if(listener != null){
                    listener.onSettingsClick();
                }
                break;
        }
    }

    public interface IEmailListener {
        void onSettingsClick();

        void onEmailSelected(int position);
    }
}
