/*
 * Offers a choice of error count from three items and reports the tapped value, 1 to 3, to a
 * listener. showSelected shows the dialog with the current value marked.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torronia.screenlocker.R;

public class ErrorTimesDialog extends BaseDialog implements View.OnClickListener {

    private TextView errorItem1;
    private TextView errorItem2;
    private TextView errorItem3;
    private ErrorTimesListener listener;

    public ErrorTimesDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCentered();
    }

    @Override
    protected void initContent() {
        View contentView = inflater.inflate(R.layout.dialog_errortimes, null);
        setContentView(contentView);
        TextView title = (TextView) contentView.findViewById(R.id.errortimes_tv_title);
        errorItem1 = (TextView) contentView.findViewById(R.id.errortimes_tv_item1);
        errorItem2 = (TextView) contentView.findViewById(R.id.errortimes_tv_item2);
        errorItem3 = (TextView) contentView.findViewById(R.id.errortimes_tv_item3);
        title.setOnClickListener(this);
        errorItem1.setOnClickListener(this);
        errorItem2.setOnClickListener(this);
        errorItem3.setOnClickListener(this);
        title.setText(R.string.input_error_count);
    }

    /**
     * super.show comes first because it triggers onCreate on first show, which creates the items.
     * clearSelection then removes earlier marks, so only the passed value ends up selected, and
     * only if it is 1, 2 or 3.
     */
    public void showSelected(int selectValue) {
        super.show();
        clearSelection();
        switch (selectValue) {
            case 1:
                errorItem1.setSelected(true);
                break;
            case 2:
                errorItem2.setSelected(true);
                break;
            case 3:
                errorItem3.setSelected(true);
                break;
        }
    }

    private void clearSelection() {
        errorItem1.setSelected(false);
        errorItem2.setSelected(false);
        errorItem3.setSelected(false);
    }

    public void setListener(ErrorTimesListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Stays -1 for any view other than the three items. The title also has this listener, so
        // tapping it closes the dialog and reports -1.
        int type = -1;
        switch (v.getId()) {
            case R.id.errortimes_tv_item1:
                type = 1;
                break;
            case R.id.errortimes_tv_item2:
                type = 2;
                break;
            case R.id.errortimes_tv_item3:
                type = 3;
                break;
        }
        // Closing happens before the callback, so the listener runs with the dialog already
        // dismissed.
        dismiss();
        if (listener != null) {
            listener.onSelected(type);
        }
    }

    /**
     * Receives 1, 2 or 3 for the items, or -1 from the title.
     */
    public interface ErrorTimesListener {
        void onSelected(int value);
    }

}
