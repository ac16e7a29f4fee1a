/*
 * Shows a wide prompt asking for feedback or a rating. Both actions close the dialog and call the
 * matching listener method, while the close icon only closes it.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torronia.screenlocker.R;

public class FeedbackGuideDialog extends BaseDialog implements View.OnClickListener {

    private FeedbackListener listener;

    public FeedbackGuideDialog(Context context) {
        super(context, R.style.DefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width is 90% of the screen instead of the 80% default, for example 972 pixels on a
        // 1080-pixel screen.
        setWidthScale(0.9f);
    }

    @Override
    protected void initContent() {
        View contentView = inflater.inflate(R.layout.dialog_feedback_guide, null);
        setContentView(contentView);
        contentView.findViewById(R.id.dialog_tv_feedback).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_tv_givemefive).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_iv_close).setOnClickListener(this);
        // A stray touch outside cannot close it, so one of the three views or the back key must be
        // used.
        setCanceledOnTouchOutside(false);
    }

    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_tv_feedback:
                if (listener != null) {
                    listener.onFeedback();
                }
                break;
            case R.id.dialog_tv_givemefive:
                if (listener != null) {
                    listener.onGiveFive();
                }
                break;
            // The close icon lands here, so it only closes.
            default:
                break;
        }
    }

    public interface FeedbackListener {
        void onFeedback();

        void onGiveFive();
    }
}
