/*
 * Builds a simple alert with an optional title, message and up to two buttons through a chained
 * Builder. create inflates the layout, binds the stored strings and listeners to its views, and
 * sizes the window to 80% of screen width. The dialog class itself adds nothing beyond the theme.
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

public class MessageDialog extends Dialog {

    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters only record values and nothing touches views until create, so they can be called in
     * any order. Each create inflates a fresh layout and dialog.
     */
    public static class Builder {

        private Context context;
        private String titleString;
        private String positiveString;
        private String negativeString;
        private String messageString;
        /**
         * These view fields are overwritten by every create call and point at the most recently
         * built dialog's layout.
         */
        private TextView titleView;
        private TextView positiveButton;
        private TextView negativeButton;
        private TextView messageView;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private final float scale = 0.8f;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.messageString = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.titleString = title;
            return this;
        }

        /**
         * The listener receives the dialog and BUTTON_POSITIVE. The button does not close the
         * dialog itself, so the listener must call dismiss if it should close.
         */
        public Builder setPositiveButton(String positive, DialogInterface.OnClickListener listener) {
            this.positiveString = positive;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Same contract as the positive button, with BUTTON_NEGATIVE.
         */
        public Builder setNegativeButton(String negative, DialogInterface.OnClickListener listener) {
            this.negativeString = negative;
            this.negativeListener = listener;
            return this;
        }

        public MessageDialog create() {
            LayoutInflater lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final MessageDialog dialog = new MessageDialog(context, R.style.DefaultDialog);
            View layout = lf.inflate(R.layout.pg_alert_dialog, null);
            // The layout gets full width and wrapped height here; bindContent later sets the same
            // layout as the content view.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView = (TextView) layout.findViewById(R.id.dialog_title_tv);
            positiveButton = (TextView) layout.findViewById(R.id.dialog_positive_btn);
            negativeButton = (TextView) layout.findViewById(R.id.dialog_negative_btn);
            messageView = (TextView) layout.findViewById(R.id.dialog_message_tv);
            bindContent(dialog, layout);
            return dialog;
        }

        private void bindContent(final MessageDialog dialog, View layout) {
            // An empty or null title keeps whatever text the layout file defines.
            if (!TextUtils.isEmpty(titleString)) {
                titleView.setText(titleString);
            }
            // A button with no text is hidden. One with text but no listener is shown but does
            // nothing on click.
            if (!TextUtils.isEmpty(positiveString)) {
                positiveButton.setText(positiveString);
                if (positiveListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                positiveButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(negativeString)) {
                negativeButton.setText(negativeString);
                if (negativeListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            // A missing message leaves the layout's own text.
            if (!TextUtils.isEmpty(messageString)) {
                messageView.setText(messageString);
            }

            dialog.setContentView(layout);
            applyWidth(dialog);
        }

        private void applyWidth(MessageDialog dialog) {
            applyWidthScale(dialog, scale);
        }

        /**
         * The local named scale is the screen width in pixels, so with the 0.8 default a
         * 1440-pixel screen yields a 1152-pixel dialog. Attributes are left alone if the window
         * returns none.
         */
        private void applyWidthScale(MessageDialog dialog, float scaleValue) {
            Window window = dialog.getWindow();
            final WindowManager.LayoutParams wl = window.getAttributes();
            if (wl != null) {
                final float scale = window.getContext().getResources().getDisplayMetrics().widthPixels;
                wl.width = (int) (scale * scaleValue);
                window.setAttributes(wl);
            }
        }

    }
}
