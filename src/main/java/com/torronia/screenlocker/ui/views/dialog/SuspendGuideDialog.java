package com.torronia.screenlocker.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.utils.ScreenUtils;

public class SuspendGuideDialog extends BaseDialog {
    private TextView contentView;
    private TextView descView;
    private TextView titleView;

    private ImageView iconView;

    private Context context;

    public SuspendGuideDialog(Context context) {
        super(context, R.style.DefaultDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Positions the dialog at the bottom, after BaseDialog.onCreate has built the content.
        showBottom();
    }

    @Override
    protected void initContent() {
        View view = inflater.inflate(R.layout.dialog_suspend_guide, null);
        setContentView(view);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        descView = (TextView) view.findViewById(R.id.tv_des);
        // A tap anywhere on the content view closes the guide.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    /**
     * Shows the permission guide matching the given source, unless it is already showing.
     *
     * @param from      which guide to show
     * @param welkinRom used to pick the floating window hint when from == 1
     */
    public void showGuide(int from, int welkinRom) {
        // Returns early so a repeated call does not rebind texts on a dialog that is already
        // visible.
        if (isShowing()) {
            return;
        }

        // show runs before the views are filled, so the content must already exist when the
        // branches below use it.
        super.show();
        if (from == 1) {
            iconView.setImageResource(R.drawable.shouye_sz_xfc);
            titleView.setText(R.string.guide_open_xuanfu);
            contentView.setText(getSubtitleRes(welkinRom));
        } else if (from == 2) {
            iconView.setImageResource(R.drawable.logo);
            titleView.setText(R.string.guide_open_notfi);
            contentView.setText(R.string.guide_seek);
        } else if (from == 4) {
            iconView.setImageResource(R.drawable.logo);
            titleView.setText(R.string.guide_enable_accessibility_title);
            contentView.setText(R.string.guide_enable_accessibility_content);
        } else if (from == 5) { // 小米一个单独的界面Dialog
            iconView.setImageResource(R.drawable.logo);
            titleView.setText(R.string.guide_seek);
            contentView.setText(R.string.setting_phone_xiaomi_detail);
            // descView is hidden only in the last two branches and never shown again, so a reused
            // instance keeps it hidden for later guides.
            descView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(R.drawable.shouye_sz_xfc);
            titleView.setText(R.string.guide_see_jurisdiction);
            contentView.setText(R.string.guide_see_jurisdiction_content);
            findViewById(R.id.tv_des).setVisibility(View.GONE);
        }
    }

    private int getSubtitleRes(int welkinRom) {
        if (welkinRom == 2) {
            // welkinRom 2 uses the EMUI permission hint, which depends on the EMUI version check;
            // any other value uses the generic hint.
            return ScreenUtils.isEmui31() || ScreenUtils.isEmui23() ?
                    R.string.emui_open_win_permission : R.string.emui_open_win_permission_305_ver;
        }
        return R.string.guide_seek_app;
    }

}
