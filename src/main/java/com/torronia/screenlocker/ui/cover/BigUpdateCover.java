package com.torronia.screenlocker.ui.cover;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.data.bean.DailyUpdateGsonBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.views.UpdateBigView;
import com.torronia.screenlocker.utils.IntentUtils;

/**
 * The big-update prompt shown in a cover window once the lock cover is gone, at most once for
 * each published big-update version.
 */
public class BigUpdateCover implements UpdateBigView.UpdateActionListener {

    private static BigUpdateCover instance;

    private CoverWindow window;
    private UpdateBigView updateView;

    private BigUpdateCover() {
        window = new CoverWindow(PGApp.getContext());
    }

    public static synchronized BigUpdateCover getInstance() {
        if (instance == null) {
            instance = new BigUpdateCover();
        }
        return instance;
    }

    /**
     * Shows the prompt when a big update is published that this screen has not offered yet.
     */
    public void refresh() {
        DailyUpdateGsonBean bean = DailyUpdateGsonBean.restore();
        if (!bean.needBigUpdate()
                || LockerConfig.getScreenLastBigUpdateVersion() >= bean.getBigUpdVer()) {
            return;
        }
        hide();
        updateView = new UpdateBigView(PGApp.getContext());
        updateView.setClickListener(this);
        try {
            window.addWithStatusBarFlag(updateView, true);
        } catch (Exception e) {
            e.printStackTrace();
            updateView = null;
        }
    }

    public void hide() {
        if (updateView != null) {
            window.removeView(updateView);
            updateView = null;
        }
    }

    @Override
    public void onUpdateClicked() {
        // Either button marks this version as offered.
        LockerConfig.setScreenLastBigUpdateVersion();
        hide();
        IntentUtils.openPlayStore(PGApp.getContext().getPackageName());
    }

    @Override
    public void onCancelClicked() {
        LockerConfig.setScreenLastBigUpdateVersion();
        hide();
    }
}
