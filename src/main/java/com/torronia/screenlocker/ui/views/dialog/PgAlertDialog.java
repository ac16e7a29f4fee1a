/*
 * An alert dialog assembled by a nested Builder: callers set a title, a message and up to two
 * buttons, each with an optional click listener, then call create. create inflates the layout,
 * finds the four text views and hands them to bindContent. bindContent fills or hides each part
 * and then widens the window to 80% of the screen width. Every create call makes a new dialog but
 * overwrites the Builder's view fields, so a Builder holds the views of the last dialog it built.
 */
package com.torronia.screenlocker.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torronia.screenlocker.R;

public class PgAlertDialog extends Dialog {

    public PgAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /**
         * Fraction of the display width given to the dialog; on a 720 px wide screen this yields
         * 576 px.
         */
        private final float widthRatio = 0.8f;
        private TextView titleView;
        private TextView positiveBtn;
        private TextView negativeBtn;
        private TextView messageView;

        private String titleText;
        private String positiveText;
        private String negativeText;
        private String messageText;

        private Context context;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            messageText = message;
            return this;
        }

        public Builder setTitle(String title) {
            titleText = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public PgAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final PgAlertDialog dialog = new PgAlertDialog(context, R.style.DefaultDialog);
            View layout = inflater.inflate(R.layout.pg_alert_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView = (TextView) layout.findViewById(R.id.dialog_title_tv);
            positiveBtn = (TextView) layout.findViewById(R.id.dialog_positive_btn);
            negativeBtn = (TextView) layout.findViewById(R.id.dialog_negative_btn);
            messageView = (TextView) layout.findViewById(R.id.dialog_message_tv);

            bindContent(dialog, layout);

            return dialog;
        }

        private void bindContent(final PgAlertDialog dialog, final View layout) {
            // An empty or null title leaves the text the layout defines; the title view is never
            // hidden.
            if (!TextUtils.isEmpty(titleText)) {
                titleView.setText(titleText);
            }

            if (!TextUtils.isEmpty(positiveText)) {
                positiveBtn.setText(positiveText);
                // Without a listener the button is still shown but clicks do nothing. Nothing here
                // dismisses the dialog, so a listener must call dismiss itself if the dialog
                // should close.
                if (positiveListener != null) {
                    positiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the dialog and BUTTON_POSITIVE, so one
                            // DialogInterface.OnClickListener can serve both buttons by checking
                            // which one fired.
                            positiveListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // A null or empty label removes the button from the layout entirely (GONE), so a
                // one-button dialog is made by leaving out the other button's text.
                positiveBtn.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(negativeText)) {
                negativeBtn.setText(negativeText);
                if (negativeListener != null) {
                    negativeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                negativeBtn.setVisibility(View.GONE);
            }

            // As with the title, an empty message keeps the layout's default text.
            if (!TextUtils.isEmpty(messageText)) {
                messageView.setText(messageText);
            }

            dialog.setContentView(layout);

            // Width is applied after the content is set; if getAttributes returns null, the width
            // is left as the theme gives it.
            applyDefaultWidth(dialog);
        }

        private void applyDefaultWidth(PgAlertDialog dialog) {
            setDialogWidth(dialog, widthRatio);
        }

        private void setDialogWidth(PgAlertDialog dialog, float widthRatio) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                // Example: widthPixels 1080 times 0.8 gives 864.0, cast to 864; the int cast
                // truncates any fraction.
                attributes.width = (int) (window.getContext().getResources().getDisplayMetrics().widthPixels * widthRatio);
                window.setAttributes(attributes);
            }
        }
    }


}
