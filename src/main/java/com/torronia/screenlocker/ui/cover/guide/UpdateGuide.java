/*
 * List guide that prompts an update through the app store page for this package when the stored
 * daily update data calls for it. Checking eligibility logs an impression. Accepting logs an open
 * event, opens the store page and posts the same ByteIntCommand that dismissing posts.
 */
package com.torronia.screenlocker.ui.cover.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.torronia.screenlocker.PGApp;
import com.torronia.screenlocker.R;
import com.torronia.screenlocker.module.firebase.Analytics;
import com.torronia.screenlocker.module.model.ByteIntCommand;
import com.torronia.screenlocker.lockcontrol.UnlockManager;
import com.torronia.screenlocker.data.bean.DailyUpdateGsonBean;
import com.torronia.screenlocker.data.config.LockerConfig;
import com.torronia.screenlocker.ui.message.viewholder.MessageBaseViewHolder;
import com.torronia.screenlocker.ui.message.viewholder.UpdateViewHolder;
import com.torronia.screenlocker.utils.IntentUtils;

import org.greenrobot.eventbus.EventBus;

public class UpdateGuide implements SwipeGuide {
    @Override
    public MessageBaseViewHolder createHolder(LayoutInflater inflater) {
        return createUpdateView(inflater);
    }

    @Override
    public void onDisplay() {
        UnlockManager.getInstance().onTrigger((byte) 13);
        if(!LockerConfig.hadPassword()){
            openWallpaperPage();
        }
    }

    @Override
    public void onDismiss() {
        EventBus.getDefault().post(new ByteIntCommand(8, (byte) 3));
    }

    @Override
    public boolean shouldShow(){
        boolean isNeedUnsupport = false;
        DailyUpdateGsonBean dailyBean = DailyUpdateGsonBean.restore();
        if(dailyBean.needUnsupport()){
            Analytics.getInstance().logEvent("H_UpDate","strong","Impression");
            isNeedUnsupport = true;
        }
        return isNeedUnsupport;
    }

    @Override
    public int getGuideId() {
        return 98;
    }

    @Override
    public void openWallpaperPage() {
        Analytics.getInstance().logEvent("H_UpDate","strong","Open");
        IntentUtils.openPlayStore(PGApp.getContext().getPackageName());
        EventBus.getDefault().post(new ByteIntCommand(8, (byte) 3));
    }

    /**
     * Inflates the layout with no parent and wraps it in an UpdateViewHolder.
     */
    public UpdateViewHolder createUpdateView(LayoutInflater inflater){
        View layout = inflater.inflate(R.layout.view_guide_swipe_update_unsupport, null);
        return new UpdateViewHolder(layout);
    }
}
