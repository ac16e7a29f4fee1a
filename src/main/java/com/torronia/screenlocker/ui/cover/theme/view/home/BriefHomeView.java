/*
 * Home view for the brief cover layout. refreshLayout pads the camera, wallpaper, unlock text and
 * toolbox above the navigation bar, and pads the screensaver and main layouts below the status
 * bar.
 */
package com.torronia.screenlocker.ui.cover.theme.view.home;

import android.view.View;

import com.torronia.screenlocker.R;
import com.torronia.screenlocker.ui.cover.util.ViewUtils;

public class BriefHomeView extends BaseChargeHomeView implements View.OnClickListener {

    public BriefHomeView() {
        super(R.layout.cover_lock_brief);
    }

    @Override
    public void refreshLayout() {
        ViewUtils.padBottomByNavigationBar(cameraIcon, wallpaperIcon,
                unlockText, getToolboxLayout());
        ViewUtils.padTopByStatusBar(screensaverLayout, mainLayout);
    }

}
