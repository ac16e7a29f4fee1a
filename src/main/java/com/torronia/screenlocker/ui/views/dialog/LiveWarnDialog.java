/*
 * A single-button warning dialog built on PinDialog. initView inflates the warn layout, onCreate
 * then sizes the window to 80% of the screen width, and the confirm button only dismisses it.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torronia.screenlocker.R;

public class LiveWarnDialog extends PinDialog implements View.OnClickListener {

    public LiveWarnDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterSize();
    }

    @Override
    protected void initView() {
        View contentView = inflater.inflate(R.layout.dialog_warn, null);
        setContentView(contentView);

        contentView.findViewById(R.id.dialog_tv_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm view is given this listener, so no id check is needed.
        dismiss();
    }
}
